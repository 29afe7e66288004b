/*
 * Saves the active editor's document into a workspace file chosen in a Save As dialog, then
 * registers that file as a link in its OS 2200 project. execute picks the route: untitled editors
 * and any AbstractTextEditor go through performSaveAs, and all other editors fall back to the
 * inherited save-as handling. performSaveAs connects the project, checks the CIFS directory for
 * untitled documents, writes through the editor's document provider, adds the link and closes the
 * editor only if the write succeeded. The page field is set by execute and read at the end of
 * performSaveAs, so the editor is closed only when execute ran first.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.internal.handlers.SaveAsHandler;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * This class supports the Save in Workspace menu item 
 */
public class SaveInWorkSpaceHandler extends SaveAsHandler {
	private static final String SLASH = "/"; //$NON-NLS-1$

	private IWorkbenchPage page;
	
	@Override
	public Object execute(ExecutionEvent event) {
		page = PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().getActivePage();
		IEditorPart iep = page.getActiveEditor();
		
		IProgressMonitor pm = null;
		// The progress monitor comes from the editor's status line and stays null when there is no
		// editor or manager, so performSaveAs null-checks it before each use.
		IStatusLineManager manager = iep != null ? iep.getEditorSite().getActionBars().getStatusLineManager() : null;
		if(manager!=null){
			pm = manager.getProgressMonitor();
		}
		if( iep!=null && iep.getEditorInput()!=null && iep.getEditorInput() instanceof NonExistingFileEditorInput){
			performSaveAs(pm,iep);
			return null;
		} else if (iep!=null && iep instanceof AbstractTextEditor){
			performSaveAs(pm,iep);
		} else {
			super.execute(event);
		}
	
		return null;
	}
	
