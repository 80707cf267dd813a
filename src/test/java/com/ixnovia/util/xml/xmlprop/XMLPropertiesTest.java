/*
 * Checks XMLProperties stored in a file through FileIOManager. The file holds a props root with
 * one p element per property and v children keyed by index, as written out in the browse test.
 * Values, arrays, collections and Properties groups are written and read back, and removal and
 * unknown names give null. A file that cannot be opened is reported through exceptions that differ
 * for writing and reading. XMLPropertiesDriver.browse calls start, value and end on a Browser and
 * stops once a callback returns false.
 */
package com.ixnovia.util.xml.xmlprop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLPropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void valuesArraysCollectionsAndGroupsAreStoredInTheFile() throws Exception {
		File file = tmp.newFile("props.xml");
		XMLProperties props = new XMLProperties(new FileIOManager(file));
		// clear turns the empty temporary file into an empty props root.
		props.clear();
		assertEquals("<props/>", Files.readString(file.toPath()));

		props.setValue("name", "v");
		props.setArray("arr", new String[] { "x", "y" });
		// Eleven elements produce the two-digit index key 10.
		List<String> eleven = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			eleven.add("e" + i);
		}
		props.setCollection("col", eleven);
		Properties group = new Properties();
		group.setProperty("k", "1");
		props.setProperties("group", group);

		assertEquals("v", props.getValue("name"));
		assertArrayEquals(new String[] { "x", "y" }, props.getArray("arr"));
		// index keys sort as numbers, so element 10 comes last
		assertArrayEquals(eleven.toArray(), props.getArray("col"));
		// The collection is compared as a set, so only the array check above fixes its order.
		assertEquals(new HashSet<>(eleven), new HashSet<>(props.getCollection("col")));
		assertEquals(group, props.getProperties("group"));
		Map all = props.getAllProperties();
		// The map's keys are the property names of every kind that was set.
		assertEquals(new HashSet<>(List.of("name", "arr", "col", "group")), all.keySet());
		try {
			props.getValue("arr");
			fail();
		} catch (XMLProperties.MoreValuesInProperty e) {
			// diag hands the property's values to the callback and returns what it returns. Here
			// the two array values give size 2. The cast picks the lambda's target type.
			assertEquals(2, e.diag((XMLProperties.MoreValuesInProperty.Diag) (t, c, values) -> values.size(), null));
		}

		props.removeProperty("name");
		assertNull(props.getValue("name"));
		assertNull(props.getProperties("none"));
	}

	@Test
	public void aMissingFileCannotBeReadOrBrowsed() throws Exception {
		// The missing directory keeps the file from being created or read.
		XMLProperties props = new XMLProperties(new FileIOManager(new File(tmp.getRoot(), "missing/props.xml")));
		try {
			props.setValue("a", "b");
			fail();
		} catch (XMLProperties.CannotOpenReader e) {
			// Writing fails while opening the reader, with FileIOManager's error as the cause.
			assertTrue(e.getCause() instanceof FileIOManager.CannotCreateFileReader);
		}
		try {
			props.getValue("a");
			fail();
		} catch (XMLProperties.CannotBrowse e) {
			// Reading fails as CannotBrowse, wrapping the driver's CannotOpen.
			assertTrue(e.getCause() instanceof XMLPropertiesDriver.CannotOpen);
		}
	}

	@Test
	public void browsingStopsWhenTheBrowserReturnsFalse() throws Exception {
		File file = tmp.newFile("props.xml");
		// Property a has one value at key 0, and property b has none.
		Files.writeString(file.toPath(), "<props><p name=\"a\"><v key=\"0\">1</v></p><p name=\"b\"/></props>");
		final List<String> calls = new ArrayList<>();
		new XMLPropertiesDriver(new FileIOManager(file)).browse(new XMLPropertiesDriver.Browser() {
			public boolean start(String propertyName) {
				calls.add("start " + propertyName);
				return true;
			}
			public boolean value(String propertyName, String key, String value) {
				calls.add(key + "=" + value);
				return false;
			}
			public boolean end(String propertyName) {
				calls.add("end " + propertyName);
				return true;
			}
		});
		// Returning false from value ends browsing at once: there is no end call for a, and b is
		// never started.
		assertEquals(List.of("start a", "0=1"), calls);
	}
}
