/*
 * Logs the selected OS2200 project into its host and stores the resulting session on the project.
 * selectionChanged enables the action only when the first element of a non-empty structured
 * selection is a resource in an open project with the OS2200 nature, and keeps that selection in
 * OSISS. run resolves the project from OSISS, looks up the login account named by the "hostID"
 * project property, logs in through the telnet view for that account and stores the view's session
 * as a session property. Any failure in run is logged and nothing is rethrown.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This action class is used to get the Host Session for this
 * Project.
 *  
 */
public class ProjectSession extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Written only by selectionChanged; null whenever the action is disabled.
	 */
	StructuredSelection OSISS;

	public ProjectSession()
	{
		super();
	}

	/**
	 * @param text
	 */
	public ProjectSession(String text)
	{
		super(text);
	}

	/**
	 * @param text
	 * @param image
	 */
	public ProjectSession(String text, ImageDescriptor image)
	{
		super(text, image);
	}

	/**
	 * @param text
	 * @param style
	 */
	public ProjectSession(String text, int style)
	{
		super(text, style);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{

	}

	public void run(IAction action)
	{
		TelnetView v;
		IProject targetProject = null;
		LoginAccount l;
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		try
		{
			// Nothing runs until a qualifying selection has been stored.
			if(OSISS ==null) {
				return;
			}
			Object o = OSISS.getFirstElement();
			if(o==null) {
				return;
			}
			if (o instanceof IProject) {
				targetProject = (IProject) o;
			} else {
				// selectionChanged stores only selections whose first element is an IResource, so
				// the owning project is taken for files and folders.
				targetProject = ((IResource) o).getProject();
			}
			if(null == targetProject || !targetProject.isOpen()) {
				return;
			}
			
			Properties pops = OS2200ProjectUpdate.getProperties(targetProject);
			String logn = pops.getProperty("hostID");
			l = LoginAccount.getLoginAccount(logn);
			// The telnet view is chosen by account name; if any step here fails, including no
			// account matching hostID, the catch below logs it and no session property is set.
			v = ClientPlugin.getDefault().getView(l.getName());
			v.login(l);
			ISession sess = v.getSession();
			// Stored as an in-memory session property, so it does not survive a workspace restart.
			targetProject.setSessionProperty(
				new QualifiedName("com.fenrenix.tde.core", "ProjectSession"),
				sess);
		}
		catch(Throwable t){
			OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), t); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Disabling and clearing first means every early exit or exception leaves the action off
		// with no stored selection.
		action.setEnabled(false);
		OSISS=null;
		try{
			if(selection != null && ! selection.isEmpty() && selection instanceof StructuredSelection)
			{
				StructuredSelection is = (StructuredSelection)selection;
				if(is.getFirstElement() instanceof IResource)
				{
					IResource  r = (IResource)is.getFirstElement();
					IProject pj = r.getProject();
					if(pj != null && pj.isOpen())
					{
						// getNature can throw CoreException, which is logged by the first catch
						// below.
						if(pj.getNature("com.fenrenix.tde.core.OS2200")!=null)
						{
							OSISS = is;
							action.setEnabled(true);
						}
					}
				}
			}	
		}catch(CoreException CE){
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.3"), CE); //$NON-NLS-1$
		} catch(Throwable thr){
			OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), thr); //$NON-NLS-1$
		}
	}
}
