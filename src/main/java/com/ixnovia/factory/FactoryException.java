/*
 * Checked exception that carries only a message, raised when a factory lookup or a creation fails.
 */
package com.ixnovia.factory;

/**
 * Thrown when a factory cannot be found or cannot create its object.
 */
public class FactoryException extends Exception {

	public FactoryException(String message) {
		super(message);
	}

}
