/*
 * STAND-IN for the licence plug-in: no licence can be had here, so the check always refuses.
 */
package com.fenrenix.tde.license;

/**
 * The licence check.
 */
public class LicensePlugin {

	/** @return whether a licence is held: never, here */
	public static boolean checkLicense() {
		return false;
	}
}
