/*
 * Two-level map from a first key to an insertion-ordered inner map, which maps a second key to a
 * value, built on LinkedHashMap. The three-argument put creates inner maps on demand. The two-key
 * get, containsKey and remove_2 go through the outer map to the inner one. size, dvalues, toString
 * and triEntrySet walk every inner map. The inherited single-key methods still act on whole inner
 * maps.
 */
package com.lormero.dbutil.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DBDoubleKeyMap<K1, K2, V> extends LinkedHashMap<K1, Map<K2, V>>
		implements Cloneable {

	private static final long serialVersionUID = 3231077017204357327L;

	public DBDoubleKeyMap(int initialCapacity) {
		super(initialCapacity);
	}

	public DBDoubleKeyMap() {
		super();
	}

	@Override
	public int size() {
		// Counts values, not first keys: a mapped to {x, y} and b mapped to {z} give 3.
		int size = 0;
		Iterator<Map<K2, V>> k2it = values().iterator();
		while (k2it.hasNext()) {
			size += k2it.next().size();
		}
		return size;
	}

	public V get(Object key1, Object key2) {
		if (key1 == null) {
			return null;
		}
		if (key2 == null) {
			return null;
		}
		Map<K2, V> map = super.get(key1);
		if (map == null) {
			return null;
		}
		return map.get(key2);
	}

	public boolean containsKey(Object key1, Object key2) {
		if (super.containsKey(key1)) {
			Map<K2, V> valueMap = super.get(key1);
			if (valueMap != null) {
				return valueMap.containsKey(key2);
			} else {
				return false;
			}
		}
		return false;
	}
	
	
	@Override
	public boolean containsValue(Object value){
		for(Map<K2,V> map:this.values()){
			if(map.containsValue(value)){
				return true;
			}
		}
		return false;
	}

	/**
	 * An inner map is created both when key1 is absent and when it maps to null; the method
	 * returns the value replaced under key2, or null.
	 */
	public V put(K1 key1, K2 key2, V value) {
		if (super.containsKey(key1)) {
			Map<K2, V> vMap = super.get(key1);
			if (vMap != null) {
				return vMap.put(key2, value);
			} else {
				vMap = new LinkedHashMap<K2, V>();
				vMap.put(key2, value);
				super.put(key1, vMap);
				return null;
			}
		} else {
			Map<K2, V> vMap = new LinkedHashMap<K2, V>();
			vMap.put(key2, value);
			super.put(key1, vMap);
			return null;
		}
	}

	public V remove_2(Object key1, Object key2) {
		if (containsKey(key1, key2)) {
			Map<K2, V> vMap = super.get(key1);
			// An inner map emptied here stays under key1.
			return vMap.remove(key2);
		} else {
			return null;
		}
	}

	public Collection<V> dvalues() {
		Iterator<Map<K2, V>> k2it = super.values().iterator();
		// The list is a fresh copy, so changes to it do not reach the map.
		Collection<V> cv = new ArrayList<V>(size());
		while (k2it.hasNext()) {
			Map<K2, V> mapV = k2it.next();
			cv.addAll(mapV.values());
		}
		return cv;
	}

	public Collection<V> dGet(Object key1) {
		if (super.containsKey(key1)) {
			// Returns the inner map's live values view, or null when key1 is absent.
			return super.get(key1).values();
		} else {
			return null;
		}
	}

	public Set<K2> dGetK2(Object key1) {
		if (this.containsKey(key1)) {
			return get(key1).keySet();
		} else {
			return null;
		}
	}

	@Override
	public DBDoubleKeyMap<K1, K2, V> clone() {
		// Each inner map is copied, so the clone's structure is independent of this map, while the
		// values themselves are shared.
		DBDoubleKeyMap<K1, K2, V> newMap = new DBDoubleKeyMap<K1, K2, V>();
		for (Map.Entry<K1, Map<K2, V>> entry : this.entrySet()) {
			Map<K2, V> innerCopy = new LinkedHashMap<K2, V>();
			for (Map.Entry<K2, V> ey : entry.getValue().entrySet()) {
				innerCopy.put(ey.getKey(), ey.getValue());
			}
			newMap.put(entry.getKey(), innerCopy);
		}
		return newMap;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(2048);
		for (Map.Entry<K1, Map<K2, V>> entry : this.entrySet()) {
			for (Map.Entry<K2, V> ey : entry.getValue().entrySet()) {
				sb.append(entry.getKey()).append(",").append(ey.getKey())
						.append(",").append(ey.getValue()).append("\n");
			}
		}
		return sb.toString();
	}

	public K1 findKey(K2 k2, V v) {
		for (Map.Entry<K1, Map<K2, V>> entry : this.entrySet()) {
			for (Map.Entry<K2, V> ey : entry.getValue().entrySet()) {
				// Scans in insertion order and returns the first match; k2 and v must be non-null
				// because equals is called on them.
				if (k2.equals(ey.getKey()) && v.equals(ey.getValue())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	public K1 findKey(Map<K2, V> map) {
		for (Map.Entry<K1, Map<K2, V>> entry : this.entrySet()) {
			for (Map.Entry<K2, V> ey : entry.getValue().entrySet()) {
				// The whole inner map is compared, but this loop never runs for an empty inner
				// map, so an empty map never matches.
				if (entry.getValue().equals(map)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	
	
	public Set<TriEntry<K1,K2,V>> triEntrySet(){
		Set<TriEntry<K1,K2,V>> set=new  LinkedHashSet<TriEntry<K1,K2,V>> ();
			for (Map.Entry<K1, Map<K2, V>> entry : this.entrySet()) {
				for (Map.Entry<K2, V> ey : entry.getValue().entrySet()) {
					// TriEntry keeps identity equality, so the set holds one entry for every
					// (key1, key2) pair and does not follow later changes to the map.
					TriEntry<K1,K2,V> e=new TriEntry<K1,K2,V>();
					e.k1=entry.getKey();
					e.k2=ey.getKey();
					e.v=ey.getValue();
					set.add(e);
				}
			}
		return set;
		
	}
	
	public static class TriEntry<KONE,KTWO,VALUE>{
		KONE k1;
		
		KTWO k2;
		
		VALUE v;

		public KONE getK1() {
			return k1;
		}

		public KTWO getK2() {
			return k2;
		}

		public VALUE getV() {
			return v;
		}
		
		public String toString(){
			// All three fields must be non-null.
			return k1.toString()+":"+k2.toString()+":"+v.toString();
		}
		
	}

}
