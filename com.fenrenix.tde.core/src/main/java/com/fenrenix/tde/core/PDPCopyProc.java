package com.fenrenix.tde.core;

import com.fenrenix.tde.core.utils.EditorRelatedUtils;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Copies the procedure element of the active editor into its host file's procedure table by
 * running the PDP processor on it (TelnetCall shows the host's reply).
 */
public class PDPCopyProc {

	private static final PDPCopyProc INSTANCE = new PDPCopyProc();

	/**
	 * @return the instance
	 */
	public static PDPCopyProc getPDPCopyProcInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when the active editor is not a text editor, so text() then reads as empty.
	 */
	private AbstractTextEditor editor() {
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		return part instanceof AbstractTextEditor ? (AbstractTextEditor) part : null;
	}

	private String text(boolean selectionOnly) {
		AbstractTextEditor ed = editor();
		if (ed == null) {
			return ""; //$NON-NLS-1$
		}
		// With selectionOnly the document is never read, so an empty selection counts as empty
		// even when the file has text.
		if (selectionOnly) {
			return ((ITextSelection) ed.getSelectionProvider().getSelection()).getText();
		}
		IDocument doc = ed.getDocumentProvider().getDocument(ed.getEditorInput());
		return doc == null ? "" : doc.get(); //$NON-NLS-1$
	}

	/**
	 * @param selectionOnly
	 *            true to look at the selection only
	 * @return true when the active editor holds text
	 */
	public boolean isValidEditor(boolean selectionOnly) {
		return text(selectionOnly).trim().length() > 0;
	}

	/**
	 * @param selectionOnly
	 *            true to look at the selection only
	 * @return true when the text holds a PROC directive
	 */
	public boolean isProcedure(boolean selectionOnly) {
		// Uppercasing makes "proc" match too. The \b bounds reject PROCEDURE or MYPROC, and (?s)
		// lets PROC on any line count.
		return text(selectionOnly).toUpperCase().matches("(?s).*\\bPROC\\b.*"); //$NON-NLS-1$
	}

	/**
	 * Runs PDP on the active editor's element.
	 * 
	 * @return true when the host ran the command
	 */
	public boolean performPDPCopyProc() {
		String path = EditorRelatedUtils.getPathIn2200Format(editor().getEditorInput(), null);
		// The search ignores case, but the cut keeps the path's own case. "F.E ON H" sends "@PDP,L
		// F.E", and a path without " ON " is sent whole.
		int on = path.toUpperCase().indexOf(" ON "); //$NON-NLS-1$
		return new TelnetCall().executeCommand("@PDP,L " + (on < 0 ? path : path.substring(0, on)).trim()); //$NON-NLS-1$
	}
}
