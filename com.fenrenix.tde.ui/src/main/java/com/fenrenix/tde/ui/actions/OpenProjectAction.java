/*
 * Wraps the standard open-resource action so that each selected closed project is first opened
 * briefly, refreshed and checked for a login account named by its "hostID" property. Projects with
 * the OS2200 nature and no matching account are closed, reported in an error dialog and the log,
 * and removed from the selection. The remaining selection goes to the wrapped OpenResourceAction,
 * which does the real open, and run then sets openProject. The next resourceChanged call consumes
 * that flag: it refreshes the host manager view on the UI thread, starts a background download
 * when workspace lazy loading is "On", and clears the flag.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.OpenResourceAction;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * This class is used to validate the HostID/Host details associated 
 * with the project at the time of opening the project.
 * If this validation fails opening of project will be skipped and not 
 * attempted.
 */
public class OpenProjectAction extends SelectionListenerAction implements IResourceChangeListener {

	public static final String ID = "org.eclipse.ui.OpenProjectAction";  //$NON-NLS-1$
	/**
	 * Performs the actual open; run hands it the filtered selection.
	 */
	OpenResourceAction openProjAction = null;
	/**
	 * Set only at the end of run and cleared by resourceChanged, so only the first resource change
	 * after a completed run refreshes the view.
	 */
	boolean openProject = false;
	/**
	 * Separator of the host association stored in the preference store under the project name,
	 * read as host name, user ID, connection name.
	 */
	private final String HASH = "#";
	/**
	 * Creates a new action.
	 * 
	 * @param site
	 *            the site providing the context for this action
	 */
	public OpenProjectAction(IWorkbenchSite site) {
		super(Messages.getString("OpenProjectAction_0"));
		openProjAction = new OpenResourceAction(site);
	}

	/**
	 * The argument is ignored: the action is enabled only if at least one selected resource is a
	 * closed project, e.g. one open and one closed project gives enabled, only files or only open
	 * projects gives disabled.
	 */
	@Override
	public void setEnabled(boolean enabled){
		boolean openEnabled = false;
		List<? extends IResource> selectedResources = getSelectedResources();
		for (Object selectedRes : selectedResources) {
			if( !(selectedRes instanceof IProject)){
				continue;
			}
			IProject proj = (IProject)selectedRes;
			if(!(proj.isOpen())){
				openEnabled = true;
				break;
			}						
		}
		super.setEnabled(openEnabled);				
	}
	
	public void run() {
		// Invalid projects are removed from this list, and what is left becomes the selection
		// passed to the wrapped action.
		final List lstRes = getSelectedResources();

		try{
			// Iterate over a copy because invalid projects are removed from lstRes
			for (Object selectedRes : new ArrayList<Object>(lstRes)) {
				if( !(selectedRes instanceof IProject)){
					continue;
				}
				IProject proj = (IProject)selectedRes;
				//Need for open Project to provide Refresh 
				proj.open(null);
				proj.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
				// The project properties are read only after the open and refresh above; "hostID"
				// names the login account.
				Properties projProps = OS2200ProjectUpdate.getProperties(proj);
				String loginName = projProps.getProperty("hostID");
				LoginAccount account = LoginAccount.getLoginAccount(loginName);
				// Further checks happen only when no login account matches the hostID; projects
				// that do match skip straight to the close below.
				if(account==null){								
					if(proj.isOpen()){//check the project isOpen() property
						if(proj.hasNature("com.fenrenix.tde.core.OS2200")){//check for OS2200 nature
							// Get the preference store
							IPreferenceStore ips = PlatformUI.getPreferenceStore();
							// Get the host association stored under the project name
							String[] hostAssociationDetail = ips.getString(proj.getName()).split(HASH);
							StringBuffer errMsg = new StringBuffer(Messages.getString("OpenProjectAction.header", proj.getName()));
							// Any count other than three parts leaves the message with only the
							// header.
							if(hostAssociationDetail.length == 3){
								errMsg.append(Messages.getString("OpenProjectAction.errormsg"));
								errMsg.append(Messages.getString("OpenProjectAction.errormsg.connectionName", hostAssociationDetail[2]));
								errMsg.append(Messages.getString("OpenProjectAction.errormsg.hostName", hostAssociationDetail[0]));
								errMsg.append(Messages.getString("OpenProjectAction.errormsg.userID", hostAssociationDetail[1]));
							}
							// Closed before the dialog so the rejected project stays closed.
							proj.close(null);
							// This statement is used to get the Shell object in non UI class
							MessageDialog.openError(new Shell(), Messages.getString("OpenProjectAction.title"), errMsg.toString());	
							OS2200CorePlugin.logger.info(errMsg.toString());
							// Removing it keeps the wrapped action from reopening it.
							lstRes.remove(selectedRes);
							// If every project was rejected, run returns before the hand-off, so
							// openProject stays false and resourceChanged does nothing.
							if(lstRes==null || lstRes.isEmpty()){
								return;
							}
						}
					}
				}
				// Projects that pass are closed again here; the wrapped action reopens them
				// through the normal open path.
				proj.close(null);
			}
		}catch(CoreException e){
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
		openProjAction.selectionChanged(new StructuredSelection(lstRes));
		openProjAction.run();
		openProject = true;
	}

	public void resourceChanged(IResourceChangeEvent event) {
		if(openProject){
			// syncExec blocks this listener until the view update has run on the UI thread.
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					HostManagerView view = getHostManagerViewObject();
					view.updateHostManagerView();
				}
			});
			try {
				String lazyLodingStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
				// Only the exact value "On" starts the background download; a missing property
				// skips it.
				if (lazyLodingStatus != null && lazyLodingStatus.equals("On")) {
					//Thread for refreshing the un-initalized files (if any) in the project 
					Thread copyElementsThread = new Thread(Messages.getString("msg.download.element")) {
						public void run() {
							OS2200UIStartup.downloadUnInitializedFile();
						}
					};

					// Setting the thread priority to minimum as it is running in background
					copyElementsThread.setPriority(Thread.MIN_PRIORITY);
					copyElementsThread.start();
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(),e);
			}
			
			openProject = false;
		}		
	}

	/**
	 * Looks in the active page of the first workbench window, creating the view from its reference
	 * if needed, then tries showView; returns null if both fail.
	 */
	private HostManagerView getHostManagerViewObject(){
        IWorkbench iW = PlatformUI.getWorkbench();
        IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
        IWorkbenchPage pg = windows[0].getActivePage();
        IViewReference vr = pg.findViewReference("com.fenrenix.tde.core.views.HostManagerView");
        HostManagerView hView = null;
        if (vr != null) {
              hView= (HostManagerView ) vr.getView(true);
        }
        if (hView == null) {
              try {
                    hView = (HostManagerView ) pg.showView("com.fenrenix.tde.core.views.HostManagerView");
            } catch (PartInitException e) {
                    e.printStackTrace();
            }
        }
        return(hView);
	}

	/**
	 * Same lookup as getHostManagerViewObject, for the OS2200 view.
	 */
	private OS2200View getOS2200ViewObject(){
        IWorkbench iW = PlatformUI.getWorkbench();
        IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
        IWorkbenchPage pg = windows[0].getActivePage();
        IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OS2200View");
        OS2200View hView = null;
        if (vr != null) {
        	hView= (OS2200View) vr.getView(true);
        }
        if (hView == null) {
        	try {
        		hView = (OS2200View ) pg.showView("com.fenrenix.tde.ui.views.OS2200View");
        	} catch (PartInitException e) {
        		e.printStackTrace();
        	}
        }
        return(hView);
	}

}
