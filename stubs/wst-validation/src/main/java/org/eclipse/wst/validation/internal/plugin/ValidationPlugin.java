/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal.plugin;

import org.eclipse.core.runtime.ILog;

/**
 * The validation plug-in: reports exceptions to the error log.
 */
public class ValidationPlugin {

	private static final ValidationPlugin INSTANCE = new ValidationPlugin();

	/** @return the plug-in */
	public static ValidationPlugin getPlugin() {
		return INSTANCE;
	}

	/** @param e the exception to log */
	public void handleException(Throwable e) {
		ILog.of(ValidationPlugin.class).error(e.getMessage(), e);
	}
}
