package com.ixnovia.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.junit.Test;

public class NativeToAsciiTest {

	/**
	 * Every output line ends with the platform line separator, including the last one, even when
	 * the input has no final newline.
	 */
	private static final String EOL = System.getProperty("line.separator");

	@Test
	public void charactersAbove127BecomeUnicodeEscapes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(NativeToAscii.convert(new StringReader("\u017dlu\u0165 a\u00e9\n\u4e2d"), out, false));
		assertEquals("\\u017dlu\\u0165 a\\u00e9" + EOL + "\\u4e2d" + EOL, out.toString("US-ASCII"));
	}

	@Test
	public void reverseTurnsEscapesIntoCharactersOfTheEncodingAndKeepsThoseItCannotHold() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		NativeToAscii.convert(new ByteArrayInputStream("\\u017dlu\\u0165 \\u20ac \\uuu0041".getBytes("US-ASCII")), out,
				"ISO-8859-2", true);
		assertEquals("\u017dlu\u0165 \\u20ac A" + EOL, out.toString("ISO-8859-2"));
	}

	@Test
	public void reverseWithoutEncodingUsesTheDefault() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		NativeToAscii.convert(new StringReader("x\\u0041y"), out, true);
		assertEquals("xAy" + EOL, out.toString());
	}

	@Test(expected = IllegalStateException.class)
	public void aMalformedEscapeFails() {
		// "ZZZZ" is not hexadecimal, so the conversion throws the unchecked IllegalStateException.
		NativeToAscii.convert(new StringReader("\\uZZZZ"), new ByteArrayOutputStream(), true);
	}
}
