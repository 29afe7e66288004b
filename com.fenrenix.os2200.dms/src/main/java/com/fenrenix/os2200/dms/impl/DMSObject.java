package com.fenrenix.os2200.dms.impl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * Base of the adapter's objects. Each object may have an owner; its message texts come from the
 * bundle set on it or, failing that, on the nearest owner that has one, else from the bundle of
 * the default locale.
 */
public class DMSObject {

	private static final String BUNDLE_NAME = "com.fenrenix.os2200.dms.impl.Messages"; //$NON-NLS-1$

	private DMSObject owner;
	/**
	 * The field is transient, so it is null after deserialization. Lookups then fall back to an
	 * owner's bundle or the default one.
	 */
	private transient ResourceBundle resourceBundle;

	/**
	 * Construct an object without an owner.
	 */
	DMSObject() {
	}

	/**
	 * Construct an object with an owner.
	 *
	 * @param owner the owning object
	 */
	DMSObject(DMSObject owner) {
		this.owner = owner;
	}

	/**
	 * Get the owner.
	 *
	 * @return the owning object, or null
	 */
	final DMSObject getOwner() {
		return owner;
	}

	/**
	 * Set the owner.
	 *
	 * @param owner the owning object, or null
	 */
	final void setOwner(DMSObject owner) {
		this.owner = owner;
	}

	/**
	 * Load this object's message bundle for a locale.
	 *
	 * @param locale the locale
	 */
	final void setResourceBundle(Locale locale) {
		resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
	}

	/**
	 * Get a message text.
	 *
	 * @param key the message key
	 * @return the text
	 */
	public final String retrieveText(String key) {
		return retrieveText(key, null);
	}

	/**
	 * Get a message text with its argument {0} filled in.
	 *
	 * @param key the message key
	 * @param arg the argument, or null for none
	 * @return the text
	 */
	public final String retrieveText(String key, String arg) {
		ResourceBundle bundle = null;
		// The loop walks up the owner chain and stops at the first object with a bundle set. An
		// object's own bundle overrides its owners' bundles.
		for (DMSObject o = this; o != null && bundle == null; o = o.owner) {
			bundle = o.resourceBundle;
		}
		if (bundle == null) {
			// This is the default-locale bundle. A key missing from it still makes getString throw
			// MissingResourceException.
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		String text = bundle.getString(key);
		// Without an argument the text is returned as is. Quotes and braces in it are then not
		// read as MessageFormat syntax.
		return (arg == null) ? text : MessageFormat.format(text, arg);
	}

	/**
	 * Compare two values, either of which may be null.
	 *
	 * @param a a value
	 * @param b another value
	 * @return true if both are null or equal
	 */
	static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
