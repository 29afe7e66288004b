package com.fenrenix.tde.ui.actions;

/**
 * Whether the File Explorer opens the selected file writable or read-only.
 */
public class GetOpenAction {

	/**
	 * Defaults to false, so the file is read-only until the setter is called.
	 */
	private boolean makefileWritable;

	/** @param writable whether the file is opened writable */
	public void setMakefileWritable(boolean writable) {
		makefileWritable = writable;
	}

	/** @return whether the file is opened writable */
	public boolean isMakefileWritable() {
		return makefileWritable;
	}
}
