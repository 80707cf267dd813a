/*
 * Handles the '&' that marks a menu mnemonic: getMnemonic reads the character after the first '&',
 * and stripMnemonicMark removes that first '&' only.
 */
package com.ixnovia.util;

public class Mnemonic {
    public static final String MNEMONIC_MARK = "&";

    /**
     * Return mnemonic char from string that contains '&' char
     * @param inString String
     * @return char
     */
    public static char getMnemonic(final String inString) {
        try {
            // For "&File" markPos is 1 and 'F' is returned; a trailing '&' makes markPos equal the
            // length, so char 0 is returned.
            final int markPos = inString.indexOf(MNEMONIC_MARK) + 1;
            return markPos >= 0 && markPos < inString.length() ? inString.charAt(markPos) : (char) 0x00;
        } catch (Exception ex) {
            Log.err(ex);
        }
        return (char) 0x00;
    }

    /**
     * 
     * @param inString String
     * @return String
     */
    public static String stripMnemonicMark(final String inString) {
        try {
            final int markPos = inString.indexOf(MNEMONIC_MARK);
            return markPos==-1 ? inString : inString.substring(0, markPos) + inString.substring(markPos + 1);
        } catch (Exception ex) {
            Log.err(ex);
        }
        return inString;
    }

}
