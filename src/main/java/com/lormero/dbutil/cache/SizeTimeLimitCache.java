/*
 * Wraps another ICache and bounds it both by entry count and by age since first insertion. put
 * records each new key in a FIFO key list and in a list of (insert time, key) pairs, evicting the
 * oldest keys first. get and size purge entries older than maxTimeLimit before reading. Putting an
 * existing key again keeps its original timestamp and queue position.
 */
package com.lormero.dbutil.cache;

import com.lormero.dbutil.container.DbPair;

import java.util.LinkedList;

public class SizeTimeLimitCache<K, V> implements ICache<K, V> {

    private static final long serialVersionUID = 2763844426194614510L;

    LinkedList<DbPair<Long, K>> timeLimitList = null;
    LinkedList<K> sizeLimitList = null;

    ICache<K, V> cache = null;

    int maxSize = 10;
    long maxTimeLimit = 0;

    public SizeTimeLimitCache(int maxSize, long maxTimeMilliSecond, ICache<K, V> cache) {
        timeLimitList = new LinkedList<DbPair<Long, K>>();
        sizeLimitList = new LinkedList<K>();
        this.cache = cache;
        this.maxSize = maxSize;
        this.maxTimeLimit = maxTimeMilliSecond;
    }

    public SizeTimeLimitCache(int maxSize, long maxTimeMilliSecond) {
        this(maxSize, maxTimeMilliSecond, new MapCache<K, V>(MapCache.MapType.CONCURRENT_MAP));
    }

    @Override
    public V put(K key, V value) {
        // Only a key not yet in the wrapped cache is queued, so a key is listed once however often
        // it is put.
        V v = cache.get(key);
        if (v == null) {
            synchronized (sizeLimitList) {
                maintainSizeLimit();
                sizeLimitList.add(key);
            }
            long ctime = System.currentTimeMillis();
            synchronized (timeLimitList) {
                maintainTimeLimit(ctime);
                timeLimitList.add(new DbPair<Long, K>(ctime, key));
            }
        }
        return cache.put(key, value);
    }

    @Override
    public int size() {
        maintainTimeLimit(System.currentTimeMillis());
        return cache.size();
    }

    @Override
    public V get(K key) {
        long ctime = System.currentTimeMillis();
        maintainTimeLimit(ctime);
        return cache.get(key);
    }

    private synchronized void maintainSizeLimit() {
        synchronized (sizeLimitList) {
            if (sizeLimitList.size() >= maxSize) {
                // Removes the oldest keys until one slot is free: with maxSize 3 and three keys
                // queued, one is dropped before the new key is added.
                while (sizeLimitList.size() >= maxSize) {
                    K k = sizeLimitList.remove();
                    cache.remove(k);
                }
            }
        }
    }

    private void maintainTimeLimit(long ctime) {
        synchronized (timeLimitList) {
            while (timeLimitList.size() > 0
                    && ctime - timeLimitList.getFirst().getName().longValue() > maxTimeLimit) {
                K k = timeLimitList.remove().getValue();
                cache.remove(k);
            }
        }
    }

    @Override
    public V remove(K key) {
        return cache.remove(key);
    }

}
