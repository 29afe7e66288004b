/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal;

/**
 * A (version 1) validator's description: its unique name.
 */
public class ValidatorMetaData {

	private final String uniqueName;

	/** @param uniqueName the validator's unique name */
	public ValidatorMetaData(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	/** @return the validator's unique name */
	public String getValidatorUniqueName() {
		return uniqueName;
	}
}
