package com.fenrenix.tde.ui.dialogs;

import org.eclipse.core.resources.IFile;

/**
 * One element found by a sync check, with the state of its source: "UnInitialized",
 * "conflict", "harmonious" or "element_deleted".
 */
public class SyncInfoObject {

	/**
	 * Both fields are set once in the constructor, and the status is stored as given, without
	 * being checked against the known values.
	 */
	private final IFile ifile;

	private final String sourceEltStatus;

	/**
	 * @param ifile the element's workspace file
	 * @param sourceEltStatus the state of the element's source
	 */
	public SyncInfoObject(IFile ifile, String sourceEltStatus) {
		this.ifile = ifile;
		this.sourceEltStatus = sourceEltStatus;
	}

	/**
	 * @return the element's workspace file
	 */
	public IFile getIfile() {
		return ifile;
	}

	/**
	 * @return the state of the element's source
	 */
	public String getSourceEltStatus() {
		return sourceEltStatus;
	}
}
