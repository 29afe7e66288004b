/*
 * Reacts to workbench part events for editors. On activation, bring-to-top and close it runs a
 * memory check and posts a status-bar error when it fails. On close it restores a file's writable
 * or read-only state from a boolean session property. On open, for workspace file inputs, it
 * closes, downloads and reopens elements that are not yet initialized, then, for files directly
 * under a project with the OS2200 nature, attaches the shared element state listener and fixes the
 * file charset. Two static helpers are provided: substituteLink replaces a file with a linked copy
 * backed by a temp file, and openNewEditor opens an editor on the UI thread.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ElementStateListener;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.StatusBarMessage;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * 
 * 
 * This class enables the Eclipse product to listen to IEditorParts which are come into create by Eclipse product.
 */
public class OS2200GeneralEditListener implements IPartListener2 {

	/**
	 * The Resource instance properties qualifier name.
	 */
	private static final String QUALIFIED_FILE_STATUS_RESTORE = "fileStatus";
	/** Marks a cached element as changed locally once its editor has saved it. */
	private static final ElementStateListener ELEMENT_STATE_LISTENER = new ElementStateListener();
	
	/**
	 * Callback method when an editor starts in OPENED state
	 *  IPartListener2#partActivated(IWorkbenchPartReference)
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partActivated(IWorkbenchPartReference)
	 */
	public void partActivated(IWorkbenchPartReference partRef) {
        // Both arguments are false here, unlike partClosed. A failed check only posts the message;
        // this method never clears an earlier one.
        if (!MemChecker.getInstance().hasEnoughMemory(false, false)) {
            StatusBarMessage.setErrorStatusMessage(Messages.getString("OS2200GeneralEditListener_0"));
        }
	}
	
