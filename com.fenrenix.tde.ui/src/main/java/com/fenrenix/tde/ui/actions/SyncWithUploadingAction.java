/*
 * Pushes the selected local elements to the host, following the same flow as the download action.
 * The selection is gathered on the UI thread and split into out-of-sync, dirty, offline and
 * uninitialized sets. One element goes through SaveConflictDialog, several go through
 * CacheConflictDialog and a progress dialog, and offline-only selections are listed. Failures are
 * gathered in listofUnsuccessfulFiles and shown at the end. Unless an early return is taken, a
 * low-priority thread is then started to download uninitialized files.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.OS2200UIStartup;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * 
 * This class is responsible for uploading all out-of-sync and dirty elements from local to host.
 * 
 */

public class SyncWithUploadingAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * List for unsuccessful files
	 */
	List <String> listofUnsuccessfulFiles = null;

	/**
	 * Both run entry points call initiateSyncUploading.
	 */
	public void run(final IAction action) {

		initiateSyncUploading ();

	}// end of method run

	public SyncWithUploadingAction() {
		super ("Sync with Uploading");
	}

	public void selectionChanged(final IAction action, final ISelection selection) {
	}

	public void dispose() {

	}

	public void init(final IWorkbenchWindow window) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void runWithEvent(Event event) {
		initiateSyncUploading ();
	}
	private void initiateSyncUploading() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils ();
		// syncExec blocks until the selection has been gathered on the display thread, so the sets
		// read below are already filled.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				os2200ArchUtil.getListOfSelection("Sync with Local");
			}});
		if(OS2200ArchitectureUtils.isListOfSelectionCancled ())
			return;
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync ();
		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile ();
		HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection ();
		// Declared final so the background thread at the end can read it.
		final HashSet<IFile> listOfunInitalizedFiles = os2200ArchUtil.getListOfunInitalizedFiles ();
		// Rebuilt on each run; the progress runnable adds to this same field.
		listofUnsuccessfulFiles = new ArrayList <String>();


		// Null sets count as zero. The single-element path needs noOfList 1 and no offline
		// selection; otherwise an offline selection sends control to the offline list.
		int noOfList = 0;
		if (listOfOutOffSync != null) noOfList += listOfOutOffSync.size();
		if (listOfDirtyIFile != null) noOfList += listOfDirtyIFile.size();

		if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) {
			IFile ifilePath = null;
			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1 ) {
				ifilePath = ((SyncInfoObject)listOfOutOffSync.toArray()[0]).getIfile ();
			} else {
				if (listOfDirtyIFile == null) return;
				ifilePath = ((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getIfile ();
				// A failed save is logged and recorded, and the upload below is skipped.
				if (!OS2200ArchitectureUtils.saveDirtyEditor (ifilePath)) {
					listofUnsuccessfulFiles .add (ifilePath.getFullPath().toOSString ());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+ ifilePath);
				}
			}

			// The list is new on this run, so it is non-empty here only when the dirty save just
			// failed. Example: a single out-of-sync element leaves it empty, and the conflict
			// dialog is shown.
			if (listofUnsuccessfulFiles.isEmpty ()) {
				SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(), ifilePath, "Sync with Local");
				// Cancelling returns before the failure report and before the background thread is
				// started.
				if (saveConflict.open() != org.eclipse.jface.window.Window.OK ) {
					return;
				}
				if (!OS2200ArchitectureUtils.initiateUplodingElement (ifilePath)) 
					listofUnsuccessfulFiles .add (ifilePath.getFullPath().toOSString ());
			}

		}else if (noOfList > 1){
			// The fourth argument is null; the offline set is passed along with the two sync sets.
			CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(), listOfOutOffSync, listOfDirtyIFile, null, listOfOffLineSelection, "Sync with Local");
			if (dialog.open() == org.eclipse.jface.window.Window.OK)
			{
				final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
				// The work is forked off the UI thread and can be cancelled. The two lists are
				// final so the runnable can capture them.
				IRunnableContext context= new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					context.run(true, true, new IRunnableWithProgress() { public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						monitor.beginTask(Messages.getString("msg.get.async.elements"), selectedoutOfSyncEltList.size()+ selecteddirtyEltList.size());
						for (IFile eltPath : selectedoutOfSyncEltList) {
							if (!OS2200ArchitectureUtils.initiateUplodingElement (eltPath)) 
								listofUnsuccessfulFiles .add (eltPath.getFullPath().toOSString ());
						}
						for (IFile eltPath : selecteddirtyEltList){
							// A dirty element is uploaded only after its editor is saved. A failed
							// save or a failed upload each adds the path once.
							if (OS2200ArchitectureUtils.saveDirtyEditor (eltPath)){
								if (!OS2200ArchitectureUtils.initiateUplodingElement (eltPath))
									listofUnsuccessfulFiles .add (eltPath.getFullPath().toOSString ());
							}else {
								listofUnsuccessfulFiles .add (eltPath.getFullPath().toOSString ());
								OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+eltPath);
							}//else
						}//for
					}});
				} catch (InvocationTargetException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch (InterruptedException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}//catch
			}//if (dialog.open() == org.eclipse.jface.window.Window.OK)
		}else if (listOfOffLineSelection != null && listOfOffLineSelection.size() > 0){
			StringBuffer offLinestr = new StringBuffer();
			int count =1;
			if (listOfOffLineSelection.size () ==1){
				offLinestr.append(Messages.getString("msg.element.offilne") + "\n\n");
			}else 
				offLinestr.append(Messages.getString("msg.network.not.available") + "\n\n");
			// At most five names are listed, in HashSet iteration order. Example: 8 offline
			// elements give five names followed by "3" and the more-message.
			for (Object elementname : listOfOffLineSelection) {
				offLinestr.append("\t" + elementname.toString () + "\n");
				if (count >=5){
					offLinestr.append("\t\t" + (listOfOffLineSelection.size () - 5) + Messages.getString("msg.get.more") +"\n");
					break;
				}
				count ++;
			}
			OS2200CorePlugin.logger.info("Offline element(s) are: "+ listOfOffLineSelection.toString ());
			MessageDialog.openInformation(new Shell(), Messages.getString("information"), offLinestr.toString ());
		}

		//Show Un-successful Upload error
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size () > 0){
			StringBuffer unsuccessfulstr = new StringBuffer();
			int count =1;
			unsuccessfulstr.append(Messages.getString("SyncWithUploadingAction_6") + "\n\n");
			for (Object elementname : listofUnsuccessfulFiles) {
				unsuccessfulstr.append("\t" + elementname.toString () + "\n");
				if (count >=5){
					unsuccessfulstr.append("\t\t" + (listofUnsuccessfulFiles.size () - 5) + Messages.getString("msg.get.more") + "\n");
					break;
				}
				count ++;
				
			}
			// A dialog appears and the failures are logged for one or more failures.
			if(listofUnsuccessfulFiles.size () > 0){
				 OS2200CorePlugin.logger.info("Unable to save the following element(s) to the host: " + unsuccessfulstr.toString ());
					MessageDialog.openInformation(new Shell(), Messages.getString("SyncWithUploadingAction_8"), unsuccessfulstr.toString ());
			}
		}

		// The set check runs inside the thread, so a thread is still started when no uninitialized
		// files exist. This point is reached on every path except the early returns.
		Thread copyElementsThread = new Thread(Messages.getString("msg.download.element")) {
			public void run() {
				if (listOfunInitalizedFiles != null && listOfunInitalizedFiles.size () >0)
					OS2200UIStartup.downloadUnInitializedFile ();
			}
		};
		copyElementsThread.setPriority(Thread.MIN_PRIORITY);
		copyElementsThread.start ();
	}
}
