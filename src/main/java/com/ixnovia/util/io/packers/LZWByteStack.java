/*
 * Fixed array of 4096 bytes with a top index; push adds a value and pop removes the latest one.
 */
package com.ixnovia.util.io.packers;

/**
 * Stack of byte values used by LZW expansion to reverse a decoded string.
 */
class LZWByteStack {

    /**
     * A decoded string is at most one char per table code (4096) long.
     */
    private final byte[] stack = new byte[4096];
    private int size = 0;

    /**
     * @param value - a byte value; only its low eight bits are kept.
     */
    public void push(int value) {
        // size always points at the next free slot.
        stack[size++] = (byte) value;
    }

    /**
     * @return the value on top, 0..255.
     */
    public int pop() {
        // The mask undoes sign extension: 200 is stored as the byte -56 and comes out as 200
        // again.
        return stack[--size] & 0xFF;
    }
}
