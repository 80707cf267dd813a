/*
 * An output stream that discards every byte written to it.
 */
package com.ixnovia.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class DummyOutputStream extends OutputStream {
    public void write(int b) throws IOException {
    }
}
