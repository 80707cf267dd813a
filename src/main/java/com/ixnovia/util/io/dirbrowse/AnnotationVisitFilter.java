package com.ixnovia.util.io.dirbrowse;

import java.io.File;
import java.io.IOException;

/**
 * When using the {@link AnnotationVisitor} we pass a {@link FileFilter} to the
 * {@link DirectoryBrowser#DirectoryBrowser(File, FileFilter, FileFilter)}
 * constructor. This class is the "file filter" part.
 * It accepts for visit the files (not directories) lying directly in the
 * ".annotations" dir or in its namespace subdirs.
 *
 *
 */
public class AnnotationVisitFilter extends AnnotationBrowseFilter {

    /** Hold reference for {@link #getBrowseFilter()} */
    private final AnnotationBrowseFilter bfilter;

    /**
     * Constructs filter accepting files to visit.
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
    public AnnotationVisitFilter(File absoluteRootPath, String[] namespaces) throws Trauma {
        // The inherited paths set drives this class's accept(), which tests a file's parent dir
        // against it.
        super(absoluteRootPath, namespaces);
        // This is a separate plain instance because this class overrides accept(), so it cannot
        // serve as its own browse filter. Same arguments, so both filters agree on the accepted
        // dirs.
        bfilter = new AnnotationBrowseFilter(absoluteRootPath, namespaces);
    }

    /**
     * @return the matching {@link FileFilter} for
     * {@link DirectoryBrowser#DirectoryBrowser(File, FileFilter, FileFilter)}
     * constructor parameter.
     */
    public AnnotationBrowseFilter getBrowseFilter() {
        return bfilter;
    }

    /**
     * @param pathname  -
     *          to test.
     * @return true when the given pathname is an annotation file to visit
     *         or possibly corrupted file.
     *
     *         Note that files having similar path (as {@link #paths}) and not
     *         being an annotation file get accepted and become "visited" by
     *         an {@link AnnotationVisitor}. Thus {@link AnnotationVisitor} can
     *         throw {@link AnnotationVisitor.AnnotationHandlingFailed} and
     *         also can throw a handler's runtime exception if the handler does
     *         not adequately handle the "being corrupted" annotation file format.
     */
    @Override
    public boolean accept(File pathname) {

        try {
            // Directories are left to the browse filter. A file passes only when its parent's
            // canonical path is an accepted dir, so files one level below a namespace dir are not
            // visited.
            return (! pathname.isDirectory())
                && paths.contains(pathname.getParentFile().getCanonicalPath());
        } catch (IOException e) {
            // Wrapped for the same reason as in the browse filter: accept() cannot throw the
            // checked Trauma.
            throw (new Trauma(pathname, e)).new Runtime();
        }
    }

}
