package com.ixnovia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordTokenizer {

	private String input = null;
	private String word = null;
	private Pattern pattern = null;
	private Matcher matcher = null;
	private boolean returnsToken = false;
	private String peekedToken = null;

	private int startTokenIndex = -1;
	private int endTokenIndex = -1;
	private int previousEndTokenIndex = -1;
	
	private boolean hasNext = true;

	public WordTokenizer(String input, String word, boolean returnsToken) {
		this.word = word;
		this.input = input;
		this.returnsToken = returnsToken;
		// Matches the word only as a whole word, between word boundaries.
		pattern = Pattern.compile("\\b"+this.word+"\\b");
		matcher = pattern.matcher(this.input);
	}
	public WordTokenizer(String input, String word) {
		this(input, word, false);
	}

	private void peekToken() {
		previousEndTokenIndex = (endTokenIndex<0?0:endTokenIndex);
		if( (previousEndTokenIndex == input.length()) || !matcher.find() ) {
			// have not found the delimiter
			// is there text left after the last delimiter?
			if( previousEndTokenIndex < input.length() ) {
				// Text after the last match becomes one final token ending at the input's end. No
				// word follows it.
				startTokenIndex = input.length(); 
				endTokenIndex = input.length();
				peekedToken = "";
				hasNext = true;
			} else {
				hasNext = false;
			}
		} else {
			// matcher has found the next token
			peekedToken = matcher.group();
			// The bounds reach one character beyond the match on each side, so one separator
			// before and after the word is dropped: "a and bc" gives "a", then "bc". The start
			// never goes before the previous end, so a word at the start or right after another
			// gives an empty token.
			startTokenIndex = Math.max(matcher.start()-1, previousEndTokenIndex);
			endTokenIndex = matcher.end()+1;
			hasNext = true;
		}
	}

	public String nextToken() {
		// Does not advance. hasMoreTokens must be called exactly once before each nextToken, or
		// tokens are skipped.
		String str = input.substring(previousEndTokenIndex, startTokenIndex);
		if( !returnsToken ) {
			return str;
		} else {
			// The matched word is appended to the text before it.
			return str + peekedToken;
		}
	}
		
	public boolean hasMoreTokens() {
		// Each call advances to the next match.
		peekToken(); // First of all we should peek new token
		return hasNext;
	}
}
