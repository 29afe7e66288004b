/*
 * Fetches the latest copy of the selected elements from the host into the local workspace. A
 * helper gathers the selection on the UI thread and sorts it into out-of-sync, dirty-editor and
 * offline sets, and the total count then picks a path. One item that is not offline is confirmed
 * and downloaded directly. Several items go through CacheConflictDialog and a progress dialog, and
 * a lone offline item only gets an information message. Failed saves or downloads from either
 * download path collect in listofUnsuccessfulFiles and are reported together at the end, with at
 * most five names listed.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.dialogs.CacheConflictDialog;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class FetchLatestFromHostAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Workspace paths, in OS form, of elements that could not be saved or downloaded. It is
	 * rebuilt on every run and is also filled from the progress runnable's worker thread.
	 */
	List<String> listofUnsuccessfulFiles = null;

	public void run(IAction action) {
		initiateFetchLetestFromHost();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Don't care
	}

	public void dispose() {
		// Don't care
	}

	public void init(IWorkbenchWindow window) {
		// Don't care
	}

	private void initiateFetchLetestFromHost() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();

		// syncExec blocks until the selection has been gathered on the UI thread, so the sets read
		// below are ready.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				os2200ArchUtil.getListOfSelection("Fetch Latest");
			}
		});

		// Cancelling the selection step ends the action with no dialogs.
		if (OS2200ArchitectureUtils.isListOfSelectionCancled()) {
			return;
		}
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
		HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
		listofUnsuccessfulFiles = new ArrayList<String>();

		// Total size of all three sets, where a null set counts as zero.
		int noOfList = 0;

		if (listOfOutOffSync != null)
			noOfList += listOfOutOffSync.size();
		if (listOfDirtyIFile != null)
			noOfList += listOfDirtyIFile.size();
		if (listOfOffLineSelection != null)
			noOfList += listOfOffLineSelection.size();

		// The direct path needs exactly one item that is not offline. For example, one out-of-sync
		// element with the other sets empty gives a count of 1, while a single offline item falls
		// through to the offline message.
		if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) {
			IFile ifilePath = null;
			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) {
				ifilePath = listOfOutOffSync.toArray(new SyncInfoObject[0])[0].getIfile();
				// When the host reports the element as deleted, the user is asked and the download
				// runs only on yes. Either way the method returns here, skipping the conflict
				// dialog and the final report.
				if (listOfOutOffSync.toArray(new SyncInfoObject[0])[0].getSourceEltStatus().equals("element_deleted")) {
					boolean doDelete = MessageDialog.openQuestion(new Shell(), Messages.getString("msg.info"),
							"'" + ifilePath + Messages.getString("FetchLatestFromHostAction_1"));
					if (doDelete) {
						OS2200ArchitectureUtils.initiateDownloadingElement(ifilePath);
					}
					return;
				}
			} else if (listOfDirtyIFile != null) {
				ifilePath = listOfDirtyIFile.toArray(new SyncInfoObject[0])[0].getIfile();
				// The dirty editor is saved to the local cache before anything else; a failed save
				// is recorded and logged, but the fetch continues.
				if (!OS2200ArchitectureUtils.saveDirtyEditor(ifilePath)) {
					listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "
							+ ifilePath);
				}
				if (listOfDirtyIFile.toArray(new SyncInfoObject[0])[0].getSourceEltStatus().equals("element_deleted")) {
					boolean doDelete = MessageDialog.openQuestion(new Shell(), Messages.getString("msg.info"),
							"'" + ifilePath + Messages.getString("msg.not.available.host"));
					if (doDelete) {
						OS2200ArchitectureUtils.initiateDownloadingElement(ifilePath);
					}
					return;
				}
			} else
				return;
			// Any result other than OK from the conflict dialog leaves the local file untouched.
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(), ifilePath,
					"Sync with Host");
			if (saveConflict.open() != Window.OK)
				return;
			// A failed download here is recorded and shown by the report further down.
			if (!OS2200ArchitectureUtils.initiateDownloadingElement(ifilePath)) {
				listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
			}
		} else if (noOfList > 1) {
			CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),
					listOfOutOffSync, listOfDirtyIFile, null, listOfOffLineSelection, "Fetch Latest");
			if (dialog.open() == Window.OK) {
				final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
				// run(true, true, ...) forks the work off the UI thread with a cancel button and
				// blocks until it finishes, so the failure list is complete before the report
				// below.
				IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					context.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(final IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {
							// Total work is the sum of both chosen lists; for example, 3
							// out-of-sync plus 2 dirty gives 5.
							monitor.beginTask(Messages.getString("msg.get.async.elements"), selectedoutOfSyncEltList
									.size()
									+ selecteddirtyEltList.size());
							for (IFile eltPath : selectedoutOfSyncEltList) {
								if (!OS2200ArchitectureUtils.initiateDownloadingElement(eltPath)) {
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
								}
							}
							for (IFile eltPath : selecteddirtyEltList) {
								// A dirty file is downloaded only after its editor saves; if the
								// save fails, the download is skipped and the path is recorded.
								if (OS2200ArchitectureUtils.saveDirtyEditor(eltPath)) {
									if (!OS2200ArchitectureUtils.initiateDownloadingElement(eltPath)) {
										listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									}
								} else {
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "
											+ eltPath);
								}
							}
						}
					});
				} catch (InvocationTargetException e) {
					// Exceptions are only logged, so failures recorded before the exception still
					// reach the report below.
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		} else if (listOfOffLineSelection != null && listOfOffLineSelection.size() > 0) {
			StringBuffer offLinestr = new StringBuffer();
			int count = 1;
			if (listOfOffLineSelection.size() == 1) {
				offLinestr.append(Messages.getString("msg.element.offilne") + "\n\n");
			} else {
				offLinestr.append(Messages.getString("msg.network.not.available") + "\n\n");
			}
			// Lists at most five names: with 8 entries, five are listed, followed by a line
			// counting 3 more.
			for (Object elementname : listOfOffLineSelection) {
				offLinestr.append("\t" + elementname.toString() + "\n");
				if (count >= 5) {
					offLinestr.append("\t\t" + (listOfOffLineSelection.size() - 5) + Messages.getString(
							"msg.get.more") + "\n");
					break;
				}
				count += 1;
			}
			OS2200CorePlugin.logger.info("Offline element(s) are: "
					+ listOfOffLineSelection.toString());
			MessageDialog.openInformation(new Shell(), Messages.getString("information"), offLinestr.toString());
		}
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0) {
			StringBuffer unsuccessfulstr = new StringBuffer();
			int count = 1;
			unsuccessfulstr.append(Messages.getString("msg.unable.download")
					+ "\n\n");
			// Same five-name cap as the offline message: with 7 failures, five paths are shown,
			// followed by a line counting 2 more.
			for (Object elementname : listofUnsuccessfulFiles) {
				unsuccessfulstr.append("\t" + elementname.toString() + "\n");
				if (count >= 5) {
					unsuccessfulstr.append("\t\t" + (listofUnsuccessfulFiles.size() - 5) + Messages
							.getString("msg.get.more") + "\n");
					break;
				}
				count += 1;
			}
			// Any failure produces a dialog and log entry.
			if (listofUnsuccessfulFiles.size() > 0) {
				OS2200CorePlugin.logger.info("Unable to download : "
						+ listofUnsuccessfulFiles.toString());
				MessageDialog.openInformation(new Shell(), Messages.getString("information"),
						unsuccessfulstr.toString());
			}
		}
	}
}
