/*
 * Tests the SDXData format: heads, tables, YAML lists and binary parts carried through transfer
 * bytes, error data, head extraction straight from bytes, forbidden head keys and refusal of
 * malformed input.
 */
package com.lormero.dbutil.data.xdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lormero.dbutil.data.yaml.SDYaml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SDXDataTest {

	@Test
	public void dataSurvivesTransferBytes() throws Exception {
		SDXData data = new SDXData();
		data.addHead("user", "ann:admin");
		XTable table = new XTable("id", "name");
		table.addRow("1", "pen");
		data.addTable(table);
		data.addYamls(Arrays.asList(new SDYaml("--- \ndid: 1\n... \n"), new SDYaml("--- \ndid: 2\n... \n")));
		// An empty YAML list is still a part of its own, read back as list 1 with no entries.
		data.addYamls(new ArrayList<SDYaml>());
		data.addBinaryData(new byte[] { 0, '\n', 7 });
		byte[] bytes = data.toTransferBytes();

		SDXData back = new SDXData(bytes);
		assertTrue(back.isSuccessful());
		assertEquals("ann:admin", back.getHeadValue("user"));
		// The static extractHeadValue finds the same head in the raw bytes.
		assertEquals("ann:admin", SDXData.extractHeadValue(bytes, "user"));
		assertEquals("pen", back.getTable(0).getValue(0, "name"));
		assertEquals(2, back.getYamls(0).size());
		assertEquals("2", back.getYamls(0).get(1).get("did"));
		assertEquals(0, back.getYamls(1).size());
		assertArrayEquals(new byte[] { 0, '\n', 7 }, back.getBinary(0));
		assertEquals(String.valueOf(bytes.length), SDXData.extractHeadValue(bytes, "sdx_data_length"));
		// There is one entry per part, in the order added: the table, two YAML lists, then the
		// binary.
		assertEquals("t18,y35,y1,b4", SDXData.extractHeadValue(bytes, "sdx_data_type"));
	}

	@Test
	public void errorDataCarriesStatusAndMessage() throws Exception {
		SDXData back = new SDXData(SDXData.createArgumentError("no id").toBytes());
		assertFalse(back.isSuccessful());
		assertEquals(-1000, back.getStatus());
		// createArgumentError sets status -1000 and the message, and isSuccessful is false for it.
		assertEquals("no id", back.getErrorMsg());
		SDXData multiLine = SDXData.createArgumentError("no id\nat line 2");
		multiLine.addHead("trace", "a\nb");
		back = new SDXData(multiLine.toBytes());
		// Newlines in the error message and in head values become spaces on the round trip.
		assertEquals("no id at line 2", back.getErrorMsg());
		assertEquals("a b", back.getHeadValue("trace"));
		assertTrue(new SDXData(SDXData.SUCCESSFUL_EMPTY_DATA.toBytes()).isSuccessful());
	}

	@Test
	public void extractHeadValueReadsHeaderLinesOnly() throws Exception {
		SDXData data = new SDXData();
		data.addBinaryData("\nsecret:1\n".getBytes("UTF-8"));
		byte[] bytes = data.toTransferBytes();
		assertEquals("100", SDXData.extractHeadValue(bytes, "status"));
		// secret:1 sits in the binary part after the blank line, so it is not found as a head.
		assertNull(SDXData.extractHeadValue(bytes, "secret"));
		assertNull(SDXData.extractHeadValue(bytes, null));
	}

	@Test
	public void addHeadRefusesKeysTheFormatCannotCarry() {
		for (String key : new String[] { "a:b", "status", "sdx_data_length", "sdx_data_type" }) {
			try {
				new SDXData().addHead(key, "v");
				fail(key);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void malformedBytesAreRefused() throws Exception {
		// The bytes are accepted only when sdx_data_length equals the whole byte count: 11 + 17 +
		// 19 for the three head lines, 1 for the blank line and 1 for x give 49, so :48 is
		// refused.
		String ok = "status:100\nsdx_data_type:b2\nsdx_data_length:49\n\nx";
		assertEquals("x", new String(new SDXData(ok.getBytes("UTF-8")).getBinary(0), "UTF-8"));
		assertRefused(SDXData.SDXDataException.class, ok.replace(":49", ":48"));
		// Without an sdx_data_type line, the plain SDXDataException is thrown.
		assertRefused(SDXData.SDXDataException.class, "status:100\nsdx_data_length:24\n\n");
		assertRefused(SDXData.IllegalHeaderLineException.class, "a:1\nstatus:100\nsdx_data_type:\nsdx_data_length:45\n\n");
		assertRefused(SDXData.IllegalHeaderLineException.class, "nocolon\nsdx_data_type:\nsdx_data_length:41\n\n");
		// b9 and the unknown letter q are refused, while b2 is accepted above.
		assertRefused(SDXData.IllegalDataTypeLineException.class, ok.replace("b2", "b9"));
		assertRefused(SDXData.IllegalDataTypeLineException.class, ok.replace("b2", "q2"));
		assertRefused(SDXData.IllegalDataTypeLineException.class, "sdx_data_type:y1,t1\nsdx_data_length:41\n\n\n");
	}

	private static void assertRefused(Class<? extends Exception> type, String text) throws Exception {
		try {
			new SDXData(text.getBytes("UTF-8"));
			fail(text);
		} catch (SDXData.SDXDataException e) {
			// The exact class is compared, so a subclass of the expected exception fails the test.
			assertEquals(text, type, e.getClass());
		}
	}
}
