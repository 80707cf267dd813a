package com.ixnovia.util.io.dirbrowse;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FileVisitor implementation working especially with CM. This visitor
 * puts each visited file to the visitor handler based on the file's
 * parent dir's namespace. When the found name is ".annotations" then
 * "" (empty-string) is used instead this way using the handler for the
 * "" (empty string) namespace.<br/>
 *
 *
 * <p>
 * The handlers are accessed using NSCatcher objects they pass the namespaces
 * they catch. Like for "*:annotations" we would use some NSCatcher "match"
 * method. The catched namespaces are used as a match rule. For example the NS
 * patterns could be "local" or "global.pl.mot" or "*.eo.uu" and so on.
 * </p>
 *
 */
public class AnnotationVisitor implements FileVisitor {

    /**
     * Mapping from namespace catchers to handlers. The linked hash map
     * preserves the handler ordering.
     */
    private final Map handlers = new LinkedHashMap();

    /**
     * Adds simple {@link SimpleNSCatcher} that just does string equality
     * checking in {@link NSCatcher#caught(String)}
     *
     * @param namespace
     *          - to catch.
     * @param handler
     *          to add for the {@link SimpleNSCatcher} created around the
     *          namespace
     *          parameter.
     */
    public void addHandler(String namespace, NamespaceHandler handler) {
        // SimpleNSCatcher keeps Object equality, so each call adds a new entry even for a repeated
        // namespace. The first one added wins in getNSHandler.
        handlers.put(new SimpleNSCatcher(namespace), handler);
    }

    /**
     * @param nsCatcher
     *          to use for remembering the handler given as the 2nd arg.
     * @param handler
     *          the handler .. to handle our visiting based on namespace.
     */
    public void addHandler(NSCatcher nsCatcher, NamespaceHandler handler) {
        // Re-putting the same catcher instance replaces its handler but keeps its original place
        // in the lookup order.
        handlers.put(nsCatcher, handler);
    }

    /**
     * @param root
     *          not used.
     * @param visited
     *          passed to {@link NamespaceHandler#handle(File, String, Object)}
     * @param visitorContext
     *          passed to {@link NamespaceHandler#handle(File, String, Object)}
     * @return visitorContext updated
     * @throws AnnotationHandlingFailed
     *          - thrown by:
     *          {@link NamespaceHandler#handle(File, String, Object)}
     * @see com.ixnovia.util.io.dirbrowse.FileVisitor#file(java.io.File, java.io.File, java.lang.Object)
     */
    public Object file(File root, File visited, Object visitorContext) throws AnnotationHandlingFailed {

        // Only the parent's own name is used, so "/r/.annotations/local/x" gives "local". The path
        // above it plays no part.
        String namespace = visited.getParentFile().getName();
        // Files directly in ".annotations" map to the "" namespace.
        if (".annotations".equals(namespace)) {
            namespace = "";
        }
        NamespaceHandler handler = getNSHandler(namespace);
        // A file with no matching handler is skipped and the context passes through unchanged.
        if (handler != null) {
            visitorContext = handler.handle(visited, namespace, visitorContext);
        }
        return visitorContext;
    }

    /**
     * @param namespace to get the handler for.
     * @return The handler or {@code null} when no handler matches.
     */
    private NamespaceHandler getNSHandler(String namespace) {
        NamespaceHandler handler = null;

        // Catchers are tried in insertion order and the first hit wins, so specific catchers must
        // be added before broader ones.
        for (Iterator iterator = handlers.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            NSCatcher nsCatcher = (NSCatcher) entry.getKey();

            if (nsCatcher.caught(namespace)) {
                handler = (NamespaceHandler) entry.getValue();
                break;
            }
        }
        return handler;
    }

    /**
     * The namespace handler for CM annotations.
     * {@link #handle(File, String, Object)} is used in {@link FileVisitor#file(File, File, Object)} for
     * each annotation file.
     *
     */
    public interface NamespaceHandler {

        /**
         * Handle the visited file.
         * @param visited
         *          - the file for which the handling is requested.
         * @param namespace
         *          - the namespace for the visited.
         * @param visitorContext
         *          - the context to use/update while visiting, must be passed
         *          out.
         * @return visitorContext updated
         * @throws AnnotationHandlingFailed
         *           - when the visited file cannot be handled.
         */
        Object handle(File visited, String namespace, Object visitorContext) throws AnnotationHandlingFailed;
    }

    /**
     * Thrown by {@link NamespaceHandler#handle(File, String, Object)}
     *
     */
    public static class AnnotationHandlingFailed extends DirectoryBrowser.VisitFileFailed {

        /** The processed namespace. */
        private final String ns;

        /**
         * @param visited
         *          {@link DirectoryBrowser.VisitFileFailed#DirectoryBrowser.VisitFileFailed(File)}
         * @param namespace
         *          The namespace which may be the empty-string too.
         */
        public AnnotationHandlingFailed(File visited, String namespace) {
            super(visited);
            ns = namespace;
        }

        /**
         * @param diag to call.
         * @param diagCtx to pass
         * @return from {@link Diag#annotationHandlingFailed(AnnotationHandlingFailed, Object, String)}
         */
        public Object diag(Diag diag, Object diagCtx) {
            // ns may be "" for files lying directly in ".annotations".
            return diag.annotationHandlingFailed(this, diagCtx, ns);
        }

        public interface Diag {
            Object annotationHandlingFailed(AnnotationHandlingFailed trauma, Object diagCtx, String namespace);
        }

        /**
         * If you catch a {@link AnnotationHandlingFailed} and want to make it a runtime exception
         * you catch the {@link AnnotationHandlingFailed} and {@code throw trauma.new Runtime();}
         *
         */
        public final class Runtime extends RuntimeException {
            public AnnotationHandlingFailed trauma = AnnotationHandlingFailed.this;
        }
    }

    /** Matches namespace String objects with catching rules. */
    public interface NSCatcher {

        /**
         * Called for each registered catcher, in order, until one returns true for the visited
         * file.
         */
        boolean caught(String namespace);
    }

    /**
     * String.equals(caughtStr) matcher.
     *
     */
    public class SimpleNSCatcher implements NSCatcher {

        /**
         * This is an inner class, so each instance is tied to an enclosing AnnotationVisitor.
         */
        private final String ns;

        public SimpleNSCatcher(String ns) {
            super();
            this.ns = ns;
            return;
        }

        public boolean caught(String ns) {
            // Built with a null ns, this throws NullPointerException on the first lookup.
            return this.ns.equals(ns);
        }
    }

}
