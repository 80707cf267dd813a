package com.ixnovia.util.io.dirbrowse;

import com.ixnovia.util.trauma.Trauma;

import java.io.File;
import java.io.FileFilter;

/**
 * For browsing directory tree and visiting files for file annotations.<p>
 * Exceptions are done using the {@link BaseTrauma} subclasses.
 *
 */
public final class DirectoryBrowser {

    /** The root of the directory being browsed. */
    private final File root;
    /** For browsing subdirs, null-safe type. */
    private final FileFilter browseFilter;
    /** Browsing and visiting the matched files, null-safe type. */
    private final FileFilter visitorFilter;

    /**
     * For browsing a directory and visiting files on path.
     * @param root -
     *          the browsed directory root. Not checked for existence in
     *          the moment of {@link DirectoryBrowser} creation.
     * @param browseFilter -
     *          Types of subdirs to visit and/or dive into.
     * @param visitorFilter -
     *          Types of files to visit.
     */
    public DirectoryBrowser(final File root, final FileFilter browseFilter, final FileFilter visitorFilter) {
        // Null filters are allowed. File.listFiles with a null filter returns every entry.
        this.root = root;
        this.browseFilter = browseFilter;
        this.visitorFilter = visitorFilter;
        return;
    }

    /**
     * Browse and visit the files found by {@link #visitorFilter} call.
     * The {@link #browseFilter} iss used for choosing the dirToBrowse to
     * do a recursive browsing in the dirToBrowse.
     * @param visitor
     *          interface to call visits to.
     * @param visitorContext
     *          passed as is.
     * @return The visitorContext object returned by the successive calls
     *          of <em>visitor</em>
     * @throws RootDirDoesNotExist
     *          - In the moment of the {@link #browse(FileVisitor, Object)} call
     *          . Calling it later after its recreation results in the same
     *          exception thrown.
     * @throws VisitFileFailed
     *          - the command to stop browsing.
     */
    public Object browse(final FileVisitor visitor, final Object visitorContext)
        throws RootDirDoesNotExist, VisitFileFailed {
        // Existence is checked only for the root. A subdir that vanishes mid-walk gives a null
        // listing, which the loops treat as empty.
        if (! root.exists()) {
            throw new RootDirDoesNotExist(root);
        }

        // browse and visit
        return browseInternal(root, visitor, visitorContext);
    }

    /**
     * Initial implementation of <em>recursive</em> dir browsing.
     * Remembering the {@link #root} value to pass it to
     * {@link FileVisitor#file(File, File, Object)} "visitor" param.
     * @param current
     *          the directory to browse.
     * @param visitor
     *          interface to call visits to.
     * @param visitorContext
     *          passed as is.
     * @return The visitorContext object returned by the successive calls
     *          of <em>visitor</em>
     * @throws VisitFileFailed
     *          - the command to stop browsing.
     */
    private Object browseInternal(final File current, final FileVisitor visitor, final Object visitorContext)
    throws VisitFileFailed {
        Object lvisitorContext = visitorContext;
        // Both listings are taken before any visit, so changes the visitor makes to this dir do
        // not alter which files are visited or which subdirs are browsed.
        final File[] filesToVisit = current.listFiles(visitorFilter);

        final File[] filesToBrowse = current.listFiles(browseFilter);

        // visit the files found
        for (int i = 0; filesToVisit == null ? false : i < filesToVisit.length; i++) {
            final File file = filesToVisit[i];
            // The context is threaded through: each call's result feeds the next call. Order
            // within a dir follows listFiles, which is unspecified.
            lvisitorContext = visitor.file(root, file, lvisitorContext);
        }

        // browse subdirs
        for (int i = 0; filesToBrowse == null ? false : i < filesToBrowse.length; i++) {
            final File dirToBrowse = filesToBrowse[i];
            // A VisitFileFailed from any depth ends the whole walk, and the context gathered so
            // far is lost.
            lvisitorContext = browseInternal(dirToBrowse, visitor, lvisitorContext);
        }

        return lvisitorContext;
    }

    /**
     * Used by {@link RootDirDoesNotExist} and {@link VisitFileFailed}.
     *
     */
    public static abstract class BaseTrauma extends Exception {

        /**
         * Combined diag interface of the subclasses, dispatched by
         * {@link Trauma#diagClass}.
         *
         */
        public interface Diag extends VisitFileFailed.Diag, RootDirDoesNotExist.Diag {

        }

        //-----------------------------------------------------------------------

        /**
         * @param message
         *          to pass to {@link Exception} constructor.
         * @param cause
         *          the exception that was caught.
         */
        public BaseTrauma(String message, Throwable cause) {
            super(message, cause);
            return;
        }

