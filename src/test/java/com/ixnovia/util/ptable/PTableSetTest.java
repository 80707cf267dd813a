/*
 * Checks that a PTableSet built from a default PTableCacheConfig holds added objects until
 * removed, answers false to a second remove, and holds nothing after close.
 */
package com.ixnovia.util.ptable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PTableSetTest {

	@Test
	public void addedObjectsAreContainedUntilRemovedOrClosed() {
		PTableSet set = new PTableSet(new PTableCacheConfig());
		set.add("a");
		set.add("b");
		assertTrue(set.contains("a"));
		assertTrue(set.remove("a"));
		assertFalse(set.contains("a"));
		assertFalse(set.remove("a"));
		set.close();
		assertFalse(set.contains("b"));
	}
}
