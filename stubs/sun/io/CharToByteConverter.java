/*
 * Stand-in for sun.io.CharToByteConverter, which the JDK no longer has. It offers only the calls
 * that NativeToAscii makes and does the work with java.nio's CharsetEncoder.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class CharToByteConverter {
	private final CharsetEncoder encoder;
	private boolean substitutionMode = true;

	private CharToByteConverter(Charset charset) {
		encoder = charset.newEncoder();
	}

	public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
		try {
			return new CharToByteConverter(Charset.forName(encoding));
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
	}

	public static CharToByteConverter getDefault() {
		return new CharToByteConverter(Charset.defaultCharset());
	}

	/** with substitution off, a character the encoding cannot hold makes convert throw */
	public void setSubstitutionMode(boolean substitutionMode) {
		this.substitutionMode = substitutionMode;
	}

	public boolean canConvert(char c) {
		return encoder.canEncode(c);
	}

	/**
	 * encodes in[inStart..inEnd) into out[outStart..outEnd).
	 * @return the number of bytes written
	 */
	public int convert(char[] in, int inStart, int inEnd, byte[] out, int outStart, int outEnd)
			throws CharacterCodingException {
		CodingErrorAction action = substitutionMode ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT;
		encoder.reset().onMalformedInput(action).onUnmappableCharacter(action);
		ByteBuffer bytes = ByteBuffer.wrap(out, outStart, outEnd - outStart);
		CoderResult result = encoder.encode(CharBuffer.wrap(in, inStart, inEnd - inStart), bytes, true);
		if (result.isUnderflow()) {
			result = encoder.flush(bytes);
		}
		if (!result.isUnderflow()) {
			result.throwException();
		}
		return bytes.position() - outStart;
	}
}
