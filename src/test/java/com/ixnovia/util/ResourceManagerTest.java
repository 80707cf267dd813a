/*
 * Tests the shared resource manager, which is created on first use, and the bundle helper.
 * getInstance builds a Default manager unless a system property names another class, and keeps it
 * in a static field. tearDown clears the property and resets that field through reflection. The
 * tests also call tearDown first, so each one starts with no instance.
 */
package com.ixnovia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;

import javax.swing.Icon;

import org.junit.After;
import org.junit.Test;

public class ResourceManagerTest {

	/** a manager named through manager.resource.class */
	public static class Custom extends ResourceManager.Default {
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty(ResourceManager.CLASS);
		// The field is private and static, so it is reset through setAccessible; passing null as
		// the target writes the static field.
		Field instance = ResourceManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void getIconLoadsFromTheClassPathAndFailsLoudlyForAMissingIcon() throws Exception {
		// Called first as well, so an instance left by an earlier test cannot be returned.
		tearDown();
		ResourceManager manager = ResourceManager.getInstance();
		assertEquals(ResourceManager.Default.class, manager.getClass());
		// A second call returns the same instance.
		assertSame(manager, ResourceManager.getInstance());
		// The path is resolved on the class path, and the icon there is expected to be 3 by 2
		// pixels.
		Icon icon = manager.getIcon("com/ixnovia/util/dot.png");
		assertEquals(3, icon.getIconWidth());
		assertEquals(2, icon.getIconHeight());
		try {
			// A missing icon throws MissingResourceException instead of returning null.
			manager.getIcon("com/ixnovia/util/none.png");
			fail();
		} catch (MissingResourceException expected) {
		}
	}

	@Test
	public void theClassNamedByTheSystemPropertyIsUsed() throws Exception {
		tearDown();
		System.setProperty(ResourceManager.CLASS, Custom.class.getName());
		assertEquals(Custom.class, ResourceManager.getInstance().getClass());
	}

	@Test
	public void aMissingBundleKeyReadsAsTheKeyInExclamationMarks() {
		ListResourceBundle bundle = new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] { { "a", "A" } };
			}
		};
		assertEquals("A", ResourceBundleHelper.getString(bundle, "a"));
		// A missing key gives the key between exclamation marks instead of throwing.
		assertEquals("!b!", ResourceBundleHelper.getString(bundle, "b"));
	}
}
