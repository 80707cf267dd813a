package com.ixnovia.sql;

import com.ixnovia.util.Log;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * the private constructor means only classes nested in this one can extend it.
 */
public abstract class DriverMetaData {

    /**
     * the cached map can be cleared under memory pressure. It is then rebuilt, with a fresh
     * instance reading the system properties again.
     */
    private static SoftReference _instance;

    public static final String PROPERTY_CLASSNAME = "jdbc.driver.metadata.class";

    public static final String FEATURE_PREFIX = "jdbc.driver.feature";
    public static final String IMPLEMENTATION_PREFIX = "jdbc.driver.implementation";
    /** driver supports statementx objects */
    public static final String STATEMENTX = FEATURE_PREFIX + ".statementx";
    /** drivers support of absolute rowset positioning method. */
    public static final String ABSOLUTE = FEATURE_PREFIX + ".absolute";
    /** drivers support of rowset.first() for given statement type. */
    public static final String FIRST = FEATURE_PREFIX + ".first";
    /**  drivers support of rowset.last() for given statement.type */
    public static final String LAST  = FEATURE_PREFIX + ".last";
    /** drivers support of rowset.next() for given statement.type */
    public static final String NEXT  = FEATURE_PREFIX + ".next";
    /** drivers support of rowset.previous() for given statement.type. */
    public static final String PREVIOUS = FEATURE_PREFIX + ".previous";

    public static final String ROWSET = IMPLEMENTATION_PREFIX + ".rowset";

    private DriverMetaData() {}

    /**
     * the driver name comes from the system property "jdbc.driver" and may be null; a HashMap
     * accepts null as a key.
     */
    public static DriverMetaData getMetaData() {
        String dn = System.getProperty("jdbc.driver");
        return getMetaData(dn);
    }

    public static DriverMetaData getMetaData(String driverClassName) {
        // the map holds one entry, keyed by the name passed when it was built. While it stays
        // cached, any other name returns null.
        // The map is held in a local while it is used, so the collector cannot clear it between
        // the check and the lookup.
        Map driverMap = _instance == null ? null : (Map) _instance.get();
        if (driverMap == null) {
            try {
                driverMap = new HashMap(1);
                // the configured class needs a public no-argument constructor. Any failure to
                // create it is logged and rethrown as IllegalStateException. A class that is not a
                // DriverMetaData fails only at the cast below, with ClassCastException.
                String cn = System.getProperty(
                    PROPERTY_CLASSNAME,
                    "com.ixnovia.sql.DriverMetaData$Default");
                driverMap.put(driverClassName, Class.forName(cn).newInstance());
                _instance = new SoftReference(driverMap);
            } catch(Exception ex) {
                Log.err(ex);
                throw new IllegalStateException(ex.getMessage());
            }
        }
        return ((DriverMetaData) driverMap.get(driverClassName));
    }

    /** test if the driver supports given feature.
     * @param	feature	the name of the feature to test. For named features,
     * such as {@link #STATEMENTX}, you may use the constant defined in this
     * class. You may use your own strings for custom feature, but please
     * be aware that the key you use is not fully qualified, so it may clash with
     * one used in another application. A good idea is to use a fully qualified
     * name for the implementing class (just like Log4j).*/
    public abstract boolean supportsFeature(String feature);

    /** test if the driver supports given feature for a sub-feature. The key
     * <code>feature + "." + sub</code> is tested first; if it is not supported,
     * the result for <code>feature</code> alone is returned.
     * @param	feature	the name of the feature to test.
     * @param	sub	the sub-feature to test. Its <code>toString()</code> value
     * is appended to the feature name.*/
    public abstract boolean supportsFeature(String feature, Object sub);

