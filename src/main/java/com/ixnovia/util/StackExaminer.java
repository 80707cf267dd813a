package com.ixnovia.util;

/**
 * Extends SecurityManager only to reach the protected getClassContext.
 */
public class StackExaminer extends SecurityManager {
    
    /**
     * Get base caller class
     * @return caller class
     */
    public Class getCallerClass() {
        final Class[] context = getClassContext();        
        // 0 is this class, 1 the Log method, 2 the class that called it.
        int offset = 2;
        // On a stack shallower than the offset, the outermost class is returned.
        return (context.length > offset?context[offset]:context[context.length-1]);
    }
}
