package com.fenrenix.open.file;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;

import org.eclipse.ui.IEditorPart;

/**
 * Opens a file outside the workspace in the editor its type calls for, writable or read-only.
 */
public class OpenFileinEditor {

	/**
	 * @param file the file to open
	 * @param input the editor input for the file
	 * @param writable false to open it in the read-only editor of its type
	 * @return the editor, or null when the file could not be opened
	 */
	public IEditorPart OpenAction(File file, OS2200FileEditorInput input, boolean writable) {
		// When writable is false, the file opens in the read-only editor of its type. That editor
		// offers on a key press to reopen it writable.
		if (writable)
			return OS2200FileInterface.openFileInEditor(file, input);
		return OS2200FileInterface.openFileInReadEditor(file, input, false);
	}
}
