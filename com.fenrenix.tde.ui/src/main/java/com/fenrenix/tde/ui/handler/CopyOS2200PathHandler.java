package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Copies the path of the associated editor / browser tab file to system clipboard
 */
public class CopyOS2200PathHandler extends AbstractHandler {

	/**
	 * Shared instance used only by copyPath(), created on first call; not synchronized, so it
	 * relies on being called from the UI thread.
	 */
	private static CopyOS2200PathHandler handler = null;

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		copyOS2200Path();
		return null;
	}

	/**
	 * Copies the path of the OS2200 path to system clipboard
	 */
	public static void copyPath() {
		// Any failure is logged and swallowed, so callers never see an exception from a copy
		// attempt.
		try {
			if (handler == null) {
				handler = new CopyOS2200PathHandler();
			}
			handler.copyOS2200Path();

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Copies the path of the selected object to system clipboard
	 * The paths are described below for different flows of the code
	 * <br/>
	 * Copy Path from OS 2200 Explorer
	 * <br/>
	 * <ul>
	 * <li>STD#/FOLDERS/DMSII/VEHO-H-19
	 * <li>STD#/[SOURCE]/BENCHMAR
	 * </ul>
	 * <br/>
	 * Copy Path from File Explorer
	 * <br/>
	 * <ul>
	 * <li>STD#/FOLDERS/DMSII/FOLDERXX/FILE3
	 * <li>STD#/FOLDERS/OFCS/FOLDERXX/FILE3
	 * <li>SHARED#/FOLDERS/DU/USER1/FILE3
	 * </ul>
	 * <br/>
	 * Copy Path from Editor Tabs
	 * <br/>
	 * <ul>
	 * <li>STD#MASSTN
	 * <li>STD#XYZ$MASSTN
	 * <li>STD#MASSTN/MASSTN
	 * <li>STD#DATACOM/BUGS
	 * <li>SHARED#MASSTN/MASSTN
	 * <li>STD#/FOLDERS/DMSII/VEHO-H-19
	 * <li>STD#/[SOURCE]/BENCHMAR
	 * </ul>
	 * 
	 */
	public void copyOS2200Path() {
		OS2200CorePlugin.logger.info("");	//$NON-NLS-1$
		try {
			IEditorPart part = null;
			// Always takes the first workbench window rather than the active one; with several
			// windows open the path comes from window 0.
			final IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			IWorkbenchPart viewPart = null;
			// Collect the part from the active window
			if (iWindow != null) {
				final IWorkbenchPage page = iWindow.getActivePage();
				part = page.getActiveEditor();
				// The active part decides the source: an explorer view takes priority over the
				// active editor, which is used only when neither explorer view is active.
				viewPart = page.getActivePart();
				String valuetobeCopied = null;
				// Copying from OS 2200 explorer
				if (viewPart instanceof OS2200View) {
					if (OS2200CorePlugin.logger.isInfoEnabled()) {
						OS2200CorePlugin.logger.info("Copy OS2200 path initiated from OS 2200 Explorer."); //$NON-NLS-1$
					}
					valuetobeCopied = handleOS2200Explorer((OS2200View) viewPart);
					
				// Copying from File explorer
				} else if (viewPart instanceof OFCSView) {
					if (OS2200CorePlugin.logger.isInfoEnabled()) {
						OS2200CorePlugin.logger.info("Copy OS2200 path initiated from OS 2200 File Explorer."); //$NON-NLS-1$
					}
					valuetobeCopied = handleOS2200FileExplorer();
				} else { 
					// Editor Tabs
					if (part != null) {
						if (OS2200CorePlugin.logger.isInfoEnabled()) {
							OS2200CorePlugin.logger.info("Copy OS2200 path initiated from Editor tab."); //$NON-NLS-1$
						}
						final IEditorInput input = part.getEditorInput();
						valuetobeCopied = handleEditorTabs(input);
					}
				}
				// Null means nothing usable was selected or resolved, and the clipboard is left
				// unchanged.
				if (valuetobeCopied != null) {
					// The check is case-insensitive but replace() is case-sensitive, so "std#" in
					// lower case is detected yet not stripped. Only the first matching prefix kind
					// is removed; e.g. "STD#/[SOURCE]/BENCHMAR" becomes "/[SOURCE]/BENCHMAR".
					if (valuetobeCopied.toUpperCase().contains("STD#")){ //$NON-NLS-1$
						valuetobeCopied = valuetobeCopied.replace("STD#", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
					}else if (valuetobeCopied.toUpperCase().contains("SHARED#")){ //$NON-NLS-1$
						valuetobeCopied = valuetobeCopied.replace("SHARED#", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// Copy the string to system clipboard
					copyStringToSystemClipBoard(valuetobeCopied.toUpperCase());
				}
			}
		} catch (Exception err) {
			OS2200CorePlugin.logger.error(err.getLocalizedMessage(),err);
		}
	}

	/**
	 * @param input - the input for the open editor
	 * @return String - Path of the OS2200 file
	 */
	private String handleEditorTabs(IEditorInput input) {// Editor Tabs
		// Stays null for any other editor input type or on error, which suppresses the copy.
		String path = null;
		try { 	
			if (input instanceof IFileEditorInput) {
				final IFileEditorInput ifei = (IFileEditorInput) input;
				final IFile file = ifei.getFile();
				path = OS2200ArchitectureUtils.getOS2200PathFromIFile(file);
			} else if (input instanceof OS2200FileEditorInput) {
				final OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
				path = OS2200FileInterface.getPath(os2200fei.getFile()
								.getAbsolutePath(), os2200fei.getFileShare().value());			
			} else if (input instanceof FileStoreEditorInput) {
				final FileStoreEditorInput fsei = (FileStoreEditorInput)input;
				// The URI path starts with "/", which is dropped; e.g. "/C:/work/X" gives
				// "C:/work/X". An empty path would make substring throw, and that is caught below.
				path = fsei.getURI().getPath().trim();
				path = path.substring(1, path.length());
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return path;
	}

	/**
	 * @param view - OS2200view object
	 * @return String - Path of the OS2200 file
	 */
	private String handleOS2200Explorer(OS2200View view) {
		String strPath = null;
		try {
			final TreeViewer tree = view.getViewer();
			final ISelection select = tree.getSelection();
			if (select instanceof TreeSelection) {
				final TreeSelection treeSelect = (TreeSelection) select;
				// Only the first selected element is used, and only when it is a workspace file;
				// folders and project nodes give null.
				final Object obj = treeSelect.getFirstElement();
				if (obj instanceof IFile) {
					final IFile file = (IFile) obj;
					strPath = OS2200ArchitectureUtils.getOS2200PathFromIFile(file);
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return strPath;
	}

	/**
	 * @return String - Path of the OS2200 file
	 */
	private String handleOS2200FileExplorer() {
		String strPath = null;
		try {
			final OFCSView ofe = getOFEViewObject();
			String pathString = null;
			if (ofe != null) {
				pathString = ofe.getSelectedFilePath(true);
			}
			if (pathString != null) {
				// The selection may hold several comma-separated paths; only the first is copied.
				final String[] arrayString = pathString.split(","); //$NON-NLS-1$
				final File f = new File(arrayString[0]);
				// If its a Directory
				if (f.isDirectory()){
					MessageDialog.openWarning(Display.getDefault().getActiveShell(),
							Messages.getString("msg.warning"), //$NON-NLS-1$
							f.getName().toUpperCase() + Messages.getString("CopyOS2200PathHandler_1")); //$NON-NLS-1$
					return null;
				} else {//Else case for file 
					strPath = OS2200FileInterface.getPath(arrayString[0],
								ofe.getShareState());
					return strPath;
				}
			} else {
				// The warning is shown when no view or no selected file path is available.
				MessageDialog.openWarning(Display.getDefault().getActiveShell(),
						Messages.getString("msg.warning"), Messages.getString("CopyOS2200PathHandler_3")); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return strPath;
	}

	/**
	 * @param strOS2200Path - Path of the OS2200 file
	 */
	private void copyStringToSystemClipBoard(String strOS2200Path) {
		try {
			if (strOS2200Path != null) {
				if (OS2200CorePlugin.logger.isDebugEnabled()) {
					OS2200CorePlugin.logger.debug("Path of the OS2200 string to be Copied to Clipboard, " + strOS2200Path); //$NON-NLS-1$
				}
				final Toolkit toolkit = Toolkit.getDefaultToolkit();
				final Clipboard clipboard = toolkit.getSystemClipboard();
				// Upper-casing here is repeated for callers that have not already done it.
				final StringSelection strSel = new StringSelection(strOS2200Path.toUpperCase());
				clipboard.setContents(strSel, null);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Provide the OFCSView ViewObject from the Explorer page
	 * 
	 * @return OFCSView - instance
	 */
	private static OFCSView getOFEViewObject() {
		final IWorkbench iW = PlatformUI.getWorkbench();

		final IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Throws if no workbench window exists; execute catches and logs it.
		final IWorkbenchPage pg = windows[0].getActivePage();
		OFCSView cView;
		if (pg != null) {
			final IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$

			if (vr != null) {
				cView = null;
				// Passing true restores the view if it is only referenced, which may instantiate
				// it.
				cView = (OFCSView) vr.getView(true);

				return cView;
			}
		}

		return null;
	}
}
