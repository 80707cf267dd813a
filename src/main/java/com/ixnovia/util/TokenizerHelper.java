/*
 * Splits a string on one delimiter character into an array; runs of delimiters yield no empty
 * tokens, so "a,,b" on ',' gives {"a", "b"}.
 */
package com.ixnovia.util;

import java.util.StringTokenizer;

public class TokenizerHelper {
	private TokenizerHelper(){}
	public final static String[] getTokensArray(final String src, final char tokenChar) {
		final StringTokenizer tokenizer = new StringTokenizer(src, tokenChar+"");
		final String[] allTokens = new String[tokenizer.countTokens()];
		int index = 0;
		while (tokenizer.hasMoreTokens()) {
			allTokens[index++] = tokenizer.nextToken();
		}
		return allTokens;
	}
}
