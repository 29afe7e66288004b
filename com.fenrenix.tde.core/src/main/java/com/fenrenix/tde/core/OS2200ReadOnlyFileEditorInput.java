package com.fenrenix.tde.core;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * The input of a read-only editor on a host file.
 */
public class OS2200ReadOnlyFileEditorInput extends FileStoreEditorInput {

	/**
	 * @param fileStore
	 *            the host file
	 */
	public OS2200ReadOnlyFileEditorInput(IFileStore fileStore) {
		// The class keeps nothing beyond the file store and adds no state.
		super(fileStore);
	}
}
