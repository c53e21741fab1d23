/*
 * Tests the SCD document class: editing and writing back raw bytes, refusing a document without
 * DOCID, filling a POJO from a named class, and the did hash.
 */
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
		// Field names are accepted with or without angle brackets.
		s.addField("<Brand>", "acme");
		s.setField("Size", "L");
		s.removeField("Color");
		s.setField("Note", "one\ntwo");
		s.setField("Url", "u");
		s.removeField(Scd.METANAME_URL);
		String raw = new String(s.getRaw(), "UTF-8");
		// Kept fields stay in place, the removed Color leaves no gap, the added Brand follows
		// Title, and the Note value keeps its inner newline.
		assertTrue(raw, raw.startsWith("<DOCID>7\n<Title>a\n<Brand>acme\n"));
		assertTrue(raw, raw.contains("<Size>L\n"));
		assertTrue(raw, raw.endsWith("<Note>one\ntwo\n"));
		assertFalse(raw, raw.contains("<Url>"));

		Scd again = new Scd();
		again.setContent(s.getRaw());
		Map<String, String> meta = again.getMetaMap();
		// Five fields remain: DOCID, Title, Brand, Size and Note.
		assertEquals(5, meta.size());
		assertEquals("7", again.getDocId());
		assertEquals("acme", again.get(Scd.METANAME_BRAND));
		assertEquals("L", again.getField("Size"));
		assertNull(again.getField("Color"));

		Scd streamed = new ScdNakedReader(new ByteArrayInputStream(s.getRaw())).readNext(new Scd());
		// Reading the same bytes as a stream gives an equal field map.
		assertEquals(meta, streamed.getMetaMap());

		// New content replaces every earlier field, so Size is gone.
		again.setContent("<DOCID>8\n<Title>b\n");
		assertEquals(2, again.getMetaMap().size());
		assertNull(again.getField("Size"));
	}

	@Test(expected = Scd.InvalidScdDocException.class)
	public void documentWithoutDocIdIsRefused() throws Exception {
		Scd s = new Scd();
		s.setContent("<Title>pen\n");
		s.getMetaMap();
	}

	public static class Item {
		private String title;
		private int price;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}
	}

	@Test
	public void documentFillsThePojoItNames() throws Exception {
		Scd s = new Scd();
		s.setContent("<DOCID>1\n<b5m__scd__object__>" + Item.class.getName() + "\n<title>pen\n<price>3\n");
		// The b5m__scd__object__ field names the class; the lower-case title and price fields fill
		// the matching Item properties, with price read as an int.
		Item item = s.toObject();
		assertEquals("pen", item.getTitle());
		assertEquals(3, item.getPrice());
		assertEquals(3, s.toObject(Item.class).getPrice());
	}

	@Test(expected = ScdDocException.class)
	public void documentWithoutClassNameCannotBecomeAnObject() throws Exception {
		Scd s = new Scd();
		s.setContent("<DOCID>1\n<title>pen\n");
		s.toObject();
	}

	@Test
	public void didDependsOnTheContentFieldsOnly() throws Exception {
		Scd a = new Scd();
		a.setContent("<DOCID>1\n<Title>pen\n<Url>http://shop.example/p\n");
		Scd b = new Scd();
		b.setContent("<DOCID>2\n<Url>http://shop.example/p\n<Title>pen\n");
		Scd c = new Scd();
		c.setContent("<DOCID>1\n<Title>ink\n<Url>http://shop.example/p\n");
		// a and b differ in DOCID and field order yet share a did; c differs only in Title and
		// gets a different one.
		assertEquals(Scd.generateDid(a), Scd.generateDid(b));
		assertFalse(Scd.generateDid(a) == Scd.generateDid(c));
		assertTrue(Scd.generateDid(a) >= 0);
	}
}
