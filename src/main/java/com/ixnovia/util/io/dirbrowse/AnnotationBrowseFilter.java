package com.ixnovia.util.io.dirbrowse;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * When using the {@link AnnotationVisitor} we pass a {@link FileFilter} to the
 * {@link DirectoryBrowser#DirectoryBrowser(File, FileFilter, FileFilter)}
 * constructor. This class is the browse filter part: it accepts only the
 * ".annotations" dir and its subdirs named by the constructor parameter
 * namespaces array.
 *
 *
 */
public class AnnotationBrowseFilter implements FileFilter {

    /** "Our paths" - filter paths accepted. */
    protected final Set paths = new HashSet();

    /**
     * Constructs a filter accepting files in "our paths".
     * @param absoluteRootPath
     *          - must be absolute.
     * @param namespaces
     *          - the namespaces to catch. Note that a "namespace" may be an
     *          artificial construct (not an existing directory) -- this
     *          "namespace" just gets converted as part of the ".annotations"
     *          path string.
     * @throws Trauma -
     *           when the {@link IOException} is thrown by
     *           {@link File#getCanonicalPath()}
     */
    public AnnotationBrowseFilter(File absoluteRootPath, String[] namespaces) throws Trauma {
        super();

        try {

            // The ".annotations" dir itself must be in the set, or browsing would never step into
            // it to reach the namespace subdirs. All entries are canonical so accept() compares
            // like with like.
            paths.add(absoluteRootPath.getCanonicalPath() + File.separatorChar + ".annotations");

            // A null namespaces array throws NullPointerException here. An empty one leaves only
            // the ".annotations" path.
            for (int i = 0; i < namespaces.length; i++) {
                String namespace = namespaces[i];
                // One path per namespace, for example root "/r" and "local" give
                // "/r/.annotations/local". Duplicate namespaces collapse in the set.
                paths.add(absoluteRootPath.getCanonicalPath() + File.separatorChar
                    + ".annotations" + File.separatorChar + namespace);
            }

        } catch (IOException e) {
            throw new Trauma(absoluteRootPath, e);
        }

    }

    /**
     * @param pathname -
     *          to test.
     * @return true when the given pathname is "our path"
     */
    public boolean accept(File pathname) {

        try {
            // This is an exact match, so the root and any deeper subdirs of a namespace dir are
            // rejected.
            return paths.contains(pathname.getCanonicalPath());
        } catch (IOException e) {
            // FileFilter.accept cannot throw a checked exception, so the Trauma travels wrapped in
            // its Runtime. The catcher reaches the file and cause through its trauma field.
            throw (new Trauma(pathname, e)).new Runtime();
        }
    }

    /**
     * Thrown by {@link AnnotationBrowseFilter} when a path cannot
     * be converted to a canonical path.
     *
     */
    public static class Trauma extends Exception {

        /**
         * The "offending" path file.
         */
        protected File file;

        /**
         * @param file -
         *          that cannot be converted to canonical path.
         * @param cause -
         *          that caused this {@link Trauma}
         */
        public Trauma(File file, IOException cause) {
            super("", cause);
            this.file = file;
            return;
        }

        /**
         * Passes this trauma, its file and cause to the diag callback.
         * @param diag - the callback to call.
         * @param diagCtx - passed to the callback.
         * @return the callback's result.
         */
        public Object diag(Diag diag, Object diagCtx) {
            // The cast holds because the constructor only takes an IOException cause.
            return diag.cannotConvertToCanonicalPath(this, diagCtx, file, (IOException) getCause());
        }

        public interface Diag {
            Object cannotConvertToCanonicalPath(Trauma trauma, Object diagCtx, File file, IOException cause);
        }

        /**
         * If you catch a {@link Trauma} and want to make it a runtime exception
         * you catch the {@link Trauma} and {@code throw trauma.new Runtime();}
         *
         */
        public final class Runtime extends RuntimeException {
            public Trauma trauma = Trauma.this;
        }
    }

}
