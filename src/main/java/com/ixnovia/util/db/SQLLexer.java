package com.ixnovia.util.db;

public class SQLLexer {

	/**
	 * The lexer itself peeks at most three characters ahead, in the go checks.
	 */
	public static final int LOOK_AHEAD_DEPTH = 5;

	private CharBuffer buffer = null;

	public SQLLexer(String inputString) throws SQLLexerException {
		this.buffer = new CharBuffer(inputString, LOOK_AHEAD_DEPTH);
	}

	protected char charLookAhead(int charPosition) throws SQLLexerException {
		return (char) this.buffer.la(charPosition);
	}

	protected char upperCaseCharLookAhead(int charPosition) throws SQLLexerException {
		return (Character.toUpperCase((char) this.buffer.la(charPosition)));
	}

	protected char lowerCaseCharLookAhead(int charPosition) throws SQLLexerException {
		return (Character.toLowerCase((char) this.buffer.la(charPosition)));
	}

	protected int charPosition(int charPosition) throws SQLLexerException {
		return (this.buffer.position(charPosition));
	}

	protected void consumeChar() throws SQLLexerException {
		this.buffer.consume();
	}

	/**
	 * Consumes only on a match; otherwise it throws without advancing and reports both characters.
	 */
	protected void matchChar(char expectingChar) throws SQLLexerException {
		if (charLookAhead(1) == expectingChar) {
			consumeChar();
		} else {
			throw new SQLLexerException("i've got '" + expectingChar + "' but got '" + charLookAhead(1) + "'");
		}
	}

	/**
	 * The input character is lowercased before the comparison, so expectingChar must be lowercase
	 * to ever match.
	 */
	protected void matchLowerCaseChar(char expectingChar) throws SQLLexerException {
		if (lowerCaseCharLookAhead(1) == expectingChar) {
			consumeChar();
		} else {
			throw new SQLLexerException("i've got '" + expectingChar + "' but got '" + lowerCaseCharLookAhead(1) + "'");
		}
	}

	protected void matchUpperCaseChar(char expectingChar) throws SQLLexerException {
		if (upperCaseCharLookAhead(1) == expectingChar) {
			consumeChar();
		} else {
			throw new SQLLexerException("i've got '" + expectingChar + "' but got '" + upperCaseCharLookAhead(1) + "'");
		}
	}

	public SQLToken readToken() throws SQLLexerException {
		while (charLookAhead(1) != '\uffff') {
			// go counts as a separator only when whitespace or end of input follows it, so "goto"
			// or "gone" fall through and are read as SQL commands.
			if ( (lowerCaseCharLookAhead(1) == 'g') && (lowerCaseCharLookAhead(2) == 'o')){
				if ( Character.isWhitespace(charLookAhead(3) ) ||
						(charLookAhead(3) == '\uffff') ){
					return (readGoKeyword(charPosition(1)));
				}
			}
			if (charLookAhead(1) == '#') {
				return (readComment(charPosition(1)));
			} else if ( (charLookAhead(1) == '/') && (charLookAhead(2) == '/')) {
				return (readComment(charPosition(1)));
			} else if (Character.isLetter(lowerCaseCharLookAhead(1))) {
				return (readSQLCommand(charPosition(1)));
			}
			else if (Character.isWhitespace(lowerCaseCharLookAhead(1))) {
				consumeChar();
			} else {
				throw new SQLLexerException("unexpecting char [" + charLookAhead(1) + "]");
			}
		}
		if (charLookAhead(1) == '\uffff') {
			return (new SQLToken("", SQLToken.EOF, charPosition(1), charPosition(1)));
		} else {
			throw new SQLLexerException("unexpecting char [" + charLookAhead(1) + "]");
		}
	}

	protected SQLToken readGoKeyword(int position) throws SQLLexerException {
		// The two characters keep their original case, so "GO" yields the text "GO".
		StringBuffer buffer = new StringBuffer().append(charLookAhead(1)).append(charLookAhead(2));
		matchLowerCaseChar('g');
		matchLowerCaseChar('o');		
		if (!(Character.isWhitespace(charLookAhead(1))) && 
				(charLookAhead(1) != '\uffff')) {
				throw new SQLLexerException("expecting whitespace or EOF but got [" + charLookAhead(3) + "]");
			}else{
				// One trailing whitespace character is consumed along with the keyword, yet the
				// token still spans only position to position + 2.
				consumeChar();
			}
		return (new SQLToken(buffer.toString(), SQLToken.GO_KEYWORD, position, position + 2));
	}

	protected SQLToken readComment(int position) throws SQLLexerException {
		StringBuffer buffer = new StringBuffer();
		int increment = 0;
		if (charLookAhead(1) == '#') {
			matchChar('#');
			increment = 1;
		} else {
			matchChar('/');
			matchChar('/');
			increment = 2;
		}
		// The newline is left unread, so readToken later skips it as whitespace; the text excludes
		// the marker. For "# hi", the text is " hi" and the end is start + 3 + 1.
		while ( (charLookAhead(1) != '\uffff') && 
			(charLookAhead(1) != '\n')) {
			buffer.append(charLookAhead(1));
			consumeChar();
		}
		return (new SQLToken(buffer.toString(), SQLToken.COMMENT, position, position + buffer.length() + increment));
	}

	protected SQLToken readSQLCommand(int position) throws SQLLexerException {
		StringBuffer buffer = new StringBuffer();
		StringBuffer wsBuffer = new StringBuffer();
		boolean finish = false;
		while ( (charLookAhead(1) != '\uffff') && !finish ) {
			// The same go, # and // checks as readToken end the command, go only after whitespace
			// so that words like "logo" stay in it; quotes are not tracked.
			if ( (wsBuffer.length() > 0) && (lowerCaseCharLookAhead(1) == 'g') && (lowerCaseCharLookAhead(2) == 'o')){
				if ( Character.isWhitespace(charLookAhead(3) ) ||
						 (charLookAhead(3) == '\uffff') ){
					finish = true;
					continue;
				}
			}
			if (charLookAhead(1) == '#') {
				finish = true;
				continue;
			} else if ( (charLookAhead(1) == '/') && (charLookAhead(2) == '/')) {
				finish = true;
				continue;
			}
			char ch = charLookAhead(1);
			// whitespace is kept only when followed by more command text
			if (Character.isWhitespace(ch)){
				wsBuffer.append(ch);
			}else{
				if ( wsBuffer.length() > 0){
					buffer.append(wsBuffer);
					wsBuffer = new StringBuffer();
				}
				buffer.append(charLookAhead(1));
			}
			consumeChar();
		}
		// The end is the start plus the length of the kept text. For "select 1  go", the text is
		// "select 1" and the end is start + 8; the trailing whitespace was consumed but dropped.
		return (new SQLToken(buffer.toString(), SQLToken.SQL_COMMAND, position, position + buffer.length()));
	}
}