	/**
	 * Saves the editor contents into the workspace and links the new file to its project
	 * 
	 * @param progressMonitor
	 * @param iep - the editor to save
	 */
	protected void performSaveAs(IProgressMonitor progressMonitor, IEditorPart iep) {
		String encoding = null;
		final Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		final SaveAsDialog dialog = new SaveAsDialog(shell);
		IEditorInput input = iep.getEditorInput();
		// Encoding is captured only for OS 2200 inputs and workspace files; other inputs leave it
		// null until the workspace default is used later.
		if (input instanceof OS2200FileEditorInput) {
			dialog.setOriginalName(((OS2200FileEditorInput) input).getName().toUpperCase());
			encoding= ((OS2200FileEditorInput) input).getEncoding();
		} else if (input instanceof FileStoreEditorInput) {
			dialog.setOriginalName(((FileStoreEditorInput)input).getName().toUpperCase());
		} else if (input instanceof NonExistingFileEditorInput) {
			dialog.setOriginalName(((NonExistingFileEditorInput)input).getName().toUpperCase());
		} else if (input instanceof IFileEditorInput) {
			IFileEditorInput ifei = (IFileEditorInput) input;
			IFile file = ifei.getFile();
			try{
				encoding = file.getCharset(true);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			}
			dialog.setOriginalName(((IFileEditorInput) input).getName().toUpperCase());
		}
		dialog.open();

		IPath filePath = dialog.getResult();
		// A null result means the dialog was cancelled; the monitor is marked cancelled and
		// nothing is written.
		if (filePath == null) {
			if (progressMonitor != null) {
				progressMonitor.setCanceled(true);
			}
			return;
		}
		String firstSeg = null;
		// Paths of three or more segments collapse to the first segment plus the file name,
		// dropping the folders between; for example /PROJ/SRC/SUB/MAIN.C becomes /PROJ/MAIN.C,
		// while a two-segment path is kept as chosen.
		if (filePath.segmentCount()>=3) {
			firstSeg = filePath.uptoSegment(1).toString();
			filePath = Path.fromOSString(firstSeg+SLASH+filePath.lastSegment());
		}

		IDocumentProvider provider = null;
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IFile file = workspace.getRoot().getFile(filePath);
		try {//Connect if not connected already
			IProject proj = file.getProject();
			// Any nonzero status from connectOS2200 stops the save with an error dialog before
			// anything is written; a CoreException is only logged and the save goes on.
			long isConnected = OS2200ProjectUpdate.connectOS2200(proj, true);
			if (isConnected != 0x00) {
				MessageDialog.openError(new Shell(),
						Messages.getString("msg.error"), Messages.getString("SaveInWorkSpaceHandler_1")); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}

		if (iep instanceof AbstractTextEditor) {
			provider = ((AbstractTextEditor) iep).getDocumentProvider();
		}
		IEditorInput newInput = new FileEditorInput(file);
		// Without a document provider there is no way to write the document, so the method returns
		// without touching the monitor.
		if (provider == null) {
			return;// no document provider available for this editor
		}
		// Untitled documents need the project's CIFS directory to exist, be a directory and be
		// writable; each failure shows its message key and stops, and only the missing-directory
		// case also cancels the monitor. A null CIFS directory skips these checks.
		if(input!=null && input instanceof NonExistingFileEditorInput) {
			String cifsDir = OS2200FileInterface.getCIFSDir(file.getProject());
			if (cifsDir!=null) {
				File cifsDirPath = new File(cifsDir);
				if(!cifsDirPath.exists()) {
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(),  
							"DIRNOTREACHABLE");//$NON-NLS-1$
					if (progressMonitor != null) {
						progressMonitor.setCanceled(true);
					}
					return;
				}
				if(!cifsDirPath.isDirectory()) {
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(),  
							"ISNOTDIR");//$NON-NLS-1$
					return;
				}
				if(!cifsDirPath.canWrite()) {
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(),  
							"READONLYDIR");//$NON-NLS-1$
					return;
				}
			}
		}

		boolean success = false;
		try {
			
			// The document is read from the old input and written to the new one with overwrite
			// set; the finally block makes sure changed is paired with aboutToChange even when
			// saveDocument throws.
			provider.aboutToChange(newInput);
			provider.saveDocument(progressMonitor, newInput, provider
					.getDocument(input), true);
			success = true;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			IStatus status = e.getStatus();
			// Cancel-severity failures are only logged; any other failure is shown to the user.
			if (status == null || status.getSeverity() != IStatus.CANCEL) {
				String title = Messages.getString("msg.problem.save.error");//$NON-NLS-1$
				String msg = NLSUtility.format("Save could not be completed. {0}", e.getMessage());//$NON-NLS-1$
				MessageDialog.openError(shell, title, msg);
			}
		} finally {
			provider.changed(newInput);
		}

		if (progressMonitor != null) {
			progressMonitor.setCanceled(!success);
		}
		
		ArrayList<ElementSelectionObject> esolist = new ArrayList<ElementSelectionObject>();
		// The file extension becomes the subtype, and files without one get "<default>".
		String subType = "<default>";
		if (file.getFileExtension() != null) 
			subType = file.getFileExtension();
		ElementSelectionObject eso = null;
		if(encoding == null) {
			encoding = ResourcesPlugin.getEncoding();
		}
		// The encoding collapses to one of two values: "LETSJ" when it matches ignoring case, else
		// "<NONE>"; for example UTF-8 becomes "<NONE>".
		encoding = encoding.equalsIgnoreCase("LETSJ")?"LETSJ":"<NONE>"; //$NON-NLS-1$ //$NON-NLS-2$
		eso = new ElementSelectionObject(file.getName(), file.getName(), file.getName(), subType , encoding);
		esolist.add(eso);
		// The link is added even when the save failed; a cancellation is logged at info level
		// rather than as an error.
		try{
			OS2200ProjectUpdate.addLinks(file.getProject(), esolist, progressMonitor);	
		}catch (OperationCanceledException e) {
			OS2200CorePlugin.logger.info(e.getLocalizedMessage(),e);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	
		if (page!=null && success) {
			page.closeEditor(iep, false);
		}
		
	}
}
