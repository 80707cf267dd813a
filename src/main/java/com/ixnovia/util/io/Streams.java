/*
 * Copies byte and character streams through a buffer of bufferSize elements, and prints part of
 * the current stack trace. readString, getString and readBytes build on copy, while openCopy
 * leaves both streams open.
 */
package com.ixnovia.util.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class Streams {
	/**
	 * Shared by every copy; a change affects only buffers allocated afterwards.
	 */
	static int bufferSize = 65535;
	
	public static void printStack(int min, int count, PrintStream out) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bos, true);
		PrintStream saved = System.err;
		try {
			// Thread.dumpStack writes to System.err, so that stream is redirected into bos and
			// restored in the finally block.
			System.setErr(ps);
			Thread.dumpStack();
			
			BufferedReader rd = new BufferedReader(new StringReader(new String(bos.toByteArray())));
			// Skips the first min lines, the first of which is the exception header and not a
			// frame.
			for (int i = 0; i < min; i++) {
				rd.readLine();
			}
			String s = null;
			int cnt = 0;
			do {
				s = rd.readLine();
				if (s != null) {
					out.println(s);
				}
				// cnt also counts the final null read, so at most count lines are printed; with
				// count 3 the loop stops after three printed lines.
				cnt++;
			} while(s != null && cnt < count);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		finally {
			System.setErr(saved);
		}
	}
	
	public static void openCopy(InputStream in, OutputStream out) throws IOException {
		byte buffer[] = new byte[bufferSize];
		int readBytes;
		
		// Stops at end of stream (-1) and also on a zero-length read.
		while( 0 < (readBytes = in.read(buffer))) {
			out.write(buffer,0,readBytes);
		}
	}
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte buffer[] = new byte[bufferSize];
		int readBytes;
		
		// close streams: both are closed, after a failed copy too.
		try (in; out) {
			while( 0 < (readBytes = in.read(buffer))) {
				out.write(buffer,0,readBytes);
			}
		}
	}
	public static void copy(Reader in, Writer out) throws IOException {
		char buffer[] = new char[bufferSize];
		int readBytes;
		
		// close streams: both are closed, after a failed copy too.
		try (in; out) {
			while( 0 < (readBytes = in.read(buffer))) {
				out.write(buffer,0,readBytes);
			}
		}
	}
	public static void openCopy(Reader in, Writer out) throws IOException {
		char buffer[] = new char[bufferSize];
		int readBytes;
		
		while( 0 < (readBytes = in.read(buffer))) {
			out.write(buffer,0,readBytes);
		}
	}
	/**
	 * Same as readString; both close the reader.
	 */
	public static String getString(Reader reader) throws IOException {
		StringWriter writer = new StringWriter();
		copy(reader, writer);
		return writer.toString();
	}
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(is, bos);
		
		return bos.toByteArray();
	}
	public static String readString(Reader rd) throws IOException {
		StringWriter wr = new StringWriter();
		copy(rd, wr);
		return wr.toString();
	}
}
