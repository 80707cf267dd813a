package com.ixnovia.util;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Manage long-living resources
 */
public abstract class ResourceManager {

    /**
     * Soft reference, so the manager can be collected under memory pressure and is recreated on
     * the next getInstance call.
     */
    private static SoftReference _instance;

    /**
     * By-default the key for ResourceManager implementation name from
     * System.properties is "manager.resource.class".
     */
    public static final String CLASS = "manager.resource.class";

    // --------------------------------------------------------------------------------------------------
    /**
     * Singleton static method to access instance of the ResourceManager. Query
     * "manager.resource.class" from System.properties to determine
     * implementation of this abstract class. If instance is absent it will be
     * allocated (use default impl.).
     * 
     * @return non-null instance.
     */
    public static ResourceManager getInstance() {
        if (_instance == null || _instance.get() == null) {
            try {
                // The class must extend ResourceManager and have a public no-argument constructor.
                // Otherwise the failure is logged and rethrown as IllegalStateException.
                final String instanceClassName = System.getProperty(CLASS,
                        Default.class.getName()); // may be specified to custom RM in
                // System.properties;
                final ResourceManager instance = (ResourceManager) Class.forName(
                        instanceClassName).newInstance();
                // Logged only when an earlier instance was cleared, not on first creation.
                if (_instance != null) {
                    Log.deb("ResourceManager re-allocated: " + instance);
                }
                _instance = new SoftReference(instance);
            } catch (Exception ex) {
                Log.err(ex);
                throw new IllegalStateException("cannot allocate ResourceManager: " + ex);
            }
        }
        return (ResourceManager) _instance.get();
    }

    // --------------------------------------------------------------------------------------------------
    /**
     * Get the icon from long-living cache or load icon by the specified path.
     * 
     * @param path
     *            path of icon file.
     * @return the icon.
     */
    public abstract Icon getIcon(String path);

    // --------------------------------------------------------------------------------------------------
    /**
     * Default implementation does not use any caches. Load icon each time through
     * the class loader of this class.
     */
    public static class Default extends ResourceManager {

        /**
         * Load icon by the specified path each time.
         * 
         * @param path
         *            path of icon file.
         * @return non-null instance of the icon.
         * @throws MissingResourceException
         *             if the icon was not found.
         */
        @Override
        public Icon getIcon(final String path) {
            // getClass() is the runtime class, so a subclass resolves the path through its own
            // class loader. The path is a resource name without a leading '/'.
            final URL image_URL = getClass().getClassLoader().getResource(path);
            if (image_URL != null) {
                return new ImageIcon(image_URL);
            } else {
                // Missing icons fail loudly instead of returning null.
                throw new MissingResourceException("icon " + path
                        + " was not found", getClass().getName(), path);
            }
        }
    }
}
