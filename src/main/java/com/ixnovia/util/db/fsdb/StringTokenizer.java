/*
 * Splits a string into a list of tokens at each occurrence of a delimiter string, all at once in
 * the constructor. The tokens are then handed out through a read position: nextToken,
 * hasMoreTokens and reset use it, while getTokenAt, countTokens and getObjectArray ignore it.
 */
package com.ixnovia.util.db.fsdb;

import java.util.ArrayList;
import java.util.List;

public class StringTokenizer {
	
	private String what = "";
	private String delim = "";
	private int count = 0;
	private int current = 0;
	private List tokens = new ArrayList();
	private String DEFAULT_DELIMITER = " ";



	/**
	 * Grows pom one character at a time and cuts a token as soon as pom contains the delimiter, so
	 * multi-character delimiters work: "a;;b" with ";;" gives "a" then "b". With includeDelim the
	 * token keeps its trailing delimiter.
	 */
	private void StringTokenizerInternal(String what, String delim,
			boolean includeDelim) {
		this.what = what;
		this.delim = delim;
		String pom = "";
		for (int i = 0; i < this.what.length(); i++) {
			pom = pom + this.what.substring(i, i + 1);
			if (pom.indexOf(delim) >= 0) {
				if (includeDelim) {
					tokens.add(pom);
				} else {
					tokens.add(pom.substring(0, pom.length() - delim.length()));
				}
				pom = "";
			}
		}
		tokens.add(pom);											//XXX: the last token is always added, even when empty.
	}
	
	public StringTokenizer(String what, String delim, boolean includeDelim) {
		StringTokenizerInternal(what, delim, false);
	}

	public StringTokenizer(String what, String delim) {
		StringTokenizerInternal(what, delim, false);
	}

	public StringTokenizer(String what) {
		StringTokenizerInternal(what, DEFAULT_DELIMITER, false);
	}

	public int countTokens() {
		return tokens.size();
	}

	public boolean hasMoreTokens() {
		if (tokens.size() > current) {
			return true;
		}
		return false;
	}

	/**
	 * Returns every token from the start, whatever the read position.
	 */
	public Object[] getObjectArray() {
		Object[] obj = new Object[tokens.size()];
		for (int i = 0; i < tokens.size(); i++) {
			obj[i] = tokens.get(i);
		}
		return obj;
	}

	/**
	 * Once hasMoreTokens is false, the list get throws IndexOutOfBoundsException.
	 */
	public String nextToken() {
		current++;
		return (String)tokens.get(current-1);
	}

   public void reset() {
	   current = 0;
   }
   public String getTokenAt(int i) {
	   return (String)tokens.get(i);
   }

}
