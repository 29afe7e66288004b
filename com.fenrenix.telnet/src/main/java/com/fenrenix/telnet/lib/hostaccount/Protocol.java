package com.fenrenix.telnet.lib.hostaccount;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection type of a login account ("Telnet") with its properties and login script.
 */
public class Protocol {

	private String connectionType = "Telnet"; //$NON-NLS-1$
	/**
	 * LinkedHashMap keeps insertion order: the defaults come first, then properties known only
	 * from the file, and Save writes them in that order.
	 */
	private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
	private final List<Scriptlet> scripts = new ArrayList<Scriptlet>();

	/**
	 * Makes a Telnet protocol with the default properties.
	 */
	public Protocol() {
		// Defaults: port 23, SOE ">", an empty charset (Session then uses ISO-8859-1), SSL off,
		// MHFS off.
		setProperty("Property.Port", "23"); //$NON-NLS-1$ //$NON-NLS-2$
		setProperty("Property.SOE", ">"); //$NON-NLS-1$ //$NON-NLS-2$
		setProperty("Property.CharSet", ""); //$NON-NLS-1$ //$NON-NLS-2$
		setProperty("Property.SecureSSL", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		setProperty("Property.MHFS", "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Returns the connection type. */
	public String getConnectionType() {
		return connectionType;
	}

	/** Sets the connection type. */
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	/** Sets (or adds) the property name. */
	public void setProperty(String name, String value) {
		Property p = properties.get(name);
		if (p == null) {
			// Setting an existing name changes the value in place and keeps its position.
			properties.put(name, new Property(name, value));
		} else {
			p.setValue(value);
		}
	}

	/** Returns the value of the property name, or null. */
	public String getProperty(String name) {
		Property p = properties.get(name);
		return p == null ? null : p.getValue();
	}

	/** Returns the property name, or null. */
	public Property getPropertyObject(String name) {
		return properties.get(name);
	}

	/** Returns all properties in order. */
	public Property[] getProperties() {
		return properties.values().toArray(new Property[0]);
	}

	/** Adds a script step, kept in sequence-number order. */
	public void addScript(Scriptlet s) {
		// A step added to two protocols points at the last one.
		s._parent = this;
		scripts.add(s);
		// List.sort is stable, so steps with the same sequence number keep the order they were
		// added in.
		scripts.sort(Comparator.comparingInt(Scriptlet::getSequenceNumber));
	}

	/** Returns the login script steps in order. */
	public Scriptlet[] getScripts() {
		return scripts.toArray(new Scriptlet[0]);
	}

	/** Removes every script step. */
	public void removeAllScripts() {
		scripts.clear();
	}
}
