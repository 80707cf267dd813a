package com.ixnovia.util.io.packers;

/**
 * Data part of LZW compression history item stored in array .. package base.<br>
 * The compression algorithm:<br>
 * [+] Initialize the table with single character strings<br>
 * [+] P = first input character<br>
 * [+] WHILE not end of input stream<br>
 * [+] C = next input character<br>
 * [+] IF P + C is in the string table<br>
 * [+] P = P + C<br>
 * [+] ELSE<br>
 * [+] output the code for P<br>
 * [+] add P + C to the string table<br>
 * [+] P = C<br>
 * [+] END WHILE<br>
 * [+] output code for P<br>
 * <p>&nbsp;</p>
 * The decompression algorithm:<br>
 * [+] Initialize table with single character strings<br>
 * [+] OLD = first input code<br>
 * [+] output translation of OLD<br>
 * [+] WHILE not end of input stream<br>
 * [+] NEW = next input code<br>
 * [+] IF NEW is not in the string table<br>
 * [+] S = translation of OLD<br>
 * [+] S = S + C<br>
 * [+] ELSE<br>
 * [+] S = translation of NEW<br>
 * [+] output S<br>
 * [+] C = first character of S<br>
 * [+] OLD + C to the string table<br>
 * [+] OLD = NEW<br>
 * [+] END WHILE<br>
 *
 */
class LZWHistoryItem {

    /**
     * LZW link linking characters on output compression stream.
     */
    int Code = -1;
    /*
     * The prefix gives the starting character(s) of LZW match
     */
    int Prefix = 0;
    /**
     * C = next input character
     */
    int Append = 0;


    //-------------------------------------------------------------------------
    // Construction


    /** Item with the default field values. */
    public LZWHistoryItem() { }

    /**
     * @param Code - the code of this history item
     * @param Prefix - first input character
     * @param Append - next input character
     */
    public LZWHistoryItem(int Code, int Prefix, int Append)
    {
        // In Compress the item sits at a hashed slot, so Code records which code it stands for. In
        // Expand the slot index equals Code.
        this.Code = Code;
        // Prefix is a code, not always a char: 0..255 for a one-char string, otherwise an earlier
        // code up to 4094.
        this.Prefix = Prefix;
        // Append is always a single byte value 0..255 that extends the prefix string.
        this.Append = Append;
    }


}
