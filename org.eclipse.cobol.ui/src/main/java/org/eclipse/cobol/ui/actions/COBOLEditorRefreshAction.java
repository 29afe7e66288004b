/*
 * Reloads the active COBOL editor's text from its source when the workbench refresh action runs.
 * run looks up the active editor at call time instead of keeping one, leaves it alone when it has
 * unsaved changes, and routes by input kind to one of the free-format document provider's
 * content-changed handlers before reapplying the editor's text factory.
 */
package org.eclipse.cobol.ui.actions;

import com.fenrenix.tde.core.OS2200FileEditorInput;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.IUpdate;

public class COBOLEditorRefreshAction extends RefreshAction implements IUpdate 
{	
	public COBOLEditorRefreshAction( IShellProvider provider )
	{
		super(provider);
		// update is empty here, so this call leaves the enablement set up by RefreshAction
		// unchanged.
		update();
	}
	
	public void run()
	{
		IEditorPart iep =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(iep!=null && iep instanceof COBOLEditor)
		{
			COBOLEditor cobolEditor = (COBOLEditor)iep; 
			// Returning on a dirty editor keeps unsaved edits from being replaced by reloaded
			// content.
			if(cobolEditor.isDirty()){
				return;
			}
			IEditorInput input = iep.getEditorInput();
			if(input instanceof IFileEditorInput)
			{
				IFileEditorInput ifei = (IFileEditorInput)input;
				((COBOLFreeFormatDocumentProvider)cobolEditor.getDocumentProvider()).handleElementContentChanged(ifei);
			}
			
			else if(input instanceof OS2200FileEditorInput)
			{
				OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput )input;
				((COBOLFreeFormatDocumentProvider)cobolEditor.getDocumentProvider()).handleElementContentChanged1(os2200FEI);
			}
			else if(input instanceof FileStoreEditorInput)
			{
				FileStoreEditorInput fsei = (FileStoreEditorInput)input;
				((COBOLFreeFormatDocumentProvider) cobolEditor.getDocumentProvider()).handleElementContentChanged2(fsei);
			}
			
			// Runs for every input type, including inputs that match none of the branches above.
			cobolEditor.applyNewTextFactory();
		}
		
	}

	public void update() {
		
	}
	
}
