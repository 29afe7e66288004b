package com.fenrenix.telnet.lib.hostaccount;

import com.fenrenix.telnet.lib.Messages;

/**
 * One named setting of a protocol ("Property.Port", "Property.SOE"...), with its value.
 */
public class Property {

	/**
	 * The name is also the Messages key for the property's label.
	 */
	private final String name;
	private String value;

	/**
	 * Makes the property name with the given value.
	 */
	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** Returns the key of the property. */
	public String getName() {
		return name;
	}

	/** Returns the value, as a string. */
	public String getValue() {
		return value;
	}

	/** Sets the value. */
	public void setValue(String value) {
		this.value = value;
	}

	/** Returns the label shown for the property. */
	public String getDisplayName() {
		// A key missing from messages.properties shows as "!name!".
		return Messages.getString(name);
	}
}
