package com.fenrenix.tde.core;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;

/**
 * The input of an editor on a new host element that has not been saved yet.
 */
@SuppressWarnings("restriction")
public class OS2200NonExistingFileEditorInput extends NonExistingFileEditorInput {

	/**
	 * @param fileStore
	 *            the store the new element is kept in until saved
	 * @param namePrefix
	 *            the prefix of the untitled name
	 */
	public OS2200NonExistingFileEditorInput(IFileStore fileStore, String namePrefix) {
		// All behaviour comes from the platform's internal NonExistingFileEditorInput, which is
		// why the class suppresses the restriction warning.
		super(fileStore, namePrefix);
	}
}
