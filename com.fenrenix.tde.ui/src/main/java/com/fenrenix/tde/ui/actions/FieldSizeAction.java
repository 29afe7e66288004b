/*
 * Opens FieldSizeDialog on the text selected in the active editor. It passes the dialog the sizes
 * that ProcessSelectionForFieldSize computes and that processor object itself. init must run
 * first, because run reads the active page through the stored window.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.dialogs.FieldSizeDialog;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Shows the sizes of the data items selected in the active text editor (FieldSizeDialog), in
 * bytes at first, as the dialog's unit combo starts.
 */
public class FieldSizeAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	public void run(IAction action) {
		// When there is no active editor, or it is not a text editor, run does nothing.
		IEditorPart editor = window.getActivePage().getActiveEditor();
		if (editor instanceof AbstractTextEditor) {
			String text = ((ITextSelection) editor.getSite().getSelectionProvider().getSelection()).getText();
			ProcessSelectionForFieldSize sizes = new ProcessSelectionForFieldSize();
			// The 1 matches the bytes unit that the dialog's unit combo starts on, so the first
			// sizes shown are in bytes.
			new FieldSizeDialog(window.getShell(), text, sizes.processSelection(text, 1), sizes).open();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
