package com.ixnovia.util.xml.xmlprop;

/**
 * This interface encapsulates methods for opening Reader and Writer to a physical entity.
 */
public interface IOManager extends InputManager, OutputManager {

}
