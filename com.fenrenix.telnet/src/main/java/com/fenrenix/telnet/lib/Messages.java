package com.fenrenix.telnet.lib;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Telnet library, from com/fenrenix/telnet/lib/messages.properties.
 */
public class Messages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.fenrenix.telnet.lib.messages"); //$NON-NLS-1$

	private Messages() {
	}

	/**
	 * Returns the text of key, with {0}, {1}... filled from args; "!key!" when the key is missing.
	 */
	public static String getString(String key, Object... args) {
		try {
			String text = BUNDLE.getString(key);
			// Only with args is the text run through MessageFormat, so a text fetched without args
			// keeps its quotes and braces exactly as written.
			return args.length == 0 ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			// A missing key shows up as visible text such as "!Session.refused!" rather than as an
			// exception.
			return '!' + key + '!';
		}
	}
}
