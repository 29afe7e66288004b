package com.fenrenix.os2200.charset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProviderTest {

	@Test
	void iso646CharsetIsFoundByNameAndConvertsBothWays() {
		Charset de = Charset.forName("iso646de");
		assertEquals("x-ISO646-DE", de.name());
		byte[] bytes = "\u00C4\u00D6\u00DC\u00DF\u00A7a".getBytes(de);
		assertArrayEquals(new byte[] { 0x5B, 0x5C, 0x5D, 0x7E, 0x40, 0x61 }, bytes);
		assertEquals("\u00C4\u00D6\u00DC\u00DF\u00A7a", new String(bytes, de));
		// bytes above 0x7F keep their value
		assertEquals("\u00E9", new String(new byte[] { (byte) 0xE9 }, de));
	}

	@Test
	void userMappingFileIsReadAndABadLineIsReported() throws Exception {
		Map<String, ArrayList<CharMapping>> maps = DynamicCharacterMapping.ProcessMappingData(new BufferedReader(
				new StringReader("# mine\nOVERWRITE_ALLOWED: true\nBEGIN_MAPPING: letsj\n00E9:0040\nEND_MAPPING:\n")));
		assertEquals(1, maps.get("LETSJ").size());
		assertTrue(DynamicCharacterMapping.isOverwriteAllowed());

		InvalidCharacterMappingException e = assertThrows(InvalidCharacterMappingException.class,
				() -> DynamicCharacterMapping.ProcessMappingData(new BufferedReader(new StringReader("stray line\n"))));
		assertEquals("Invalid data in the character mapping file: stray line", e.getMessage());
	}
}
