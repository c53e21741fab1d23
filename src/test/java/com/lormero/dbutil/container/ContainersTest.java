/*
 * Tests the two-key map, the name-value pair and the fixed-size ring buffer through their results:
 * the returns of put and remove, ordering, lookup, copying and overwriting.
 */
package com.lormero.dbutil.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ContainersTest {

	@Test
	public void doubleKeyMapStoresValuesUnderTwoKeys() {
		DBDoubleKeyMap<String, String, Integer> m = new DBDoubleKeyMap<String, String, Integer>();
		assertNull(m.put("a", "x", 1));
		m.put("a", "y", 2);
		m.put("b", "x", 3);
		assertEquals(Integer.valueOf(1), m.put("a", "x", 4));
		// size counts key pairs, not outer keys: (a,x), (a,y) and (b,x).
		assertEquals(3, m.size());
		assertEquals(Integer.valueOf(2), m.get("a", "y"));
		assertNull(m.get("b", "y"));
		assertTrue(m.containsKey("b", "x"));
		assertTrue(m.containsValue(3));
		// Values come in the order their key pairs were first put; replacing (a,x) keeps its
		// place.
		assertEquals(Arrays.asList(4, 2, 3), m.dvalues());
		assertEquals("a", m.findKey("y", 2));
		assertEquals(Integer.valueOf(2), m.remove_2("a", "y"));
		assertFalse(m.containsKey("a", "y"));
		// Each remaining pair prints as outer,inner,value on its own line.
		assertEquals("a,x,4\nb,x,3\n", m.toString());
		assertEquals(2, m.triEntrySet().size());
	}

	@Test
	public void doubleKeyMapFindsTheFirstKeyWithAnEqualInnerMap() {
		DBDoubleKeyMap<String, String, Integer> m = new DBDoubleKeyMap<String, String, Integer>();
		m.put("a", "x", 1);
		m.put("b", "x", 2);
		m.put("b", "y", 3);
		Map<String, Integer> inner = new LinkedHashMap<String, Integer>();
		inner.put("x", 2);
		inner.put("y", 3);
		// This matches the whole inner map of b; after one extra entry is added, no key matches.
		assertEquals("b", m.findKey(inner));
		inner.put("z", 4);
		assertNull(m.findKey(inner));
	}

	@Test
	public void doubleKeyMapCloneHasItsOwnInnerMaps() {
		DBDoubleKeyMap<String, String, Integer> m = new DBDoubleKeyMap<String, String, Integer>();
		m.put("a", "x", 1);
		DBDoubleKeyMap<String, String, Integer> copy = m.clone();
		// Adding to the copy leaves the original at one entry, so the inner maps are not shared.
		copy.put("a", "y", 2);
		assertEquals(1, m.size());
		assertEquals(2, copy.size());
	}

	@Test
	public void pairSplitsAtTheFirstSeparator() {
		// The pair splits at the first =, so the rest, = included, is the value; with no separator
		// the value is empty.
		DbPair<String, String> p = new DbPair<String, String>("a=b=c", "=", 0);
		assertEquals("a", p.getName());
		assertEquals("b=c", p.getValue());
		assertEquals("", new DbPair<String, String>("a", "=", 0).getValue());
		assertEquals("a:b=c", p.toString());
		// MAX_VALUE minus -1 would wrap to a negative int, yet the comparison must still be
		// positive.
		assertTrue(new DbPair<Integer, String>(Integer.MAX_VALUE, "").compareTo(new DbPair<Integer, String>(-1, "")) > 0);
	}

	@Test
	public void ringBufferOverwritesTheOldest() {
		FIFOFixSizeCircuitArray<Integer> ring = new FIFOFixSizeCircuitArray<Integer>(3);
		assertNull(ring.add(1));
		ring.add(2);
		ring.add(3);
		// With all three slots full, add overwrites and returns the oldest element; while there is
		// room it returns null.
		assertEquals(Integer.valueOf(1), ring.add(4));
		assertEquals(3, ring.size());
		assertEquals(Arrays.asList(2, 3, 4), toList(ring));
		assertEquals(0, ring.getCircuitPosition(0));
		assertEquals(Integer.valueOf(2), ring.remove());
		ring.add(5);
		assertEquals(Arrays.asList(3, 4, 5), toList(ring));
		ring.remove();
		ring.remove();
		ring.remove();
		// remove on an empty buffer returns null.
		assertNull(ring.remove());
		assertEquals(0, toList(ring).size());
	}

	private static List<Integer> toList(FIFOFixSizeCircuitArray<Integer> ring) {
		List<Integer> list = new ArrayList<Integer>();
		for (Integer i : ring) {
			list.add(i);
		}
		return list;
	}
}
