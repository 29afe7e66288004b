package com.fenrenix.readonly.editors;

import com.fenrenix.os2200.editor.editors.UDTEditor;

/**
 * The UDT editor for a file opened read-only (from the OS 2200 File Explorer): its text cannot be changed.
 */
public class ReadOnlyUDTEditor extends UDTEditor {

	@Override
	public boolean isEditable() {
		return false;
	}
}
