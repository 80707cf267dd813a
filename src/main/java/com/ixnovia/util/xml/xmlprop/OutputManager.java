package com.ixnovia.util.xml.xmlprop;

import java.io.Writer;

/**
 * Output half of IOManager; FileIOManager opens a new FileWriter on every call.
 */
public interface OutputManager {
    
    /**
     * Returns the Writer into the physical entity.
     * @throws OMTrauma
     */
    Writer openWriter() throws OMTrauma;
    
    /**
     * Output counterpart of IMTrauma.
     */
    public static abstract class OMTrauma extends Exception{
        protected OMTrauma(String message, Throwable cause){
            super(message,cause);
        }
    }
    
}
