/*
 * Keeps workspace files in step with their host copies, which TDECoreUtilities reaches through
 * CIFS paths: it downloads uninitialized (zero-KB) files, uploads local edits, classifies selected
 * files by sync state and refreshes the OS2200View tree. getListOfSelection fills four instance
 * sets through getListOfIFile and checkSyncStatus, and callers read them afterwards through the
 * getters; the sets stay null until a run with a non-empty selection. updatestatus runs as a
 * background Job and records results only as persistent properties, with "True"/"False" strings
 * for SYNC_FILE, ZEROKB_FILE and the project's IS_CONNECTED. Viewer refreshes and editor checks
 * are sent to the UI thread through Display.syncExec or asyncExec.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class OS2200ArchitectureUtils {
	private static IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
	/**
	 * Scratch holder for the entry checkSyncStatus built last; each branch overwrites it and adds
	 * it to a set at once, so it carries nothing between calls.
	 */
	private SyncInfoObject SyncInfoobj = null;
	/**
	 * Static, so it is shared by every instance; getListOfSelection resets it to false at the
	 * start of each run, and both cancel paths set it to true.
	 */
	private static boolean isListOfSelectionCancled = false;
	/**
	 * This set and the next two are filled by checkSyncStatus and emptied on cancel;
	 * getListOfSelection replaces them with new sets only when the selection is non-empty.
	 */
	private HashSet<SyncInfoObject> listOfOutOffSync;
	private HashSet<SyncInfoObject> listOfDirtyIFile;
	private HashSet<IFile> listOfunInitalizedFiles;
	private static final String OS2200ViewId = "com.fenrenix.tde.ui.views.OS2200View";
	private static TDECoreUtilities synchronizer = TDECoreUtilities.getInstance();
	/**
	 * Holds IFile objects, project or work-file names as Strings, or the selected object itself,
	 * depending on which path found the item offline.
	 */
	private HashSet<Object> listOfOffLineSelection;
	private static boolean isZeroKBElement = true;

	/**
	 * This getter and the others return the live sets, not copies, so callers see later runs'
	 * changes, and null before the first run.
	 */
	public HashSet<SyncInfoObject> getListOfOutOffSync() {
		return this.listOfOutOffSync;
	}

	public HashSet<SyncInfoObject> getListOfDirtyIFile() {
		return this.listOfDirtyIFile;
	}

	public static boolean isZeroKBElement() {
		return isZeroKBElement;
	}

	public static void setZeroKBElement(boolean isZeroKBElement) {
		OS2200ArchitectureUtils.isZeroKBElement = isZeroKBElement;
	}

	public static boolean isListOfSelectionCancled() {
		return isListOfSelectionCancled;
	}

	public HashSet<Object> getListOfOffLineSelection() {
		return this.listOfOffLineSelection;
	}

	public HashSet<IFile> getListOfunInitalizedFiles() {
		return this.listOfunInitalizedFiles;
	}
	/**
	 * Walks the array in order and downloads each uninitialized file that is not a .project or
	 * .settings entry; the result turns false when any download returns error text. For example,
	 * with three uninitialized files where only the second download fails, all three are attempted
	 * and false is returned.
	 */
	public static boolean startDownlodingElements(IResource[] resourceArray){
		final OS2200View projectTree = getViewObject();
		boolean status = true;
		IResource[] resources = resourceArray;
		int length = resourceArray.length;
		for (int i = 0; i < length; i++) {
			IResource resource = resources[i];
			// Compares the lowercased toString of the resource, so a path ending in ".project" or
			// ".settings" is skipped in any letter case.
			if ((resource instanceof IFile) && (!resource.toString().toLowerCase().endsWith(".project")) && (!resource.toString().toLowerCase().endsWith(".settings"))) {
				try {
					IPath path = resource.getRawLocation();
					// A null raw location means the resource has no file-system location, so it is
					// force-deleted from the workspace instead of being downloaded.
					if (path == null) {
						OS2200CorePlugin.logger.warn(new StringBuilder("'").append(resource.getName()).append("' does not exist and it will removed from the project list.").toString()); //NLS1
						resource.delete(true, null);
					} else {
						final IFile file = (IFile)resource;
						if (TDECoreUtilities.isUnInitializedFile(file)) {
							IProject pro = file.getProject();
							// Returns at once with the status gathered so far, so resources after
							// the first file of a closed project are not processed.
							if (!pro.isOpen()) {
								OS2200CorePlugin.logger.info(new StringBuilder(String.valueOf(pro.getName())).append("is closed.").toString());//NLS1
								return(status);
							}
							// The download call reports failure as non-empty text and success as
							// an empty string.
							if (TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, false).length() != 0) {

								status = false;
							}else {
								// The tree viewer is an SWT widget and must be touched on the UI
								// thread; syncExec also makes the loop wait until the refresh is
								// done.
								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										try
										{
											if (projectTree != null) {
												projectTree.getViewer().refresh(file, true);
											}
										}catch (Exception e) {
											OS2200CorePlugin.logger.info(e.getMessage(), e);
										}
									}
								});

							}
							// Depth 0 refreshes only this file, so the workspace picks up the
							// downloaded content whether the download succeeded or not.
							file.refreshLocal(0, new NullProgressMonitor());
						}
					}
				}catch (CoreException e) {
					OS2200CorePlugin.logger.warn(e.getMessage(), e);
				}
			}
		}

		return(status);
	}

	/**
	 * Runs the downloads on a worker thread (fork true) inside a modal progress dialog that is
	 * created without a cancel button (cancelable false); the call blocks until all files are
	 * done.
	 */
	public static void startDownlodingElements(HashSet<IFile> zeroKBList){

		final OS2200View projectTree = getViewObject();
		IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			context.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					// Total work is the set size, and each file adds one unit after its download.
					monitor.beginTask(Messages.getString("OS2200ArchitectureUtils_DOWNLOADING_ZEROKB_FILE_1"), zeroKBList.size()); //NLS1
					for(IFile ifile : zeroKBList)
					{
						monitor.subTask(Messages.getString("OS2200ArchitectureUtils_DOWNLOADING_ZEROKB_FILE_2")+ifile.getName()); //NLS1
						// Errors are logged inside the helper, so one failing file does not stop
						// the others.
						downlodingZeroKbElement(ifile, projectTree);
						monitor.worked(1);
						if (monitor.isCanceled()) {
							return;
						}
					}
				}
			}

					);
		} catch (InvocationTargetException e) {
			// Failures of the runnable are only logged, and the caller gets no result.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}

	}

	/**
	 * Looks only at the active page of the active window and reports true only for an
	 * AbstractTextEditor with unsaved changes. It is reached only through checkSyncStatus, which
	 * runs inside syncExec, so it executes on the UI thread, where the active window is available.
	 */
	private boolean isEditordirty(IFile file) {
		WorkbenchPage workbrenchpage = (WorkbenchPage)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = workbrenchpage.findEditor(new FileEditorInput(file));
		if ((part instanceof AbstractTextEditor)) {
			AbstractTextEditor textEditor = (AbstractTextEditor)part;
			if (textEditor.isDirty()) {
				return(true);
			}
		}
		return(false);
	}	


	/**
	 * Uses the active page of the first workbench window and saves the file's text editor on the
	 * UI thread. It returns true only when a dirty text editor was found and its save was run, and
	 * false for no page, no editor, another editor type or a clean editor.
	 */
	public static boolean saveDirtyEditor(final IFile file) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		IWorkbenchPage activePage = windows[0].getActivePage();
		if (activePage != null) {
			IEditorPart part = activePage.findEditor(new FileEditorInput(file));
			if ((part instanceof AbstractTextEditor)) {
				final AbstractTextEditor textEditor = (AbstractTextEditor)part;
				if (textEditor.isDirty()) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							textEditor.doSave(new NullProgressMonitor());
						}
					});
					return(true);
				}
			}
		}
		return(false);
	}

	/**
	 * Maps the local path to its CIFS host path and copies the file there; copyToHost returns
	 * error text, and empty means success. On success the file is marked synced and not zero-KB
	 * and true is returned. On failure, on a missing host path or on any exception the method
	 * returns false, marking the file unsynced where it gets that far.
	 */
	public static boolean initiateUplodingElement(final IFile file) 	{
		try {
			final OS2200View projectTree = getViewObject();
			// A file without a raw location throws here; the catch below logs it and the method
			// returns false.
			File sourceFile = new File(file.getRawLocation().toOSString());
			String destFilePath = TDECoreUtilities.getCIFSPathFromFilePath(sourceFile.toString());
			if (destFilePath != null) {
				File destFile = new File(destFilePath);
				String result = TDECoreUtilities.getInstance().copyToHost(sourceFile, destFile);
				if (result.length() == 0) {
					// The properties are set before the tree refresh so the viewer shows the new
					// state.
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							projectTree.getViewer().refresh(file, true);
						}
					});

					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					// Depth 2 is IResource.DEPTH_INFINITE, so the file and anything under it are
					// refreshed.
					file.refreshLocal(2, null);
					return(true);
				}
				// Reached only when the copy returned error text.
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
				file.refreshLocal(2, null);
				String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(file.getRawLocation().toOSString());
				String os2200Format = OS2200CompareUtils.get2200FormatFromPath(file.getRawLocation().toOSString());
				// Show the host path in 2200 format instead of the CIFS path
				result = result.replace(cifsPath, os2200Format);
				// The dialog title is a message plus the file name, and the body is a message plus
				// the error text with the host path shown in 2200 form.
				MessageDialog.openError(Display.getDefault().getActiveShell(), new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_1"))).append(file.getName()).toString(), new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_2"))).append("\n").append(result).toString()); //NLS1 //NLS2
				cifsPath = null;
				os2200Format = null;
			} else {
				// No CIFS path could be derived, so the file is marked unsynced without a message.
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
				file.refreshLocal(2, null);
			}
		}catch (Exception e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return(false);
	}


	/**
	 * True exactly when the download returns empty error text; unlike the other download paths, it
	 * neither refreshes the tree nor the resource.
	 */
	public static boolean initiateDownloadingElement(final IFile file)
	{
		String err = TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, false);
		if (err.length() == 0) {
			return(true);
		}
		return(false);
	}

	/**
	 * Schedules a user-visible Job that checks every selected item. Single files are handled here
	 * after connecting their project, and projects and work files go to updatestatusForSelection.
	 * Results are stored only as persistent properties on files and projects. Items whose project
	 * could not be connected are collected and listed in one dialog at the end.
	 */
	public void updatestatus()
	{
		final OS2200View projectTree = getViewObject();
		Job updatestatusjob = new Job(Messages.getString("OS2200ArchitectureUtils_3")) //NLS1
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				if (projectTree != null)
				{
					IStructuredSelection selection = projectTree.getCurrentSel();
					if ((selection instanceof TreeSelection))
					{
						List<?> selectedList = ((TreeSelection)selection).toList();
						// Only the offline set is replaced here; the sync sets from
						// getListOfSelection are left untouched.
						listOfOffLineSelection = new HashSet();
						if ((selectedList != null) && (selectedList.size() > 0))
						{
							int totalWorkCount = selectedList.size();
							monitor.beginTask(Messages.getString("OS2200ArchitectureUtils_4"), totalWorkCount); //NLS1
							for (int i = 0; i < selectedList.size(); i++)
							{
								try
								{
									int runningCount = i + 1;
									// For the second of three selected items the header is the
									// message text followed by "2/3) '", and the item name and
									// "'..." are appended later.
									final String taskMonitorHader = new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_5"))).append(runningCount).append("/").append(selectedList.size()).append(") '").toString(); //NLS1 //NLS2 //NLS3
									if ((selectedList.get(i) instanceof IFile))
									{
										monitor.setTaskName(new StringBuilder(String.valueOf(taskMonitorHader)).append(selectedList.get(i)).append("'...").toString()); //NLS1
										final IFile file = (IFile)selectedList.get(i);
										monitor.subTask(new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_6"))).append(file.getFullPath()).toString()); //NLS1
										IProject proj = file.getProject();
										// A return value of 0 is treated as connected, and any
										// other value as offline.
										long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
										if (isConnected == 0L)
										{
											proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True"); //NLS1
											Display.getDefault().syncExec(new Runnable() {
												public void run() {
													try
													{
														// An uninitialized file only gets ZEROKB_FILE True
														// and keeps its SYNC_FILE value; otherwise
														// ZEROKB_FILE is cleared and SYNC_FILE follows the
														// physical sync check.
														if (TDECoreUtilities.isUnInitializedFile(file)) {
															file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
														}
														else if (!TDECoreUtilities.isPhysicallyInSync(file))
														{
															file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
															file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
														} else {
															file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
															file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
														}
														// This runs while already on the UI thread, and
														// SWT's syncExec on the UI thread runs the runnable
														// directly.
														Display.getDefault().syncExec(new Runnable() {
															public void run() {
																projectTree.getViewer().refresh(file, true);
															}
														});
													}
													catch (Exception ignored) {}
												}
											});

										} else {
											listOfOffLineSelection.add(file);
											proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False"); //NLS1
										}
									} else {
										// Projects and work files pass on the header so their
										// member loop can append its own name.
										updatestatusForSelection(selectedList.get(i), taskMonitorHader, projectTree, monitor);
									}

								}
								catch (CoreException e)
								{
									OS2200CorePlugin.logger.warn(e.getMessage(), e);
								}
								// Cancellation is checked after each item; the full refresh before
								// returning CANCEL_STATUS shows whatever properties were already
								// changed.
								if (monitor.isCanceled())
								{

									Display.getDefault().syncExec(new Runnable() {
										public void run() {
											projectTree.getViewer().refresh();
										}
									});

									return(Status.CANCEL_STATUS);
								}

								monitor.worked(1);
							}
							// The whole tree is refreshed after the loop because items handled by
							// updatestatusForSelection are not refreshed one by one here.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									projectTree.getViewer().refresh();
								}
							});
						}
					}
					else
					{
						OS2200CorePlugin.logger.debug("Could not able to get the list from project selection"); //NLS1
					}
				}
				OS2200CorePlugin.logger.debug("Could not able to get the OS2200 project view"); //NLS1
				// The dialog is built on the UI thread and shown only when at least one item was
				// found offline.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if ((OS2200ArchitectureUtils.this.listOfOffLineSelection != null) && (OS2200ArchitectureUtils.this.listOfOffLineSelection.size() > 0)) {
							StringBuffer offLinestr = new StringBuffer();
							int count = 1;
							offLinestr.append(new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_7"))).append(OS2200ArchitectureUtils.this.listOfOffLineSelection.size()).append("\n\n").toString()); //NLS1
							for (Object elementname : OS2200ArchitectureUtils.this.listOfOffLineSelection) {
								offLinestr.append(new StringBuilder("\t").append(elementname.toString()).append("\n").toString());

								// The list stops after five names. For example, with 7 offline
								// items, five names are listed, then a line starting with 2 and
								// the "more" message.
								if (count >= 5) {
									offLinestr.append(new StringBuilder("\t").append(OS2200ArchitectureUtils.this.listOfOffLineSelection.size() - 5).append(Messages.getString("msg.get.more")).append("\n").toString());
									break;
								}
								count++;
							}

							MessageDialog.openInformation(new Shell(), Messages.getString("msg.info"), offLinestr.toString());
						}
					}
				});
				return Status.OK_STATUS;
			}
		};
		// setUser(true) shows the job's progress to the user, and priority 30 is Job.LONG.
		updatestatusjob.setUser(true);
		updatestatusjob.setPriority(30);
		updatestatusjob.schedule();
	}

	/**
	 * Connects the item's project once, then walks only its direct members, since members() is not
	 * recursive, and classifies each eligible file as updatestatus does. When the connection
	 * fails, it records the first eligible file as offline, marks the project disconnected and
	 * returns without looking at the remaining members.
	 */
	private void updatestatusForSelection(Object selectedPath, String taskMonitorHader, final OS2200View projectTree, IProgressMonitor monitor)
	{
		try
		{
			IResource[] members = null;
			// Stays -1 when the item is neither a project nor a work file; members then stays null
			// and nothing is processed.
			long isConnected = -1L;
			if ((selectedPath instanceof IProject))
			{
				isConnected = OS2200ProjectUpdate.connectOS2200((IProject)selectedPath, false);
				members = ((IProject)selectedPath).members();
				taskMonitorHader = new StringBuilder(String.valueOf(taskMonitorHader)).append(((IProject)selectedPath).getName()).append("'...").toString(); //NLS1
			}
			else if ((selectedPath instanceof OS2200WorkFile))
			{
				isConnected = OS2200ProjectUpdate.connectOS2200(((OS2200WorkFile)selectedPath).getProject(), false);
				members = ((OS2200WorkFile)selectedPath).members();
				taskMonitorHader = new StringBuilder(String.valueOf(taskMonitorHader)).append(((OS2200WorkFile)selectedPath).getName()).append("'...").toString(); //NLS1
			}
			if ((members != null) && (members.length > 0))
			{
				// Restarts progress on the job's monitor with one unit per member of this item.
				monitor.beginTask(taskMonitorHader, members.length);
				for (int i = 0; i < members.length; i++)
				{
					if (((members[i] instanceof IFile)) && (!members[i].toString().toLowerCase().endsWith(".project")) && (!members[i].toString().toLowerCase().endsWith(".settings")))
					{
						final IFile file = (IFile)members[i];
						monitor.subTask(new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_10"))).append(file.getFullPath()).toString()); //NLS1
						IProject proj = file.getProject();
						if (members[i].getRawLocation() == null)
						{
							// Members without a raw location are force-deleted, and continue skips
							// both the cancel check and the worked unit for them.
							members[i].delete(true, null);
							continue;
						}
						else
						{
							if (isConnected != 0L)
							{
								this.listOfOffLineSelection.add(file);
								proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False"); //NLS1
								// Returns on the first eligible file, so one offline entry stands
								// for the whole project or work file.
								return;
							}
							proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True"); //NLS1
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									try
									{
										if (TDECoreUtilities.isUnInitializedFile(file)) {
											file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
										}
										else if (!TDECoreUtilities.isPhysicallyInSync(file))
										{
											file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
											file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
										} else {
											file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
											file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
										}
										Display.getDefault().syncExec(new Runnable() {
											public void run() {
												projectTree.getViewer().refresh(file, true);
											}
										});
									}
									catch (Exception e)
									{
										OS2200CorePlugin.logger.debug(e.getMessage(), e);
									}
								}
							});

						}
					}
					// After returning on cancel, the caller's loop sees the same cancelled monitor
					// and ends the job.
					if (monitor.isCanceled()) {
						return;
					}
					monitor.worked(1);
				}
			}
		}
		catch (CoreException e)
		{
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Runs the classification in a cancelable modal progress dialog. The call blocks until it
	 * finishes, so the getters can be read right after it returns. Files in the selection are
	 * checked directly after connecting their project, and projects and work files go through
	 * getListOfIFile. On cancel all four sets are emptied and the static cancelled flag is set.
	 */
	public void getListOfSelection(final String operationType)
	{
		isListOfSelectionCancled = false;
		final OS2200View projectTree = getViewObject();
		IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			context.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					if (projectTree != null) {
						IStructuredSelection selection = projectTree.getCurrentSel();
						if ((selection instanceof TreeSelection)) {
							List<?> selectedList = ((TreeSelection)selection).toList();
							if ((selectedList != null) && (selectedList.size() > 0)) {
								// All four sets are recreated only for a non-empty selection; with
								// no view or an empty selection the previous sets, or null,
								// remain.
								OS2200ArchitectureUtils.this.listOfOutOffSync = new HashSet();
								OS2200ArchitectureUtils.this.listOfDirtyIFile = new HashSet();
								OS2200ArchitectureUtils.this.listOfOffLineSelection = new HashSet();
								OS2200ArchitectureUtils.this.listOfunInitalizedFiles = new HashSet();
								for (int i = 0; i < selectedList.size(); i++) {
									try {
										int runningCount = i + 1;
										final String taskMonitorHader = new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_5"))).append(runningCount).append("/").append(selectedList.size()).append(") '").toString(); //NLS1 //NLS2 //NLS3
										if ((selectedList.get(i) instanceof IFile)) {
											// Restarts progress for each selected file, labelled
											// with that item's header.
											monitor.beginTask(new StringBuilder(String.valueOf(taskMonitorHader)).append(selectedList.get(i)).append("'...").toString(), selectedList.size()); //NLS1
											final IFile file = (IFile)selectedList.get(i);
											monitor.subTask(new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_12"))).append(file.getFullPath()).toString()); //NLS1
											IProject proj = file.getProject();
											long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
											if (isConnected == 0L) {
												// checkSyncStatus must run on the UI thread because
												// it reads the active editor and refreshes the
												// viewer.
												Display.getDefault().syncExec(new Runnable() {
													public void run() {
														OS2200ArchitectureUtils.this.checkSyncStatus(file, operationType);
													}
												});

											} else {
												// Offline files are recorded without any
												// classification.
												OS2200ArchitectureUtils.this.listOfOffLineSelection.add(file);
											}
										} else {
											OS2200ArchitectureUtils.this.getListOfIFile(selectedList.get(i), taskMonitorHader, operationType, monitor);
										}
									} catch (CoreException e) {
										OS2200CorePlugin.logger.warn(e.getMessage(), e);
									}
									// Cancellation discards partial results, so callers never see
									// a half-filled set from a cancelled run.
									if (monitor.isCanceled()) {
										OS2200ArchitectureUtils.this.listOfDirtyIFile.clear();
										OS2200ArchitectureUtils.this.listOfOutOffSync.clear();
										OS2200ArchitectureUtils.this.listOfunInitalizedFiles.clear();
										OS2200ArchitectureUtils.this.listOfOffLineSelection.clear();
										OS2200ArchitectureUtils.isListOfSelectionCancled = true;
										return;
									}
									monitor.worked(1);
								}
							}
						} else {
							OS2200CorePlugin.logger.debug("Could not able to get the list from project selection"); //NLS1
						}
					} else {
						OS2200CorePlugin.logger.info("Could not able to get the OS2200 project view"); //NLS1
					}
				}
			});
		}
		catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Connects the project or work file once and classifies each eligible direct member through
	 * checkSyncStatus on the UI thread. When the connection fails, it records the item once, by
	 * name if it has one and otherwise as the object, and stops. The whole tree is refreshed at
	 * the end, including after a connection failure.
	 */
	private void getListOfIFile(Object selectedPath, String taskMonitorHader, String operationType, IProgressMonitor monitor) {
		try {
			final OS2200View projectTree = getViewObject();
			IResource[] members = null;
			long isConnected = -1L;
			// Stays empty when the item is neither a project nor a work file; members is then
			// null, and only the final refresh happens.
			String selectionName = "";//NLS1
			if ((selectedPath instanceof IProject)) {
				isConnected = OS2200ProjectUpdate.connectOS2200((IProject)selectedPath, false);
				members = ((IProject)selectedPath).members();
				selectionName = ((IProject)selectedPath).getName();
				taskMonitorHader = new StringBuilder(String.valueOf(taskMonitorHader)).append(selectionName).append("'...").toString(); //NLS1
			} else if ((selectedPath instanceof OS2200WorkFile)) {
				isConnected = OS2200ProjectUpdate.connectOS2200(((OS2200WorkFile)selectedPath).getProject(), false);
				members = ((OS2200WorkFile)selectedPath).members();
				selectionName = ((OS2200WorkFile)selectedPath).getName();
				taskMonitorHader = new StringBuilder(String.valueOf(taskMonitorHader)).append(selectionName).append("'...").toString(); //NLS1
			}

			if ((members != null) && (members.length > 0)) {
				monitor.beginTask(taskMonitorHader, members.length);
				for (int i = 0; i < members.length; i++) {
					if (((members[i] instanceof IFile)) && (!members[i].toString().toLowerCase().endsWith(".project")) && (!members[i].toString().toLowerCase().endsWith(".settings"))) {
						final IFile file = (IFile)members[i];
						monitor.subTask(new StringBuilder(String.valueOf(Messages.getString("OS2200ArchitectureUtils_13"))).append(file.getFullPath()).toString()); //NLS1
						if (isConnected != 0L) {
							// The name is preferred so the offline set holds readable text; a
							// blank name falls back to the selected object.
							if (selectionName.trim().length() > 0) {
								this.listOfOffLineSelection.add(selectionName);
								break;
							}
							this.listOfOffLineSelection.add(selectedPath);

							break;
						}
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								OS2200ArchitectureUtils.this.checkSyncStatus(file, operationType);
							}
						});
					}

					// Clearing here is repeated by the caller's own cancel check, which sees the
					// same monitor right after this returns.
					if (monitor.isCanceled()) {
						this.listOfDirtyIFile.clear();
						this.listOfOutOffSync.clear();
						this.listOfunInitalizedFiles.clear();
						this.listOfOffLineSelection.clear();
						isListOfSelectionCancled = true;
						return;
					}
					monitor.worked(1);
				}
			}
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					projectTree.getViewer().refresh();
				}
			});
		} catch (CoreException e) {
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Sorts one file into the result sets for the given operation, using FileInfo's local and
	 * remote paths and its modified flags. Entries tagged "UnInitialized", "conflict",
	 * "harmonious" or "element_deleted" go to listOfDirtyIFile when an editor holds unsaved
	 * changes, and to listOfOutOffSync otherwise. Files that exist only as uninitialized stubs
	 * under "Sync with Local" go to listOfunInitalizedFiles. Any other operationType records
	 * nothing but still refreshes the file in the tree.
	 */
	private void checkSyncStatus(final IFile file, String operationType) {
		try {
			IPath path = file.getRawLocation();
			// A file without a location is force-deleted and not refreshed.
			if (path == null) {
				file.delete(true, null);
			}
			else {
				FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(path.toOSString());

				// Without FileInfo there is nothing to compare, so the method returns early
				// without a refresh.
				if (fileInfo == null) {
					return;
				}
				if ("Sync with Local".equals(operationType)) { //NLS1
					// Under "Sync with Local" a dirty editor is always recorded. A missing remote
					// file gives "UnInitialized", a changed remote gives "conflict", and otherwise
					// "harmonious", which leaves SYNC_FILE unchanged.
					if (isEditordirty(file)) {
						if (!new File(fileInfo.getRemoteFile()).exists()) {
							this.SyncInfoobj = new SyncInfoObject(file, "UnInitialized"); //NLS1
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
						} else if (fileInfo.remoteFileModified()) {
							this.SyncInfoobj = new SyncInfoObject(file, "conflict"); //NLS1
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
						} else {
							this.SyncInfoobj = new SyncInfoObject(file, "harmonious"); //NLS1
						}
						this.listOfDirtyIFile.add(this.SyncInfoobj);
					} else if ((new File(fileInfo.getLocalFile()).exists()) && (!TDECoreUtilities.isUnInitializedFile(file))) {
						// Reached when the local file exists and is initialized; only locally
						// modified files get an entry, and unmodified ones are left out.
						if (fileInfo.localFileModified()) {
							if (!new File(fileInfo.getRemoteFile()).exists()) {
								this.SyncInfoobj = new SyncInfoObject(file, "UnInitialized"); //NLS1
							} else if (fileInfo.remoteFileModified()) {
								this.SyncInfoobj = new SyncInfoObject(file, "conflict"); //NLS1
							} else {
								this.SyncInfoobj = new SyncInfoObject(file, "harmonious"); //NLS1
							}
							this.listOfOutOffSync.add(this.SyncInfoobj);
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
						}
					} else {
						// Reached when the local file is missing or still uninitialized; the file
						// is flagged zero-KB rather than given a sync entry.
						this.listOfunInitalizedFiles.add(file);
						file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
					}
				} else if ("Sync with Host".equals(operationType)) { //NLS1
					// Under "Sync with Host" a missing remote file is "element_deleted" and is
					// marked unsynced, in the dirty set if an editor is dirty and in the
					// out-of-sync set otherwise.
					if (!new File(fileInfo.getRemoteFile()).exists()) {
						if (isEditordirty(file))
						{
							this.SyncInfoobj = new SyncInfoObject(file, "element_deleted"); //NLS1
							this.listOfDirtyIFile.add(this.SyncInfoobj);
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
						}
						else
						{
							this.SyncInfoobj = new SyncInfoObject(file, "element_deleted"); //NLS1
							this.listOfOutOffSync.add(this.SyncInfoobj);
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
						}

					} else if (fileInfo.remoteFileModified()) {
						// A changed remote is a conflict only when the local file also changed; a
						// dirty editor puts the entry in the dirty set.
						if (isEditordirty(file)) {
							if (fileInfo.localFileModified()) {
								this.SyncInfoobj = new SyncInfoObject(file, "conflict"); //NLS1
							} else {
								this.SyncInfoobj = new SyncInfoObject(file, "harmonious"); //NLS1
							}
							this.listOfDirtyIFile.add(this.SyncInfoobj);
						} else {
							if (TDECoreUtilities.isUnInitializedFile(file)) {
								this.SyncInfoobj = new SyncInfoObject(file, "UnInitialized"); //NLS1
							}
							else if (fileInfo.localFileModified()) {
								this.SyncInfoobj = new SyncInfoObject(file, "conflict"); //NLS1
							} else {
								this.SyncInfoobj = new SyncInfoObject(file, "harmonious"); //NLS1
							}
							this.listOfOutOffSync.add(this.SyncInfoobj);
						}
					} else if (TDECoreUtilities.isUnInitializedFile(file)) {
						// A remote that is present and unchanged records only uninitialized files;
						// an initialized file with local edits alone gets no entry for this
						// operation.
						this.SyncInfoobj = new SyncInfoObject(file, "UnInitialized"); //NLS1
						file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
						this.listOfOutOffSync.add(this.SyncInfoobj);
					}

				} else if ("Fetch Latest".equals(operationType)) { //NLS1
					// "Fetch Latest" checks in this order: remote missing, uninitialized, remote
					// changed, local changed. A remote that is present and unchanged with local
					// edits still gives "harmonious", unlike "Sync with Host".
					if (!new File(fileInfo.getRemoteFile()).exists()) {
						if (isEditordirty(file)) {
							this.SyncInfoobj = new SyncInfoObject(file, "element_deleted"); //NLS1
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
							this.listOfDirtyIFile.add(this.SyncInfoobj);
						} else {
							this.SyncInfoobj = new SyncInfoObject(file, "element_deleted"); //NLS1
							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //NLS1
							this.listOfOutOffSync.add(this.SyncInfoobj);
						}

					} else if (TDECoreUtilities.isUnInitializedFile(file)) {
						this.SyncInfoobj = new SyncInfoObject(file, "UnInitialized"); //NLS1
						this.listOfOutOffSync.add(this.SyncInfoobj);
					} else if (fileInfo.remoteFileModified()) {
						// Both sides changed gives "conflict"; only the remote changed gives
						// "harmonious".
						if (fileInfo.localFileModified())
							this.SyncInfoobj = new SyncInfoObject(file, "conflict"); //NLS1
						else {
							this.SyncInfoobj = new SyncInfoObject(file, "harmonious"); //NLS1
						}
						this.listOfOutOffSync.add(this.SyncInfoobj);
					} else if (fileInfo.localFileModified()) {
						this.SyncInfoobj = new SyncInfoObject(file, "harmonious"); //NLS1
						this.listOfOutOffSync.add(this.SyncInfoobj);
					}
				}
				// Already on the UI thread here, so asyncExec queues the refresh to run after the
				// current runnable; getViewObject may open the view if it is not shown.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						OS2200ArchitectureUtils.getViewObject().getViewer().refresh(file, true);
					}
				});
			}
		} catch (Exception e) {
			// Any failure is logged, and entries added before it stay in the sets.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Compares three modification times: the cached original remote time, the host file and the
	 * local file. Equal host and local times mean in sync. A host time that differs from the cache
	 * means the host changed, so the conflict dialog decides, and button 0 pushes the local file
	 * to the host. Otherwise a local time that differs from the cache passes both files to
	 * initiateCopying. For example, cache 100, host 100 and local 150 take the last branch, while
	 * host 200 opens the dialog.
	 */
	public static boolean syncElement(IFile ifilePath) {
		File localFilePath = null;
		localFilePath = new File(ifilePath.getRawLocation().toOSString());
		FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(ifilePath.getRawLocation().toOSString());
		long cachetimeStamp = fileInfo.getOrigRemoteFileLastModTimestamp();
		File cifsFilePath = new File(fileInfo.getRemoteFile());
		long hostTime_stamp = cifsFilePath.lastModified();
		long localTime_stamp = localFilePath.lastModified();
		if (hostTime_stamp == localTime_stamp) {
			return(true);
		}
		if (cachetimeStamp != hostTime_stamp) {
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(), ifilePath, "Sync with Local"); //NLS1
			// Any choice other than the first button, including closing the dialog, returns false
			// without copying.
			if (saveConflict.open() == 0) {
				String status = TDECoreUtilities.getInstance().copyToHost(localFilePath, cifsFilePath);
				if (status.length() == 0) {
					return(true);
				}
				return(false);
			}

			return(false);
		}
		if (cachetimeStamp != localTime_stamp) {
			String status = TDECoreUtilities.getInstance().initiateCopying(cifsFilePath, localFilePath, 1);
			if (status.length() == 0) {
				return(true);
			}
			return(false);
		}

		return(false);
	}
	/**
	 * Calls the viewer directly, so it must be called on the UI thread; it does nothing when no
	 * view object is available.
	 */
	public static void getProjectRefresh() {
		final OS2200View projectTree = getViewObject();
		if (projectTree != null) {
			projectTree.getViewer().refresh();
		}
	}

	/**
	 * Uses the active page of the first workbench window. It restores the view from its reference,
	 * and if that yields nothing it opens the view through showView, so calling it can bring the
	 * view up on screen. It returns null when there is no active page or opening fails.
	 */
	public static OS2200View getViewObject() {
		OS2200View cView = null;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		IWorkbenchPage activePage = windows[0].getActivePage();
		if (activePage != null) {
			IViewReference viewReference = activePage.findViewReference("com.fenrenix.tde.ui.views.OS2200View");

			if (viewReference != null) {
				cView = (OS2200View)viewReference.getView(true);
			}
			if (cView == null) {
				try {
					cView = (OS2200View)activePage.showView("com.fenrenix.tde.ui.views.OS2200View");
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.debug(e.getMessage(), e);
				}
			}
		}
		return(cView);
	}

	/**
	 * Appends the file's last path segment to the project's "workFile" property. For projects with
	 * the OS2200 nature, dots become slashes, so "PROG.COB" is appended as "PROG/COB". Any
	 * exception is logged and null is returned.
	 */
	public static String getOS2200PathFromIFile(IFile file) {
		String retPath = null;
		try {
			IProject project = file.getProject();
			Properties props = OS2200ProjectUpdate.getProperties(project);
			String workfile = props.getProperty("workFile");
			String elt = file.getRawLocation().lastSegment();
			if ((elt.contains(".")) && (project.getNature("com.fenrenix.tde.core.OS2200") != null)) {
				elt = elt.replace(".", "/");
			}
			retPath = new StringBuilder(String.valueOf(workfile)).append(elt).toString();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
		return(retPath);
	}

	/**
	 * Downloads one file only if it is still uninitialized and refreshes its tree node when the
	 * download returns no error text. The resource is refreshed at depth 0 whether the download
	 * succeeded or not, so the workspace sees the current file size.
	 */
	private static void downlodingZeroKbElement(final IFile file, final OS2200View projectTree) {
		try {
			if (!TDECoreUtilities.isUnInitializedFile(file)) {
				return;
			}
			IProject pro = file.getProject();

			if (!pro.isOpen()) {
				OS2200CorePlugin.logger.info(new StringBuilder(String.valueOf(pro.getName())).append("is closed.").toString()); //NLS1
			}
			if (TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, false).length() == 0) {
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						try
						{
							if (projectTree != null) {
								projectTree.getViewer().refresh(file, true);
							}
						}catch (Exception e) {
							OS2200CorePlugin.logger.info(e.getMessage(), e);
						}
					}
				});
			}
			file.refreshLocal(0, new NullProgressMonitor());
		}catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}
}
