package com.fenrenix.jai.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 *
 * CharTypeUtil acts as a wrapper around the charsets that convert
 * between the national character sets and Unicode.
 */
public class CharTypeUtil {
	/**
	 * Encodes a string with the charset of the given character type.
	 *
	 * @param val
	 * @param typ
	 * @return the encoded bytes
	 */
	public static ByteBuffer tipCharEncoder(String val, CharType typ) {
		// A charset that cannot be built leaves c null, so encode then throws
		// NullPointerException.
		Charset c = CharTypeFactory.buildChar(typ);
		ByteBuffer bb = c.encode(val);
		return bb;
	}

	public static CharBuffer tipCharDecoder(ByteBuffer val, CharType typ) {
		Charset c = CharTypeFactory.buildChar(typ);
		CharBuffer cb = c.decode(val);
		return cb;
	}

	/**
	 *
	 * Removes trailing whitespace.
	 *
	 */
	public static String rightTrim(String s) {
		// Walks back from the last character; an empty or all-whitespace string ends at -1 and
		// yields "".
		int i = s.length()-1;
		while(i>=0 && Character.isWhitespace(s.charAt(i))){
			i--;
		}
		s = s.substring(0, i+1);
		return s;
	}
}
