/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.model.GlobalPreferences;
import org.eclipse.wst.validation.internal.model.GlobalPreferencesValues;

/**
 * The validation manager: the validators the extension registry holds and the global preferences.
 */
public class ValManager {

	/** Preference node of the validation settings. */
	public static final String NODE = "org.eclipse.wst.validation"; //$NON-NLS-1$

	private static final ValManager INSTANCE = new ValManager();

	private GlobalPreferences globalPreferences;

	/** @return the manager */
	public static ValManager getDefault() {
		return INSTANCE;
	}

	/** @return the preference node of the settings */
	static IEclipsePreferences node() {
		return InstanceScope.INSTANCE.getNode(NODE);
	}

	/** @return the global preferences, read from the preference store the first time */
	public synchronized GlobalPreferences getGlobalPreferences() {
		if (globalPreferences == null) {
			GlobalPreferencesValues v = new GlobalPreferencesValues();
			// Only these two values are read here, unlike WST, which reads all the global
			// preferences.
			v.disableAllValidation = node().getBoolean("disableAll", false); //$NON-NLS-1$
			v.saveAutomatically = node().getBoolean("saveAuto", false); //$NON-NLS-1$
			globalPreferences = new GlobalPreferences(v);
		}
		return globalPreferences;
	}

	/**
	 * Replaces the global preferences with the given values.
	 * @param values the new values
	 */
	public synchronized void replace(GlobalPreferencesValues values) {
		globalPreferences = new GlobalPreferences(values);
	}

	/** @return the validators contributed to the registry, with their saved settings */
	public Validator[] getValidators() {
		List<Validator> list = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(NODE, "validatorV2")) { //$NON-NLS-1$
			String id = e.getDeclaringExtension().getUniqueIdentifier();
			if (id == null)
				continue;
			boolean build = !"false".equals(e.getAttribute("build")); //$NON-NLS-1$ //$NON-NLS-2$
			boolean manual = !"false".equals(e.getAttribute("manual")); //$NON-NLS-1$ //$NON-NLS-2$
			list.add(new Validator(id, node().getBoolean("vals/" + id + "/build", build), //$NON-NLS-1$ //$NON-NLS-2$
					node().getBoolean("vals/" + id + "/manual", manual))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return list.toArray(new Validator[0]);
	}
}
