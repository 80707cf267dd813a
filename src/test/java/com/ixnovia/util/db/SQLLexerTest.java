/*
 * Feeds scripts to SQLLexer and compares the full token stream, rendered as type, (start,end)
 * character offsets and text, ending with EOF. Comments in both '#' and '//' form, SQL commands
 * and "go" separators in either case are covered. So are "go" appearing inside words, and a
 * character that cannot start any token.
 */
package com.ixnovia.util.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SQLLexerTest {

	/**
	 * Reads up to and including the EOF token. EOF is rendered as the plain word "EOF" instead of
	 * through its toString.
	 */
	private static List<String> tokens(String script) throws SQLLexerException {
		SQLLexer lexer = new SQLLexer(script);
		List<String> tokens = new ArrayList<>();
		SQLToken token;
		do {
			token = lexer.readToken();
			tokens.add(token.getType() == SQLToken.EOF ? "EOF" : token.toString());
		} while (token.getType() != SQLToken.EOF);
		return tokens;
	}

	@Test
	public void scriptSplitsIntoCommentsCommandsGoAndEofWithTheirPositions() throws Exception {
		// Offsets are start-inclusive and end-exclusive. "# make it" covers 0 to 9 and the newline
		// sits at 9, so the command starts at 10. It spans 16 + 1 + 9 = 26 characters and ends at
		// 36.
		assertEquals(List.of("[COMMENT] (0,9) // make it", "[SQL_COMMAND] (10,36) //create table t (\n  id int)",
				"[GO] (37,39)", "[COMMENT] (40,47) // fill", "[SQL_COMMAND] (48,72) //insert into t values (1)",
				"[GO] (73,75)", "EOF"),
				tokens("# make it\ncreate table t (\n  id int)\ngo\n// fill\ninsert into t values (1)\nGO"));
	}

	@Test
	public void goInsideAWordDoesNotEndTheCommand() throws Exception {
		// The input is 23 characters long, but the command ends at 21, so trailing blanks are not
		// part of it. "good" and "gone" start with go but still do not end the command.
		assertEquals(List.of("[SQL_COMMAND] (0,21) //select good from gone", "EOF"), tokens("select good from gone  "));
	}

	@Test
	public void goEndingAWordDoesNotEndTheCommand() throws Exception {
		// "logo" and "cargo" end in go, yet only the "go" standing alone on its line at 23 becomes
		// a GO token.
		assertEquals(List.of("[SQL_COMMAND] (0,22) //select logo from cargo", "[GO] (23,25)", "EOF"),
				tokens("select logo from cargo\ngo"));
	}

	@Test(expected = SQLLexerException.class)
	public void anUnexpectedCharacterGivesSQLLexerException() throws Exception {
		// '@' at the start of a line cannot begin a comment, command or separator, so the lexer
		// throws.
		tokens("\n@x");
	}
}
