/*
 * Starts a file comparison from whichever workbench part is active and sends it to a handler for
 * editor tabs, the OS2200 project tree, the OFCS file view, or a plain dialog. Each handler
 * collects display paths in OS 2200 form and maps them to real file locations, then either
 * compares two files at once with the default tool or opens CompareWindowDialog so the user can
 * choose. comparefiles is the common end point: it resolves each display path through the map,
 * then runs the built-in compare or starts an external tool as a separate process. Tool choices
 * come from a properties file under the user's home directory, which checkForMissingCompProps
 * creates when it is missing. The instance fields path1, fileMap and compareWinDialog carry state
 * from a handler into popupCompareDialog, and the static fields p11, p22, accessible and strBuff
 * are shared by every caller.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.ui.dialogs.CompareWindowDialog;
import com.fenrenix.tde.ui.dialogs.OS2200Compare;
import com.fenrenix.tde.ui.dialogs.OS2200CompareEditorInput;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.compare.internal.CompareEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * This handler compares two files the files that are already opened in the
 * Active editor tab,OS2200Explorer,OS2200FileExplorer and also the ones on the
 * local directory
 * 
 * 
 */
public class  OS2200CompareUtils {

	/**
	 * Display path of the file the dialog shows first. The handlers set it before calling
	 * popupCompareDialog, which reads it; a fresh instance starts with null.
	 */
	private String path1 = null;
	/**
	 * Array form of the candidate list handed to the dialog; the editor-tab handler sets it back
	 * to null once the dialog has returned.
	 */
	private String[] openEditorsPaths = null;
	/**
	 * Maps display paths (OS 2200 form, upper-cased by the explorer handlers) to the local or UNC
	 * location used for the actual compare. Handlers fill it, the dialog receives it, and
	 * popupCompareDialog clears it after the dialog closes.
	 */
	private Map<String, String>  fileMap = new HashMap<String,String>();
	private static final String DOUBLE_QUOTE = "\"";
	/**
	 * Result flag for checkFileAccess. Each call sets it to true at the start and to false on any
	 * failure; because it is static, it is shared by all calls.
	 */
	private static boolean accessible = false;
	/**
	 * Static alias of the buffer passed to checkFileAccess; the UNC copy step appends the
	 * temp-file path to it.
	 */
	private static StringBuffer strBuff = null;
	/**
	 * Comma-separated selection read from the OFCS view. It is written inside a syncExec on the UI
	 * thread and read afterwards on the job thread.
	 */
	private String pathString = null;
	private CompareWindowDialog compareWinDialog = null;
	/**
	 * A properties key that contains this marker names the default tool, for example the key
	 * "ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>".
	 */
	public static final String DEFAULT = "<DEFAULT>";
	public static final String USER_HOME = System.getProperty("user.home");
	/**
	 * Appended to user.home by plain string concatenation, so it starts with a separator and uses
	 * backslashes throughout.
	 */
	public static final String IDE_PATH = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\ide\\";
	public static final String CONFIG_COMP_TOOL="ConfigureCompareTool.properties"; 
	private static final String ON = "ON";
	private static final String DOT = ".";
	private static final String STAR = "*";
	private static final String SLASH = "/";
	private static final String ON_WITH_SPACE = " ON ";
	/**
	 * Real paths resolved for the comparison in progress. comparefiles resets them on each call,
	 * and the launcher thread reads them when it runs, not when it is created.
	 */
	private static String p11 = null;
	private static String p22 = null;
	/**
	 * Starts a compare based on the active workbench part.
	 */
	public void compare() {
		OS2200CorePlugin.logger.debug("");
		// Each branch needs a workbench, its first window and that window's active page; if any of
		// these is null the call ends without a message.
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return;

		IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
		if (window == null)
			return;

		final IWorkbenchPage page = window.getActivePage();
		if (page == null)
			return;
		final IWorkbenchPart part = page.getActivePart();
		// Passed to the editor-tab handler; setActiveEditor fills it only when exactly two editors
		// are open.
		final Map<String, String> filesMap = new HashMap<String, String>();

		// The instanceof checks run in this order, and the first match decides which handler runs;
		// both editor kinds end up in handleEditorTabs.
		if (part instanceof CompareEditor) {
			OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.6"));

			
				// The handler runs in a Job on a worker thread, which is why the handlers wrap
				// dialog work in Display.syncExec.
				Job compareEditorCompare = new Job(Messages.getString("OS2200CompareUtils_0")) { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						handleEditorTabs(part,page,filesMap);
						return Status.OK_STATUS;
					}
					// Only defers to Job. The run body never checks the monitor, so cancelling
					// does not stop a comparison that has already started.
					@Override
					protected void canceling() {
						
						super.canceling();
						
					}
				};		
				compareEditorCompare.schedule();		

		} else if (part instanceof AbstractTextEditor) {
			OS2200CorePlugin.logger.debug("active editor is AbstractTextEditor"); //$NON-NLS-1$
			Job textEditorCompare = new Job(Messages.getString("OS2200CompareUtils_1")) { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						 handleEditorTabs(part,page,filesMap);
						return Status.OK_STATUS;
					}
					@Override
					protected void canceling() {					
						super.canceling();
				
					}
			};		
			textEditorCompare.schedule();	
		} else if (part instanceof OS2200View) {
			OS2200CorePlugin.logger.debug("triggered from OS2200 View"); //$NON-NLS-1$
					Job OS2200ViewCompare = new Job(Messages.getString("OS2200CompareUtils_2")) { //$NON-NLS-1$
						@Override
							protected IStatus run(IProgressMonitor monitor) {
							// The OS2200 tree handler reads the view's current selection itself.
							handleOS2200Explorer((OS2200View) part);
							return Status.OK_STATUS;
							}

						@Override
						protected void canceling() {
							
							super.canceling();
						}
					};		
					OS2200ViewCompare.schedule();		
		} else if (part instanceof OFCSView) {
			OS2200CorePlugin.logger.debug("triggered from OFCSView View");
			Job OFCSViewCompare = new Job(Messages.getString("msg.comparing.host")) { //$NON-NLS-1$
				@Override
					protected IStatus run(IProgressMonitor monitor) {
					// Hands the work to the OFCS handler, which reads the selection through the
					// view found by its id.
					handleOS2200FileExplorer((OFCSView) part);//$NON-NLS-1$
					return Status.OK_STATUS;
					}

				@Override
				protected void canceling() {
					super.canceling();
				}
			};		
			OFCSViewCompare.schedule();				
		}else {
			// Any other active part opens the dialog with no candidate list. path1 keeps whatever
			// this instance set last.
			OS2200CorePlugin.logger.debug("opening Compare Window dialog");
			popupCompareDialog(null);
		}
	}

	

	/*
	 * Compares the files opened in the editor tabs.
	 */
	private void handleEditorTabs(IWorkbenchPart part, IWorkbenchPage page, Map<String, String> filesMap) {
		 
		// The whole body sits inside a try/catch, so an exception such as a missing active editor
		// is logged and does not escape the Job.
		try{
		OS2200CorePlugin.logger.debug("");
		if (part == null)
			return;

		IEditorReference[] references = page.getEditorReferences();
			OS2200CorePlugin.logger.debug(references.length
					+ " editors are active in editor tab"); //$NON-NLS-1$

		// Exactly two open editors are compared directly. Any other count, such as one or three,
		// goes through the dialog, with the editors other than the active one offered as
		// candidates.
		if (references.length != 2) {

			List<String> OpenEditorsList = new ArrayList<String>(references.length);
			IEditorInput input = null;
			String strPath=null;
			
			IEditorInput activeinput = page.getActiveEditor().getEditorInput();
			OS2200CorePlugin.logger.debug("checking compatibility for "
					+ activeinput.getName());

			// checkCompatibility returns true when the input cannot be compared (a compare result
			// or a non-existing file), so true means stop. With showDialog true the user is told
			// why.
			if (checkCompatibility(activeinput, true)) {
				OS2200CorePlugin.logger.debug("checking compatibility failed.");
				return;
			}

			path1 = EditorRelatedUtils.getPathIn2200Format(activeinput, null);

			// Drops the " ON host" suffix, so "Q*F.E ON H" becomes "Q*F.E". The check is indexOf >
			// 0, so a suffix at index 0 is kept.
			if (path1.indexOf(ON_WITH_SPACE) > 0)
				path1 = path1.substring(0, path1.indexOf(ON_WITH_SPACE)).trim();

			String absPath = null;


			// The real location depends on the input type: a workspace file gives its raw disk
			// location, an OS2200FileEditorInput gives its path, and a FileStoreEditorInput gives
			// its tooltip text. Any other type leaves absPath null, and comparefiles then falls
			// back to the display path.
			if (activeinput instanceof IFileEditorInput) {

				OS2200CorePlugin.logger
						.debug("editor opened from OS2200Explorer"); //$NON-NLS-1$
				absPath = ((IFileEditorInput) activeinput).getFile()
						.getRawLocation().toOSString();

			} else if (activeinput instanceof OS2200FileEditorInput) {
				OS2200CorePlugin.logger
						.debug("editor opened from OS2200FileExplorer"); //$NON-NLS-1$
				absPath = ((OS2200FileEditorInput) activeinput).getPath()
						.toOSString();

			} else if (activeinput instanceof FileStoreEditorInput) {

				OS2200CorePlugin.logger
						.debug("editor opened from local file system."); //$NON-NLS-1$
				absPath = ((FileStoreEditorInput) activeinput).getToolTipText();

			}
			fileMap.put(path1, absPath);
			
			String absPath1 = null;
			
			// Editors that fail the check are skipped without a dialog (showDialog is false), and
			// the active editor is skipped by identity, so only the other compatible editors
			// become candidates.
			for (int i = 0; i < references.length; i++) {
				input = references[i].getEditorInput();
				OS2200CorePlugin.logger
						.debug("checking compatibility for " + input.getName());

				if (checkCompatibility(input, false)) {
					OS2200CorePlugin.logger
							.debug("checking compatibility failed.");
					continue;
				}

				if (input == activeinput)
					continue;

				strPath = EditorRelatedUtils.getPathIn2200Format(input, null);
				
				// For a workspace file in a project with the OS2200 nature, the ON suffix is
				// stripped as for path1. For a file in any other project, its raw file-system
				// location becomes the display path.
				if(input instanceof IFileEditorInput){
					
					IFileEditorInput inp = (IFileEditorInput)input;
					IProject proj =  inp.getFile().getProject();
					
					if(proj.hasNature("com.fenrenix.tde.core.OS2200")){
						OS2200CorePlugin.logger.debug("OS-2200 Project");
						if(strPath.contains(ON_WITH_SPACE)){
							strPath = strPath.substring(0,strPath.indexOf(ON_WITH_SPACE)).trim();
						}							
					}
					else{
						OS2200CorePlugin.logger.debug("Non OS-2200 Project");
						strPath  = inp.getFile().getRawLocation().toOSString();						
					}						
				}

				if (strPath != null)
					OpenEditorsList.add(strPath);

				if (input instanceof IFileEditorInput) {

					OS2200CorePlugin.logger
							.debug("editor opened from OS2200Explorer"); //$NON-NLS-1$
					absPath1 = ((IFileEditorInput) input).getFile()
							.getRawLocation().toOSString();

				} else if (input instanceof OS2200FileEditorInput) {
					OS2200CorePlugin.logger
							.debug("editor opened from OS2200FileExplorer");//$NON-NLS-1$
					absPath1 = ((OS2200FileEditorInput) input).getPath().toOSString();

				} else if (input instanceof FileStoreEditorInput) {

					OS2200CorePlugin.logger
							.debug("editor opened from local file system."); //$NON-NLS-1$
					absPath1 = ((FileStoreEditorInput) input).getToolTipText();

				}
				fileMap.put(strPath, absPath1);

			}

			// If the active editor gave a blank path, the first candidate takes its place and is
			// removed from the list, so it is not offered twice.
			if (activeinput != null && OpenEditorsList.size() > 0) {
				// setting path with the one corresponding to the active
				// editor(open goto).
				if (path1.trim().length() == 0)
					path1 = OpenEditorsList.remove(0);

			} else {
				OS2200CorePlugin.logger
						.debug(Messages.getString("OS2200Compare.17")); //$NON-NLS-1$
			}
			// The dialog opens through syncExec, which blocks until it closes, so the lines below
			// run only after the compare has been handled.
			popupCompareDialog(OpenEditorsList);
			input = null;
			openEditorsPaths = null;
			OpenEditorsList = null;

		} else {

			// Both editors must pass the check with showDialog on, so whichever one fails is
			// reported to the user.
			try {
				IEditorInput input1 = references[0].getEditorInput();
				IEditorInput input2 = references[1].getEditorInput();

				OS2200CorePlugin.logger.debug("checking compatibility for "
						+ input1.getName());
				if (checkCompatibility(input1, true)) {
					OS2200CorePlugin.logger
							.debug("checking compatibility failed.");
					return;
				}

				OS2200CorePlugin.logger
						.debug("checking compatibility for " + input2.getName());
				if (checkCompatibility(input2, true)) {
					OS2200CorePlugin.logger
							.debug("checking compatibility failed.");
					return;
				}

				IEditorInput active = page.getActiveEditor().getEditorInput();

				// The active editor becomes the first file of the comparison and the other editor
				// the second.
				if (input1.equals(active))
					setActiveEditor(input1, input2, filesMap);
				else
					setActiveEditor(input2, input1, filesMap);

			} catch (PartInitException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),	e);
			}
		}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),	e);
		}
	}

	/**
	 * Builds and opens CompareWindowDialog, preset with path1, the candidate list and fileMap,
	 * then runs the compare the user confirmed. Callers must set path1 and fileMap before calling.
	 */
	private void popupCompareDialog(List<String> OpenEditorsList) {
		try {
			OS2200CorePlugin.logger.debug("");
			// Runs on the UI thread through syncExec, which blocks the calling thread, so
			// compareWinDialog is assigned before the setters below use it. A new Shell serves as
			// the dialog's parent.
			PlatformUI.getWorkbench().getDisplay().syncExec(
					new Runnable() {
						public void run() {
							compareWinDialog = new CompareWindowDialog(new Shell(), null, null,	fileMap);
						}
					});

			// A null list means there are no candidates; the dialog is still shown.
			if (OpenEditorsList != null) {
				openEditorsPaths = OpenEditorsList
						.toArray(new String[OpenEditorsList.size()]);
				compareWinDialog.setStrEditorPaths(openEditorsPaths);
			} else {
				OS2200CorePlugin.logger.debug("There are no open editors.");
			}

			OS2200CorePlugin.logger.debug("First element to be compared. "
					+ path1);
			compareWinDialog.setStrFirstFilePath(path1);

			compareWinDialog.setfilesMap(fileMap);

			PlatformUI.getWorkbench().getDisplay().syncExec(
					new Runnable() {
						public void run() {
							compareWinDialog.open();
						}
					});

			// All three values must be non-null to go on; otherwise the result is treated as a
			// cancel and only logged.
			if (compareWinDialog.getFirstFilePath() != null
					&& compareWinDialog.getSecondFilePath() != null
					&& compareWinDialog.getDiffTool() != null)
				handleOKPRessed(compareWinDialog);
			else
				OS2200CorePlugin.logger
						.info("Compare dialog cancelled by the user.");

			// Empties the map so the next compare on this instance starts fresh; an exception
			// thrown earlier skips this step.
			fileMap.clear();

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

	}

	/*
	 * Compares the files selected in the OS2200 File Explorer.
	 */
	private void handleOS2200FileExplorer(OFCSView view) {

		OS2200CorePlugin.logger.debug("");
		try {
			// getSelectedFilePath must run on the UI thread; its result reaches this job thread
			// through the pathString field.
			OFCSView ofe = getOFEViewObject();;
			if(ofe != null) {
				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {
							public void run() {
								pathString = ofe.getSelectedFilePath(true);					
							}
				});				
			}

			// With no selection, the dialog opens with no candidates.
			if (pathString == null) {
				popupCompareDialog(null);
				return;
			}

			// The selection arrives comma-separated, for example "A,B". Two entries are compared
			// directly; any other count goes to the dialog.
			String[] arrayString = pathString.split(",");
			
			if (arrayString != null) {
				if (arrayString.length == 2) {
					OS2200CorePlugin.logger.debug("checking compatibility for "
							+ arrayString[0]);
					StringBuffer sbf = new StringBuffer();
					// For a UNC entry, checkFileAccess copies the file to a local temp file and
					// writes that file's path into sbf, and the entry is then replaced by the temp
					// path. For other entries sbf stays empty and the entry is kept.
					if (!checkFileAccess(arrayString[0], sbf)) {
						OS2200CorePlugin.logger.debug(arrayString[0]	+ " Access failed.");
						return;
					}
					if (sbf.toString().trim().length() > 0)
						arrayString[0] = sbf.toString();
					// Empties the buffer so the second check appends to an empty buffer.
					sbf.delete(0, sbf.length());

					OS2200CorePlugin.logger.debug("checking compatibility for "	+ arrayString[1]);
					if (!checkFileAccess(arrayString[1], sbf)) {
						OS2200CorePlugin.logger.debug(arrayString[1] + " Access failed.");
						return;
					}

					if (sbf.toString().trim().length() > 0)
						arrayString[1] = sbf.toString();

					sbf = null;
					// Directories are rejected only after the access check; checkDirectory has
					// already shown the user a message.
					if (checkDirectory(arrayString[0])) {
						OS2200CorePlugin.logger.debug(arrayString[0]	+ " is a directory.");
						return;
					}

					if (checkDirectory(arrayString[1])) {
						OS2200CorePlugin.logger.debug(arrayString[1] + " is a directory.");
						return;
					}
					
					
			        // The map keys are built from the entries as they now stand (after any
			        // temp-path swap) using the view's share state, then upper-cased; the values
			        // are those entries.
			        String p1 = OS2200FileInterface.getPath(arrayString[0],ofe.getShareState()).toUpperCase();
			        String p2 = OS2200FileInterface.getPath(arrayString[1],ofe.getShareState()).toUpperCase();
					Map<String, String> filesMap = new HashMap<String, String>();
					filesMap.put(p1, arrayString[0]);
					filesMap.put(p2, arrayString[1]);
					// The tool is the value of the first key containing <DEFAULT>. HashMap order
					// is not fixed, so if several keys carry the marker, which one wins is not
					// fixed either. With no marked key, compTool stays null and comparefiles shows
					// an error.
					Map<String, String> comboItems = getCompareToolsForCombo();
					String[] files = comboItems.keySet().toArray(
							new String[comboItems.size()]);
					String compTool = null;
					for (int i = 0; i < files.length; i++) {
						if (files[i].contains(DEFAULT)) {
							compTool = comboItems.get(files[i]);
							break;
						}
					}
					OS2200CorePlugin.logger.debug("Comparing "+p1+" and "+p2+" using "+compTool);					
					comparefiles(p1, p2, filesMap, compTool);
					
		            p1 = null;
		            p2 = null;
		            compTool = null;
		            files = null;
					
				} else {
					// for any other number of files, show the compare dialog.
			        String os2200path = OS2200FileInterface.getPath(arrayString[0],ofe.getShareState()).toUpperCase();
					fileMap.put(os2200path, arrayString[0]);
					List<String> pathList = new ArrayList<String>(arrayString.length);
					String tmp = null;
					
					for (int i = 0; i < arrayString.length; i++) {
						OS2200CorePlugin.logger.debug("checking compatibility for "	+ arrayString[i]);
						tmp = OS2200FileInterface.getPath(arrayString[i],ofe.getShareState()).toUpperCase();
						if(i == 0)
							path1  = tmp;
						fileMap.put(tmp, arrayString[i]);
						pathList.add(tmp);
					}
					tmp =null;
					// List.remove(Object) removes only the first equal string, so a duplicate of
					// the first entry remains.
					if(pathList.size() > 1)pathList.remove(os2200path.toUpperCase());
					popupCompareDialog(pathList);
				}
				fileMap.clear();
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

	}

	/*
	 * Compares the files selected in the OS2200 Explorer.
	 */
	private void handleOS2200Explorer(OS2200View projectTree) {
		OS2200CorePlugin.logger.debug("");
		String os2200pathArray;

		try {

			// A null selection opens the dialog with no candidates.
			IStructuredSelection selection = projectTree.getCurrentSel();
			if (selection == null) {
				popupCompareDialog(null);
				return;
			}
			
			Object[] array = selection.toArray();
			String os2200path = null;
			if (array != null) {
				if (array.length == 0) {
					popupCompareDialog(null);
					return;
				}

				// Exactly two workspace files are compared directly. The map keys are OS 2200
				// forms taken from the cache paths, and the values are the raw locations, which
				// are not upper-cased in this branch.
				if (array.length == 2) {
					if (array[0] instanceof IFile
							&& array[1] instanceof IFile) {
						String p1 = TDECoreUtilities
								.getOS2200FormatfromCachePath(((IFile) array[0])
										.getRawLocation().toOSString());
						
						String p2 = TDECoreUtilities
								.getOS2200FormatfromCachePath(((IFile) array[1])
										.getRawLocation().toOSString());
						
						Map<String, String> filesMap = new HashMap<String, String>();
						filesMap.put(p1, ((IFile) array[0]).getRawLocation().toOSString());
						filesMap.put(p2, ((IFile) array[1]).getRawLocation().toOSString());
						Map<String, String> compToolmap = getCompareToolsForCombo();
						// getDefaultCompareTool never returns null, so this path falls back to the
						// built-in compare when no tool is marked.
						String compareTool = getDefaultCompareTool(compToolmap);						 
						comparefiles(p1, p2,filesMap,compareTool);
					} else {					
						MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200Compare.22"),
								Messages.getString("OS2200Compare.23"));
						return;
					}
				} else {

					List<String> pathList = new ArrayList<String>(array.length);

					// For one item or three or more, the first item must be a file; otherwise the
					// dialog opens with no candidates.
					if (array[0] instanceof IFile) {
						os2200path = TDECoreUtilities
								.getOS2200FormatfromCachePath(((IFile) array[0])
										.getRawLocation().toOSString());
						
						// path1 briefly holds the raw location so it can become the map value,
						// then is replaced by the OS 2200 form. Both key and value are upper-cased
						// here, unlike in the two-item branch.
						path1 = ((IFile) array[0])
								.getRawLocation().toOSString();
						
						fileMap.put(os2200path.toUpperCase(), path1.toUpperCase());
						path1 = TDECoreUtilities
						.getOS2200FormatfromCachePath(((IFile) array[0])
								.getRawLocation().toOSString());
						String tmp = null;
						// The loop starts at index 0, so the first file is added to the list and
						// then removed after the loop. A non-file at any position aborts with a
						// warning.
						for (int i = 0; i < array.length; i++) {

							if (!(array[i] instanceof IFile)) {

								MessageDialog
										.openWarning(
												PlatformUI.getWorkbench()
														.getDisplay()
														.getActiveShell(),
												Messages
														.getString("OS2200Compare.22"),Messages//$NON-NLS-1$
														.getString("OS2200Compare.23"));//$NON-NLS-1$

								return;
							} else {

								os2200pathArray = TDECoreUtilities
										.getOS2200FormatfromCachePath(((IFile) array[i])
												.getRawLocation().toOSString());
								tmp = ((IFile) array[i])
								.getRawLocation().toOSString();
								
								fileMap.put(os2200pathArray.toUpperCase(), tmp.toUpperCase());
								pathList.add(os2200pathArray.toUpperCase());
							}
						}
						tmp =null;
						// Removes the first file so the dialog does not offer it as the second
						// one; a single selection leaves an empty list.
						pathList.remove(os2200path.toUpperCase());
						
						popupCompareDialog(pathList);

					} else 
						popupCompareDialog(null);
					
				}
			}
			array = null;
			os2200path = null;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns true to mean "cannot compare", and does so only for compare-result inputs and
	 * non-existing-file inputs; every other input returns false. The information dialog appears
	 * only when showDialog is true.
	 */
	private boolean checkCompatibility(final IEditorInput input,final boolean showDialog) {
		OS2200CorePlugin.logger.debug("");
		if (input instanceof OS2200CompareEditorInput
				|| input instanceof OS2200NonExistingFileEditorInput) {

			if(showDialog){
			if (OS2200CorePlugin.logger.isDebugEnabled())
				OS2200CorePlugin.logger
						.debug("Compare cannot be performed on selected editors.");
			PlatformUI.getWorkbench().getDisplay().syncExec(
					new Runnable() {
						public void run() {
							MessageDialog.openInformation(PlatformUI
									.getWorkbench().getDisplay()
									.getActiveShell(), Messages
									.getString("OS2200Compare.25"),//$NON-NLS-1$
									Messages
											.getString("OS2200Compare.24"));//$NON-NLS-1$
						}
					});
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares two editor inputs directly with the default tool, with input1 as the first file.
	 * Each input's display path becomes a key in filesMap, and the text written to sbf becomes its
	 * value.
	 */
	private void setActiveEditor(IEditorInput input1, IEditorInput input2, Map<String,String> filesMap) {
		OS2200CorePlugin.logger.debug("");
		String p1 = null;
		String p2 = null;
		StringBuffer sbf = new StringBuffer();
		p1 = EditorRelatedUtils.getPathIn2200Format(input1, sbf);
		filesMap.put(p1,sbf.toString());
		// delete clamps its end to the buffer's length, so using the capacity, which is at least
		// the length, still empties the whole buffer.
		sbf.delete(0, sbf.capacity());
		 
		p2 = EditorRelatedUtils.getPathIn2200Format(input2, sbf);
		filesMap.put(p2,sbf.toString());
		
		String[] files = null;
		// This is the same marker search as in the OFCS handler, with no fallback: if no key is
		// marked, compTool stays null and comparefiles shows an error.
		Map<String, String> comboItems = getCompareToolsForCombo();
		files = comboItems.keySet().toArray(new String[comboItems.size()]);

		String compTool = null;
		for (int i = 0; i < files.length; i++) {
			if (files[i].contains(DEFAULT)) {
				compTool = comboItems.get(files[i]);
				break;
			}
		}
		comparefiles(p1, p2,filesMap,compTool);

	}

	/*
	 * It is checked whether the input path is directory or not!.
	 * 
	 */
	public static boolean checkDirectory(String strPath) {
		OS2200CorePlugin.logger.debug("");
		// File.isDirectory is false for a path that does not exist, so a missing path counts as
		// not a directory. A directory shows a message on the UI thread and returns true so
		// callers abort.
		final File filePath = new File(strPath);
		if (filePath.isDirectory()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(
					new Runnable() {
						public void run() {
							MessageDialog.openInformation(PlatformUI
									.getWorkbench().getDisplay()
									.getActiveShell(), Messages
									.getString("OS2200Compare.26"),//$NON-NLS-1$
									filePath.getName().toUpperCase()
											+ Messages
													.getString("OS2200Compare.27"));//$NON-NLS-1$
						}
					});
			return true;
		}
		return false;
	}

	/*
	 * It is checked whether the paths entered through the compare dialog are
	 * not empty and a compare tool is selected, then the files are compared.
	 */

	private void handleOKPRessed(CompareWindowDialog compareWinDialog) {
		OS2200CorePlugin.logger.debug("");
		String firstFilePath = compareWinDialog.getFirstFilePath();
		String secondFilePath = compareWinDialog.getSecondFilePath();
		String diffTool = compareWinDialog.getDiffTool(); 

		// If either path is missing or empty, the method ends without a message.
		if (firstFilePath != null && firstFilePath.length() > 0
				&& secondFilePath != null && secondFilePath.length() > 0) {

			if (diffTool == null || diffTool.length() == 0) {
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), Messages
						.getString("OS2200Compare.29"),//$NON-NLS-1$
						Messages.getString("OS2200Compare.28"));//$NON-NLS-1$
				return;
			}
			// Uses the dialog's own map, which holds whatever the dialog ended up with and may
			// differ from fileMap.
			Map<String,String> filesMap = compareWinDialog.getFilesMap();
			
			comparefiles(firstFilePath, secondFilePath,filesMap,diffTool);

		}

	}

	/**
	 * Returns the status of the file access.
	 * 
	 * @param strFile
	 * @param sbf
	 * @return
	 */
	public static boolean checkFileAccess(final String strFile, StringBuffer sbf) {

		OS2200CorePlugin.logger.debug("");
		FileInputStream fis = null;
		File file = null;
		strBuff = sbf;
		try {
			// accessible starts as true. Only UNC paths (those starting with two backslashes) are
			// checked further; any other path returns true without the file being opened.
			accessible = true;
			if (strFile.startsWith("\\\\")) {// If the path is in UNC Format.

				if (checkDirectory(strFile)) {
					return false;
				}

				file = new File(strFile);
				// Opening the stream checks that the file can be read; a failure jumps to the
				// outer catch, where the exception message picks the dialog. The stream is closed
				// in the finally block.
				fis = new FileInputStream(file);
				try {					
					// createTempFile makes an empty file named with prefix "tpsv" and suffix "3"
					// in the default temp directory. copyToLocal returning blank text counts as
					// success, and the temp path is then appended to the caller's buffer.
					String dest = File.createTempFile("tpsv", "3").getAbsolutePath();
					String result = TDECoreUtilities.getInstance().copyToLocal(new File(strFile), new File(dest));
					if(result.trim().length() == 0) {
						if(strBuff != null)strBuff.append(dest);
					}
					else {							
						if(OS2200CorePlugin.logger.isDebugEnabled())
							OS2200CorePlugin.logger.debug("Error downloading the files while comparing.");
						accessible = false;
					}
				} catch (IOException e) {					
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			} 
		} catch (Exception e) {

			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			accessible = false;
			// The exception text is matched against two localized strings. The first shows the
			// path with fixed text, the second shows the exception message, and anything else goes
			// to ExclusiveFileLockChecker with the file's OS 2200 form.
			if (e.getMessage().contains(Messages.getString("OS2200Compare.31"))) {

				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {
							public void run() {
								MessageDialog
										.openError(
												PlatformUI.getWorkbench()
														.getDisplay()
														.getActiveShell(),
												Messages
														.getString("msg.connection.error"),//$NON-NLS-1$
												strFile
														+ Messages
																.getString("OS2200Compare.33"));//$NON-NLS-1$
							}
						});
				accessible = false;
			} else if (e.getMessage().contains(Messages.getString("OS2200Compare.34"))) {

				PlatformUI.getWorkbench().getDisplay().syncExec(
						new Runnable() {
							public void run() {
								MessageDialog
										.openError(
												PlatformUI.getWorkbench()
														.getDisplay()
														.getActiveShell(),
												Messages
														.getString("msg.connection.error"),//$NON-NLS-1$
												e.getMessage());
							}
						});
				accessible = false;
			} else {

				String source = get2200FormatFromPath(file.getAbsolutePath());
				String msg = Messages.getString("OS2200Compare.35");//$NON-NLS-1$
				ExclusiveFileLockChecker.HandleForExclusiveFileHold(e
						.getMessage(), source, msg);

				accessible = false;

			}

		} finally {

			// Closing happens in the finally block; a failure to close also marks the file
			// inaccessible.
			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				accessible = false;
			}

		}
		return accessible;
	}

	/**
	 * Returns the path of the file in 2200 format.
	 * @param strPath
	 * @return
	 */
	public static String get2200FormatFromPath(String strPath) {

		OS2200CorePlugin.logger.debug("");
		String os2200Path = null;
		try{			
			// UNC paths are converted by getOS2200Path and all other paths by the cache-path
			// conversion. Any exception returns null, before the ON handling below runs.
			if (strPath.startsWith("\\\\")) {
				os2200Path = getOS2200Path(strPath);
			} else {
				os2200Path  = TDECoreUtilities.getOS2200FormatfromCachePath(new Path(strPath));		
			}
		 
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return null;
		}
		// The search is for the first "ON" anywhere in the string, not only the separate word.
		// Everything from the first dot up to that point is dropped. For example "Q*F.E ON H"
		// becomes "Q*F ON H". A path with no dot is kept as it is.
		if (os2200Path.indexOf(ON) > 0 && os2200Path.indexOf(".") >= 0) {
			String tmp = os2200Path.substring(0, os2200Path.indexOf("."));
			String tmp1 = os2200Path.substring(os2200Path.indexOf(ON), os2200Path.length());
			os2200Path = tmp + " " + tmp1;
		}

		return os2200Path;
	}

	/**
	 *	Converts a UNC path to the OS 2200 file name format.
	 *
	 */
	public static String getOS2200Path(String posixFormat) {
		OS2200CorePlugin.logger.debug("");
		String retValue = "";
		try {
			// The branch is chosen by segment count. Segments H, Q, F.E give "Q.F/E ON H".
			// Segments H, S, Q, F give "Q*F.", with no host. Segments H, S, Q, F, E.V give
			// "Q*F.E/V ON H". Any other count returns the input unchanged. Every result is
			// upper-cased, and an exception yields an empty string.
			Path pth = new Path(posixFormat);
			int count = pth.segmentCount();
			switch (count) {
			case 3:
				if (pth.segment(2).contains(DOT))
					retValue = pth.segment(1) + DOT + pth.segment(2).replace(DOT, SLASH) + ON_WITH_SPACE + pth.segment(0);
				else
					retValue = pth.segment(1) + DOT + pth.segment(2) + ON_WITH_SPACE + pth.segment(0);
				break;
			case 4:
				retValue = pth.segment(2) + STAR + pth.segment(3) + DOT;
				break;
			case 5:
				if (pth.segment(4).contains(DOT))
					retValue = pth.segment(2) + STAR + pth.segment(3) + DOT
								+ pth.segment(4).replace(DOT, SLASH) + ON_WITH_SPACE + pth.segment(0);
				else
					retValue = pth.segment(2) + STAR + pth.segment(3) + DOT
								+ pth.segment(4) + ON_WITH_SPACE + pth.segment(0);
				break;
			default:
					retValue = posixFormat;
				break;
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return retValue.toUpperCase();
	}

	/**
	 * 	Method used to compare two files using eclipse compare or any third party compare tool. 
	 * @param p1
	 * @param p2
	 * @param filesMap
	 * @param strCompTool
	 */
	private static void comparefiles(final String p1, final String p2, Map<String, String> filesMap,final String strCompTool) {
		OS2200CorePlugin.logger.debug("");
		try {
			final String compareTool = strCompTool;
			// A null tool ends the compare with an error dialog on the UI thread.
			if(compareTool == null) {
				PlatformUI.getWorkbench().getDisplay()
				.syncExec(new Runnable() {
							public void run() {
								MessageDialog.openError(PlatformUI
										.getWorkbench().getDisplay()
										.getActiveShell(), Messages
										.getString("OS2200Compare.29"),//$NON-NLS-1$
										Messages.getString("OS2200Compare.28"));//$NON-NLS-1$
							
							}
				});
 			return;	
			}
			
			// Each display path is resolved through the map; a missing key or a null value falls
			// back to the display path. For example, p1 "Q*F.E" mapped to a cache file gives p11
			// as that cache file's path.
			p11 = null;
			p22 = null;
			
			if(filesMap.containsKey(p1)) {
				p11 = filesMap.get(p1);
			}
			
			if(filesMap.containsKey(p2)) {
				p22 = filesMap.get(p2);
			}
			
			if(p11 == null) {
				p11 = p1;
			}
			if(p22 == null) {
				p22 = p2;
			}
			
			
			// Any tool name containing this text uses the built-in compare, which receives the
			// display paths and the map; its errors are only logged.
			if(compareTool.contains("ECLIPSE DEFAULT COMPARE TOOL")) {
				OS2200Compare compare = new OS2200Compare(p1,p2,filesMap);
				try {
					compare.compare();
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
				return;
			} else {
					
					// An external tool first needs both paths to be files and accessible. Only the
					// pass/fail result of checkFileAccess is used here; the tool is given p11 and
					// p22 as resolved above.
					if(checkDirectory(p11)){
						return;
					}
					if(checkDirectory(p22)){
						return;
					}
						
					
					StringBuffer sbf  = new StringBuffer();
					if (!checkFileAccess(p11, sbf)) {
						OS2200CorePlugin.logger.info(p11 + Messages.getString("OS2200Compare.2"));
						return;
					}
					sbf.delete(0, sbf.length());
					if (!checkFileAccess(p22, sbf)) {
						OS2200CorePlugin.logger.info(p22 + Messages.getString("OS2200Compare.2"));
						return;
					}
					sbf  = null;
					// The tool value must be the path of an existing file. ProcessBuilder passes
					// the tool, p11 and p22 as separate arguments, so spaces in the paths need no
					// quoting. The process starts on its own thread and is not waited for.
					File compareToolFile = new File(compareTool);
					if (compareToolFile.exists()) {						
						String cmd = ( " compare tool to be used " + compareTool + ".\t File 1 =   ") + p11 + ".\t File 2 =  " + p22;
						if(OS2200CorePlugin.logger.isDebugEnabled())
							OS2200CorePlugin.logger.debug("Compare - Command to be executed in the prompt, "+cmd);
						final Thread thirdPartyCompare = new Thread(new Runnable() {
							public void run() {
							    try {
									ProcessBuilder pb = new ProcessBuilder(compareTool,p11,p22);
									pb.start();
								} catch (IOException e) {
									OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);								
								}
							}

						});
						thirdPartyCompare.start();
					} else {
						// A tool path that does not exist is reported in an error dialog that
						// names the path.
						PlatformUI.getWorkbench().getDisplay().syncExec(
								new Runnable() {
									public void run() {
										OS2200CorePlugin.logger.debug("The path "+ compareTool + " does not exist.");
										MessageDialog.openError(PlatformUI
														.getWorkbench()
														.getDisplay()
														.getActiveShell(),
												Messages.getString("OS2200Compare.40"),//$NON-NLS-1$
												Messages
														.getString("OS2200Compare.41")//$NON-NLS-1$
														+ compareTool
														+ Messages
																.getString("OS2200Compare.42")//$NON-NLS-1$
														);
									}
								});

					}				

			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

	}
	
	/**
	 * Method to get data from configure compare tool properties file 
	 * @return Map<String, String>
	 */
	public static Map<String,String> getCompareToolsForCombo(){
		OS2200CorePlugin.logger.debug("");
		Map<String,String> comboDataMap = null;
		Properties confConToolProperties = null;
		File inFile = null;
		FileInputStream fileInput = null;
		try{
			
			// Makes sure the properties file exists first, creating it from the workspace property
			// or from a single built-in default entry.
			new OS2200CompareUtils().checkForMissingCompProps();
			
			inFile = new File(USER_HOME+
					IDE_PATH+
					CONFIG_COMP_TOOL);
			confConToolProperties = new Properties();
			fileInput = new FileInputStream(inFile);
			confConToolProperties.load(fileInput);
			confConToolProperties = new Properties();
			fileInput = new FileInputStream(inFile);
			confConToolProperties.load(fileInput);
			
			// An empty file leaves comboDataMap null, as does any exception. getDefaultCompareTool
			// handles a null map by falling back to the built-in compare.
			if(confConToolProperties != null && confConToolProperties.size() > 0 )
			{
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties");
				comboDataMap = new HashMap<String,String>();
				String key ="";
				String value ="";
				// Copies the properties into a HashMap: each key is the name shown in the combo
				// and each value is the tool path or the built-in tool's name. The copy does not
				// keep the file's order.
				for (Map.Entry<Object, Object> entry : confConToolProperties.entrySet()) {
					key = (String) entry.getKey();
					value = (String) entry.getValue();
					comboDataMap.put(key, value);
				}		
				value = null;
				key = null;
				OS2200CorePlugin.logger.debug(confConToolProperties.size()+" records in Configure Compare Tool.");
			}	
			
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}finally {
			try {
				if (fileInput != null) {
					fileInput.close();
					fileInput = null;
				}
				inFile = null;
			    confConToolProperties = null;
			}catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			}	
		}
		
		return comboDataMap;
	}
	
	/**
	 * return default compare tool configured in config compare data
	 * @param compToolmap HashMap<String,String> of compare tools
	 * @return defaul compare tool where <default> is appended
	 */
	public static String getDefaultCompareTool(Map<String, String> compToolmap) {
		OS2200CorePlugin.logger.debug("");
		String compareTool = null;		
		try {
			// A null map throws here; the exception is caught and logged, and the result falls
			// back to the built-in tool.
			String[] comboItems= compToolmap.keySet().toArray(new String[compToolmap.size()]);
			for (int i = 0; i < comboItems.length; i++) {
				if (comboItems[i].contains(DEFAULT)) {				
					compareTool = compToolmap.get(comboItems[i]);
					break;
				}
			}
		}catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),	e);
		}
		// This method never returns null: with no marked key it returns the built-in tool's name,
		// which comparefiles sends to the internal compare.
		if(compareTool == null) compareTool = "ECLIPSE DEFAULT COMPARE TOOL";
		return compareTool;
	}	
	
	
	/**
	 * Compares a local cache file with its host copy, using the path that getCIFSPathFromFilePath
	 * derives for it. Each map entry points to itself, so comparefiles uses both paths exactly as
	 * given. A null file does nothing.
	 */
	public static void compareCacheFileWithHost(File cacheFile) {
		OS2200CorePlugin.logger.debug("");
		try {
			if(cacheFile != null) {
				
				 String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(cacheFile.getAbsolutePath());
				 Map<String, String> compToolmap = getCompareToolsForCombo();
				 String compareTool = getDefaultCompareTool(compToolmap);
				 Map<String,String> filesMap = new HashMap<String, String>();
				 filesMap.put(cacheFile.getAbsolutePath(),cacheFile.getAbsolutePath());
				 filesMap.put(cifsPath, cifsPath);
				 comparefiles(cacheFile.getAbsolutePath(),cifsPath, filesMap, compareTool);
			}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),	e);
		}
	}
	
	/**
	 * Looks up the OFCS view by its id in the first window's active page. getView(true) restores
	 * the view if needed. Returns null when there is no active page or the view is not open on
	 * that page.
	 */
	private static OFCSView getOFEViewObject() {
		OS2200CorePlugin.logger.debug("");
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		
	if(pg != null) {
	IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView");//$NON-NLS-1$
	if(vr != null) {		
		OFCSView cView = null;
			cView = (OFCSView)vr.getView(true);
			return cView;
	}
	}
		return null;		
	}
	
	public void checkForMissingCompProps() {
		OS2200CorePlugin.logger.debug("");
		File inFile = null;
		Properties confConToolProperties = null;
		
		try {
			
			
			// Creates the settings directory if it is missing; a failure here is only logged.
			inFile = new File(USER_HOME+IDE_PATH);
			if (!inFile.exists()) {
				boolean status = TDECoreUtilities.makedir(new Path(USER_HOME+IDE_PATH));
				if(!status) {
					OS2200CorePlugin.logger.error(USER_HOME+IDE_PATH+" creation failed. " +
							"Please make sure the directory exist and try again.");
				}
			}
			inFile = null;
			
			// The file is rebuilt only when it is missing; an existing file is left as it is.
			inFile = new File(USER_HOME+IDE_PATH+CONFIG_COMP_TOOL);
			if (!inFile.exists()) {	
				OS2200CorePlugin.logger.info("Compare Properties file missing.");
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					// The workspace root's persistent property holds tool paths separated by "#".
					// Each key is the text after the last File.separator, or the whole entry if
					// there is none. On Windows, "C:\\t\\a.exe#C:\\t\\b.exe" gives keys "a.exe"
					// and "b.exe" with the full paths as values. A <DEFAULT> marker appears only
					// if the stored text contains one.
					String propValue = root.getPersistentProperty(OS2200ArchitectureConstant.COMP_TOOL);
					confConToolProperties = new Properties();
					if (propValue != null) {
						String[] tools = propValue.split("#");
						if (tools != null && tools.length > 0) {
							String tmp = null;						
							for (int i = 0; i < tools.length; i++) {
								if(tools[i].lastIndexOf(File.separator) > 0)
									 tmp = tools[i].substring(tools[i].lastIndexOf(File.separator) + 1, tools[i].length()).trim();
								else
									tmp = tools[i];
									confConToolProperties.put(tmp, tools[i]);
							}						
						} else {
							OS2200CorePlugin.logger
									.info(" Preference Store returned no values. ");
						}
					} else {
						// With no stored property, the file gets a single entry: the built-in
						// tool, marked as the default.
						confConToolProperties.put(
								"ECLIPSE DEFAULT COMPARE TOOL" + DEFAULT,
								"ECLIPSE DEFAULT COMPARE TOOL");
					}
					File parentFile = new File(USER_HOME+IDE_PATH);
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					FileOutputStream fileOut = null;
					try {
						// Properties.store writes the entries in properties-file format, headed by
						// a comment line and a timestamp line; the stream is closed in the finally
						// block.
						fileOut = new FileOutputStream(inFile);
						if(confConToolProperties != null) {
							confConToolProperties.store(fileOut, "");
						}
					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					} finally {
						try {
							if (fileOut != null) {
								fileOut.close();
								fileOut = null;
							}
						} catch (IOException e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
						}
					}

			} 
		} catch (Exception e) {
			// Any other failure is only printed to standard error; the caller goes on and tries to
			// read the file anyway.
			e.printStackTrace();
		}
	
	}
}
