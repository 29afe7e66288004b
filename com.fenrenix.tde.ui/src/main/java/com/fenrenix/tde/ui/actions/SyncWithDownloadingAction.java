/*
 * Pulls the host copy of each selected element into the local cache. On the UI thread,
 * OS2200ArchitectureUtils gathers the selection and sorts it into out-of-sync, dirty and offline
 * sets. One element is confirmed through SaveConflictDialog and downloaded. Several go through
 * CacheConflictDialog and are downloaded under a progress dialog. If there are none, the offline
 * elements are listed instead. Paths that fail are collected in listofUnsuccessfulFiles, which is
 * rebuilt on each run and reported in one dialog at the end.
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * 
 * This class is responsible for downloading all out-of-sync and dirty elements from host to local.
 *
 */

public class SyncWithDownloadingAction extends Action implements IWorkbenchWindowActionDelegate {
	/**
	 * List for unsuccessful files
	 */
	List <String> listofUnsuccessfulFiles = null;

	/**
	 * Takes the menu label from the message bundle; the other constructors pass their label, image
	 * or style straight to Action.
	 */
	public SyncWithDownloadingAction() {
		super (Messages.getString("SyncWithDownloadingAction_0"));
	}
	public SyncWithDownloadingAction(final String text) {
		super(text);
	}

	public SyncWithDownloadingAction(final String text, final ImageDescriptor image) {
		super(text, image);
	}

	public SyncWithDownloadingAction(final String text, final int style) {
		super(text, style);
	}

