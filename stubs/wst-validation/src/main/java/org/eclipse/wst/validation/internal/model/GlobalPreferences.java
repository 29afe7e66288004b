/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal.model;

/**
 * The global validation preferences.
 */
public class GlobalPreferences {

	private final GlobalPreferencesValues values;

	/** @param values the values, copied */
	public GlobalPreferences(GlobalPreferencesValues values) {
		this.values = values.copy();
	}

	/** @return a value copy of the preferences */
	public GlobalPreferencesValues asValues() {
		return values.copy();
	}
}
