/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal;

import java.lang.reflect.InvocationTargetException;

/**
 * Holds the (version 1) global validation configuration.
 */
public class ConfigurationManager {

	private static final ConfigurationManager INSTANCE = new ConfigurationManager();

	private GlobalConfiguration global;

	/** @return the manager */
	public static ConfigurationManager getManager() {
		return INSTANCE;
	}

	/**
	 * @return the global configuration, read from the preference store the first time
	 * @throws InvocationTargetException never here; the framework's signature
	 */
	public synchronized GlobalConfiguration getGlobalConfiguration() throws InvocationTargetException {
		if (global == null)
			global = new GlobalConfiguration();
		return global;
	}
}
