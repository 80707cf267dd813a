/*
 * Checked exception that carries only a message, raised when a Registerable fails to register.
 */
package com.ixnovia.registrables;

/**
 * Thrown by a <code>Registerable</code> that cannot register itself.
 */
public class RegisterException extends Exception {

	public RegisterException(String message) {
		super(message);
	}

}
