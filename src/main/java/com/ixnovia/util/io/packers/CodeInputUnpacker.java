/*
 * Reads 12-bit codes from a packed byte array. It alternates between two byte layouts and carries
 * half a byte between calls in pendingNibble.
 */
package com.ixnovia.util.io.packers;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads back the 12-bit codes written by {@link CodeOutputPacker}.
 */
public class CodeInputUnpacker extends ByteArrayInputStream {

    /**
     * The low four bits of the last byte read, which start the next code, or -1.
     */
    private int pendingNibble = -1;

    public CodeInputUnpacker(byte[] packed) {
        super(packed);
    }

    /**
     * @return the next 12-bit code.
     * @throws IOException when no whole code is left.
     */
    public int getN() throws IOException {
        // An even-numbered code takes all eight bits of one byte plus the high half of the next.
        // For example, bytes AB CD EF give 0xABC here and keep D, and the next call gives 0xDEF.
        if (pendingNibble < 0) {
            int high = read();
            int low = read();
            // Checking low alone is enough: once the array is used up, read keeps returning -1, so
            // a missing high byte also shows up here.
            if (low < 0) {
                throw new IOException("no whole code left");
            }
            pendingNibble = low & 0x0F;
            return (high << 4) | (low >> 4);
        }
        int low = read();
        if (low < 0) {
            throw new IOException("no whole code left");
        }
        int code = (pendingNibble << 8) | low;
        pendingNibble = -1;
        return code;
    }
}
