/*
 * Uses a PTableCache as a set by storing each element as a key with a null value; the other calls
 * pass straight through to the cache.
 */
package com.ixnovia.util.ptable;

public class PTableSet {
	private final PTableCache cache;

	public PTableSet(PTableCacheConfig config) {
		cache = new PTableCache(config);
	}
	
	public void add(Object obj) {
		cache.put(obj, null);
	}
	
	public boolean remove(Object obj) {
		return cache.remove(obj);
	}
	
	public boolean contains(Object obj) {
		return cache.containsKey(obj);
	}
	
	public void close() {
		cache.close();
	}
}
