/*
 * Passes reads through from a delegate and copies every character read to a monitor writer.
 */
package com.ixnovia.util.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class MonitoringReader extends Reader {
    private final Writer monitor;
    private final Reader delegate;
    public MonitoringReader(Reader delegate, Writer monitor) {
        this.monitor = monitor;
        this.delegate = delegate;
    }
    /**
     * Single-character reads inherited from Reader also end up here.
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
    		int read = delegate.read(cbuf, off, len);
    		// echo only the characters actually read
    		if (read > 0) {
    			monitor.write(cbuf, off, read);
    		}
    		return read;
    }
    public void close() throws IOException {
    		// Closing closes both, monitor first.
    		monitor.close();
    		delegate.close();
    }
}