	/**
	 * Callback method when an editor is in an OPENED state and user clicks on that editor
	 * IPartListener2#partBroughtToTop(IWorkbenchPartReference)
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partBroughtToTop(IWorkbenchPartReference)
	 */
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
        // Same check and message as partActivated, run whenever an editor is brought to the front.
        if (!MemChecker.getInstance().hasEnoughMemory(false, false)) {
            StatusBarMessage.setErrorStatusMessage(Messages.getString("OS2200GeneralEditListener_0"));
        }
	}
	
	/**
	 * Callback method when an editor is in an OPENED state and user clicks on that editor
	 * [Overloaded with an IWorkbenchPart]
	 * @param partRef IWorkbenchPart The editor part brought to top
	 */
	public void partBroughtToTop(IWorkbenchPart partRef) { 
        // Overload taking the part itself rather than its reference; it is not part of
        // IPartListener2, so only callers that invoke it directly reach this check.
        if (!MemChecker.getInstance().hasEnoughMemory(false, false)) {
            StatusBarMessage.setErrorStatusMessage(Messages.getString("OS2200GeneralEditListener_0"));
        }
	}
	
	/**
	 * Callback method called when an editor is in closing state.
	 * IPartListener2#partClosed(IWorkbenchPartReference)
	 * Restores the writable state of the file from the stored file status property.
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see org.eclipse.ui.IPartListener2#partClosed(IWorkbenchPartReference)
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
        // Unlike the other callbacks, this passes true as the first argument and, on success,
        // overwrites the status message with an empty one.
        if (!MemChecker.getInstance().hasEnoughMemory(true, false)) {
            StatusBarMessage.setErrorStatusMessage(Messages.getString("OS2200GeneralEditListener_0"));
        } else {
            // Without this, an error posted by an earlier failed check would stay on the status
            // bar after memory has recovered.
            StatusBarMessage.setErrorStatusMessage(""); //$NON-NLS-1$
        }
		
		// The same string serves as both qualifier and local name; every branch below reads this
		// one key.
		QualifiedName qfN = new QualifiedName(QUALIFIED_FILE_STATUS_RESTORE,QUALIFIED_FILE_STATUS_RESTORE);
	
		
		// Only editor parts are handled; views and other parts fall through and only the memory
		// check above applies.
		if(partRef instanceof IEditorReference) {
			IEditorReference ieditRef = (IEditorReference)partRef;
			// Passing false means a part that was never restored is not instantiated just to be
			// closed; getEditor then returns null and the instanceof test skips it.
			IEditorPart iepx = ieditRef.getEditor(false); 
			if(iepx instanceof AbstractTextEditor) {
				AbstractTextEditor ep = (AbstractTextEditor)iepx;
				IEditorInput ieAbs = ep.getEditorInput();
				// OS2200FileEditorInput extends FileStoreEditorInput, so it must be tested first;
				// as written, both branches apply the same rule.
				if (ieAbs instanceof OS2200FileEditorInput) {
					OS2200FileEditorInput iep = (OS2200FileEditorInput)ieAbs;
					 IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
					 // The file is addressed through the URI path on the local disk, not as a
					 // workspace resource.
					 File f = new File(iep.getURI().getPath());
					 try {
						 // The flag is read from the workspace root, not from the file, so one
						 // value applies to every file-store editor closed. A value of true makes
						 // the file read-only, false makes it writable, and null leaves it
						 // unchanged.
						 Boolean fileStatusAtt = (Boolean) wsRoot.getSessionProperty(qfN);						 
						 if(fileStatusAtt != null){
							 if(fileStatusAtt) {
								 f.setWritable(false);
							 } else {
								 f.setWritable(true);
							 }							 
						 }
					} catch (CoreException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
					}
				} else if (ieAbs instanceof FileStoreEditorInput) {
					// Plain file-store inputs, such as files opened from outside the workspace,
					// get the same treatment as the branch above.
					FileStoreEditorInput iep = (FileStoreEditorInput)ieAbs;
					File f = new File(iep.getURI().getPath());
					IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
					try {
						Boolean fileStatusAtt = (Boolean) wsRoot.getSessionProperty(qfN);						 
						if(fileStatusAtt != null){
							if(fileStatusAtt) {
								f.setWritable(false);
							} else {
								f.setWritable(true);
							}							 
						}
					} catch (CoreException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
					}
				} else if (ieAbs instanceof FileEditorInput) {
					// Workspace files take a different path: the flag is read from the file's own
					// session property, and only for linked files.
					FileEditorInput iep = (FileEditorInput)ieAbs;
					IFile pFle = iep.getFile(); 
					try {
						// A depth-zero refresh syncs just this resource with the disk before its
						// linked state and read-only attribute are checked or changed.
						pFle.refreshLocal(0, new NullProgressMonitor());
						if (pFle.isLinked()) {
							Boolean fileStatusAtt = (Boolean) pFle.getSessionProperty(qfN);						 
							if(fileStatusAtt != null){
								if(fileStatusAtt) {
									pFle.setReadOnly(true);
								} else {
									pFle.setReadOnly(false);
								}							 
							}
							
						}
					} catch (CoreException e) {
						// A failure is logged and the close goes on; the file keeps whatever write
						// state it had.
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
					}
					
				}
			}
		}
	}

	
	/**
	 * Callback method when an editor is in an OPENED state
	 * IPartListener2#partDeactivated(IWorkbenchPartReference) [Ignored]
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partDeactivated(IWorkbenchPartReference)
	 */
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}
	
	/**
	 * Callback method when an editor is in opening state
	 *  IPartListener2#partOpened(IWorkbenchPartReference)
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partOpened(IWorkbenchPartReference)
	 */
	public void partOpened(IWorkbenchPartReference partRef) {
		// This stays null unless the input is a file directly inside an open project.
		IProject tProj = null;
        // The fallback name is overwritten first by the part name and later by the project segment
        // of the path.
        String pName = "Unknown";
        try {
        	OS2200CorePlugin.logger.debug("part opened trace 1");
            pName = partRef.getPartName();
            if (partRef instanceof IEditorReference) {
                OS2200CorePlugin.logger.debug("part opened trace 1");
                IEditorReference ieditRef = (IEditorReference) partRef;
                // The id is captured before the editor may be closed, so the reopened editor uses
                // the same editor type.
                String editorID = ieditRef.getId();
                IEditorPart iepx = ieditRef.getEditor(false);
                if (iepx instanceof AbstractTextEditor) {
                    AbstractTextEditor ep = (AbstractTextEditor) iepx;
                    IEditorInput ieAbs = ep.getEditorInput();

    	        	OS2200CorePlugin.logger.debug("part opened trace 1");
                    if (ieAbs instanceof FileEditorInput) {

                        FileEditorInput iep = (FileEditorInput) ieAbs;
                        IFile pFle = iep.getFile();
                        // An uninitialized file is a local placeholder. The editor is closed
                        // without saving before connecting, so it does not show stale content.
                        if (TDECoreUtilities.isUnInitializedFile(pFle)) {
                            // First close the editor
                            ep.close(false);
                             
                            // Now connect to OS2200 if not already connected
                            IProject proj = pFle.getProject();
                            // A result of 0 is treated as connected. Any other value shows the
                            // offline error and closes the editor again.
                            long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
                            if (isConnected == 0) {
                                // Now download the element from host
                                if (TDECoreUtilities.getInstance().downloadingUnInitializedElement(pFle, true).length() == 0) {

                                    // The reopen uses the first workbench window, not the active
                                    // one. The editor opens before the infinite-depth refresh
                                    // brings the downloaded content into the workspace.
                                    IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
                                    if (iWindow != null) {
                                        IWorkbenchPage page = iWindow.getActivePage();
                                        if (page != null) {
                                            IDE.openEditor(page, pFle, editorID);
                                            pFle.refreshLocal(IResource.DEPTH_INFINITE, null);
                                        }
                                    }
                                }
                            } else {
                                // A new Shell is used as the dialog parent rather than the
                                // editor's shell.
                                MessageDialog.openError(new Shell(),
                                        Messages.getString("msg.error"),
                                        Messages.getString("OS2200GeneralEditListener.2")); //$NON-NLS-1$
                                OS2200CorePlugin.logger.warn("This element can't be opened as it has not been downloaded yet. Eclipse is offline.");
                                ep.close(false);
                            }
                        } 

                        // Processing goes on here even after the editor was closed above, so the
                        // charset setup below still applies to the file. A path like /Proj/FOO has
                        // two segments and qualifies; /Proj/dir/FOO has three and does not.
                        IPath ePath = pFle.getFullPath(); 
                    	OS2200CorePlugin.logger.debug("part opened trace 1");
                        // Only files directly inside a project, without a device, are handled
                        if ((ePath.getDevice() == null) && (ePath.segmentCount() == 2)) {
                            pName = ePath.segment(0);
                            tProj = OS2200CorePlugin.getWorkspace().getRoot().getProject(pName);
                            if ((tProj != null) && (tProj.isOpen())) {
                                try {
                                	OS2200CorePlugin.logger.debug("part opened trace 1");
                                	// getNature returns null when the nature is absent; a
                                	// CoreException from it is caught by the Throwable handler
                                	// below.
                                	if (tProj.getNature("com.fenrenix.tde.core.OS2200") != null) {
                                		// An editor closed above for its download has no provider; its reopening joins.
                                		if (ep.getDocumentProvider() != null)
                                			ep.getDocumentProvider().addElementStateListener(ELEMENT_STATE_LISTENER);
                                        // Every case except Japanese conversion ends at the
                                        // workspace default encoding. For example, a file in
                                        // UTF-16 is set to the workspace default, while a file in
                                        // another charset with JAPANESE conversion becomes LETSJ.
                                        String chSet = pFle.getCharset();
                                        if (!chSet.equals("UTF-16")) {
                                            try {
                                                String charConvType = OS2200ProjectUpdate.getCharConversion(pFle); 
                                                if (charConvType.equalsIgnoreCase(OS2200CharSetPlugin.JAPANESE)) {
														// For Japanese conversion the charset is set to
														// LETSJ, and the value read back is stored in the
														// CHAR_SET session property; the other branches do
														// not store it.
														pFle.setCharset("LETSJ",new NullProgressMonitor()); //$NON-NLS-1$
								                        chSet = pFle.getCharset();
								                        pFle.setSessionProperty(OS2200ArchitectureConstant.CHAR_SET,chSet); 
                                                } else {
                                                    pFle.setCharset(ResourcesPlugin.getEncoding(),new NullProgressMonitor());
                                                }
                                            } catch (CoreException ce) {
                                                // A failure is logged at info level only, so the
                                                // editor stays open with its previous charset.
                                                OS2200CorePlugin.logger.info("Resource Exception setting charset", ce);
                                            }
                                            
                                        
                                        } else {
                                            pFle.setCharset(ResourcesPlugin.getEncoding(),new NullProgressMonitor());
                                        }
                                        
                                    }
                                } catch (Throwable t) {
                                    // Failures in the project handling stop only this block. The
                                    // outer catch likewise keeps any Throwable from leaving the
                                    // listener callback.
                                    OS2200CorePlugin.logger.error("OS2200Startup.9", t);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            OS2200CorePlugin.logger.error("OS2200Startup.9", t);
        }    

	}
	
	/**
	 * Substitute the link
	 * @param pFle
	 * @param tProj 
	 * @return IFile 
	 */
	public static IFile substituteLink(IFile pFle, IProject tProj, AbstractTextEditor ep,boolean closeEd) {
		// Stays null when the file has no raw location or when any step below throws, so callers
		// must check for null.
		IFile nf = null;
        try {
        	OS2200CorePlugin.logger.debug("substituteList 1");
            // A null raw location means there is no local target to record as ORIGINAL_RAW, so
            // nothing is substituted.
            IPath ptt = pFle.getRawLocation();
            if (ptt != null) {
                IPath iLnk = pFle.getFullPath();
                IPath iProj = pFle.getProject().getFullPath();
                String iEnd = pFle.getName();
                // The new file sits at the project root with a leading space added to the name:
                // /Proj/dir/FOO becomes /Proj/" FOO". It does not collide with the original even
                // before the delete.
                iEnd = " " + iEnd; //$NON-NLS-1$

                IPath nwPath = iProj.append(iEnd);

                // A fresh temp file is created in the default temporary directory, with prefix
                // "tpsv" and suffix "2". The new link points at it.
                File prefOut = File.createTempFile("tpsv", "2"); //$NON-NLS-1$ //$NON-NLS-2$
                String tmpFile2 = prefOut.getAbsolutePath();

                IPath tmpPath = new Path(tmpFile2);

                // The conversion type and the markers are read before the delete below, because
                // they are taken from pFle, which no longer exists afterwards.
                String charConvType = OS2200ProjectUpdate.getCharConversion(pFle);

                ArrayList<Map> myMarks = OS2200ProjectUpdate.saveMarkers(pFle);
                // Now close editor
                if ( closeEd ) {
                    // The close runs on the display thread through syncExec, so this method may be
                    // called off the UI thread and still waits for the close to finish.
                    Display dd = OS2200CorePlugin.myWorkbench.getDisplay();
                    final AbstractTextEditor fep = ep;
                    dd.syncExec(new Runnable() {
                        public void run() {
                            fep.close(false);
                        }
                    });
                }
                // The force flag is true, so the delete goes ahead even if the resource is out of
                // sync with the file system.
                pFle.delete(true, new NullProgressMonitor());

                nf = tProj.getWorkspace().getRoot().getFile(nwPath);
                // ALLOW_MISSING_LOCAL lets the link be created even if the temp file were missing
                // at its location.
                nf.createLink(tmpPath, IResource.ALLOW_MISSING_LOCAL, new NullProgressMonitor());
                String chSet = nf.getCharset();
                // Unlike partOpened, the non-Japanese case here becomes UTF-16 rather than the
                // workspace default. A file already in UTF-16 is left as is.
                if (!chSet.equals("UTF-16")) {
                    try {
                        if (charConvType
                                .equalsIgnoreCase(OS2200CharSetPlugin.JAPANESE)) {
                            nf.setCharset("LETSJ", new NullProgressMonitor()); //$NON-NLS-1$
                            chSet = nf.getCharset();
                        } else {
                            nf.setCharset("UTF-16", new NullProgressMonitor()); //$NON-NLS-1$
                        }
                    } catch (ResourceException re) {
                        // Only ResourceException is caught here. Any other CoreException goes to
                        // the outer handler and skips the properties and markers below.
                        OS2200CorePlugin.logger.info("Resource Exception setting charset", re);
                    }
                }
                // These persistent properties record the conversion type, the original raw
                // location and the original full path. Unlike the CHAR_SET session property, they
                // survive a workbench restart.
                nf.setPersistentProperty(OS2200ArchitectureConstant.TRANS_WRITTEN, charConvType);
                nf.setPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_RAW, ptt.toPortableString());
                nf.setPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_LINK, iLnk.toPortableString());
                OS2200CorePlugin.logger.debug("part opened trace 1");
                nf.setSessionProperty(OS2200ArchitectureConstant.CHAR_SET, chSet);
                // Now transfer marker data
                OS2200ProjectUpdate.copyMarks(myMarks, nf);
            }
        } catch (CoreException ce) {
            OS2200CorePlugin.logger.error("OS2200Startup.9", ce);
        } catch (IOException ioe) {
            OS2200CorePlugin.logger.error("OS2200Startup.9", ioe);
        } catch (Throwable t) {
            OS2200CorePlugin.logger.error("OS2200Startup.9", t);
        }

		
		return nf;
	}
	
	 /**
	  * Opens a workspace file in the given editor and registers an OS2200EditListener for the new
	  * part on its page.
	  */
	 public static void openNewEditor(IFile ffe, String editorID) {
	        FileEditorInput ffo = new FileEditorInput(ffe);
	        final FileEditorInput ffo1 = ffo;
	        final String edId = editorID;
	        
	        // syncExec blocks the caller until the editor is open or the attempt has failed.
	        Display dd = Display.getDefault();
	        dd.syncExec(new Runnable() {
	            public void run() {
	                try {

	                    IWorkbench iW = PlatformUI.getWorkbench();
	                    IWorkbenchWindow window = iW.getActiveWorkbenchWindow();

	                    if (window == null) {
	                        // If no window is active, for instance when called with no focused
	                        // window, the last workbench window in the list is used.
	                        window = iW.getWorkbenchWindows()[(iW.getWorkbenchWindows().length) - 1];
	                    }
	                    IWorkbenchPage pg = window.getActivePage();
	                    // openEditor may return an editor already open on this input rather than a
	                    // new one.
	                    IEditorPart pp = pg.openEditor(ffo1, edId);

	                    IEditorSite ii = pp.getEditorSite();
	                    // The part is initialised again with its own site and the same input after
	                    // opening.
	                    pp.init(ii, ffo1);

	                    // Each call adds another listener to the page, bound to this editor part.
	                    pg.addPartListener(new OS2200EditListener(pp));

	                } catch (PartInitException pie) {

	                } catch (Throwable t) {

	                }

	            }
	        });
	    }

	
	/**
	 * Callback method when an editor is in an HIDDEN state
	 * IPartListener2#partHidden(IWorkbenchPartReference) [Ignored]
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partHidden(IWorkbenchPartReference)
	 */
	public void partHidden(IWorkbenchPartReference partRef) {
	}



	/**
	 * Callback method when the input of an editor changes
	 * IPartListener2#partInputChanged(IWorkbenchPartReference) [Ignored]
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partInputChanged(IWorkbenchPartReference)
	 */
	public void partInputChanged(IWorkbenchPartReference partRef) {		
	}
	
	/**
	 * Callback method when an editor is in an VISIBLE state
	 * IPartListener2#partVisible(IWorkbenchPartReference) [Ignored]
	 * @param partRef IWorkbenchPartReference The reference to the editor opened
	 * @see IPartListener2#partVisible(IWorkbenchPartReference)
	 */
	public void partVisible(IWorkbenchPartReference partRef) {
	}	
}
