package com.lormero.dbutil.cache;

import com.lormero.dbutil.data.Constants;
import com.lormero.dbutil.lang.IObjectSize;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Caps the estimated memory of stored values, evicting the oldest-inserted keys first. The default
 * limit is 1 MiB.
 */
public class MemorySizeLimitedCache<K extends Serializable, V extends IObjectSize>
		implements ICache<K, V> {

	private static final long serialVersionUID = 2852307629202572310L;

	long memorySizeLimited = Constants.NUM_1M;

	long currentSize = 0;

	LinkedList<K> sizeLimitList = null;

	ICache<K, V> datas = null;

	public MemorySizeLimitedCache(ICache<K, V> cache) {
		this.datas = cache;
		sizeLimitList = new LinkedList<K>();
	}

	public MemorySizeLimitedCache() {
		datas = new MapCache<K, V>(MapCache.MapType.HASHMAP);
		sizeLimitList = new LinkedList<K>();
	}

	public MemorySizeLimitedCache(long maxMemroySize) {
		this();
		this.memorySizeLimited = maxMemroySize;
	}

	public LinkedList<K> getAllKeys() {
		return sizeLimitList;
	}

	@Override
	public V put(K key, V value) {
		// Putting a key again first takes out its old entry, so the key is queued and charged once.
		V ret = remove(key);
		// Each entry is charged its byteSize plus 28 bytes, so a 100-byte value counts as 128.
		int size = value.byteSize() + 28;
		// Evicts the oldest keys until the new entry fits or the queue is empty. A key whose value
		// is already gone frees only its 28 bytes.
		while (currentSize + size > memorySizeLimited && sizeLimitList.size() > 0) {
			K oldKey = sizeLimitList.removeFirst();
			V oldValue = datas.remove(oldKey);
			if (oldValue == null) {
				currentSize -= 28;
			} else {
				currentSize -= oldValue.byteSize() + 28;
			}
		}
		// The comparison is strict: an entry that would reach the limit exactly is not stored. put
		// returns the key's old value, or null.
		if (currentSize + size < memorySizeLimited) {
			datas.put(key, value);
			sizeLimitList.add(key);
			currentSize = currentSize+size;
		}
		return ret;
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
		V value = datas.remove(key);
		if (value != null) {
			sizeLimitList.remove(key);
			currentSize -= value.byteSize() + 28;
		}
		return value;
	}

	public long byteSize() {
		return currentSize;
	}

}
