/*
 * Tests the XTable text form: a #-prefixed head line of tab-ended names, escaping of tab, newline
 * and backslash, row shaping on add, and refusal of short rows and bad heads.
 */
package com.lormero.dbutil.data.xdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class XTableTest {

	@Test
	public void tableIsFormattedAndParsedBack() throws Exception {
		XTable t = new XTable("id", "note", "price");
		t.addRow("1", "tab\there\nnew line \\ end", "2.5");
		// Non-string values are stored by their text, 2 as "2" and 3.0 as "3.0", and null becomes
		// an empty string.
		t.addRow(2, null, 3.0);
		t.addRow("-");
		// Values beyond the column count are dropped, so ignored never appears.
		t.addRow(Arrays.asList("4", "", "9", "ignored"));
		t.setValue(2, "price", "0");
		String text = t.toFormattedString();
		assertEquals("#id\tnote\tprice\t\n", text.substring(0, text.indexOf('\n') + 1));

		XTable back = new XTable(text.getBytes("UTF-8"));
		assertEquals(Arrays.asList("id", "note", "price"), back.getColumnNames());
		assertEquals(4, back.getRowCount());
		assertEquals("tab\there\nnew line \\ end", back.getValue(0, 1));
		assertEquals(Arrays.asList("2", "", "3.0"), back.getRow(1));
		// The lone - fills every column of its row before price is set to 0.
		assertEquals(Arrays.asList("-", "-", "0"), back.getRow(2));
		assertEquals(Arrays.asList("2.5", "3.0", "0", "9"), back.getColumn("price"));
		assertEquals(t.getData(), back.getData());
	}

	@Test
	public void shortRowsAndBadHeadsAreRefused() throws Exception {
		try {
			new XTable("a", "b").addRow(new String[] { "1" });
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new XTable("#a\tb\t\n1\t2\t\n3\t\n".getBytes("UTF-8"));
			fail();
		} catch (XTable.TableDataError e) {
			// The message ends with the offending row, here 3 followed by its tab.
			assertTrue(e.getMessage(), e.getMessage().endsWith(": 3\t"));
		}
		for (String bad : new String[] { "", "#\n", "a\tb\t\n" }) {
			try {
				new XTable(bad.getBytes("UTF-8"));
				fail(bad);
			} catch (XTable.TableDataError expected) {
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownColumnNameIsRefused() {
		new XTable("a").getValue(0, "b");
	}
}
