/*
 * Compares the first file selected in the OS2200 view with its copy on the host in a background
 * job. run and runWithEvent both go through initiateSyncCompare. The file's raw location is
 * converted to a java.io.File on the calling thread and captured for the job, which runs the
 * comparison and always reports OK.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SyncCompareAction extends Action implements IWorkbenchWindowActionDelegate {

	public SyncCompareAction() {
		// The label is a fixed string, not taken from Messages.
		super("Compare with Host");
	}

	public void run(IAction action) {
		initiateSyncCompare();
	}

	/**
	 * Selection changes are ignored; the OS2200 view's current selection is read when the action
	 * runs.
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}


	/**
	 * Both entry points start the same compare, whichever way the action is triggered.
	 */
	@Override
	public void runWithEvent(Event event) {
		initiateSyncCompare();
	}
	
	private void initiateSyncCompare()
	{
		OS2200View view = OS2200ArchitectureUtils.getViewObject();
		if(view!=null)
		{
			IStructuredSelection  selection = view.getCurrentSel();
			if(selection instanceof TreeSelection) {
				TreeSelection treeSelection = (TreeSelection)selection;
				List<?> selectedList = treeSelection.toList();
				// Only the first selected element counts, and nothing happens unless it is a file.
				if(selectedList!=null && selectedList.size()>0 && selectedList.get(0) instanceof IFile) {
					IFile file =(IFile) selectedList.get(0);
					final File filepath = new File(file.getRawLocation().toOSString());
					Job compare = new Job(Messages.getString("msg.comparing.host")){
						protected IStatus run(IProgressMonitor monitor) {
							// The monitor is not passed on, so cancelling the job does not
							// interrupt a comparison in progress.
							OS2200CompareUtils.compareCacheFileWithHost(filepath);
							return Status.OK_STATUS;
						}
						protected void canceling() {
							super.canceling();
						};
					};
					// schedule returns at once; the comparison runs on a job worker thread.
					compare.schedule();
				}
			}				
		}
	}
}
