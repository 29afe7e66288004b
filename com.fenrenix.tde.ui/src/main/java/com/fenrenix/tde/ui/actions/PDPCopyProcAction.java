/*
 * Copies the procedure in the active text editor to the host through the PDPCopyProc singleton. A
 * dirty editor triggers a save question; on yes the editor is saved, the file is copied to the
 * host, its icon is set from the copy result and the project tree is refreshed, and a failed copy
 * stops the action. Answering no skips both the save and the copy. The editor must then pass
 * PDPCopyProc's validity check, and content that is not a procedure needs a second confirmation
 * before the copy-proc runs.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Copy procedure to Host Code box from our application
 */public class PDPCopyProcAction extends Action implements IWorkbenchWindowActionDelegate{
		
		public void run(IAction action) {
			OS2200CorePlugin.logger.debug("Entered PDPCopyProcAction");
			IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();														
			// Anything that is not a text editor, including no editor at all, gets the same "no
			// information" dialog as an invalid editor.
			if(activeEditor != null && activeEditor instanceof AbstractTextEditor){
				AbstractTextEditor abstractTxtEditor = (AbstractTextEditor)activeEditor;								
				if(abstractTxtEditor.isDirty()){//checking for modified contents
					boolean saveaction = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("save"), Messages.getString("PDPCopyProc.save")); 
					if(saveaction){						
						abstractTxtEditor.doSave(new NullProgressMonitor());						
						IEditorInput input = activeEditor.getEditorInput();
						OS2200UIStartup os220object = new OS2200UIStartup();						
						// The copy reads the input after doSave, so the saved content is what
						// reaches the host.
						boolean retValue = os220object.copyFile(input);						
						IFile file = null;
						if (input instanceof IFileEditorInput) {
							IFileEditorInput fileEditor = (IFileEditorInput) input;
							file = (IFile) fileEditor.getFile();	
							// The icon records the copy result, whether it succeeded or failed.
							OS2200UIStartup.setIconForElt(file, retValue);
							OS2200ArchitectureUtils.getProjectRefresh();							
						} 
						os220object = null;
						// A failed copy ends the action before any copy-proc is attempted.
						if(!retValue){
							OS2200CorePlugin.logger.debug("Copy to host failed, retValue = "+retValue);
							return;
						}
					}
				}				
				PDPCopyProc pdpObject = PDPCopyProc.getPDPCopyProcInstance();
				boolean isValid = pdpObject.isValidEditor(false);
				if(isValid){					
					boolean isProcedure = pdpObject.isProcedure(false);
					// Content that is not a procedure is copied only if the user confirms.
					if(!isProcedure){
						boolean perform = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("save"), Messages.getString("PDPCopyProc.notaproc")); 
						if(!perform){
							return;
						}					
					}
					boolean actionPerformed = pdpObject.performPDPCopyProc();
					if(!actionPerformed){
						OS2200CorePlugin.logger.info("PDP copy proc action not performed");				
					}
				}else{
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), Messages.getString("PDPCopyProc.noinformation"));
					OS2200CorePlugin.logger.info("Editor content is null");
				}	
			}else{
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), Messages.getString("PDPCopyProc.noinformation"));
				OS2200CorePlugin.logger.info("Editor content is null");
			}
		}		
		
		/**
		 * The selection is ignored; run takes the active editor when it is invoked.
		 */
		public void selectionChanged(IAction action, ISelection selection) {						
		}	
		
		public void dispose() {						
		}		
		
		public void init(IWorkbenchWindow window){
			
		}	
}
