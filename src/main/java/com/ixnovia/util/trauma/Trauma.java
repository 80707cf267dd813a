package com.ixnovia.util.trauma;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Trauma {
    
    private static final Logger log = Logger.getLogger(Trauma.class.getName());
    
    
    public static Object diag(Exception t, Object diag, Object diagContext) {
        return diag(t, diag, diagContext, false);
    }
    
    public static Object diag(Exception t, Object diag, Object diagContext, boolean recursive) {
        // diag must be non-null; its runtime class becomes the group class.
        Class diagClass = diag.getClass();
        return diagClass(t, diagClass, diag, diagContext, recursive);
    }
    
    /**
     * The <code>diagClass</code> processes all diagnostic interfaces coming
     * from <code>groupDiag</code> instance in the way that it finds all
     * interfaces in <code>groupDiagClass</code>,
     * finds <code>diag</code> methods in <code>thisInstance</code> and tries 
     * to use them.
     * 
     * @param thisInstance is the instance of the processed exception
     * @param groupDiagClass is the class of the diagnostics group
     * @param groupDiag is the diagnostics group implementation
     * @param diagCtx is the diagnostic context
     * @return diagCtx, changed by diagnostic methods
     */
    public static Object diagClass(Throwable thisInstance, Class groupDiagClass, Object groupDiag, Object diagCtx) {
        return diagClass(thisInstance, groupDiagClass, groupDiag, diagCtx, false);
    }

    /**
     * Each matching interface is tried in getInterfaces order; a public diag(thatInterface,
     * Object) is looked up on the exception and invoked with the group and the context.
     */
    public static Object diagClass(Throwable thisInstance, Class groupDiagClass, Object groupDiag, Object diagCtx, boolean recursive) {
        Class [] diags = groupDiagClass.getInterfaces();
        for (int i = 0; i < diags.length; i++) {
            Class diag = diags[i];
            // Only interfaces nested in a type are matched, and the enclosing type must be a
            // supertype of the exception's runtime class; a top-level interface is skipped.
            if (diag.getDeclaringClass() != null && diag.getDeclaringClass().isAssignableFrom(thisInstance.getClass())) {
                try {
                    Method diagMethod = thisInstance.getClass().getMethod("diag", new Class [] {diag, Object.class});
                    // The returned value replaces the context, so diag methods must return the
                    // context, updated or not.
                    diagCtx = diagMethod.invoke(thisInstance, new Object [] {groupDiag, diagCtx});
                    // The first successful call wins; a failed lookup or invocation is logged and
                    // the next interface is tried.
                    break;

                } catch (NoSuchMethodException e) {
                    log.logp(Level.SEVERE, Trauma.class.getName(), "diagGroup", e.getMessage(), e);
                    
                } catch (IllegalAccessException e) {
                    log.logp(Level.SEVERE, Trauma.class.getName(), "diagGroup", e.getMessage(), e);
                    
                } catch (InvocationTargetException e) {
                    log.logp(Level.SEVERE, Trauma.class.getName(), "diagGroup", e.getMessage(), e);
                }
            }
        }
        
        // Each cause is processed in turn, and the context is passed down the chain.
        if (recursive) {
            Throwable cause = thisInstance.getCause();
            if(cause != null) {
                diagCtx = diagClass(cause, groupDiagClass, groupDiag, diagCtx, true);
            }
        }
        
        return diagCtx;
    }
    

}
