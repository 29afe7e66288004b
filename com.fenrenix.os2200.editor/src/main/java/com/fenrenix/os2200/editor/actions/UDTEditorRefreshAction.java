/*
 * Workbench refresh action that reloads the active UDTEditor's content through its
 * UDTEditorDocumentProvider. run looks up the active editor and skips anything that is not a
 * UDTEditor or that has unsaved changes. It then calls the provider handler that matches the
 * editor input: a workspace file, an OS2200 file or an external file store.
 */
package com.fenrenix.os2200.editor.actions;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.IUpdate;

public class UDTEditorRefreshAction extends RefreshAction implements IUpdate {

	public UDTEditorRefreshAction(IShellProvider shellProvider) {
		super(shellProvider);
		update();
	}
	
	public void run() {
		IEditorPart iep = null;
		iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (iep != null && iep instanceof UDTEditor) {
			UDTEditor udtEditor = ((UDTEditor) iep);
			// A dirty editor is left alone, so the reload is requested only when there are no
			// unsaved changes.
			if (udtEditor.isDirty()) {
				return;
			}
			IEditorInput input = iep.getEditorInput();
			// Inputs are tested in this order, so an input that is both an IFileEditorInput and
			// another kind goes to the first handler; any other input kind is ignored.
			if (input instanceof IFileEditorInput) {
                IFileEditorInput ifei = (IFileEditorInput) input;
                ((UDTEditorDocumentProvider)udtEditor.getDocumentProvider()).handleElementContentChanged(ifei);
            }else if (input instanceof OS2200FileEditorInput) {
                OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
                ((UDTEditorDocumentProvider)udtEditor.getDocumentProvider()).handleElementContentChanged1(os2200FEI);
            }
			else if (input instanceof FileStoreEditorInput) {
				FileStoreEditorInput fsei = (FileStoreEditorInput) input;		
				((UDTEditorDocumentProvider)udtEditor.getDocumentProvider()).handleElementContentChanged2(fsei);
			}
		}	
	}

	public void update() {
	}
}
