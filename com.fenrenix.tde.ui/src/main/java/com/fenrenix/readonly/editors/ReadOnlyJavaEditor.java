package com.fenrenix.readonly.editors;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.dialogs.MakeFileWritableDialog;

import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * The Java editor for a file opened read-only (from the OS 2200 File Explorer): its text cannot be changed; a key
 * press offers to reopen it writable.
 */
public class ReadOnlyJavaEditor extends CompilationUnitEditor {

	@Override
	public boolean isEditable() {
		return false;
	}

	/** Adds the key listener that offers to reopen the file writable. */
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// This must come after super.createPartControl, where the source viewer and its text
		// widget are created. After that, any key press runs the writable prompt with the Java
		// editor id.
		getSourceViewer().getTextWidget().addKeyListener(KeyListener.keyPressedAdapter(
				e -> MakeFileWritableDialog.makeFileWritable(e, getSite().getPage(), OS2200FileInterface.JAVA_EDITOR_ID)));
	}
}
