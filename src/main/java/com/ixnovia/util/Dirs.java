package com.ixnovia.util;

import java.io.File;
import java.net.URI;

public class Dirs {
    public static File getAppDir() {
        // Uses the location Dirs itself was loaded from.
        return getAppDir(Dirs.class);
    }

    /**
     * Returns the directory that contains the classpath root (jar file or
     * classes directory) from which refClass was loaded.
     */
    public static File getAppDir(final Class refClass) {
        final String myClassFileName = refClass.getName().replace('.', '/') + ".class";
        // Asked of refClass, so a class from another class loader, such as a plug-in's, is found.
        String myClassFullFileName = refClass.getResource("/" + myClassFileName).toString();
        if (myClassFullFileName.startsWith("jar:")) {
            myClassFullFileName = myClassFullFileName.substring(4);
        }
        if (myClassFullFileName.startsWith("file:")) {
            myClassFullFileName = myClassFullFileName.substring(5);
        }
        int pos1 = myClassFileName.lastIndexOf('/');
        int pos2 = myClassFullFileName.lastIndexOf('/');
        // Steps back one '/' in the URL for each '/' in the class name;
        // "/opt/app/lib/x.jar!/com/ixnovia/util/Dirs.class" stops at "!/".
        while (pos1 != -1) {
            pos1 = myClassFileName.lastIndexOf('/', pos1 - 1);
            pos2 = myClassFullFileName.lastIndexOf('/', pos2 - 1);
        }
        // One more step drops the jar or classes directory name, giving "/opt/app/lib/". Read back
        // as a file URI, so escapes such as %20 for a space are decoded.
        pos2 = myClassFullFileName.lastIndexOf('/', pos2 - 1);
        return new File(URI.create("file:" + myClassFullFileName.substring(0, pos2 + 1)));
    }
}
