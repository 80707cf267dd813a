/*
 * Checks the Streams helpers, including copying with and without closing, reading whole inputs and
 * printing part of the stack. It also checks MonitoringReader, which echoes reads to a second
 * writer, and DebugStream, which echoes its whole input on construction and then serves it.
 * Tracked records whether copy closed its target, and data() supplies the same large byte array
 * every time it is called.
 */
package com.ixnovia.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnovia.util.debug.DebugStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Random;

import org.junit.Test;

public class StreamsTest {

	/** remembers whether it was closed */
	static class Tracked extends FilterOutputStream {
		boolean closed;

		Tracked() {
			super(new ByteArrayOutputStream());
		}

		public void close() throws IOException {
			closed = true;
			super.close();
		}

		byte[] bytes() {
			// Returns everything written through the filter into the backing array.
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}

	/**
	 * The fixed seed 3 makes every call return the same 150000 bytes, so the result of a copy can
	 * be compared with a second call.
	 */
	private static byte[] data() {
		byte[] data = new byte[150000];
		new Random(3).nextBytes(data);
		return data;
	}

	@Test
	public void copyMovesEverythingAndClosesTheStreamsOpenCopyLeavesThemOpen() throws Exception {
		Tracked out = new Tracked();
		// copy closes the target, while openCopy below leaves it open.
		Streams.copy(new ByteArrayInputStream(data()), out);
		assertArrayEquals(data(), out.bytes());
		assertTrue(out.closed);

		out = new Tracked();
		Streams.openCopy(new ByteArrayInputStream(data()), out);
		assertArrayEquals(data(), out.bytes());
		assertFalse(out.closed);

		StringWriter writer = new StringWriter();
		Streams.openCopy(new StringReader("text"), writer);
		assertEquals("text", writer.toString());

		ByteArrayInputStream in = new ByteArrayInputStream(data());
		Streams.copy(in, new DummyOutputStream());
		// Nothing is left available in the input, so copy read all of it.
		assertEquals(0, in.available());
	}

	@Test
	public void readersAndStreamsAreReadWhole() throws Exception {
		assertArrayEquals(data(), Streams.readBytes(new ByteArrayInputStream(data())));
		assertEquals("abc\ndef", Streams.getString(new StringReader("abc\ndef")));
		assertEquals("abc\ndef", Streams.readString(new StringReader("abc\ndef")));
	}

	@Test
	public void printStackSkipsMinLinesAndPrintsCount() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With both arguments 2 the output holds exactly two lines: the first names
		// Streams.printStack and the second this test method.
		Streams.printStack(2, 2, new PrintStream(out, true));
		String[] lines = out.toString().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].contains("Streams.printStack"));
		assertTrue(lines[1], lines[1].contains("StreamsTest.printStackSkipsMinLinesAndPrintsCount"));
	}

	@Test
	public void monitoringReaderEchoesWhatIsReadAndClosesBoth() throws Exception {
		StringWriter monitor = new StringWriter();
		MonitoringReader reader = new MonitoringReader(new StringReader("hello"), monitor);
		char[] buf = new char[3];
		// Reading three characters echoes exactly those three to the monitor.
		assertEquals(3, reader.read(buf, 0, 3));
		assertEquals("hel", monitor.toString());
		reader.close();
		try {
			// After close, the wrapped StringReader is closed too, so a further read throws
			// IOException.
			reader.read(buf, 0, 1);
			throw new AssertionError();
		} catch (IOException closed) {
		}
	}

	@Test
	public void debugStreamEchoesTheWholeInputAndServesIt() throws Exception {
		byte[] text = new byte[5000];
		java.util.Arrays.fill(text, (byte) 'x');
		text[4999] = 'y';
		ByteArrayOutputStream echo = new ByteArrayOutputStream();
		PrintStream saved = System.out;
		// DebugStream prints its whole input to System.out in the constructor. System.out is
		// redirected to capture that, then restored in finally. The echo is the 5000 bytes plus
		// one line separator.
		System.setOut(new PrintStream(echo, true));
		DebugStream in;
		try {
			in = new DebugStream(new ByteArrayInputStream(text));
		} finally {
			System.setOut(saved);
		}
		assertEquals(new String(text) + System.lineSeparator(), echo.toString());
		assertEquals('x', in.read());
		byte[] rest = new byte[6000];
		// After one 'x' has been read, the 6000-byte buffer receives the remaining 4999 bytes in a
		// single read, ending with 'y' at index 4998. The next read gives -1.
		assertEquals(4999, in.read(rest));
		assertEquals('y', rest[4998]);
		assertEquals(-1, in.read());
	}
}
