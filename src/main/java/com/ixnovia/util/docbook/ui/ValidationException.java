/*
 * Checked exception that wraps, as its cause, the failure that made a value invalid.
 */
package com.ixnovia.util.docbook.ui;

/**
 * Thrown by a <code>Validator</code> for a value its type does not accept.
 */
public class ValidationException extends Exception {

	public ValidationException(Throwable cause) {
		super(cause);
	}

}
