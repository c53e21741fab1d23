/*
 * Exercises the cache classes through their public methods: eviction by total byte size, plain map
 * storage of both kinds, least-recently-used dropping, and trimming by count and by age.
 */
package com.lormero.dbutil.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormero.dbutil.lang.IObjectSize;

import java.util.Arrays;

import org.junit.Test;

public class CachesTest {

	/**
	 * A value whose reported byteSize is fixed by the test, so the size limits can be driven
	 * exactly.
	 */
	static class Sized implements IObjectSize {
		private static final long serialVersionUID = 1L;
		final int size;

		Sized(int size) {
			this.size = size;
		}

		@Override
		public int byteSize() {
			return size;
		}
	}

	@Test
	public void memoryCacheEvictsOldestKeysToMakeRoom() {
		MemorySizeLimitedCache<String, Sized> c = new MemorySizeLimitedCache<String, Sized>(300);
		Sized a = new Sized(100);
		c.put("a", a);
		c.put("b", new Sized(100));
		// The third 100-size entry does not fit under the 300 limit, so the oldest key a is
		// evicted and b and c remain in insertion order.
		c.put("c", new Sized(100));
		assertEquals(2, c.size());
		assertNull(c.get("a"));
		assertEquals(Arrays.asList("b", "c"), c.getAllKeys());
		assertEquals(256, c.byteSize());
	}

	@Test
	public void memoryCacheChargesAKeyOnceAndFreesItOnRemove() {
		MemorySizeLimitedCache<String, Sized> c = new MemorySizeLimitedCache<String, Sized>(300);
		Sized a = new Sized(100);
		c.put("a", a);
		// Putting an existing key returns the old value and still leaves one key.
		assertEquals(a, c.put("a", new Sized(50)));
		assertEquals(78, c.byteSize());
		assertEquals(Arrays.asList("a"), c.getAllKeys());
		c.remove("a");
		assertEquals(0, c.byteSize());
		assertEquals(0, c.getAllKeys().size());
	}

	@Test
	public void memoryCacheRefusesAnEntryThatWouldReachTheLimitExactly() {
		MemorySizeLimitedCache<String, Sized> c = new MemorySizeLimitedCache<String, Sized>(256);
		c.put("a", new Sized(100));
		c.put("b", new Sized(100));
		// Under a 256 limit the second 100-size entry is not kept.
		assertEquals(1, c.size());
		assertNull(c.get("b"));
		// A 300-size entry, above the limit, is not kept, and a is gone too.
		c.put("big", new Sized(300));
		assertEquals(0, c.size());
	}

	@Test
	public void mapCacheOfEitherTypeStoresAndRemoves() {
		for (MapCache.MapType type : MapCache.MapType.values()) {
			MapCache<String, Integer> c = new MapCache<String, Integer>(type);
			assertNull(c.put("a", 1));
			assertEquals(Integer.valueOf(1), c.put("a", 2));
			assertEquals(Integer.valueOf(2), c.get("a"));
			assertEquals(1, c.size());
			assertEquals(Integer.valueOf(2), c.remove("a"));
			assertEquals(0, c.size());
		}
	}

	@Test
	public void lruCacheDropsTheLeastRecentlyUsed() {
		SDLRUCache<String, Integer> c = new SDLRUCache<String, Integer>(2);
		c.put("a", 1);
		c.put("b", 2);
		// Reading a makes b the least recently used, so c pushes out b.
		c.get("a");
		c.put("c", 3);
		assertEquals(2, c.size());
		assertNull(c.get("b"));
		assertEquals(Integer.valueOf(1), c.get("a"));
	}

	@Test
	public void sizeTimeCacheTrimsByCountThenByAge() throws Exception {
		SizeTimeLimitCache<String, Integer> c = new SizeTimeLimitCache<String, Integer>(3, 1000);
		c.put("a", 1);
		c.put("b", 2);
		c.put("c", 3);
		// Putting a again does not save it: after d arrives, a is the entry that is missing.
		c.put("a", 10);
		c.put("d", 4);
		assertEquals(3, c.size());
		assertNull(c.get("a"));
		assertEquals(Integer.valueOf(4), c.get("d"));
		// 1300 ms exceeds the 1000 ms age limit, so every entry has expired.
		Thread.sleep(1300);
		assertEquals(0, c.size());
		assertNull(c.get("d"));
	}
}
