package com.ixnovia.util;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Properties that falls back to a JNDI lookup for keys not already held and caches each value it
 * finds.
 */
public class JNDIProperties extends Properties implements Serializable {
	private final InitialContext ctx;
	private final String prefix;

	/**
	 * 
	 * @param prefix
	 *            nullable
	 * @throws NamingException
	 */
	public JNDIProperties(final String prefix) throws NamingException {
		ctx = new InitialContext();
		this.prefix = prefix;
		browseJNDI();
	}

	/**
	 * Keeps the value of each name bound under the prefix (the root when null), unless a copied
	 * entry already holds that name.
	 */
	private void browseJNDI() throws NamingException {
		NamingEnumeration bindings = ctx.listBindings(prefix == null ? "" : prefix);
		while (bindings.hasMore()) {
			Binding binding = (Binding) bindings.next();
			if (!containsKey(binding.getName())) {
				setProperty(binding.getName(), binding.getObject().toString());
			}
		}
	}

	/**
	 * 
	 * @param prefix
	 *            nullable
	 * @param parentProperties
	 * @throws NamingException
	 */
	public JNDIProperties(final String prefix, final Properties parentProperties) throws NamingException {
		this.ctx = new InitialContext();
		this.prefix = prefix;
		// Copied entries take priority, because JNDI is only consulted for keys still missing.
		putAll(parentProperties);
		browseJNDI();
	}

	/**
	 * 
	 * @param ctx
	 * @param prefix
	 *            nullable
	 * @param parentProperties
	 * @throws NamingException
	 */
	public JNDIProperties(final InitialContext ctx, final String prefix, final Properties parentProperties)
			throws NamingException {
		this.ctx = ctx;
		this.prefix = prefix;
		putAll(parentProperties);
		browseJNDI();
	}

	/**
	 * 
	 * @param ctx
	 * @param prefix
	 *            nullable
	 * @throws NamingException
	 */
	public JNDIProperties(final InitialContext ctx, final String prefix)
			throws NamingException {
		this.ctx = ctx;
		this.prefix = prefix;
		browseJNDI();
	}

	@Override
    public String getProperty(final String key) {
        Object value = super.getProperty(key);
        if (value == null) {
            try {
                // A non-null prefix is prepended as is, e.g. "java:comp/env/" and "db" look up
                // "java:comp/env/db".
                value = ctx.lookup(prefix == null ? key : prefix + key);
                // Caches the string form, so later calls for this key never reach JNDI.
                setProperty(key, value.toString());
            } catch (final NamingException e) {
                // A failed lookup is not cached and is retried on the next call.
                return null;
            }
        }
        return value.toString();
    }
}
