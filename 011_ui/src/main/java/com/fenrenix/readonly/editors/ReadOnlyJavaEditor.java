package com.fenrenix.readonly.editors;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;

/**
 * The Java editor for a file opened read-only (from the OS 2200 File Explorer): its text cannot be changed.
 */
public class ReadOnlyJavaEditor extends CompilationUnitEditor {

	@Override
	public boolean isEditable() {
		return false;
	}
}
