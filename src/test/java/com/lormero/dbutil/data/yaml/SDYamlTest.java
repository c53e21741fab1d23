/*
 * Tests SDYaml: reading and editing a document between the --- and ... lines, list values,
 * conversion to and from a POJO, and the did hash over text fields.
 */
package com.lormero.dbutil.data.yaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SDYamlTest {

	@Test
	public void editedDocumentIsWrittenBackAndReadAgain() throws Exception {
		SDYaml y = new SDYaml("--- \ntitle: first\ncolor: red\nbody: \n  - line one\n  - line two\n... \n");
		assertEquals("first", y.get("title"));
		// The list items under body are joined with newlines, and body counts as a text field.
		assertEquals("line one\nline two", y.get("body"));
		assertTrue(y.isTextMeta("body"));
		y.setField("did", "42");
		y.setField("abstract", "a\r\nb");
		y.removeField("color");
		String raw = new String(y.getRaw(), "UTF-8");
		// did is written first, ahead of the existing title.
		assertTrue(raw, raw.startsWith("--- \ndid: 42\ntitle: first\n"));
		assertTrue(raw, raw.endsWith("... \n"));

		SDYaml again = new SDYaml(y.getRaw());
		assertEquals(y.getMetaMap(), again.getMetaMap());
		// The CRLF set in abstract is read back as a single LF.
		assertEquals("a\nb", again.get("abstract"));
		assertNull(again.get("color"));
		assertEquals(y, again);
		// A document with no closing ... line is still read.
		assertEquals("x\ny", new SDYaml("--- \ntitle: t\nbody: \n  - x\n  - y\n").get("body"));
	}

	@Test(expected = SDYaml.InvalidYamlDocException.class)
	public void documentWithoutStartLineIsRefused() throws Exception {
		// Without the leading --- line, the document is refused.
		new SDYaml("title: first\n").get("title");
	}

	public static class Book {
		private String title;
		private int pages;
		private double price;
		private boolean used;
		private Long isbn;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPages() {
			return pages;
		}

		public void setPages(int pages) {
			this.pages = pages;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}

		public Long getIsbn() {
			return isbn;
		}

		public void setIsbn(Long isbn) {
			this.isbn = isbn;
		}
	}

	@Test
	public void pojoGoesToYamlAndBack() throws Exception {
		Book b = new Book();
		b.setTitle("Tides");
		b.setPages(320);
		b.setPrice(12.5);
		b.setUsed(true);
		// converte2Yaml records the class name, so toObject below needs no class argument.
		SDYaml y = SDYaml.converte2Yaml(b);
		Book back = new SDYaml(y.getRaw()).toObject();
		assertEquals("Tides", back.getTitle());
		assertEquals(320, back.getPages());
		assertEquals(12.5, back.getPrice(), 0);
		assertTrue(back.isUsed());
		// isbn was never set, so the Long comes back null rather than 0.
		assertNull(back.getIsbn());
		assertEquals(320, y.toObject(Book.class).getPages());
	}

	@Test(expected = SDYamlException.class)
	public void documentWithoutClassNameCannotBecomeAnObject() throws Exception {
		new SDYaml("--- \ntitle: a\n... \n").toObject();
	}

	@Test
	public void didDependsOnTheTextFieldsOnly() throws Exception {
		SDYaml a = new SDYaml("--- \ntitle: t\nurl: u1\nbody: \n  - x\n... \n");
		SDYaml b = new SDYaml("--- \nurl: u2\ntitle: t\nbody: \n  - x\n... \n");
		SDYaml c = new SDYaml("--- \ntitle: t\nbody: \n  - y\n... \n");
		// a and b differ in url and field order yet share a did; c has a different body and gets a
		// different one.
		assertEquals(SDYaml.generateDid(a), SDYaml.generateDid(b));
		assertFalse(SDYaml.generateDid(a) == SDYaml.generateDid(c));
	}
}
