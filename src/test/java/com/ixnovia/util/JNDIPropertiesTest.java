/*
 * Tests Properties backed by a naming context, read under a name prefix, where a parent Properties
 * object wins for keys it holds. A context factory built on proxies answers lookup and
 * listBindings from the static BOUND map, which each test clears and fills. The InitialContext
 * reaches that factory through its environment. Binding a value after construction shows that
 * later reads still go to the context.
 */
package com.ixnovia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.spi.InitialContextFactory;

import org.junit.Test;

public class JNDIPropertiesTest {

	/**
	 * Maps full names to values; names are compared as plain strings, with no parsing into parts.
	 */
	static final Map<String, Object> BOUND = new HashMap<>();

	/** a flat naming context over BOUND, answering lookup and listBindings */
	public static class MapContextFactory implements InitialContextFactory {
		/**
		 * Every Context method other than lookup and listBindings does nothing and returns null.
		 */
		public Context getInitialContext(Hashtable env) {
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
					(proxy, method, args) -> {
						if (method.getName().equals("lookup")) {
							// A missing name throws NameNotFoundException instead of returning
							// null.
							Object value = BOUND.get(args[0].toString());
							if (value == null) {
								throw new NameNotFoundException(args[0].toString());
							}
							return value;
						} else if (method.getName().equals("listBindings")) {
							List<Binding> bindings = new ArrayList<>();
							for (Map.Entry<String, Object> e : BOUND.entrySet()) {
								// The argument is used as a string prefix, and each match is
								// listed under the rest of its name, so env/url under env/ becomes
								// url.
								if (e.getKey().startsWith(args[0].toString())) {
									bindings.add(new Binding(e.getKey().substring(args[0].toString().length()), e.getValue()));
								}
							}
							return enumeration(bindings.iterator());
						}
						return null;
					});
		}

		private static NamingEnumeration enumeration(Iterator<Binding> it) {
			// Method names starting with "has" go to hasNext and those starting with "next" go to
			// next; any other call, such as close, returns null.
			return (NamingEnumeration) Proxy.newProxyInstance(MapContextFactory.class.getClassLoader(),
					new Class[] { NamingEnumeration.class }, (proxy, method, args) -> method.getName().startsWith("has")
							? (Object) it.hasNext() : method.getName().startsWith("next") ? it.next() : null);
		}
	}

	private static InitialContext context() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, MapContextFactory.class.getName());
		return new InitialContext(env);
	}

	@Test
	public void valuesUnderThePrefixAreReadAndCopiedPropertiesTakePriority() throws Exception {
		BOUND.clear();
		BOUND.put("env/url", "jdbc:h2:mem:");
		BOUND.put("env/user", "sa");
		BOUND.put("other", "x");
		Properties parent = new Properties();
		parent.setProperty("user", "admin");

		JNDIProperties props = new JNDIProperties(context(), "env/", parent);
		// Only env/url and env/user fall under the prefix, so the size is 2.
		assertEquals(2, props.size());
		assertEquals("jdbc:h2:mem:", props.get("url"));
		// The parent holds user as admin, and that value wins over the bound sa.
		assertEquals("admin", props.getProperty("user"));
		// other is bound outside the prefix and missing is not bound at all, so both read as null.
		assertNull(props.getProperty("other"));
		assertNull(props.getProperty("missing"));

		BOUND.put("env/late", Integer.valueOf(7));
		// A name bound after construction is still found, and a value that is not a string is read
		// in its string form.
		assertEquals("7", props.getProperty("late"));
		assertTrue(props.containsKey("late"));
	}

	@Test
	public void withoutPrefixTheRootIsRead() throws Exception {
		BOUND.clear();
		BOUND.put("a", "1");
		// A null prefix lists every binding and keeps each name whole.
		assertEquals("1", new JNDIProperties(context(), null).get("a"));
	}
}
