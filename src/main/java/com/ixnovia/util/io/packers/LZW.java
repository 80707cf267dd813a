package com.ixnovia.util.io.packers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 12-bit LZW compression-decompression functions.<br>
 * Use {@link CodeOutputPacker} to pack the codes to the file/stream.<br>
 * Use {@link CodeInputUnpacker} to unpack them from the {@link InputStream}.<br>
 *
 */
public class LZW {
    /**
     * Hash shift: (char << 4) ^ prefix is at most 4080 ^ 4094 = 4095, so the first probe index is
     * always inside the table.
     */
    private static final int SHIFTCOUNT = 4;
    /**
     * 4095 is never assigned as a code, so Compress writes it as the end-of-data marker and Expand
     * loops until it reads it.
     */
    private static final int MAXVALUE = 4095; // 12 bits
    /**
     * 4094 is the last code handed out. After it, both sides stop adding entries.
     */
    private static final int MAXCODE = MAXVALUE - 1;
    /**
     * 5021 exceeds the at most 3839 entries (256..4094), so probing always finds a free slot. It
     * also exceeds every code, since Expand indexes history by code directly.
     */
    private static final int TABLESIZE = 5021; // 5021 is prime

    /**
     * Compress data from unzipped to zipped stream.
     * @param inRaw    - from
     * @param outComp - to
     * @return the number of chars compressed
     */
    public static int Compress(InputStream inRaw, CodeOutputPacker outComp)
            throws IOException {

        int inctr = 0;
        int nextCode = 256;
        LZWHistoryItem[] history = new LZWHistoryItem[TABLESIZE];

        int oneCode = inRaw.read();
        // Empty input gives the end marker alone, which Expand reads back as nothing.
        if (oneCode == -1) {
            outComp.putN(MAXVALUE);
            outComp.flush();
            return 0;
        }
        inctr++;

        int oneByte;
        while (-1 != (oneByte = inRaw.read()))
        {
            inctr++;
            // Returns either the slot holding (prefix, byte) or the empty slot where that pair
            // would go.
            int index = FindMatch(history, oneCode, oneByte);
            if (history[index] != null) {
               oneCode = history[index].Code;
            } else {
               // The current string cannot be extended, so its code goes out and string-plus-byte
               // becomes the next code.
               outComp.putN(oneCode);

                // Once codes run out, compression goes on with the frozen table. Expand stops
                // adding at the same count, so both tables stay in step.
                if (nextCode <= MAXCODE)
                   history[index] = new LZWHistoryItem(nextCode++, oneCode, oneByte);

               // The new current string is just this byte, whose code equals its value 0..255.
               oneCode = oneByte;
            }
        }

        // The pending string must be flushed before the end marker, or its bytes are lost.
        outComp.putN(oneCode);
        outComp.putN(MAXVALUE);

        outComp.flush();

        return inctr;
    }

    /**
     * Comress data from byte[] to {@link CodeOutputPacker stream}.
     * @param inRaw
     * @param outComp
     * @return the number of <em>bytes</em> compressed.
     * @throws IOException
     * @see #Compress(byte[], int, CodeOutputPacker)
     */
    public static int Compress(byte[] inRaw, CodeOutputPacker outComp)
            throws IOException {
        return Compress(inRaw, inRaw.length, outComp);
    }

    /**
     * Comress data from byte[] to {@link CodeOutputPacker stream}.
     * @param inRaw - data to compress
     * @param validCount - valid data bytes
     * @param outComp - packer
     * @return the number of <em>bytes</em> compressed.
     * @throws IOException
     */
    public static int Compress(byte[] inRaw, int validCount, CodeOutputPacker outComp)
            throws IOException {

        int inctr = 0;
        int nextCode = 256;
        LZWHistoryItem[] history = new LZWHistoryItem[TABLESIZE];

        if (inRaw.length == 0 || validCount == 0) {
            outComp.putN(MAXVALUE);
            outComp.flush();
            return 0;
        }
        int oneCode = inRaw[inctr++];
        // Java bytes are signed, so a byte of -1 is masked to 255 to act as a code.
        oneCode &= 0xFF;

        int oneByte;
        // validCount limits how much of the array is read. The return value is the number of bytes
        // consumed.
        while (inctr < inRaw.length && inctr < validCount)
        {
            oneByte = inRaw[inctr++];
            oneByte &= 0xFF;

            int index = FindMatch(history, oneCode, oneByte);
            if (history[index] != null) {
               oneCode = history[index].Code;
            } else {
               outComp.putN(oneCode);

                if (nextCode <= MAXCODE)
                   history[index] = new LZWHistoryItem(nextCode++, oneCode, oneByte);

               oneCode = oneByte;
            }
        }

        outComp.putN(oneCode);
        outComp.putN(MAXVALUE);

        outComp.flush();

        return inctr;
    }

