/*
 * Turns a semicolon-separated table text into an ordered key/value map, and reformats it with one
 * row per line.
 */
package com.ixnovia.util.docbook.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A table value is a list of rows <code>key=value</code>, each ended by ';'.
 */
public class TableParser {

	/**
	 * @return the rows as a map in their order, keys and values trimmed; empty rows are skipped
	 * and a row without '=' has an empty value.
	 */
	public static Map parse(String table) {
		// Insertion order keeps the rows as written. A repeated key keeps its first position but
		// takes the last value.
		Map rows = new LinkedHashMap();
		StringTokenizer tokenizer = new StringTokenizer(table, ";");
		while (tokenizer.hasMoreTokens()) {
			String row = tokenizer.nextToken();
			if (row.trim().length() == 0) {
				continue;
			}
			int eq = row.indexOf('=');
			if (eq < 0) {
				rows.put(row.trim(), "");
			} else {
				// Splits at the first '=' only, so the row "c = x=y" gives the key "c" and the
				// value "x=y".
				rows.put(row.substring(0, eq).trim(), row.substring(eq + 1).trim());
			}
		}
		return rows;
	}

	/**
	 * Puts a newline after each ';', in place of the spaces that follow it, so each row stands on
	 * its own line in a text area.
	 */
	public static String addNewLines(String table) {
		// For example, "a=1;  b=2;" becomes "a=1;\nb=2;\n"; the final ';' also gets a newline.
		return table.replaceAll(";\\s*", ";\n");
	}
}
