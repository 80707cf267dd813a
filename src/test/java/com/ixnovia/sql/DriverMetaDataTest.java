/*
 * Tests that driver features and implementation classes are read from system properties, named by
 * a constant with an optional suffix after a dot, and that the metadata built for one driver is
 * cached for that driver only.
 */
package com.ixnovia.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.Test;

public class DriverMetaDataTest {

	@Test
	public void featuresAndImplementationsComeFromSystemProperties() {
		// Only the exact text "true" turns a feature on; LAST is set to "yes" and reads as
		// unsupported.
		System.setProperty(DriverMetaData.ABSOLUTE, "true");
		System.setProperty(DriverMetaData.FIRST + ".forward", "true");
		System.setProperty(DriverMetaData.LAST, "yes");
		System.setProperty(DriverMetaData.ROWSET, ArrayList.class.getName());
		System.setProperty(DriverMetaData.ROWSET + ".cached", "no.such.RowSet");

		DriverMetaData meta = DriverMetaData.getMetaData();
		assertTrue(meta.supportsFeature(DriverMetaData.ABSOLUTE));
		// A query with a suffix falls back to the plain key, but a property with a suffix does not
		// answer the plain query two lines below.
		assertTrue(meta.supportsFeature(DriverMetaData.ABSOLUTE, "forward"));
		assertTrue(meta.supportsFeature(DriverMetaData.FIRST, "forward"));
		assertFalse(meta.supportsFeature(DriverMetaData.FIRST));
		assertFalse(meta.supportsFeature(DriverMetaData.LAST));
		assertEquals(ArrayList.class, meta.getImplementation(DriverMetaData.ROWSET));
		// The property names a class that cannot be loaded, so the given default class is
		// returned.
		assertEquals(LinkedList.class, meta.getImplementation(DriverMetaData.ROWSET, "cached", LinkedList.class));
		// Unlike features, a suffix with no property of its own gives null rather than the plain
		// ROWSET class.
		assertNull(meta.getImplementation(DriverMetaData.ROWSET, "other"));
		// the cached map holds the driver it was built for only
		assertNull(DriverMetaData.getMetaData("org.other.Driver"));
	}
}
