package com.fenrenix.tde.core.utils;

import org.eclipse.ui.PlatformUI;

/**
 * Reads the OS 2200 settings kept in the workbench's preferences.
 */
public class PreferenceStoreHelper {

	/** The key of the setting "show element names in upper case". */
	public static final String ELEMENT_IN_UPPER_CASE = "com.fenrenix.tde.core.elementInUpperCase"; //$NON-NLS-1$

	/**
	 * @return true when element names are shown in upper case
	 */
	public static boolean elementInUpperCase() {
		// A key that was never stored and has no registered default reads as false.
		return PlatformUI.getPreferenceStore().getBoolean(ELEMENT_IN_UPPER_CASE);
	}
}
