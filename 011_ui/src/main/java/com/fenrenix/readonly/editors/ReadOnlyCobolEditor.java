package com.fenrenix.readonly.editors;

import org.eclipse.cobol.ui.editor.COBOLEditor;

/**
 * The COBOL editor for a file opened read-only (from the OS 2200 File Explorer): its text cannot be changed.
 */
public class ReadOnlyCobolEditor extends COBOLEditor {

	@Override
	public boolean isEditable() {
		return false;
	}
}