	/**
	 * The delegate entry point and the runWithEvent entry point both run the same routine.
	 */
	public void run(final IAction action) {
		initiateSyncDoloading ();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void runWithEvent(Event event) {
		initiateSyncDoloading ();
	}


	/**
	 * Initiate Sync with Download menu action
	 */
	private void initiateSyncDoloading() {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils ();
		// syncExec blocks until getListOfSelection has finished on the display thread, so the sets
		// read below are already filled.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				os2200ArchUtil.getListOfSelection("Sync with Host");
			}});
		// The cancel flag is read statically from the class, not from the os2200ArchUtil instance.
		if(OS2200ArchitectureUtils.isListOfSelectionCancled ())
			return;
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync ();

		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile ();
		HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection ();
		// A fresh list on each run keeps earlier failures out of this report; the progress
		// runnable below appends to the same field.
		listofUnsuccessfulFiles = new ArrayList <String>();


		// Null sets count as zero. Example: one out-of-sync element and one offline element give
		// noOfList 1, but the offline set is not empty, so control reaches the offline branch and
		// only the offline message is shown.
		int noOfList = 0;
		if (listOfOutOffSync != null) noOfList += listOfOutOffSync.size();
		if (listOfDirtyIFile != null) noOfList += listOfDirtyIFile.size();

		if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) {
			IFile ifilePath = null;
			// The out-of-sync set is used when it holds exactly the one element; otherwise the
			// dirty set must hold it.
			if (listOfOutOffSync != null && listOfOutOffSync.size() == 1 ) {
				ifilePath = ((SyncInfoObject)listOfOutOffSync.toArray()[0]).getIfile ();
				// For an element deleted on the host, only a yes/no question is asked, and a yes
				// starts the download. Either way the method returns before the conflict dialog
				// and before the failure report.
				if(((SyncInfoObject)listOfOutOffSync.toArray()[0]).getSourceEltStatus().equals("element_deleted")) {
					if (MessageDialog.openQuestion(new Shell(), Messages.getString("information"), "'"+ifilePath+Messages.getString("msg.not.available.host"))) {
						OS2200ArchitectureUtils.initiateDownloadingElement (ifilePath);
					}
					return;
				}
			} else {
				if (listOfDirtyIFile == null) return;
				ifilePath = ((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getIfile ();
				// A failed save is recorded and logged, but the flow still goes on to the conflict
				// dialog and the download.
				if (!OS2200ArchitectureUtils.saveDirtyEditor (ifilePath)) {
					listofUnsuccessfulFiles .add (ifilePath.getFullPath().toOSString ());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+ ifilePath);
				}

				if(((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getSourceEltStatus().equals("element_deleted")) {
					// A recorded save failure is not shown on this path, because the return skips
					// the report at the end.
					if (MessageDialog.openQuestion(new Shell(), Messages.getString("information"), "'"+ifilePath+Messages.getString("msg.not.available.host"))) {
						OS2200ArchitectureUtils.initiateDownloadingElement (ifilePath);
					}
					return;
				}
			}

			SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(), ifilePath, "Sync with Host");
			// Cancelling the conflict dialog returns at once, so any save failure already in the
			// list is not reported.
			if (saveConflict.open() != org.eclipse.jface.window.Window.OK ) {
				return;
			}
			if (!OS2200ArchitectureUtils.initiateDownloadingElement (ifilePath)) 
				listofUnsuccessfulFiles .add (ifilePath.getFullPath().toOSString ());

		}else if (noOfList > 1){
			// The fourth argument is null; the offline set is passed so the dialog can show it
			// next to the two sync sets.
			CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(), listOfOutOffSync, listOfDirtyIFile, null, listOfOffLineSelection ,"Sync with Host");
			if (dialog.open() == org.eclipse.jface.window.Window.OK)
			{
				final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
				final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
				// run(true, true, ...) forks the work off the UI thread and allows cancelling. The
				// selected lists are final locals so the anonymous runnable can capture them.
				IRunnableContext context= new ProgressMonitorDialog(Display.getDefault().getActiveShell());
				try {
					context.run(true, true, new IRunnableWithProgress() { public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						monitor.beginTask(Messages.getString("msg.get.async.elements"), selectedoutOfSyncEltList.size() + selecteddirtyEltList.size());
						for (IFile eltPath : selectedoutOfSyncEltList) {
							if (!OS2200ArchitectureUtils.initiateDownloadingElement (eltPath)) 
								listofUnsuccessfulFiles .add (eltPath.getFullPath().toOSString ());
						}
						// A dirty element is downloaded only after its editor is saved. A failed
						// save or a failed download each adds the path once.
						for (IFile eltPath : selecteddirtyEltList){
							if (OS2200ArchitectureUtils.saveDirtyEditor (eltPath)){
								if (!OS2200ArchitectureUtils.initiateDownloadingElement (eltPath))
									listofUnsuccessfulFiles .add (eltPath.getFullPath().toOSString ());
							}else {
								listofUnsuccessfulFiles .add (eltPath.getFullPath().toOSString ());
								OS2200CorePlugin.logger.info("Unable to save editor content to local cache: "+ eltPath);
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
			// At most five names are listed, in HashSet iteration order. Example: with 7 offline
			// elements, count reaches 5 at the fifth name, then "2" plus the more-message is added
			// and the loop stops.
			for (Object elementname : listOfOffLineSelection) {
				offLinestr.append("\t" + elementname.toString () + "\n");
				if (count >=5){
					offLinestr.append("\t\t" + (listOfOffLineSelection.size () - 5) + Messages.getString("msg.get.more") + "\n");
					break;
				}
				count ++;
			}
			OS2200CorePlugin.logger.info("Offline element(s) are: "+ listOfOffLineSelection.toString ());
			MessageDialog.openInformation(new Shell(), Messages.getString("information"), offLinestr.toString ());
		}

		//Show Un-successful Download error
		if (listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size () > 0){
			StringBuffer unsuccessfulstr = new StringBuffer();
			int count =1;
			unsuccessfulstr.append(Messages.getString("msg.unable.download") + "\n\n");
			for (Object elementname : listofUnsuccessfulFiles) {
				unsuccessfulstr.append("\t" + elementname.toString () + "\n");
				if (count >=5){
					unsuccessfulstr.append("\t\t" + (listofUnsuccessfulFiles.size () - 5) + Messages.getString("msg.get.more") + "\n");
					break;
				}
				count ++;
			}
			OS2200CorePlugin.logger.info("Unable to download : "+ listofUnsuccessfulFiles.toString ());
			MessageDialog.openInformation(new Shell(), Messages.getString("information"), unsuccessfulstr.toString ());

		}
	}

	/**
	 * The selection is gathered when the action runs, so this method, dispose and init do nothing.
	 */
	public void selectionChanged(final IAction action, final ISelection selection) {
	}

	public void dispose() {
	}

	public void init(final IWorkbenchWindow window) {
	}
}