    private static int FindMatch(LZWHistoryItem[] history, int aPrefix, int aCharacter) {
        // Example: prefix 65 and byte 66 give (66 << 4) ^ 65 = 1056 ^ 65 = 1121.
        int index = (aCharacter << SHIFTCOUNT) ^ aPrefix;
        // The step is TABLESIZE - index. For index 0 that would be the full table size and land on
        // the same slot forever, so 1 is used. Any step from 1 to 5020 visits every slot because
        // 5021 is prime.
        int offset = index == 0 ? 1 : TABLESIZE - index;

        while (true)
        {
           if (history[index] == null
               || (history[index].Prefix == aPrefix && history[index].Append == aCharacter))
              return index;

            index -= offset;
            if (index < 0)
               index += TABLESIZE;
        }
    }

    /**
     * Expand data from {@link CodeInputUnpacker} to {@link OutputStream}.
     * @param inComp  - from
     * @param outExp - to
     * @return the number of chars expanded
     * @throws IOException
     * @throws IllegalArgumentException
     *            -- when not LZW data detected to unpack
     */
    public static int Expand(CodeInputUnpacker inComp, OutputStream outExp)
            throws IOException, IllegalArgumentException {
        int outctr = 0;
        LZWByteStack charStack = new LZWByteStack();
        LZWHistoryItem[] history = new LZWHistoryItem[TABLESIZE];
        int nextCode = 256;

        int oldCode = inComp.getN();
        // Every stream written by Compress starts with a plain byte code, or with the end marker
        // when the input was empty, so anything else above 255 cannot be ours.
        if (oldCode == MAXVALUE) {
            return 0;
        }
        if (oldCode > 255) {
            // the first LZW code can only be < 256
            // someone called expand with wrong data
            // (or the origin is not zipped by this implementation)
            throw new IllegalArgumentException("Not LZW compressed data");
        }
        int aChar = oldCode;
        outExp.write(aChar);
        outctr++;

        try {
            int newCode;
            while (MAXVALUE != (newCode = inComp.getN()))
            {
                int nPushed;
                // A code not yet in the table can only be the one being defined now. Its string is
                // the old string plus that string's first char, which aChar still holds, pushed
                // first so it pops last.
                if (newCode >= nextCode)
                {
                    charStack.push(aChar);
                    // Plus one for the extra char pushed above.
                    nPushed = 1 + DecodeString(history, charStack, oldCode);
                } else {
                    nPushed = DecodeString(history, charStack, newCode);
                }

                // The top of the stack is the string's first char. It is kept in aChar for the
                // next table entry.
                outExp.write(aChar = charStack.pop());
                outctr++;

                // Pops the remaining nPushed - 1 chars in order.
                while (1 < nPushed--)
                {
                    outExp.write(charStack.pop());
                    outctr++;
                }

                // This uses the same cutoff as Compress so codes assigned here match the
                // compressor's.
                if (nextCode <= MAXCODE)
                {
                    // Expand stores entries at their code index, with no hashing: old string plus
                    // the first char of the current one.
                    history[nextCode] = new LZWHistoryItem(nextCode, oldCode, aChar);
                    nextCode++;
                    oldCode = newCode;
                }
            }
        } catch (IOException eio) {
            throw eio;
        } catch (Exception e) {
            e.printStackTrace();
            // someone called expand() with data that is compressed
            // the LZW way but not compressed by this implementation
            throw new IllegalArgumentException("Not LZW compressed data");
        }

        return outctr;
    }

