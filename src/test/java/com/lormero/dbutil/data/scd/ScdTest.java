package com.lormero.dbutil.data.scd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;

public class ScdTest {

	@Test
	public void editedDocumentIsWrittenBackAndReadAgain() throws Exception {
		Scd s = new Scd();
		s.setContent("<DOCID>7\n<Title>a\n<Color>red\n");
		s.addField("<Brand>", "acme");
		s.setField("Size", "L");
		s.removeField("Color");
		String raw = new String(s.getRaw(), "UTF-8");
		assertTrue(raw, raw.startsWith("<DOCID>7\n<Title>a\n<Brand>acme\n"));
		assertTrue(raw, raw.contains("<Size>L\n"));

		Scd again = new Scd();
		again.setContent(s.getRaw());
		Map<String, String> meta = again.getMetaMap();
		assertEquals(4, meta.size());
		assertEquals("7", again.getDocId());
		assertEquals("acme", again.get(Scd.METANAME_BRAND));
		assertEquals("L", again.getField("Size"));
		assertNull(again.getField("Color"));

		Scd streamed = new ScdNakedReader(new ByteArrayInputStream(s.getRaw())).readNext(new Scd());
		assertEquals(meta, streamed.getMetaMap());
	}
}
