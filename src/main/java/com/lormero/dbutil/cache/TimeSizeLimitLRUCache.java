/*
 * Count-bounded LRU cache whose entries also expire after a fixed time since their last put or
 * get. Each value is wrapped in a TimeObj with a timestamp and kept both in an SDLRUCache and in a
 * priority queue. get refreshes the timestamp, and timed-out entries are purged from the head of
 * the queue whenever the LRU map runs its eviction check. Every public method but size locks on
 * this cache.
 */
package com.lormero.dbutil.cache;

import java.util.Date;
import java.util.Map;
import java.util.PriorityQueue;

public class TimeSizeLimitLRUCache<K, V> implements ICache<K, V> {

	SDLRUCache<K, TimeObj<K, V>> lruCache = null;

	private static final long serialVersionUID = -4117223903155313246L;

	long expiredTimeInMilliSecend = 5 * 60 * 1000;
	PriorityQueue<TimeObj<K, V>> inputDateHeap = null;

	public TimeSizeLimitLRUCache(int sizeLimit, int expiredTimeInMilliSecend) {
		lruCache = new SDLRUCache<K, TimeObj<K, V>>(sizeLimit) {

			private static final long serialVersionUID = 6071765484827420745L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, TimeObj<K, V>> eldest) {
				// Expiry runs only here, so a timed-out entry is dropped only when a later put
				// triggers this check.
				clearDatas();
				return super.removeEldestEntry(eldest);
			}

			@Override
			protected void processValue(Map.Entry<K, TimeObj<K, V>> eldest) {
				// An entry evicted by count leaves the heap too.
				inputDateHeap.remove(eldest.getValue());
			}
		};
		inputDateHeap = new PriorityQueue<TimeObj<K, V>>();
		this.expiredTimeInMilliSecend = expiredTimeInMilliSecend;
	}

	@Override
	public synchronized V put(K key, V value) {
		TimeObj<K, V> timeObj = new TimeObj<K, V>(key, value, new Date());
		inputDateHeap.add(timeObj);
		TimeObj<K, V> oldO = lruCache.put(key, timeObj);
		if (oldO != null) {
			inputDateHeap.remove(oldO);
			return oldO.getValue();
		}
		return null;
	}

	@Override
	public synchronized V get(K key) {
		TimeObj<K, V> timeObj = lruCache.get(key);
		if (timeObj != null) {
			refreshDateObjTimeInHeap(timeObj);
			return timeObj.getValue();
		}
		return null;
	}

	/**
	 * A PriorityQueue does not reorder an element changed in place, so the object is taken out
	 * before its time changes and added back after.
	 */
	void refreshDateObjTimeInHeap(TimeObj<K, V> timeObj) {
		inputDateHeap.remove(timeObj);
		timeObj.setDatetime(new Date());
		inputDateHeap.add(timeObj);

	}

	@Override
	public int size() {
		return lruCache.size();
	}

	@Override
	public synchronized V remove(K key) {
		TimeObj<K, V> timeObj = lruCache.remove(key);
		if (timeObj != null) {
			inputDateHeap.remove(timeObj);
			return timeObj.getValue();
		}
		return null;
	}

	void clearDatas() {
		// With a 60000 ms limit at time 100000 the cutoff is 40000, so an entry stamped 30000 is
		// removed and the loop moves on to the next head.
		Date expiredTime = new Date(System.currentTimeMillis() - expiredTimeInMilliSecend);
		TimeObj<K, V> timeObj = inputDateHeap.peek();
		while (timeObj != null && timeObj.getDatetime().before(expiredTime)) {
			// Only this very object is taken out of the map, never a newer value under its key.
			inputDateHeap.poll();
			lruCache.remove(timeObj.getKey(), timeObj);
			timeObj = inputDateHeap.peek();
		}
	}

}
