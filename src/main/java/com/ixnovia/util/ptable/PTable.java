/*
 * Minimal keyed-store contract: add, remove with a found flag, membership test and close.
 */
package com.ixnovia.util.ptable;

/**
 * A table of key/value entries, as handed to a Trigger.
 */
public interface PTable {
	void put(Object key, Object value);
	boolean remove(Object key);
	boolean containsKey(Object key);
	void close();
}
