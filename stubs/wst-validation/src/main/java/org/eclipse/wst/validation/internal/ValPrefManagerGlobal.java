/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.wst.validation.internal.model.GlobalPreferences;
import org.eclipse.wst.validation.internal.plugin.ValidationPlugin;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Saves the global validation preferences and the validators' settings.
 */
public class ValPrefManagerGlobal {

	private static final ValPrefManagerGlobal INSTANCE = new ValPrefManagerGlobal();

	/** @return the manager */
	public static ValPrefManagerGlobal getDefault() {
		return INSTANCE;
	}

	/**
	 * Writes the preferences and the validators' settings to the preference store.
	 * @param gp the global preferences
	 * @param validators the validators' settings
	 * @param persist Boolean.FALSE keeps them in memory only; otherwise they are flushed to disk
	 */
	public void savePreferences(GlobalPreferences gp, ValidatorMutable[] validators, Boolean persist) {
		IEclipsePreferences node = ValManager.node();
		// Only these two global values are written, unlike WST, which saves the others too.
		node.putBoolean("disableAll", gp.asValues().disableAllValidation); //$NON-NLS-1$
		node.putBoolean("saveAuto", gp.asValues().saveAutomatically); //$NON-NLS-1$
		for (ValidatorMutable v : validators) {
			node.putBoolean("vals/" + v.id + "/build", v.build); //$NON-NLS-1$ //$NON-NLS-2$
			node.putBoolean("vals/" + v.id + "/manual", v.manual); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!Boolean.FALSE.equals(persist)) {
			try {
				node.flush();
			} catch (BackingStoreException e) {
				ValidationPlugin.getPlugin().handleException(e);
			}
		}
	}
}
