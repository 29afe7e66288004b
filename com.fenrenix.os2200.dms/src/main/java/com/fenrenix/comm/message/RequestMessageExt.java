package com.fenrenix.comm.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Writes the typed arguments of one message in their external form. Each argument is a one-byte
 * type tag followed by its value: an int, long or short in big-endian order, a string or number as
 * a length-prefixed byte sequence, a bad item value as its item type byte, and void as the tag
 * alone. {@link ResponseMessageExt} reads the same form.
 */
public final class RequestMessageExt {

	/**
	 * These numbers are the tag bytes in the external form. Changing one changes what the reader
	 * sees.
	 */
	static final int INT = 1;
	static final int LONG = 2;
	static final int SHORT = 3;
	static final int ASCII_STRING = 4;
	static final int BIG_DECIMAL = 5;
	static final int BIG_INTEGER = 6;
	static final int BAD_ITEM_VALUE = 7;
	static final int VOID = 8;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	/**
	 * DataOutputStream writes big-endian. Writing into a byte array does not fail on I/O, so
	 * IOException is only rewrapped as unchecked.
	 */
	private final DataOutputStream out = new DataOutputStream(bytes);

	/**
	 * Add an int argument.
	 *
	 * @param value the value
	 */
	public void putIntArg(int value) {
		try {
			out.writeByte(INT);
			out.writeInt(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Add a long argument.
	 *
	 * @param value the value
	 */
	public void putLongArg(long value) {
		try {
			out.writeByte(LONG);
			out.writeLong(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Add a short argument.
	 *
	 * @param value the value
	 */
	public void putShortArg(short value) {
		try {
			out.writeByte(SHORT);
			out.writeShort(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Add a string argument; each character is sent as one byte (ISO 8859-1), so a string made
	 * from raw bytes in that charset carries those bytes unchanged.
	 *
	 * @param value the value
	 */
	public void putASCIIStringArg(String value) {
		// Characters above U+00FF cannot be encoded and are sent as '?'.
		putBytes(ASCII_STRING, value.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Add a BigDecimal argument, sent as its plain decimal text.
	 *
	 * @param value the value
	 */
	public void putBigDecimalArg(BigDecimal value) {
		// toPlainString avoids exponent form: 1E+3 is sent as "1000".
		putBytes(BIG_DECIMAL, value.toPlainString().getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Add a BigInteger argument, sent as its decimal text.
	 *
	 * @param value the value
	 */
	public void putBigIntegerArg(BigInteger value) {
		putBytes(BIG_INTEGER, value.toString().getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Add a marker saying that an item keeps the bad value it holds.
	 *
	 * @param itemType the item type of the bad value
	 */
	public void putBadItemValueArg(byte itemType) {
		try {
			out.writeByte(BAD_ITEM_VALUE);
			out.writeByte(itemType);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Add an argument that holds no value.
	 */
	public void putVoidArg() {
		try {
			out.writeByte(VOID);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Get the arguments written so far.
	 *
	 * @return the message body
	 */
	public byte[] toByteArray() {
		// Returns a copy, so more arguments can still be added afterwards.
		return bytes.toByteArray();
	}

	/**
	 * Layout: tag, 4-byte length, then the bytes. "AB" as a string is 04 00 00 00 02 41 42, seven
	 * bytes in all.
	 */
	private void putBytes(int tag, byte[] value) {
		try {
			out.writeByte(tag);
			out.writeInt(value.length);
			out.write(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
