/*
 * Keeps every entry in a single map chosen at construction, with no limit and no eviction; each
 * ICache method passes straight through, so put and remove return the previous value or null.
 */
package com.lormero.dbutil.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unbounded cache backed by a HashMap or, for use from several threads, a ConcurrentHashMap.
 */
public class MapCache<K, V> implements ICache<K, V> {

	private static final long serialVersionUID = -2417069473329145307L;

	public static enum MapType {
		HASHMAP, CONCURRENT_MAP
	}

	Map<K, V> datas = null;

	public MapCache(MapType type) {
		if (type == MapType.CONCURRENT_MAP) {
			// ConcurrentHashMap refuses null keys and values; a null type falls to the HashMap
			// branch.
			datas = new ConcurrentHashMap<K, V>();
		} else {
			datas = new HashMap<K, V>();
		}
	}

	@Override
	public V put(K key, V value) {
		return datas.put(key, value);
	}

	@Override
	public V get(K key) {
		return datas.get(key);
	}

	@Override
	public int size() {
		return datas.size();
	}

	@Override
	public V remove(K key) {
		return datas.remove(key);
	}
}
