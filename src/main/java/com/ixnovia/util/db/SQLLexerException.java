/*
 * Checked exception that SQLLexer throws when the input breaks its token rules; its constructors
 * mirror Exception's.
 */
package com.ixnovia.util.db;

public class SQLLexerException extends Exception {

	public SQLLexerException() {
		super();
	}
	public SQLLexerException(String message) {
		super(message);
	}
	public SQLLexerException(String message, Throwable cause) {
		super(message, cause);
	}
	public SQLLexerException(Throwable cause) {
		super(cause);
	}
	
}
