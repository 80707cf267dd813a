/*
 * Backs the PTable calls with a HashMap, and close empties it.
 */
package com.ixnovia.util.ptable;

import java.util.HashMap;
import java.util.Map;

/**
 * A PTable held in memory. Values may be null.
 */
public class PTableCache implements PTable {
	private final Map entries = new HashMap();

	/**
	 * The config holds no settings yet, so nothing is read from it.
	 */
	public PTableCache(PTableCacheConfig config) {
	}

	public void put(Object key, Object value) {
		entries.put(key, value);
	}

	/**
	 * @return whether the key was there.
	 */
	public boolean remove(Object key) {
		// Checked first, because the value that remove returns cannot tell a missing key from a
		// key mapped to null.
		boolean present = entries.containsKey(key);
		entries.remove(key);
		return present;
	}

	public boolean containsKey(Object key) {
		return entries.containsKey(key);
	}

	/**
	 * Drops all entries.
	 */
	public void close() {
		// The map stays usable, so puts made after close start a new set of entries.
		entries.clear();
	}
}
