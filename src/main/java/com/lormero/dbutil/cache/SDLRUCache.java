/*
 * Count-bounded LRU map built on an access-ordered LinkedHashMap. Once size passes sizeLimit, it
 * drops the least recently used entry, calling processValue on that entry first so subclasses can
 * react.
 */
package com.lormero.dbutil.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDLRUCache<T, V> extends LinkedHashMap<T, V> implements
		ICache<T, V> {

	private static final long serialVersionUID = 5506827565588065327L;
	protected int sizeLimit = 1024 * 10;

	public SDLRUCache(int _sizeLimit) {
		// access-ordered map, so the eldest entry is the least recently used
		super(_sizeLimit, .75f, true);
		this.sizeLimit = _sizeLimit;
	}

	protected boolean removeEldestEntry(Map.Entry<T, V> eldest) {
		boolean r = sizeLimit < size();
		if (r) {
			processValue(eldest);
		}
		return r;
	}

	protected void processValue(Map.Entry<T, V> eldest) {
	}

}
