/*
 * Checks that YAMLNakedReader splits one byte stream into YAML documents framed by "--- " and "...
 * " lines. Each call to readNext fills the SDYaml it is given with one document's raw text, its
 * values and its start offset. Once the stream is used up, readNext returns null. A second test
 * checks that a single very long value still comes back whole.
 */
package com.lormero.dbutil.data.yaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class YAMLNakedReaderTest {

	@Test
	public void readsEachDocumentOfAStreamWithItsOffset() throws Exception {
		String first = "--- \ndid: 1\nbody: \n  - a\n  - b\n... \n";
		String text = first + "--- \ndid: 2\ntitle: two\n... \n";
		YAMLNakedReader reader = new YAMLNakedReader(new ByteArrayInputStream(text.getBytes("UTF-8")));
		SDYaml y = reader.readNext(new SDYaml());
		assertEquals(first, y.toString());
		// The list under body comes back as its items joined by a newline, so "  - a" and "  - b"
		// give "a\nb".
		assertEquals("a\nb", y.get("body"));
		assertEquals(0, y.getOffset());
		y = reader.readNext(new SDYaml());
		assertEquals("two", y.get("title"));
		// The second document begins right after the first, so its offset is first.length(),
		// 5+7+7+6+6+5 = 36 chars (ASCII, so also 36 bytes).
		assertEquals(first.length(), y.getOffset());
		assertNull(reader.readNext(new SDYaml()));
		reader.close();
	}

	@Test
	public void readsADocumentLargerThanOneBuffer() throws Exception {
		StringBuilder body = new StringBuilder();
		// Appends ten chars at a time until the length reaches 1572864, ending at 1572870 chars of
		// one unbroken list item.
		while (body.length() < 3 * 1024 * 1024 / 2) {
			body.append("0123456789");
		}
		String text = "--- \ndid: 1\nbody: \n  - " + body + "\n... \n";
		YAMLNakedReader reader = new YAMLNakedReader(new ByteArrayInputStream(text.getBytes("UTF-8")));
		assertEquals(body.toString(), reader.readNext(new SDYaml()).get("body"));
		reader.close();
	}
}
