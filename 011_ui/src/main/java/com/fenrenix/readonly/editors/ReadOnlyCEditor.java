package com.fenrenix.readonly.editors;

import org.eclipse.cdt.internal.ui.editor.CEditor;

/**
 * The C editor for a file opened read-only (from the OS 2200 File Explorer): its text cannot be changed.
 */
public class ReadOnlyCEditor extends CEditor {

	@Override
	public boolean isEditable() {
		return false;
	}
}
