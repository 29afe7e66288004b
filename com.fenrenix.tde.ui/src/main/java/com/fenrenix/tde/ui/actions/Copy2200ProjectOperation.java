package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.resources.mapping.ResourceChangeValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;

/**
 * Implements the logic needed to copy a project resource and its contents.
 */
public class Copy2200ProjectOperation {

	private MultiStatus errorStatus;

	private Shell parentShell;

	private String[] modelProviderIds;

	private ArrayList<ElementSelectionObject> copiedEsoList = new ArrayList<>();

	private String errElt = ""; //$NON-NLS-1$

	private String error = ""; //$NON-NLS-1$

	private boolean completed;

	private String destinationWorkfile;

	private String destinationProjectName;

	private String destinationLocation;
	
	private String destinationWorkfileShare;

	/**
	 * Builds a resource delta describing the copy of the project to newName, so model providers
	 * can warn about it before anything changes. Returns false if the user declines, and the
	 * caller then stops.
	 */
	protected static boolean validateCopy(Shell shell, IProject project,
	     String newName, String[] modelProviderIds) {
		IResourceChangeDescriptionFactory factory =
	         ResourceChangeValidator.getValidator().createDeltaFactory();
		factory.copy(project, new Path(newName));
		return IDE.promptToConfirm(shell, IDEWorkbenchMessages.CopyProjectAction_confirm,
	         NLS.bind(IDEWorkbenchMessages.CopyProjectAction_warning, project.getName()),
	         factory.getDelta(), modelProviderIds, false);
	}

	public Copy2200ProjectOperation(Shell shell) {
		parentShell = shell;
	}

	/**
	 * Copies the given project resource.
	 * @param sourceProject the project resource to copy
	 */	
	public void copyProject(final IProject sourceProject) {
		// Per-call state is reset so a dialog or flag from an earlier copy does not leak into this
		// one.
		errorStatus = null;
		completed=false;
		copiedEsoList = new ArrayList<>();
		final ProjectLocationSelectionDialog dialog = new ProjectLocationSelectionDialog(
				parentShell, sourceProject);
		dialog.setTitle(IDEWorkbenchMessages.CopyProjectOperation_copyProject);
		dialog.create();
		int stat = dialog.open();
		if (stat!=Window.OK)
			return;
		ISession session = dialog.getSession();
		// These locals shadow the fields of the same name. The fields are only assigned inside
		// performProjectCopy.
		String destinationWorkfile = dialog.getWorkfileName();
		String destinationWorkfileShare = dialog.getWorkfileShare();

		if (!validateCopy(parentShell, sourceProject, dialog.getName(), 
		        getModelProviderIds()))
			return;
		
		performProjectCopy(sourceProject, dialog.getName(), dialog.getPath(),
				destinationWorkfile, destinationWorkfileShare, session, dialog.getFullFileCopy());
		
		if (!completed)// Copy to workspace has been canceled
			return;
		// Check for problems, and if so tell the user
		if (errorStatus != null) {
			ErrorDialog
					.openError(parentShell,
							IDEWorkbenchMessages.CopyProjectOperation_copyFailedTitle,
							null, // no special message
							errorStatus);
			
			errorStatus = null;
		}

	}

