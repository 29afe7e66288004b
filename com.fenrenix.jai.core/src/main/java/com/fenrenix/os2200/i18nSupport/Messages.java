package com.fenrenix.os2200.i18nSupport;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the OS 2200 plug-ins, kept in <code>messages.properties</code>
 * beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.fenrenix.os2200.i18nSupport.messages"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initializes; if the bundle is missing, class initialization fails
	 * and no text can be read.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text of a key; with arguments, the text is a
	 * {@link MessageFormat} pattern filled with them.
	 * 
	 * @param key
	 *            the key of the text
	 * @param arguments
	 *            the values of the pattern's place holders
	 * @return the text, or the key between '!' where it is missing
	 */
	public static String getString(String key, Object... arguments) {
		try {
			String text = RESOURCE_BUNDLE.getString(key);
			// Without arguments the text is returned as stored, so braces and quotes in it are not
			// read as pattern syntax.
			return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
		} catch (MissingResourceException e) {
			// A missing key gives "!key!" instead of an exception, so the gap shows in the text
			// where it is used.
			return '!' + key + '!';
		}
	}

	/**
	 * Returns the text of a key filled with one argument.
	 * 
	 * @param key
	 *            the key of the pattern
	 * @param argument
	 *            the value of its place holder {0}
	 * @return the formatted text
	 */
	public static String getFormattedString(String key, Object argument) {
		return getString(key, argument);
	}

	/**
	 * @return the bundle the texts are read from, for actions that read their
	 *         label, tool tip and image by a key prefix
	 */
	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
}
