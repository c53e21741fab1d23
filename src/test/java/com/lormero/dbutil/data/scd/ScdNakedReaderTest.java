/*
 * Tests the streaming document reader: splitting a stream into documents with their offsets,
 * building objects from a class named in a document, and documents that straddle the reader's
 * buffer fills.
 */
package com.lormero.dbutil.data.scd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ScdNakedReaderTest {

	@Test
	public void readsEachDocumentOfAStreamWithItsOffset() throws Exception {
		String text = "<DOCID>1\n<Title>pen\n<DOCID>2\n<Title>ink\n";
		ScdNakedReader reader = new ScdNakedReader(new ByteArrayInputStream(text.getBytes("UTF-8")));
		Scd first = reader.readNext(new Scd());
		assertEquals("1", first.getDocId());
		// A field is found with or without its angle brackets, Title here and <Title> below.
		assertEquals("pen", first.getField("Title"));
		assertEquals(0, first.getOffset());
		Scd second = reader.readNext(new Scd());
		assertEquals("2", second.getDocId());
		assertEquals("ink", second.getField("<Title>"));
		// The text is ASCII, so the char index from indexOf equals the byte position in the
		// stream.
		assertEquals(text.indexOf("<DOCID>2"), second.getOffset());
		assertNull(reader.readNext(new Scd()));
		reader.close();
	}

	@Test
	public void readsObjectsNamedInTheDocuments() throws Exception {
		String text = "<DOCID>1\n<b5m__scd__object__>" + ScdTest.Item.class.getName() + "\n<price>3\n<DOCID>2\n<price>4\n";
		ScdNakedReader reader = new ScdNakedReader(new ByteArrayInputStream(text.getBytes("UTF-8")));
		assertEquals(3, ((ScdTest.Item) reader.nextObj()).getPrice());
		// The second document names no class, so the class is passed in.
		assertEquals(4, ((ScdTest.Item) reader.nextObj(ScdTest.Item.class)).getPrice());
		assertNull(reader.nextObj());
	}

	@Test
	public void readsDocumentsAcrossBufferFills() throws Exception {
		int mb = 1024 * 1024;
		StringBuilder sb = new StringBuilder("<DOCID>1\n<Title>");
		// the second <DOCID> starts 3 bytes before the first buffer fill ends
		while (sb.length() < mb - 4) {
			sb.append('a');
		}
		sb.append('\n').append("<DOCID>2\n<Title>b\n<DOCID>3\n<Title>");
		// the stream ends exactly with the second buffer fill
		while (sb.length() < 2 * mb - 1) {
			sb.append('c');
		}
		sb.append('\n');
		ScdNakedReader reader = new ScdNakedReader(new ByteArrayInputStream(sb.toString().getBytes("UTF-8")));
		Scd scd = null;
		for (int id = 1; id <= 3; id++) {
			scd = reader.readNext(new Scd());
			assertEquals(String.valueOf(id), scd.getDocId());
			assertEquals(sb.indexOf("<DOCID>" + id), scd.getOffset());
		}
		// The title runs from just after <Title> (7 chars) up to the final newline at index
		// 2*mb-1, which gives this length.
		assertEquals(2 * mb - 1 - sb.indexOf("<Title>c") - 7, scd.getField("Title").length());
		assertNull(reader.readNext(new Scd()));
	}
}