        /**
         * @param diag -
         *          the diagnostic callback
         * @param context -
         *          returned back
         * @return the context or possibly another object returned from the diag
         *         callback invocation.
         */
        public Object diag(Diag diag, Object context) {
            // The combined Diag lets one callback serve every BaseTrauma subclass.
            return Trauma.diagClass(this, Diag.class, diag, context);
        }

        // -----------------------------------------------------------------------
        /**
         * If you catch a {@link BaseTrauma} and want to make it a runtime exception
         * you catch the {@link BaseTrauma} and {@code throw trauma.new Runtime();}
         *
         */
        public class Runtime extends RuntimeException {
            public final BaseTrauma trauma = BaseTrauma.this;
        }
    }

    /**
     * Exception for stopping the {@link DirectoryBrowser#browse(FileVisitor, Object)}
     * operation.
     * The {@link VisitFileFailed} - no call to {@link VisitFileFailed#initCause(Throwable)}
     * allowed.. It is fatal to remember nested {@link VisitFileFailed} exceptions, use
     * {@link #diag(DirectoryBrowser.BaseTrauma.Diag, Object)} instead.
     *
     */
    public static class VisitFileFailed extends BaseTrauma {

        /** Diag interface method for {@link VisitFileFailed} exceptions. */
        public interface Diag {
            Object visitFileFailed(VisitFileFailed trauma, Object diagCtx, File visited);
        }

        // -----------------------------------------------------------------------

        /** The originally visited file. */
        final File visited;

        /** @param visited -
         *   the file whose visit failed; its absolute path is the message.
         */
        public VisitFileFailed(File visited) {
            // The message is the visited file's absolute path. Passing a null cause through the
            // two-argument constructor marks the cause as set, so a later initCause throws
            // IllegalStateException.
            super(visited.getAbsolutePath(), null);
            this.visited = visited;
            return;
        }

        /**
         * @param diag
         *        {@link Diag#visitFileFailed(com.ixnovia.util.io.dirbrowse.DirectoryBrowser.VisitFileFailed, Object, File)}
         * @param diagCtx
         *        {@link Diag#visitFileFailed(com.ixnovia.util.io.dirbrowse.DirectoryBrowser.VisitFileFailed, Object, File)}
         * @return return from {@link Diag#visitFileFailed(com.ixnovia.util.io.dirbrowse.DirectoryBrowser.VisitFileFailed, Object, File)}
         */
        public Object diag(Diag diag, Object diagCtx) {
            return diag.visitFileFailed(this, diagCtx, visited);
        }

        // -----------------------------------------------------------------------

        /**
         * If you catch a {@link VisitFileFailed} and want to make it a runtime exception
         * you catch the {@link VisitFileFailed} and {@code throw trauma.new Runtime();}
         *
         */
        public final class Runtime extends RuntimeException {
            public VisitFileFailed trauma = VisitFileFailed.this;
        }
    }

    /**
     * The {@link DirectoryBrowser#root} specified does not exist in the moment of
     * {@link DirectoryBrowser#browse(FileVisitor, Object)} call.
     *
     *
     */
    public static class RootDirDoesNotExist extends BaseTrauma {

        /** Diag method for the {@link RootDirDoesNotExist} instances. */
        public interface Diag {
            Object rootDirDoesNotExist(RootDirDoesNotExist trauma, Object diagCtx, File root);
        }

        // -----------------------------------------------------------------------

        /** The root directory specified that does not exist. */
        final File root;

        /**
         * @param root
         *          the root directory that does not exist.
         */
        public RootDirDoesNotExist(File root) {
            // The message is the root's absolute path, and the cause is fixed as null for the same
            // reason as in VisitFileFailed.
            super(root.getAbsolutePath(), null);

            this.root = root;
            return;
        }

        /**
         * @param diag
         *        {@link Diag#rootDirDoesNotExist(com.ixnovia.util.io.dirbrowse.DirectoryBrowser.RootDirDoesNotExist, Object, File)}
         * @param diagCtx
         *        {@link Diag#rootDirDoesNotExist(com.ixnovia.util.io.dirbrowse.DirectoryBrowser.RootDirDoesNotExist, Object, File)}
         * @return return from
         *        {@link Diag#rootDirDoesNotExist(com.ixnovia.util.io.dirbrowse.DirectoryBrowser.RootDirDoesNotExist, Object, File)}
         */
        public Object diag(Diag diag, Object diagCtx) {
            return diag.rootDirDoesNotExist(this, diagCtx, root);
        }

        // -----------------------------------------------------------------------

        /**
         * If you catch a {@link RootDirDoesNotExist} and want to make it a runtime exception
         * you catch the {@link RootDirDoesNotExist} and {@code throw trauma.new Runtime();}
         *
         */
        public final class Runtime extends RuntimeException {
            public RootDirDoesNotExist trauma = RootDirDoesNotExist.this;
        }
    }
}
