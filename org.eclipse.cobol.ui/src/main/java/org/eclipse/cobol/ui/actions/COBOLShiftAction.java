/*
 * Runs a shift text operation code on the current editor and keeps the action enabled only while
 * that operation is possible. setEditor moves the selection listener from the old editor to the
 * new one and fetches the new operation target, and each selection change rechecks canDoOperation.
 */
package org.eclipse.cobol.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class COBOLShiftAction extends TextEditorAction implements ISelectionChangedListener
{
	private int fOperationCode;
	private ITextOperationTarget fOperationTarget = null;
	private ITextEditor fEditor;

	public COBOLShiftAction(String prefix, int operation)
	{
		super( Messages.getResourceBundle(), prefix, null);
		fOperationCode= operation;
		// Starts disabled because no editor or target exists until setEditor is called.
		setEnabled(false);
	}
	
	/*
	 * @see IAction#run
	 */
	public void run() {
		if (fOperationCode != -1 && fOperationTarget != null)
			fOperationTarget.doOperation(fOperationCode);
	}
	
	public void setEditor(ITextEditor editor) {
		ISelectionProvider selectionProvider;
		
		// Unregisters from the previous editor first, so only the current editor's selection
		// changes reach this action.
		if (getTextEditor() != null) {
			selectionProvider = getTextEditor().getSelectionProvider();
			if (selectionProvider != null)
				selectionProvider.removeSelectionChangedListener(this);
		}

		super.setEditor(editor);
		fEditor = editor;
		
		if (editor != null) {
			selectionProvider = editor.getSelectionProvider();
			if (selectionProvider != null)
				selectionProvider.addSelectionChangedListener(this);
			
			fOperationTarget = (ITextOperationTarget)editor.getAdapter(ITextOperationTarget.class);
		} else
			fOperationTarget = null;
		
		// Recomputes enablement at once for the new editor, passing null since the event is not
		// read.
		selectionChanged(null);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		boolean isEnabled = (fOperationTarget != null && fOperationTarget.canDoOperation(fOperationCode));
		setEnabled(isEnabled);
	}
}
