/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation;

/**
 * A validator known to the validation manager (contributed to the extension point
 * org.eclipse.wst.validation.validatorV2), with its build and manual settings.
 */
public class Validator {

	private final String id;
	private final boolean build;
	private final boolean manual;

	/**
	 * @param id the validator's id
	 * @param build whether it runs on builds
	 * @param manual whether it runs when asked
	 */
	public Validator(String id, boolean build, boolean manual) {
		this.id = id;
		this.build = build;
		this.manual = manual;
	}

	/** @return the validator's id */
	public String getId() {
		return id;
	}

	/** @return whether it runs on builds */
	public boolean isBuildValidation() {
		return build;
	}

	/** @return whether it runs when asked */
	public boolean isManualValidation() {
		return manual;
	}
}
