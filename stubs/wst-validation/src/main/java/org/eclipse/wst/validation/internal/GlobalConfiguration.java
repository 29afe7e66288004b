/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The (version 1) global validation configuration: all validation off or not, and the enabled
 * manual and build validators.
 */
public class GlobalConfiguration {

	private boolean disableAll;
	private ValidatorMetaData[] manual = new ValidatorMetaData[0];
	private ValidatorMetaData[] build = new ValidatorMetaData[0];
	private String[] pending;

	GlobalConfiguration() {
		IEclipsePreferences node = ValManager.node();
		// Only disableAll is read back; the validator lists start empty, unlike WST, which loads
		// them as well.
		disableAll = node.getBoolean("v1.disableAll", false); //$NON-NLS-1$
	}

	/** @param disable whether all validation is off */
	public void setDisableAllValidation(boolean disable) {
		disableAll = disable;
	}

	/** @param vmd the validators enabled for manual validation */
	public void setEnabledManualValidators(ValidatorMetaData[] vmd) {
		manual = vmd;
	}

	/** @param vmd the validators enabled for build validation */
	public void setEnabledBuildValidators(ValidatorMetaData[] vmd) {
		build = vmd;
	}

	/** Turns the current settings into the values store writes. */
	public void passivate() {
		pending = new String[] { Boolean.toString(disableAll), names(manual), names(build) };
	}

	private static String names(ValidatorMetaData[] vmd) {
		return Arrays.stream(vmd).map(ValidatorMetaData::getValidatorUniqueName).collect(Collectors.joining(",")); //$NON-NLS-1$
	}

	/**
	 * Writes the values passivate took to the preference store.
	 * @throws InvocationTargetException when the store cannot be written
	 */
	public void store() throws InvocationTargetException {
		if (pending == null)
			passivate();
		IEclipsePreferences node = ValManager.node();
		node.put("v1.disableAll", pending[0]); //$NON-NLS-1$
		node.put("v1.manual", pending[1]); //$NON-NLS-1$
		node.put("v1.build", pending[2]); //$NON-NLS-1$
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new InvocationTargetException(e);
		}
	}
}
