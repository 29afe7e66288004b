package com.fenrenix.tde.plus.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The PLUS source editor: a text editor that loads and saves through its own
 * {@link PlusEditorDocumentProvider}.
 */
public class PlusEditor extends TextEditor {

	/**
	 * Creates the editor with its document provider.
	 */
	public PlusEditor() {
		// Set before any input is opened, so loads and saves use this provider.
		setDocumentProvider(new PlusEditorDocumentProvider());
	}
}
