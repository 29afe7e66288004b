/*
 * Holds six numbered string keys, 1000 to 1005, which the parser hands to Provider.GetMessage,
 * sometimes with the offending token, to build the text of InvalidCharacterMappingException.
 */
package com.fenrenix.os2200.charset;

/**
 * The Character Set provider message bundle keys
 */
public final class MessageKeys {

    final static String ENCODING_NAME_NOT_FOUND = "1000";
    final static String INVALID_DATA_IN_FILE = "1001";
    final static String INVALID_CHARACTER_MAPPING_VALUE = "1002";
    final static String INVALID_VALUE_FORMAT = "1003";
    final static String OVERWRITE_NOT_ALLOWED = "1004";
    final static String RESERVED_CHARACTER_MAPPING_VALUE = "1005";
}
