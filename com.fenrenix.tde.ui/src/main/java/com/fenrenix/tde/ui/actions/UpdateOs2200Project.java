/*
 * Opens the Update OS 2200 Project wizard for a selection. selectionChanged enables the action and
 * stores the selection in OSISS only when the first element is an open project with the OS2200
 * nature, a file in such a project, or an OS2200WorkFile. run needs selectionChanged to have
 * stored a selection first. run resolves the project, checks that its CIFS directory exists, and
 * opens the wizard only if the wizard reports it can finish.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.UpdateOS2200ProjectContents;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * <em>Description:</em><br>
 * The UpdateOs2200Project action opens the Update OS 2200 Project wizard for the selected project.
 * </p>
 *
 */
public class UpdateOs2200Project extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * The current structured selection, set when the action is enabled.
	 */
	StructuredSelection OSISS;

	/**
	 * The ips. e.g. IPreferenceStore class.
	 */
	IPreferenceStore ips = null;

	/**
	 * The updateThread.
	 */
	Thread updateThread = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		// Clearing the stored selection makes later run calls return at once.
		OSISS = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		IProject targetProject = null;
		OS2200CorePlugin.logger.debug("Entering UpdateAction run");
		try {
			// A null selection means selectionChanged rejected the current selection or dispose
			// has run.
			if (OSISS == null)
				return;
			Object o = (Object) OSISS.getFirstElement();
			if (o == null)
				return;
			// When OSISS is set only by selectionChanged, the last branch sees an IFile, which is
			// an IResource.
			if (o instanceof IProject)
				targetProject = (IProject) o;
			else if (o instanceof OS2200WorkFile)
				targetProject = ((OS2200WorkFile) o).getProject();
			else
				targetProject = ((IResource) o).getProject();
			// A missing or closed project ends the action with no message.
			if (targetProject == null || !targetProject.isOpen())
				return;

			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			UpdateOS2200ProjectContents uopc = new UpdateOS2200ProjectContents();
			// The wizard must be initialised with the whole selection before getWorkFile and
			// isFinishOk are read.
			uopc.init(PlatformUI.getWorkbench(), OSISS);

			// Check if the CIFS DIR is not valid, in which case we alert the user and just return.
			String cifsDir = OS2200FileInterface.getCIFSDir(targetProject);
			File cifsPath = new File(cifsDir);
			// isDirectory is also false when the path does not exist, so a missing directory gets
			// the same warning.
			if (cifsPath.isDirectory() == false) {
				MessageDialog.openInformation(shell, Messages.getString("msg.warning"),
						uopc.getWorkFile() + Messages.getString("UpdateOs2200Project_2"));
				return;
			}
			// If the wizard reports it cannot finish, no dialog is shown.
			if (uopc.isFinishOk()) {
				WizardDialog wd = new WizardDialog(shell, uopc);
				// The preferred page size is 500x500, and the page may not shrink below 400x300.
				wd.setPageSize(500, 500);
				wd.setMinimumPageSize(400, 300);
				wd.create();
				wd.open();
			} // if (uopc.isFinishOk())
		} catch (Throwable t) {
			// Any error, including a failed cast or a wizard failure, is only logged.
			OS2200CorePlugin.logger.error("Error invoking Update OS 2200 Project Wizard.", t);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Disabling the action and clearing the selection first means every early return leaves
		// the action disabled.
		action.setEnabled(false);
		OSISS = null;
		try {
			if (selection == null || selection.isEmpty())
				return;
			if (!(selection instanceof StructuredSelection))
				return;
			StructuredSelection is = (StructuredSelection) selection;
			Object obj = is.getFirstElement();
			if (obj instanceof IFile) {
				IFile fl = (IFile) is.getFirstElement();
				IProject pj = fl.getProject();
				if (pj == null || !pj.isOpen())
					return;
				// getNature can throw CoreException, which is caught below and leaves the action
				// disabled.
				if (pj.getNature("com.fenrenix.tde.core.OS2200") == null)
					return;
				OSISS = is;
				action.setEnabled(true);
				return;
			} else if (obj instanceof IProject) {
				IProject pj = (IProject) is.getFirstElement();
				if (pj == null || !pj.isOpen())
					return;
				if (pj.getNature("com.fenrenix.tde.core.OS2200") == null)
					return;
				OSISS = is;
				action.setEnabled(true);
				return;
			} else if (obj instanceof OS2200WorkFile) {
				// A work file is accepted without the open-project or nature check; run checks its
				// project later.
				OSISS = is;
				action.setEnabled(true);
				return;
			}
		} catch (CoreException CE) {
			OS2200CorePlugin.logger.error("Core Exception", CE);
		}
		catch (Throwable thr){
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", thr);
		}
	}

}
