/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal.model;

/**
 * The values of the global validation preferences.
 */
public class GlobalPreferencesValues {

	/** All validation is off. */
	public boolean disableAllValidation;

	/** Dirty editors are saved before validation. */
	public boolean saveAutomatically;

	GlobalPreferencesValues copy() {
		GlobalPreferencesValues v = new GlobalPreferencesValues();
		v.disableAllValidation = disableAllValidation;
		v.saveAutomatically = saveAutomatically;
		return v;
	}
}