    /** for given implementation key, return the concrete class configured for it
     * in the system properties. For example, if there is
     * <pre>
     * 	jdbc.driver.implementation.rowset=com.sun.rowset.JdbcRowSetImpl
     * </pre>
     * in the system properties, <code>getImplementation(ROWSET)</code> will
     * return the <code>com.sun.rowset.JdbcRowSetImpl</code> class.
     * @param	name	the name of the implementation to return.
     * @return the configured class, or <code>null</code> if none is configured
     * or it cannot be loaded.*/
    public abstract Class getImplementation(String name);

    /** for given implementation key, return the concrete class configured for it.
     * If no implementation is configured or it cannot be loaded, this method will
     * return <code>def</code>.
     * @param	name	the name of the implementation to return.
     * @param	def	the class to return when nothing is found.
     * @return the configured class or <code>def</code>.*/
    public abstract Class getImplementation(String name, Class def);

    /** return the concrete class configured for the key
     * <code>name + "." + sub</code>.
     * @param	name	the name of the implementation to return.
     * @param	sub		the sub-feature to use. Its <code>toString()</code> value
     * is appended to the name.
     * @return the configured class, or <code>null</code> if none is configured
     * or it cannot be loaded.*/
    public abstract Class getImplementation(String name, Object sub);

    /** return the concrete class configured for the key
     * <code>name + "." + sub</code>, or <code>def</code> if none is configured
     * or it cannot be loaded.
     * @param	name	the name of the implementation to return.
     * @param	sub		the sub-feature to use. Its <code>toString()</code> value
     * is appended to the name.
     * @param	def	the class to return when nothing is found.
     * @return the configured class or <code>def</code>.*/
    public abstract Class getImplementation(String name, Object sub, Class def);

    /** default class meta data */
    public static class Default extends DriverMetaData {

        protected Set _supportedFeatures = new HashSet();
        protected Map _implementationClasses = new HashMap();

        /** retrieve meta data information from the system properties */
        public Default() {
            super();
            // this is a snapshot: properties set after construction are seen only once the cache
            // is rebuilt.
            Properties p = System.getProperties();
            Enumeration e = p.keys();
            while(e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key.startsWith(FEATURE_PREFIX)) {
                    // only the exact value "true" enables a feature; "TRUE" or "yes" do not. The
                    // set holds full keys, e.g. jdbc.driver.feature.absolute.
                    if (((String) p.get(key)).equals("true")) {
                        _supportedFeatures.add(key);
                    }
                } else if (key.startsWith(IMPLEMENTATION_PREFIX)) {
                    // stores the class name, which is resolved again on every lookup.
                    _implementationClasses.put(key, p.get(key));
                }
            }
        }

        /**
         * sub is appended after a dot. Name ABSOLUTE with sub "forward" checks
         * jdbc.driver.feature.absolute.forward, then jdbc.driver.feature.absolute. A null sub
         * becomes ".null".
         */
        public synchronized boolean supportsFeature(String name, Object sub) {
            if (supportsFeature(name + '.' + sub)) {
                return true;
            } else {
                return supportsFeature(name);
            }
        }

        public synchronized boolean supportsFeature(String name) {
            // a null name counts as unsupported.
            if (name != null) {
                return _supportedFeatures.contains(name);
            } else {
                return false;
            }
        }

        public Class getImplementation(String key) {
            return getImplementation(key, null);
        }

        /**
         * a missing key or a class that cannot be found yields defaultClass. Only
         * ClassNotFoundException is caught, so linkage or initializer errors from Class.forName
         * propagate.
         */
        public Class getImplementation(String key, Class defaultClass) {
            try {
                String className = (String) _implementationClasses.get(key);
                if (className == null) {
                    return defaultClass;
                }
                return Class.forName(className);
            } catch(ClassNotFoundException ex) {
                return defaultClass;
            }
        }

        public Class getImplementation(String key, Object sub) {
            return getImplementation(key + '.' + sub, null);
        }

        public Class getImplementation(String key, Object sub, Class defaultClass) {
            return getImplementation(key + '.' + sub, defaultClass);
        }

    } // Default

}
