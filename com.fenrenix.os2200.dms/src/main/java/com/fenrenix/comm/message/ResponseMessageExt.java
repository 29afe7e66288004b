package com.fenrenix.comm.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Reads the typed arguments of one message written in the form of {@link RequestMessageExt}. A
 * getter whose type does not match the next argument throws IllegalStateException.
 */
public final class ResponseMessageExt {

	private final DataInputStream in;

	/**
	 * Construct a reader over a message body.
	 *
	 * @param body the message body
	 */
	public ResponseMessageExt(byte[] body) {
		in = new DataInputStream(new ByteArrayInputStream(body));
	}

	/**
	 * Read an int argument.
	 *
	 * @return the value
	 */
	public int getIntArg() {
		return (Integer) expect(RequestMessageExt.INT);
	}

	/**
	 * Read a long argument.
	 *
	 * @return the value
	 */
	public long getLongArg() {
		return (Long) expect(RequestMessageExt.LONG);
	}

	/**
	 * Read a string argument.
	 *
	 * @return the value, one character per byte
	 */
	public String getASCIIStringArg() {
		return (String) expect(RequestMessageExt.ASCII_STRING);
	}

	/**
	 * Read the next argument whatever its type.
	 *
	 * @return an Integer, Long, Short, String, BigDecimal or BigInteger; a Byte holding the item
	 *         type for a bad item value; null for a void argument
	 */
	public Object getArg() {
		try {
			// readByte is signed, and its int value is compared against the tag constants.
			int tag = in.readByte();
			switch (tag) {
			case RequestMessageExt.INT:
				return in.readInt();
			case RequestMessageExt.LONG:
				return in.readLong();
			case RequestMessageExt.SHORT:
				return in.readShort();
			case RequestMessageExt.ASCII_STRING:
				// ISO-8859-1 maps each byte to one char, so every byte value comes back unchanged.
				return new String(readBytes(), StandardCharsets.ISO_8859_1);
			case RequestMessageExt.BIG_DECIMAL:
				// Decimal and integer values travel as their text form, with a 4-byte length
				// prefix.
				return new BigDecimal(new String(readBytes(), StandardCharsets.US_ASCII));
			case RequestMessageExt.BIG_INTEGER:
				return new BigInteger(new String(readBytes(), StandardCharsets.US_ASCII));
			// Only the item type comes back here. The raw text follows as a separate string
			// argument, which the caller reads.
			case RequestMessageExt.BAD_ITEM_VALUE:
				return in.readByte();
			case RequestMessageExt.VOID:
				return null;
			default:
				throw new IllegalStateException("Unknown argument type " + tag); //$NON-NLS-1$
			}
		} catch (IOException e) {
			throw new IllegalStateException("Message ends before its arguments", e); //$NON-NLS-1$
		}
	}

	/**
	 * The tag byte is read once here to check it, then reset and read again by getArg, which
	 * decodes the value. mark(1) only has to cover that one byte.
	 */
	private Object expect(int tag) {
		in.mark(1);
		try {
			if (in.readByte() != tag) {
				throw new IllegalStateException("Argument is not of type " + tag); //$NON-NLS-1$
			}
			in.reset();
		} catch (IOException e) {
			throw new IllegalStateException("Message ends before its arguments", e); //$NON-NLS-1$
		}
		return getArg();
	}

	private byte[] readBytes() throws IOException {
		byte[] value = new byte[in.readInt()];
		// If fewer bytes remain than the prefix says, readFully throws EOFException, and getArg
		// reports it as IllegalStateException.
		in.readFully(value);
		return value;
	}
}
