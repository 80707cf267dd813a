/*
 * Keeps a cursor over a fixed string. la peeks up to lookAheadDepth characters ahead without
 * moving the cursor, and consume moves it on by one.
 */
package com.ixnovia.util.db;

/**
 * Reads a string character by character with a bounded look-ahead, for SQLLexer.
 */
public class CharBuffer {

	private final String input;
	private final int lookAheadDepth;
	/**
	 * Index of the next character in the input.
	 */
	private int position = 0;

	public CharBuffer(String input, int lookAheadDepth) {
		this.input = input;
		this.lookAheadDepth = lookAheadDepth;
	}

	/**
	 * @return the i-th character ahead (1 is the next one), or -1 past the end of the input.
	 */
	public int la(int i) throws SQLLexerException {
		int index = position(i);
		// Returns an int so that -1 can mark the end without clashing with any char value, which
		// lies in 0..65535.
		return index < input.length() ? input.charAt(index) : -1;
	}

	/**
	 * @return the 0-based index in the input of the i-th character ahead.
	 */
	public int position(int i) throws SQLLexerException {
		if (i < 1 || i > lookAheadDepth) {
			throw new SQLLexerException("look-ahead " + i + " is outside 1.." + lookAheadDepth);
		}
		// With position 5, la(1) reads index 5 and la(2) reads index 6.
		return position + i - 1;
	}

	/**
	 * Moves one character on.
	 */
	public void consume() {
		// Not bounded by the input length; moving past the end only makes every later la return
		// -1.
		position++;
	}
}
