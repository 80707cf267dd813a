/*
 * Checks that GenericFactory.getInstance finds a factory by class name, and creates through it
 * with or without a parameter. A factory class that registers itself in a static block is found
 * this way, and an unknown name fails.
 */
package com.ixnovia.factory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GenericFactoryTest {

	/** registers itself when its class is loaded */
	public static class EchoFactory extends GenericFactory {
		static {
			// Runs only when the class is initialized. Taking EchoFactory.class.getName() in the
			// test does not initialize it, so the lookup has to load it.
			factories.put(EchoFactory.class.getName(), new EchoFactory());
		}

		public Object create() {
			return "made";
		}

		public Object create(Object param) {
			return "made " + param;
		}
	}

	@Test
	public void getInstanceLoadsTheFactoryClassAndReturnsWhatItCreates() throws Exception {
		assertEquals("made x", GenericFactory.getInstance(EchoFactory.class.getName(), "x"));
		assertEquals("made", GenericFactory.getInstance(EchoFactory.class.getName()));
	}

	@Test(expected = FactoryException.class)
	public void anUnknownFactoryClassGivesFactoryException() throws Exception {
		// No class of this name exists, so there is nothing to load.
		GenericFactory.getInstance("no.such.Factory");
	}
}
