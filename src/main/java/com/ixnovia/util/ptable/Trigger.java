/*
 * Declares hooks taking a PTable for puts, retrievals, removals before and after, and
 * initialization; the put and retrieve hooks return an Object.
 */
package com.ixnovia.util.ptable;

public interface Trigger {
	Object entryPut(PTable pt, Object key, Object value);
	void beforeEntryRemoved(PTable pt, Object key);
	void afterEntryRemoved(PTable pt, Object key);
	Object entryRetrieved(PTable pt, Object key, Object value);
	void tableInitialized(PTable pt);
}
