package com.fenrenix.tde.ui;

/**
 * The link to CM+ (the host's configuration management), which hands a work file and its build
 * stream to the new-project wizard. CM+ is not installed with this IDE, so no work file belongs
 * to it and the wizard gets no CM+ data.
 */
public class CMPlusDriver {

	/**
	 * @param cifs the work file's folder on the share
	 * @param workfile the work file
	 * @return the CM+ data of the work file, or null when CM+ does not manage it
	 */
	public static CMPlusDriver checkForCMPlus(String cifs, String workfile) {
		// This always returns null and never reads its arguments, so every caller takes the no-CM+
		// path.
		return null;
	}
}
