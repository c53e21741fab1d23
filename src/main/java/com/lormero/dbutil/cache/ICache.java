/*
 * Minimal serializable key-value cache contract that the caches here implement.
 */
package com.lormero.dbutil.cache;

import java.io.Serializable;

public interface ICache<K, V> extends Serializable {

	V put(K key, V value);

	V get(K key);

	int size();

	V remove(K key);
}
