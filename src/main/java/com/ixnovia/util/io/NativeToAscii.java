package com.ixnovia.util.io;

import com.ixnovia.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.CharToByteConverter;

public class NativeToAscii {
	public static boolean convert(InputStream is, OutputStream os,
			boolean reverse) {
		try {
			return convert(is, os, null, reverse);
		} catch (UnsupportedEncodingException e) {
			// With no encoding, the reader uses the default charset and cannot throw this, so
			// reaching it trips the assertion when assertions are enabled.
			assert (false);
			return false;
		}
	}

	public static boolean convert(InputStream is, OutputStream os, String enc,
			boolean reverse) throws UnsupportedEncodingException {
		BufferedReader rd;
		if (enc == null) {
			rd = new BufferedReader(new InputStreamReader(is));
		} else {
			rd = new BufferedReader(new InputStreamReader(is, enc));
		}
		return convert(rd, os, enc, reverse);
	}

	public static boolean convert(Reader r, OutputStream os, boolean reverse) {
		return convert(r, os, null, reverse);
	}

	public static boolean convert(Reader r, OutputStream os, String enc,
			boolean reverse) {
		if (!(r instanceof BufferedReader)) {
			r = new BufferedReader(r);
		}
		BufferedReader rd = (BufferedReader) r;
		try {
			String lineSeparator = System.getProperty("line.separator");
			if (reverse) {
				String line;
				CharToByteConverter converter;
				if (enc != null) {
					converter = CharToByteConverter.getConverter(enc);
				} else {
					converter = CharToByteConverter.getDefault();
				}
				converter.setSubstitutionMode(false);
				char[] chars = new char[256];
				byte[] bytes = new byte[1024];
				while ((line = rd.readLine()) != null) {
					Log.deb("Reverse converting line '" + line + "'");
					// outLen never exceeds the line length, since each step consumes at least one
					// character; bytes allows four per character, the most an encoding takes.
					if (line.length() > chars.length) {
						chars = new char[line.length()];
						bytes = new byte[line.length() * 4];
					}
					int pos = 0;
					int outLen = 0;
					while (pos < line.length()) {
						int ch;
						if ((ch = line.charAt(pos)) == '\\'
								&& line.length() > pos + 1
								&& line.charAt(pos + 1) == 'u') {
							int start = pos;
							pos += 2;
							while (line.length() > pos
									&& line.charAt(pos) == 'u') {
								pos++;
							}
							if (line.length() >= pos + 4) {
								// Non-hex digits make parseInt throw, which ends the whole
								// conversion with an IllegalStateException.
								ch = Integer.parseInt(line.substring(pos,
										pos + 4), 16);
								if (converter.canConvert((char) ch)) {
									pos += 3;
								} else {
									// An escape for a character the converter cannot encode stays
									// as text: the backslash is stored and scanning resumes at the
									// 'u'.
									pos = start;
									ch = line.charAt(pos);
								}
							} else {
								// Too few characters follow for an escape: the backslash is
								// emitted literally and scanning resumes after it.
								pos = start;
							}
						}
						chars[outLen] = (char) ch;
						pos++;
						outLen++;
					}

					int written = converter.convert(chars, 0, outLen, bytes, 0,
							bytes.length);
					for (int i = 0; i < written; i++) {
						os.write(bytes[i]);
					}
					for (int i = 0; i < lineSeparator.length(); i++) {
						os.write(lineSeparator.charAt(i));
					}
				}
			} else {
				String line;
				char[] chars = new char[1000];
				int inBuffer = 0;
				while ((line = rd.readLine()) != null) {
					inBuffer = line.length();
					chars = new char[inBuffer];
					line.getChars(0, inBuffer, chars, 0);
					for (int i = 0; i < inBuffer; i++) {
						if (chars[i] > 127) {
							os.write('\\');
							os.write('u');
							// The hex is reversed, padded with zeros and read back from the end,
							// which left-pads it: 0xE9 gives "e9", then "9e00", then "00e9".
							String hex = Integer.toHexString(chars[i]);
							StringBuffer hexBuf = new StringBuffer(hex);
							hexBuf.reverse();
							int trailingZeroes = 4 - hexBuf.length();
							for (int j = 0; j < trailingZeroes; j++) {
								hexBuf.append('0');
							}
							for (int k = 0; k < 4; k++) {
								os.write(hexBuf.charAt(3 - k));
							}
						} else {
							os.write(chars[i]);
						}
					}
					for (int i = 0; i < lineSeparator.length(); i++) {
						os.write(lineSeparator.charAt(i));
					}
				}
			}
			os.close();
			return true;
		} catch (Exception exception) {
			Log.err(exception);
			throw new IllegalStateException(exception.getMessage());
		}
	}
}