	/**
	 * Performs the copy, and make sure to copy the actual project elements as well
	 */
	private void performProjectCopy(final IProject sourceProject,
			String destinationProjName, String destLocation,
			String destinationWorkfiletemp, String destWorkfileShare,
			ISession session, boolean fullCopy) {
		destinationProjectName = destinationProjName;
		destinationLocation = destLocation;
		destinationWorkfile = destinationWorkfiletemp;
		destinationWorkfileShare = destWorkfileShare;
		// The body runs inside a workspace operation. Because the dialog below forks it, it runs
		// off the UI thread, which is why the dialogs further down go through syncExec.
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			 @SuppressWarnings("unchecked")
			public void execute(IProgressMonitor monitor) {
				try {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					
					// 1) Get list of all elements and their types associated with the project
					ArrayList esoList = OS2200ProjectUpdate.getLinks(sourceProject);
					// Work budget is twice the element count, e.g. 10 elements give 20 units.
					// native2200Copy reports against this budget.
					monitor.beginTask("", esoList.size() * 2);
					
					//2) Get the settings of the source project
					Properties sourceProps = OS2200ProjectUpdate
						.getProperties(sourceProject);
					String sourceWorkfile = sourceProps
							.getProperty("workFile"); //$NON-NLS-1$
					String login = sourceProps
							.getProperty("hostID"); //$NON-NLS-1$
					String cifsdir = OS2200FileInterface.getCIFSDir(sourceProps);

					//3) Create a props for the destination project based upon source project
					// then set the workfilename per destination project
					Properties destinationProps = new Properties();
					// The destination keeps the source host ID and CIFS directory. Only the
					// workfile comes from the dialog.
					destinationProps.setProperty(
							"hostID", login); //$NON-NLS-1$
					destinationProps
							.setProperty(
									"workFile", //$NON-NLS-1$
									destinationWorkfile);
					destinationProps.setProperty("CIFSDir", cifsdir); //$NON-NLS-1$
					
					//4) Retrieve the share state completion using utility method
					OS2200ProjectUpdate.Share state = OS2200ProjectUpdate.getShareState(sourceProject);
					// ShareState is stored as the enum constant's string form.
					destinationProps.setProperty(
							"ShareState", state.toString()); //$NON-NLS-1$
					
					//5) Copy share info from source to destination project based upon the share state 
					//completion as determined in the previous step
					switch (state)
					{
					// Shared states reuse the source's OS2200Share value. nShare takes the share
					// chosen in the dialog. Any other state adds no share property.
					case stdShare:
					case cstShare:
						destinationProps.setProperty(
								"OS2200Share", sourceProps //$NON-NLS-1$
										.getProperty("OS2200Share")); //$NON-NLS-1$
						break;
						
					case nShare:
						destinationProps.setProperty(
								"ProjectShare", destinationWorkfileShare); //$NON-NLS-1$
					break;
					}

					//6) Copy all main workfile elements from source to destination
					for (int x=0; x<esoList.size(); x++)
					{
						ElementSelectionObject eso = (ElementSelectionObject)esoList.get(x);
						// Element names are cut to their last path segment, e.g. "a/b/elt.typ"
						// becomes "elt.typ". editOpen is cleared so the copies are not marked as
						// open for edit.
						IPath p = new Path(eso.elementName);
						eso.elementName = p.lastSegment();
						eso.editOpen = false;
						esoList.set(x, eso);
					}
					native2200Copy(esoList, sourceWorkfile,
							destinationWorkfile, fullCopy, session, monitor);
					
					//7) Now create the destination project in the workspace

					IProject destinationProject = ResourcesPlugin
							.getWorkspace().getRoot()
							.getProject(destinationProjectName);
					IPath destinationPath = new Path(destinationLocation);
					// A destination equal to the workspace root becomes null, so the project
					// description uses the default location.
					if (Platform.getLocation().equals(destinationPath))
						destinationPath = null;
					IProjectDescription destinationDescription = createProjectDescription(
							sourceProject, destinationProjectName,
							destinationPath);
					// Set correct builders and natures
					OS2200ProjectUpdate.setBuilder(destinationProject,
							destinationDescription);
					OS2200ProjectUpdate.finishProject(destinationProject, destinationPath,
							destinationDescription, new NullProgressMonitor());
					// FORCE is passed so the description is written even if the resource tree and
					// file system differ.
					destinationProject.setDescription(destinationDescription,
							IResource.FORCE, null);
					
					//Now, set entire set of destination properties
					OS2200ProjectUpdate.setProperties(destinationProject,
							destinationProps);

					// Only elements that native2200Copy recorded as copied are linked. After a
					// stop on *ERROR, that is the elements before the failing one.
					OS2200ProjectUpdate.setLinks(destinationProject,
							copiedEsoList, monitor);
					final IResource[] rss = destinationProject.members(); 
					// Element download runs on its own low-priority thread and is not joined. The
					// operation finishes before the download does.
					Thread copyElementsThread = new Thread(
							 Messages.getString("msg.download.element")) { //$NON-NLS-1$
						public void run() {
							// if the elements could not be downloaded, download the uninitialized files instead
					        if(!OS2200ArchitectureUtils.startDownlodingElements(rss)){
					        	OS2200UIStartup.downloadUnInitializedFile();
					        }	
						}
					};
					copyElementsThread.setPriority(Thread.MIN_PRIORITY);
					copyElementsThread.start();	
				
					monitor.done();
				} catch (CoreException e) {
					// CoreExceptions are logged and recorded here for the error dialog, so only
					// unchecked exceptions reach the InvocationTargetException handler below.
					OS2200CorePlugin.logger.error("Internal Fenrenix Error", e); //$NON-NLS-1$
					recordError(e);
				}

			}
		};
		// run the new project creation operation
		try {
			// fork = true runs execute on a worker thread. cancelable = true lets the user cancel,
			// which surfaces as InterruptedException.
			new ProgressMonitorJobsDialog(parentShell).run(true, true, op);
			completed = true;
		} catch (InterruptedException e) {
			//canceled
			completed=false;
			
		} catch (InvocationTargetException e) {
			// CoreExceptions are logged above, but unexpected runtime
			// exceptions and errors may still occur.
			String message=e.getTargetException().getMessage();
			parentShell.getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(parentShell,IDEWorkbenchMessages.CopyProjectOperation_copyFailedTitle
							,
							NLS.bind(
									IDEWorkbenchMessages.CopyProjectOperation_internalError,
									message));
				}
			});
			completed=false;
		}
		
		// Store the host account of the destination project in the global preferences
		IProject destinationProject = ResourcesPlugin
				.getWorkspace().getRoot().getProject(destinationProjectName);		
		Properties props;
		try {
			props = OS2200ProjectUpdate.getProperties(destinationProject);
			String loginName = props.getProperty("hostID"); //$NON-NLS-1$
			LoginAccount ll = LoginAccount.getLoginAccount(loginName);
			// A copy that failed before the properties were set leaves no account to store.
			if (ll == null)
				return;
			HostAccount hh = ll.getHostAccount();				
			
			// store the user id/host on the preference page
			IPreferenceStore ips = PlatformUI.getPreferenceStore();				
			// Preference key is the project name. The value is
			// "<cifsHostId>#<cifsUserId>#<connectionName>", e.g. host 3, user "u1", connection "c"
			// gives "3#u1#c".
			ips.setValue(destinationProject.getName(), String.valueOf(hh.getCifsHostId())+ "#" +  //$NON-NLS-1$
					hh.getCifsUserId() +"#" + hh.getConnectionName()); //$NON-NLS-1$
			// The value is written again and the store saved, so the entry persists across
			// sessions. The cast assumes the workbench store is persistent.
			if (ips.needsSaving()) {
				try {
					ips.putValue(destinationProject.getName(), String.valueOf(hh.getCifsHostId())+ "#" +  //$NON-NLS-1$
									hh.getCifsUserId() +"#" +  hh.getConnectionName()); //$NON-NLS-1$
								((IPersistentPreferenceStore) ips).save();
					
				} catch (IOException e1) {					
					e1.printStackTrace();
				} 
			}			
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.error("Internal Fenrenix Error", e1); //$NON-NLS-1$
		}
	}
	/* Simulate a "synccopy" native 2200 resources */
	private void native2200Copy(ArrayList esoList, String sourceWorkfile,
			String destinationWorkfile, boolean fullcopy, ISession session, IProgressMonitor monitor) {
		
		try {
			// "@qual,r" is sent before any copy command.
			session.SendCommand("@qual,r \n");//$NON-NLS-1$
			// Only the text after the first '#' is used as the workfile name, e.g. "abc#def"
			// becomes "def".
			if (sourceWorkfile.contains("#"))//$NON-NLS-1$
				sourceWorkfile = sourceWorkfile.substring(sourceWorkfile
						.indexOf("#")+1);//$NON-NLS-1$
			if (destinationWorkfile.contains("#"))//$NON-NLS-1$
				destinationWorkfile = destinationWorkfile
						.substring(destinationWorkfile.indexOf("#")+1);//$NON-NLS-1$
			if (!fullcopy) {
				String errors = ""; //$NON-NLS-1$
				error = ""; //$NON-NLS-1$
				errElt = ""; //$NON-NLS-1$

				for (int x = 0; x < esoList.size(); x++) {
					ElementSelectionObject eso = (ElementSelectionObject) esoList
							.get(x);
					// Every '.' in the element name becomes '/' for the host command, e.g.
					// "elt.typ" becomes "elt/typ".
					String elt = (eso.elementName).replace(".", "/"); //$NON-NLS-1$//$NON-NLS-2$
					monitor.setTaskName(Messages.getString("Copy2200ProjectOperation_2")+elt); //$NON-NLS-1$
					session.SendCommand("@copy,s " + //$NON-NLS-1$
							sourceWorkfile + elt + "," + destinationWorkfile //$NON-NLS-1$
							+ "\n"); //$NON-NLS-1$
					String out = session.getOutput();
					// collect the elements that were not found in the source workfile
					if (out.contains("SYM NOT FOUND")) {
						errors += elt + " ";  //$NON-NLS-1$
						
					} 
					
					// Stop at the first error, otherwise add the element to 
					// our list of copied elements
					if (out.contains("*ERROR")) //$NON-NLS-1$
					{
						error = out;
						errElt = elt;
						monitor.worked(esoList.size());
						break;
					}
					else {
						monitor.worked(1);
						copiedEsoList.add(eso);
					} 				
				}
				
				if (errors.length() > 0) {				
					final String warning = Messages.getString("Copy2200ProjectOperation_4") +sourceWorkfile +":" //$NON-NLS-1$
						+ "\n" +errors; //$NON-NLS-1$
					// Display.getDefault() is used because this method runs on the forked worker
					// thread, not the UI thread.
					Display.getDefault().syncExec( new Runnable(){

						public void run() {
							MessageDialog.openWarning(null, Messages.getString("Copy2200ProjectOperation_3"), //$NON-NLS-1$
									warning);
						}
						
					});
				}
				
				if (error.length() > 0) {
					OS2200CorePlugin.logger.error(error);
					Display.getDefault().syncExec( new Runnable(){

						public void run() {
							MessageDialog.openError( parentShell, Messages.getString("Copy2200ProjectOperation_5"), Messages.getString("Copy2200ProjectOperation_6") + errElt + Messages.getString("Copy2200ProjectOperation_7") + "\n" + error.trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
						}
						
					});
				}
				 
				// "@FREE" of the destination is only sent on the per-element path.
				session.SendCommand("@FREE " + destinationWorkfile //$NON-NLS-1$
							+ "\n"); //$NON-NLS-1$				
			} else {
				monitor.setTaskName(Messages.getString("Copy2200ProjectOperation_1")); //$NON-NLS-1$
				
					// A full copy is a single command whose output is not inspected. Every element
					// is then treated as copied.
					session.SendCommand("@copy " + //$NON-NLS-1$
							sourceWorkfile + "," + destinationWorkfile //$NON-NLS-1$
							+ "\n"); //$NON-NLS-1$
				
				// copiedEsoList now refers to the same list object as esoList.
				copiedEsoList = esoList;
				monitor.worked(esoList.size());
			}
		} catch (Exception e) {
			// Any exception is logged and rethrown unchecked, so the project is not created and
			// the user is shown the error.
			OS2200CorePlugin.logger.error("Internal Fenrenix Error", e); //$NON-NLS-1$
			throw new RuntimeException(e);
		}
	}

	/**
	 * The new description is taken from the source project, with only the name and location
	 * replaced. A null location means the default location.
	 */
	private IProjectDescription createProjectDescription(IProject source,
			String newName, IPath location) throws CoreException {
		IProjectDescription newDescription = source.getDescription();
		newDescription.setName(newName);
		newDescription.setLocation(location);
		return newDescription;
	}

	private void recordError(CoreException error) {
		if (errorStatus == null) {
			errorStatus = new MultiStatus(
					PlatformUI.PLUGIN_ID,
					IStatus.ERROR,
					IDEWorkbenchMessages.CopyProjectOperation_copyFailedMessage,
					error);
		}
		errorStatus.merge(error.getStatus());
	}

	public String[] getModelProviderIds() {
		return modelProviderIds;
	}

	public void setModelProviderIds(String[] modelProviderIds) {
		this.modelProviderIds = modelProviderIds;
	}
}
