/*
 * Checks that each put first drops entries idle longer than the age limit, and that an entry
 * evicted by count takes its timestamp with it.
 */
package com.lormero.dbutil.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeSizeLimitLRUCacheTest {

	@Test
	public void eachPutDropsEveryIdleEntryAndOnlyThose() throws Exception {
		TimeSizeLimitLRUCache<String, Integer> c = new TimeSizeLimitLRUCache<String, Integer>(10, 500);
		c.put("a", 1);
		c.put("b", 2);
		Thread.sleep(1000);
		c.put("c", 3);
		c.put("d", 4);
		assertEquals(2, c.size());
		assertNull(c.get("a"));
		assertNull(c.get("b"));
		assertEquals(Integer.valueOf(3), c.get("c"));
	}

	@Test
	public void anEntryEvictedByCountDoesNotExpireItsKeyPutAgain() throws Exception {
		TimeSizeLimitLRUCache<String, Integer> c = new TimeSizeLimitLRUCache<String, Integer>(1, 100);
		c.put("a", 1);
		c.put("b", 2);
		assertNull(c.get("a"));
		// The heap holds only b's timestamp, so a's was removed with it and cannot expire the
		// later a.
		assertEquals(1, c.inputDateHeap.size());
		Thread.sleep(400);
		c.put("a", 3);
		assertEquals(1, c.size());
		assertEquals(Integer.valueOf(3), c.get("a"));
	}
}
