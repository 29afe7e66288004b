package com.fenrenix.os2200.comm.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a password for sending to the host, so that it never travels in clear text. The user
 * name, upper-cased and padded with spaces to 8 bytes, is the DES key; the password, padded with
 * spaces to a multiple of 8 bytes, is encrypted with DES in ECB mode and returned as hex. Unless
 * the encryptor is case sensitive the password is upper-cased first.
 */
public final class DESPasswordEncryption {

	private static final int BLOCK = 8;

	private boolean caseSensitive;

	/**
	 * Construct an encryptor.
	 *
	 * @param caseSensitive true to keep the password's case
	 */
	public DESPasswordEncryption(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Set whether the password's case is kept.
	 *
	 * @param caseSensitive true to keep the password's case
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Encrypt a password with a key made from the user name.
	 *
	 * @param userName the user name
	 * @param password the password
	 * @return the encrypted password as hex digits
	 */
	public String encryptPassword(String userName, String password) {
		// Locale.ROOT keeps the upper-casing independent of the default locale.
		String text = caseSensitive ? password : password.toUpperCase(Locale.ROOT);
		byte[] key = pad(userName.toUpperCase(Locale.ROOT), BLOCK);
		// This rounds the length up to a multiple of 8: 10 characters give 16, 8 give 8, and 0
		// gives 0, which pad then raises to 8.
		byte[] data = pad(text, (text.length() + BLOCK - 1) / BLOCK * BLOCK);
		try {
			// No cipher padding is used because the data is already a whole number of blocks.
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); //$NON-NLS-1$
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES")); //$NON-NLS-1$
			return HexFormat.of().formatHex(cipher.doFinal(data));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] pad(String text, int length) {
		// The result is at least one block long, so an empty password becomes 8 spaces. copyOf
		// also cuts a user name longer than 8 bytes down to 8.
		byte[] bytes = Arrays.copyOf(text.getBytes(StandardCharsets.ISO_8859_1), Math.max(length, BLOCK));
		// copyOf zero-fills the added bytes, and this loop overwrites only those bytes with
		// spaces.
		for (int i = Math.min(text.length(), bytes.length); i < bytes.length; i++) {
			bytes[i] = ' ';
		}
		return bytes;
	}
}
