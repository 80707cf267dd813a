package com.ixnovia.properties;

/**
 * Interface to define final keys for properties
 * definition. This is definition of keys for JDBC
 * connection
 *
 */
public interface KeyNames {
	/**
	 * These are the property names only. The driver, URL, user, password and database type values
	 * are looked up under them.
	 */
	public static final String JDBC_DRIVER_KEY = "com.ixnovia.repository.driver";
	public static final String JDBC_URL_KEY = "com.ixnovia.repository.url";
	public static final String JDBC_USER_KEY = "com.ixnovia.repository.dbUser";
	public static final String JDBC_PASSWORD_KEY = "com.ixnovia.repository.dbPassword";
	public static final String DBTYPE_KEY = "com.ixnovia.repository.dbType";
}
