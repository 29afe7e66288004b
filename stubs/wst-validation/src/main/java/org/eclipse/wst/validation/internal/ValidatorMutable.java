/*
 * STAND-IN for the WST validation framework (org.eclipse.wst.validation), which no registry serves here.
 * Only the members the OS 2200 UI plug-in calls; the settings are kept in the instance preferences
 * of node "org.eclipse.wst.validation".
 */
package org.eclipse.wst.validation.internal;

import org.eclipse.wst.validation.Validator;

/**
 * A changeable copy of a validator's settings; changes count once saved through ValPrefManagerGlobal.
 */
public class ValidatorMutable {

	final String id;
	boolean build;
	boolean manual;

	/** @param v the validator to copy */
	public ValidatorMutable(Validator v) {
		id = v.getId();
		build = v.isBuildValidation();
		manual = v.isManualValidation();
	}

	/** @param build whether the validator runs on builds */
	public void setBuildValidation(boolean build) {
		this.build = build;
	}

	/** @param manual whether the validator runs when asked */
	public void setManualValidation(boolean manual) {
		this.manual = manual;
	}
}
