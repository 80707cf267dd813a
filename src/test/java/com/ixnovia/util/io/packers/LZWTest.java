/*
 * Round-trips bytes through LZW.Compress into a CodeOutputPacker and back through LZW.Expand from
 * a CodeInputUnpacker over the packed bytes. Both the stream forms and the array forms are
 * covered, along with the counts each returns: bytes read by Compress and bytes written by Expand.
 * Inputs range from empty to text followed by random noise long enough to run past the code table,
 * and a code sequence Compress never writes must be refused. main is checked through captured
 * standard output.
 */
package com.ixnovia.util.io.packers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LZWTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** text, then random bytes: far more strings than the 3839 codes the table holds */
    private static byte[] longInput() {
        StringBuilder text = new StringBuilder();
        // Each line differs in its number and in i * 7 % 13, so the text repeats phrases without
        // being one string repeated.
        for (int i = 0; i < 3000; i++) {
            text.append("line ").append(i).append(": the quick brown fox ").append(i * 7 % 13).append('\n');
        }
        byte[] head = text.toString().getBytes();
        byte[] input = new byte[head.length + 40000];
        System.arraycopy(head, 0, input, 0, head.length);
        byte[] noise = new byte[40000];
        // A fixed seed of 1 makes the noise, and so the test, the same on every run.
        new Random(1).nextBytes(noise);
        System.arraycopy(noise, 0, input, head.length, noise.length);
        return input;
    }

    @Test
    public void compressThenExpandGivesTheInputBack() throws Exception {
        // ISO-8859-1 maps each char to one byte, so bytes above 127 take part too.
        byte[] input = "abc abc abcabc \u00e9\u00e9\u00ff".getBytes("ISO-8859-1");
        CodeOutputPacker packer = new CodeOutputPacker(100);
        assertEquals(input.length, LZW.Compress(new ByteArrayInputStream(input), packer));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(input.length, LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), out));
        assertArrayEquals(input, out.toByteArray());
    }

    @Test
    public void streamFormsRoundTripDataBeyondTheFullTable() throws Exception {
        byte[] input = longInput();
        CodeOutputPacker packer = new CodeOutputPacker(5000);
        LZW.Compress(new ByteArrayInputStream(input), packer);
        // The repetitive text must gain more than the noise costs, so the packed form stays
        // smaller than the input.
        assertTrue(packer.size() < input.length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), out);
        assertArrayEquals(input, out.toByteArray());
    }

    @Test
    public void arrayFormsRoundTripTheValidPartOfTheInput() throws Exception {
        byte[] input = longInput();
        // Only the first valid bytes are compressed, and Compress returns that count rather than
        // the array length.
        int valid = input.length - 10;
        CodeOutputPacker packer = new CodeOutputPacker(5000);
        assertEquals(valid, LZW.Compress(input, valid, packer));

        byte[] out = new byte[input.length];
        // The output array has room for the whole input; its last ten bytes stay zero, which is
        // why expected is zero past valid.
        assertEquals(valid, LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), out));
        byte[] expected = new byte[input.length];
        System.arraycopy(input, 0, expected, 0, valid);
        assertArrayEquals(expected, out);
    }

    @Test
    public void emptyInputExpandsToNothing() throws Exception {
        CodeOutputPacker packer = new CodeOutputPacker(10);
        assertEquals(0, LZW.Compress(new ByteArrayInputStream(new byte[0]), packer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(0, LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), out));
        assertEquals(0, out.size());

        packer = new CodeOutputPacker(10);
        assertEquals(0, LZW.Compress(new byte[0], packer));
        assertEquals(0, LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), new byte[3]));
        // none of the bytes is valid
        packer = new CodeOutputPacker(10);
        assertEquals(0, LZW.Compress("abc".getBytes(), 0, packer));
        assertEquals(0, LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), new byte[3]));
    }

    @Test
    public void dataNotMadeByCompressIsRefused() throws Exception {
        CodeOutputPacker packer = new CodeOutputPacker(10);
        // Two codes in an order Compress never produces; both Expand forms must throw
        // IllegalArgumentException on them.
        packer.putN(300);
        packer.putN(4095);
        packer.flush();
        try {
            LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), new ByteArrayOutputStream());
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
        try {
            LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), new byte[10]);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void programPrintsEachFileBackWithItsCounts() throws Exception {
        File file = tmp.newFile("in.txt");
        Files.writeString(file.toPath(), "to be or not to be\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // Standard output is swapped for a buffer and put back in finally, so a failing main still
        // leaves System.out as it was.
        System.setOut(new PrintStream(out, true));
        try {
            LZW.main(new String[] { file.getPath() });
        } finally {
            System.setOut(saved);
        }
        // The file holds 19 bytes; main echoes its text, then prints OK with the path and both
        // counts, here 19 -> 19, and ends with a separator line.
        assertTrue(out.toString(), out.toString().endsWith("to be or not to be\n\nOK:" + file.getPath() + " 19 -> 19\n\n-------\n"));
    }
}
