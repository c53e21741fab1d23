/*
 * Mutable name/value pair, ordered by the hash code of its name, with a constructor that splits a
 * string into the two parts.
 */
package com.lormero.dbutil.container;

import java.io.Serializable;

public class DbPair<K, V> implements Comparable<DbPair<K, V>>, Serializable {

	private static final long serialVersionUID = -7902718221523107671L;
	K name = null;
	V value = null;

	public DbPair(K name, V value) {
		this.name = name;
		this.value = value;
	}

	

	public DbPair() {
	}



	public DbPair(String entireStr, String separator ,int noused) {
		// separator is a regex, and the limit of 2 splits at the first match only: "a=b=c" with
		// "=" gives name "a" and value "b=c", while "a" gives value "". The casts to K and V are
		// unchecked.
		String[] s = entireStr.split(separator, 2);
		this.name = (K) s[0];
		if (s.length == 1) {
			this.value = (V) "";
		} else {
			this.value = (V) s[1];
		}
	}

	@Override
	public int compareTo(DbPair<K, V> o) {
		return Integer.compare(this.name.hashCode(), o.name.hashCode());
	}

	public K getName() {
		return name;
	}

	public void setName(K name) {
		this.name = name;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + ":" + value;
	}
}
