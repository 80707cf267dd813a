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
        int offset = 3;
        // On a stack shallower than the offset, the outermost class is returned.
        return (context.length > offset?context[offset]:context[context.length-1]);
    }
}
