package com.ixnovia.util.io.packers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LZWTest {

    @Test
    public void compressThenExpandGivesTheInputBack() throws Exception {
        byte[] input = "abc abc abcabc \u00e9\u00e9\u00ff".getBytes("ISO-8859-1");
        CodeOutputPacker packer = new CodeOutputPacker(100);
        assertEquals(input.length, LZW.Compress(new ByteArrayInputStream(input), packer));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(input.length, LZW.Expand(new CodeInputUnpacker(packer.toByteArray()), out));
        assertArrayEquals(input, out.toByteArray());
    }
}
