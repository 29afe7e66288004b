package com.fenrenix.readonly.editors;

import com.fenrenix.tde.plus.editor.PlusEditor;

/**
 * The PLUS editor for a file opened read-only (from the OS 2200 File Explorer): its text cannot be changed.
 */
public class ReadOnlyPLUSEditor extends PlusEditor {

	@Override
	public boolean isEditable() {
		return false;
	}
}
