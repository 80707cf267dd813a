/*
 * Collects codes in its own byte buffer, writing one and a half bytes per code by turns; flush
 * completes a trailing half byte.
 */
package com.ixnovia.util.io.packers;

import java.io.ByteArrayOutputStream;

/**
 * Packs 12-bit LZW codes into bytes: two codes take three bytes, high bits first.
 */
public class CodeOutputPacker extends ByteArrayOutputStream {

    /**
     * The low four bits of a code still waiting for the next code, or -1.
     */
    private int pendingNibble = -1;

    /**
     * @param size - initial size of the buffer in bytes.
     */
    public CodeOutputPacker(int size) {
        super(size);
    }

    /**
     * Appends one 12-bit code.
     * @param code - 0..4095
     */
    public void putN(int code) {
        if (pendingNibble < 0) {
            // The top eight bits go out now, because write keeps only the low eight bits of its
            // argument.
            write(code >> 4);
            pendingNibble = code & 0x0F;
        } else {
            // Joins the saved half byte with the top four bits of this code. For example, 0xABC
            // and then 0xDEF give the bytes AB, CD, EF.
            write((pendingNibble << 4) | (code >> 8));
            write(code & 0xFF);
            pendingNibble = -1;
        }
    }

    /**
     * Writes a pending half byte, padded with zero bits.
     */
    public void flush() {
        // Needed after an odd number of codes, before the bytes are read; otherwise the last four
        // bits are lost.
        if (pendingNibble >= 0) {
            write(pendingNibble << 4);
            pendingNibble = -1;
        }
    }
}