    /**
     * Expand data from {@link CodeInputUnpacker} to a byte array.
     * @param inComp  - from
     * @param outExp - to
     * @return the number of chars expanded
     * @throws IOException
     * @throws IllegalArgumentException
     *            -- when not LZW data detected to unpack
     */
    public static int Expand(CodeInputUnpacker inComp, byte[] outExp)
            throws IOException, IllegalArgumentException {
        int outctr = 0;
        LZWByteStack charStack = new LZWByteStack();
        LZWHistoryItem[] history = new LZWHistoryItem[TABLESIZE];
        int nextCode = 256;

        int oldCode = inComp.getN();
        if (oldCode == MAXVALUE) {
            return 0;
        }
        if (oldCode > 255) {
            // the first LZW code can only be < 256
            // someone called expand with wrong data
            // (or the origin is not zipped by this implementation)
            throw new IllegalArgumentException("Not LZW compressed data");
        }
        int aChar = oldCode;
        // This write is outside the try, so a zero-length outExp throws
        // ArrayIndexOutOfBoundsException directly.
        outExp[outctr++] = (byte) aChar;

        try {
            int newCode;
            while (MAXVALUE != (newCode = inComp.getN()))
            {
                int nPushed;
                if (newCode >= nextCode)
                {
                    charStack.push(aChar);
                    nPushed = 1 + DecodeString(history, charStack, oldCode);
                } else {
                    nPushed = DecodeString(history, charStack, newCode);
                }

                // outExp must hold the whole expanded output. An overrun inside the try is
                // reported as IllegalArgumentException.
                outExp[outctr++] = (byte) (aChar = charStack.pop());

                while (1 < nPushed--)
                {
                    outExp[outctr++] = (byte)charStack.pop();
                }

                if (nextCode <= MAXCODE)
                {
                    history[nextCode] = new LZWHistoryItem(nextCode, oldCode, aChar);
                    nextCode++;
                    oldCode = newCode;
                }
            }
        } catch (IOException eio) {
            throw eio;
        } catch (Exception e) {
            // someone called expand() with data that is compressed
            // the LZW way but not compressed by this implementation
            throw new IllegalArgumentException("Not LZW compressed data");
        }

        return outctr;
    }

    private static int DecodeString(LZWHistoryItem[] history, LZWByteStack cStack, int code) {
        int ii = 1;
        // Follows the prefix chain back to a single byte, pushing chars last-to-first so pops come
        // out in order. Returns the count pushed.
        while (code > 255)
        {
           cStack.push(history[code].Append);
           code = history[code].Prefix;
           ii++;
        }
        // The code is now at most 255 and is the string's first char.
        cStack.push((byte) code);

        return ii;
     }

    /**
     * byte[] tests.
     * @param argv - any files.
     */
    public static void main(String[] argv)
     {
        int nComp; // Num of compressed chars
        int nExp; // Num of expanded chars

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(("1 12 123\n"
                + "a ab abc abcd abcde abcdef\n" + "b bc bcd bcde bcdef\n"
                + "a ab abc abcd abcde abcdef\n" + "b bc bcd bcde bcdef\n"
                + "c cd cde cdef").getBytes());
            // The packer is given an initial size of 5000 for this short sample.
            CodeOutputPacker baos = new CodeOutputPacker(5000);
            nComp = Compress(bais, baos);
            nExp = Expand(new CodeInputUnpacker(baos.toByteArray()), System.out);

            System.out.println("\nOK " + nComp + " -> " + nExp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("\n-------");

        try {
            byte[] rawbytes = ("1 12 123\n"
                + "a ab abc abcd abcde abcdef\n" + "b bc bcd bcde bcdef\n"
                + "a ab abc abcd abcde abcdef\n" + "b bc bcd bcde bcdef\n"
                + "c cd cde cdef").getBytes();
            CodeOutputPacker baos = new CodeOutputPacker(5000);
            nComp = Compress(rawbytes, baos);
            byte[] packedbytes = baos.toByteArray();

            nExp = Expand(new CodeInputUnpacker(packedbytes), System.out);

            System.out.println("\nOK " + nComp + " -> " + nExp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("\n-------");

        for (int argc = 0; argc < argv.length; argc++) {
            try (BufferedInputStream bis = new BufferedInputStream(
                            new FileInputStream(new File(argv[argc])))) {
                // A larger initial size is given for whole input files.
                CodeOutputPacker baos = new CodeOutputPacker(250000);
                nComp = Compress(bis, baos);
                nExp = Expand(new CodeInputUnpacker(baos.toByteArray()), System.out);

                System.out.println("\nOK:" + argv[argc] + " " + nComp + " -> " + nExp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            System.out.println("\n-------");
        }
    }
}
