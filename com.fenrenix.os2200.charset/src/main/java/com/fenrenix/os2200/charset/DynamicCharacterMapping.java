/*
 * Reads a UTF-8 text file of named character mappings and builds a map from each upper-cased
 * mapping name to its list of CharMapping entries. LoadMappingData finds the file, skips a leading
 * byte-order mark and hands the reader to ProcessMappingData, which walks the lines. An
 * OVERWRITE_ALLOWED line sets a static flag, and BEGIN_MAPPING and END_MAPPING bracket a named
 * block. Each line inside a block is checked by ValidateMappingValues and then parsed by
 * ValidateCharacterValue and ValidateEncodedBytes. Any format problem raises
 * InvalidCharacterMappingException.
 */
package com.fenrenix.os2200.charset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads user-defined character mappings from a text file named by the fenrenix.charset.mapping
 * property, or CharacterMappings.txt in the working directory.
 */
final class DynamicCharacterMapping {

    private static final String CHAR_MAPPING_PROPERTY = "fenrenix.charset.mapping";
    /**
     * Splits on any run of ':' or '#', so "00E9:2041 # note" yields "00E9", "2041 " and " note";
     * only the first two tokens are read, so text after a '#' acts as a trailing comment.
     */
    private static final String TOKEN_DELIMTERS = "[:#]+";
    private static final String DEFAULT_FILE_NAME = "CharacterMappings.txt";
    /**
     * A BOM read through the UTF-8 reader arrives as this single char, not as its three encoded
     * bytes.
     */
    private static final char UTF_8_BOM = 0xFEFF;

    /**
     * Static, so it keeps the value from the most recent OVERWRITE_ALLOWED line across loads, and
     * stays false when no file has set it.
     */
    private static boolean overwriteAllowed = false;

    static boolean isOverwriteAllowed() {
        return overwriteAllowed;
    }

    static Map<String, ArrayList<CharMapping>> LoadMappingData() throws InvalidCharacterMappingException {

        Map<String, ArrayList<CharMapping>> dynamicMappings = null;

        // obtain the default filename and location or the one required by the user program
        String property = System.getProperty(CHAR_MAPPING_PROPERTY);
        // When the property is set, it is used as the full path; otherwise the default file name
        // is looked for in the working directory.
        String path = (property != null) ? property : System.getProperty("user.dir") + File.separatorChar + DEFAULT_FILE_NAME;


        // return a map containing the list of mappings  (null for no mappings)
        File mappings = new File(path);

        // A missing file is not an error; the method then returns null rather than an empty map.
        if (mappings.exists()) {
            BufferedReader input = null;
            try {
                // read and process the data into a useable map
                input = new BufferedReader(new InputStreamReader(new FileInputStream(mappings), "UTF-8"));

                // Mark with a one-char limit so that the single read below can be undone by reset.
                input.mark(1);
                int ch = input.read();
                // without a BOM, go back to where we were before the read() call
                if (ch != UTF_8_BOM) {
                    input.reset();
                }
                dynamicMappings = ProcessMappingData(input);
            }
            catch (Exception e) {
                // Wraps every failure, including an InvalidCharacterMappingException already
                // thrown while parsing, so callers find the parse error as the cause.
                throw new InvalidCharacterMappingException(e);
            }
        }
        return dynamicMappings;
    }

