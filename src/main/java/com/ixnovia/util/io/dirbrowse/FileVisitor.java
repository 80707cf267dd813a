package com.ixnovia.util.io.dirbrowse;

import java.io.File;

/**
 * Used when visiting the items passed to the
 * {@link DirectoryBrowser#browse(FileVisitor, Object)} method.
 *
 */
public interface FileVisitor {

    /**
     * Called for each file accepted by the browser's visitor filter.
     * @param root -
     *          root directory used in
     *          {@link DirectoryBrowser#DirectoryBrowser(java.io.File, java.io.FileFilter, java.io.FileFilter)}.
     * @param visited -
     *          the file that matches
     * @param visitorContext -
     *          visitor-specific context that is continuously updated
     *          as leaf nodes in tree matching to the <em>criteria</em>
     *          are passed to this interface.
     * @return the updated visitorContext
     * @throws DirectoryBrowser.VisitFileFailed
     *          - to stop browsing.
     */
    Object file(File root, File visited, Object visitorContext) throws DirectoryBrowser.VisitFileFailed;

}
