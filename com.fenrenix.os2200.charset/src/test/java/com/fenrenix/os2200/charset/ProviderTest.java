/*
 * Tests the ISO 646 German charset, looked up by two spellings of its name, and the parser of user
 * character-mapping files.
 */
package com.fenrenix.os2200.charset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnmappableCharacterException;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProviderTest {

	@Test
	void iso646CharsetIsFoundByNameAndConvertsBothWays() {
		Charset de = Charset.forName("iso646de");
		assertEquals("x-ISO646-DE", de.name());
		byte[] bytes = "\u00C4\u00D6\u00DC\u00DF\u00A7a".getBytes(de);
		// The national letters take the bytes that ASCII gives to punctuation, while 'a' keeps
		// 0x61.
		assertArrayEquals(new byte[] { 0x5B, 0x5C, 0x5D, 0x7E, 0x40, 0x61 }, bytes);
		assertEquals("\u00C4\u00D6\u00DC\u00DF\u00A7a", new String(bytes, de));
		// bytes above 0x7F keep their value
		assertEquals("\u00E9", new String(new byte[] { (byte) 0xE9 }, de));
	}

	@Test
	void charactersTheVariantCannotRepresentAreReplacedOrReported() throws CharacterCodingException {
		// A second spelling of the name finds the same charset.
		Charset de = Charset.forName("iso-646-de");
		// '[' is the German variant's A with diaeresis; the euro sign and L with stroke have no byte
		assertArrayEquals(new byte[] { 0x61, 0x5F, 0x62, 0x5F, 0x63, 0x5F, 0x5B },
				"a[b\u20ACc\u0141\u00C4".getBytes(de));
		// String.getBytes puts 0x5F in place of each unmappable character; an encoder set to
		// REPORT throws instead, as it does here for É.
		assertThrows(UnmappableCharacterException.class, () -> de.newEncoder()
				.onUnmappableCharacter(CodingErrorAction.REPORT).encode(CharBuffer.wrap("\u00C9")));
		// Ä has a byte in the variant, so the same REPORT encoder yields 0x5B for it without
		// throwing.
		assertEquals(0x5B, de.newEncoder().onUnmappableCharacter(CodingErrorAction.REPORT)
				.encode(CharBuffer.wrap("\u00C4")).get());
	}

	@Test
	void userMappingFileIsReadAndABadLineIsReported() throws Exception {
		// The file has a '#' comment line, an OVERWRITE_ALLOWED header and one BEGIN_MAPPING block
		// with a hex pair on each line.
		Map<String, ArrayList<CharMapping>> maps = DynamicCharacterMapping.ProcessMappingData(new BufferedReader(
				new StringReader("# mine\nOVERWRITE_ALLOWED: true\nBEGIN_MAPPING: letsj\n00E9:0040\nEND_MAPPING:\n")));
		// The block was named in lower case but is looked up upper-cased, and its single pair
		// gives one CharMapping.
		assertEquals(1, maps.get("LETSJ").size());
		assertTrue(DynamicCharacterMapping.isOverwriteAllowed());

		InvalidCharacterMappingException e = assertThrows(InvalidCharacterMappingException.class,
				() -> DynamicCharacterMapping.ProcessMappingData(new BufferedReader(new StringReader("stray line\n"))));
		// A line outside any block is refused, and its text is quoted in the message.
		assertEquals("Invalid data in the character mapping file: stray line", e.getMessage());
	}
}