    static Map<String, ArrayList<CharMapping>> ProcessMappingData(BufferedReader input) throws InvalidCharacterMappingException {

        // A later block with the same name replaces the earlier list under that key.
        Map<String, ArrayList<CharMapping>> dynamicMappings = new HashMap<String, ArrayList<CharMapping>>();
        ArrayList<CharMapping> mapping = null;

        String line = null;
        String name = null;
        String[] rawMapping = null;
        // True between BEGIN_MAPPING and END_MAPPING; value lines are accepted only then.
        boolean inMapping = false;

        try {

            while ((line = input.readLine()) != null) {
                // Skip blank lines and lines that start with a '#' (comments)
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    if (line.startsWith("OVERWRITE_ALLOWED:")) {
                        // Any value other than TRUE, compared without regard to case, turns the
                        // flag off.
                        overwriteAllowed = line.split(TOKEN_DELIMTERS)[1].trim().compareToIgnoreCase("TRUE") == 0;
                    }
                    else if (line.startsWith("BEGIN_MAPPING:")) {
                        // Each block gets a fresh list; a second BEGIN_MAPPING with no END_MAPPING
                        // in between drops the unfinished list.
                        mapping = new ArrayList<CharMapping>();

                        rawMapping = line.split(TOKEN_DELIMTERS);

                        if (rawMapping.length >= 2) {
                            // Get the name of the mapping
                            name = rawMapping[1].trim().toUpperCase();
                        }
                        else {
                            throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.ENCODING_NAME_NOT_FOUND));
                        }
                        inMapping = true;
                    }
                    else if (line.startsWith("END_MAPPING:")) {
                        // Store the finished block, then clear the name and list so the next block
                        // starts clean.
                        dynamicMappings.put(name, mapping);
                        mapping = null;
                        name = null;
                        inMapping = false;
                    }
                    else if (inMapping) {
                        // process the line of mapping data
                        rawMapping = ValidateMappingValues(line);

                        // Add the current mapping
                        mapping.add(new CharMapping(ValidateCharacterValue(rawMapping[0]), ValidateEncodedBytes(rawMapping[1])));
                    }
                    else if (line.trim().length() != 0) {
                        // invalid data outside of a mapping
                        throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.INVALID_DATA_IN_FILE, line));
                    }
                }
            }
        }
        catch (IOException e) {
            throw new InvalidCharacterMappingException(e);
        }
        return dynamicMappings;
    }

    private static String[] ValidateMappingValues(String mapping) throws InvalidCharacterMappingException {

        // A value line such as "0041:0041" splits into two tokens that must each be four
        // characters once trimmed; hex validity is checked later by the two parsers.
        String[] values = mapping.split(TOKEN_DELIMTERS);

        if (values.length >= 2) {
            // Verify the first value is four characters
            if (values[0].trim().length() != 4) {
                throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.INVALID_VALUE_FORMAT, values[0].trim()));
            }
            // Verify the second value is four characters
            if (values[1].trim().length() != 4) {
                throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.INVALID_VALUE_FORMAT, values[1].trim()));
            }
        }
        else {
            throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.INVALID_CHARACTER_MAPPING_VALUE, mapping));
        }
        return values;
    }

    private static int ValidateCharacterValue(String value) throws InvalidCharacterMappingException {

        int charValue = 0;
        try {
            // Parses the token as hexadecimal, so "00E9" gives 233.
            charValue = Integer.valueOf(value.trim(), 16);
        }
        catch (NumberFormatException nfe) {
            throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.INVALID_VALUE_FORMAT, value.trim()), nfe);
        }

        return charValue;
    }

    private static int[] ValidateEncodedBytes(String value) throws InvalidCharacterMappingException {

        // The layout is {byte count, first byte, second byte}; unused slots stay zero.
        int[] encodedValue = new int[]{0, 0, 0};

        try {
            // The high two hex digits decide the form: 00 means a single byte taken from the low
            // two digits, and anything else means a two-byte pair.
            encodedValue[1] = Integer.valueOf(value.trim().substring(0, 2), 16);

            if (encodedValue[1] == 0) {
                // ISO 646 characters
                encodedValue[1] = Integer.valueOf(value.trim().substring(2, 4), 16);
                // For "0041" the result is {1, 0x41, 0}.
                encodedValue[0] = 1;
            }
            else {
                // DBCS characters
                encodedValue[2] = Integer.valueOf(value.trim().substring(2, 4), 16);
                // For "2041" the result is {2, 0x20, 0x41}.
                encodedValue[0] = 2;

                // SPACE and SEG will print bad - Reserve for Kanji 
                if ((encodedValue[1] == 0x20) && (encodedValue[2] == 0x0D)) {
                    // The pair 0x20 0x0D, written as the token "200D", is refused as reserved.
                    throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.RESERVED_CHARACTER_MAPPING_VALUE));
                }
            }
        }
        catch (NumberFormatException e) {
            // Non-hex digits in either half end up here, with the trimmed token in the message.
            throw new InvalidCharacterMappingException(Provider.GetMessage(MessageKeys.INVALID_VALUE_FORMAT, value.trim()), e);
        }
        return encodedValue;
    }
}
