package com.ixnovia.util.xml.xmlprop;

import java.io.Reader;

/**
 * This interface manages the access to the physical input entity.
 */
public interface InputManager {
    
    /**
     * Returns the Reader from the physical entity.
     * @throws IMTrauma
     */
    Reader openReader()throws IMTrauma;
    
    /**
     * This is an exception signalling the errors during input management, such as IO exceptions and the like.
     */
    public static abstract class IMTrauma extends Exception{
        /**
         * Abstract so that each input failure is a concrete subclass, for example
         * FileIOManager.CannotCreateFileReader.
         */
        protected IMTrauma(String message, Throwable cause){
            super(message,cause);
        }
    }
}
