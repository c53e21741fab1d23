package com.lormero.dbutil.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * A cached value with the time it was last put or read; ordered by that time, oldest first.
 * Equality stays identity, so a heap can remove exactly this object.
 */
public class TimeObj<K, V> implements Comparable<TimeObj<K, V>>, Serializable {

	private static final long serialVersionUID = 4794651287331947805L;

	K key;
	V value;
	Date datetime;

	public TimeObj(K key, V value, Date datetime) {
		this.key = key;
		this.value = value;
		this.datetime = datetime;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	@Override
	public int compareTo(TimeObj<K, V> o) {
		return datetime.compareTo(o.datetime);
	}
}
