/*
 * Checks that CharTypeUtil round-trips three Swedish letters through the charset of
 * CharType.Swedish.
 */
package com.fenrenix.jai.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class CharTypeUtilTest {

	@Test
	void convertsThroughTheCharsetOfTheCharType() {
		ByteBuffer bytes = CharTypeUtil.tipCharEncoder("\u00C4\u00D6\u00C5", CharType.Swedish);
		// Only the bytes up to the limit are read, because the backing array can be longer.
		assertEquals("[\\]", new String(bytes.array(), 0, bytes.limit()));
		assertEquals("\u00C4\u00D6\u00C5", CharTypeUtil.tipCharDecoder(bytes, CharType.Swedish).toString());
	}
}
