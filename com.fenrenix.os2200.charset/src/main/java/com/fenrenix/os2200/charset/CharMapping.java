/*
 * Pairs one character code from a mapping file with its encoded form: an int array whose first
 * element is the byte count, followed by the bytes.
 */
package com.fenrenix.os2200.charset;

final class CharMapping {

    private int charValue;
    private int[] encodedBytes;

    CharMapping(int charValue, int[] encodedBytes) {
        this.charValue = charValue;
        this.encodedBytes = encodedBytes;
    }

    int getCharValue() {
        return charValue;
    }

    int[] getEncodedBytes() {
        return encodedBytes;
    }
}
