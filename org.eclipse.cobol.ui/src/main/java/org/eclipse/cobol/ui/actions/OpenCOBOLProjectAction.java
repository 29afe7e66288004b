/*
 * Opens the new COBOL project wizard and, unless the user cancels, switches the active page to the
 * COBOL perspective. As a workbench window action delegate it ignores init, dispose and selection
 * changes; run(IAction) forwards to run(), which builds the wizard, shows it in a modal
 * WizardDialog on the active window's shell, and then calls setPerspective.
 * getConfigurationElement looks for a registry element whose id attribute equals the wizard's
 * class name.
 */
package org.eclipse.cobol.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.wizards.projectmanagement.ProjectCreationNewWizard;
import org.eclipse.core.internal.registry.ConfigurationElement;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Action to invoke the new COBOL project wizard.
 */
public class OpenCOBOLProjectAction extends Action implements IWorkbenchWindowActionDelegate
{

	/**
	 * The window delegate methods are empty but run(IAction), which opens the wizard through run().
	 */
	public OpenCOBOLProjectAction()
	{
		// do nothing
	}
	
	public void dispose() 
	{
		// do nothing
	}

	public void init( IWorkbenchWindow window)
	{
		// do nothing
	}
	    
	public void run(IAction action) 
	{
		run();
	}
	
	public void selectionChanged(IAction action, ISelection selection) 
	{
		// do nothing
	}
	
	/**
	 * Create the wizard.
	 */
	protected Wizard createWizard() 
	{
		ProjectCreationNewWizard prjwizard = new ProjectCreationNewWizard();
		return prjwizard;
	}

	/**
	 * Answers the current selection in the Workbench.
	 */
	protected IStructuredSelection getCurrentSelection() 
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) 
		{
			ISelection selection = window.getSelectionService().getSelection();
			// A selection that is not structured gives null, the same as having no active window.
			if ((selection != null) && (selection instanceof IStructuredSelection))
				return (IStructuredSelection)selection;
		}
		return null;
	}
	
	/**
	 * Answers the Workbench.
	 */
	protected IWorkbench getWorkbench()
	{
		return CBDTUiPlugin.getDefault().getWorkbench();
	}
	
	
	/**
	 * Run this Action.
	 */
	public void run() 
	{
			Object obj = null;
			Wizard wizard=null;
			
		
			try 
			{
				// Failures while creating the wizard are logged and not rethrown.
				wizard = createWizard();
			} 
			catch (Exception exp)
			{
				CBDTUiPlugin.logError(exp);
			}
			WizardDialog dialog = new WizardDialog( CBDTUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
				dialog.setMinimumPageSize(500, 350);
				String title = Messages.getString("msg.new");
		
			// create must come before getShell, since the dialog's shell exists only after create.
			dialog.create();			
			dialog.getShell().setText(title);
			// open blocks until the wizard closes; any result other than CANCEL triggers the
			// perspective switch.
			int result = dialog.open();	
			if(Window.CANCEL != result){
				setPerspective();
			}

	}
	
	
	private ConfigurationElement getConfigurationElement(IExtension[] exts)
{
	String ID = "id"; //$NON-NLS-1$
	String prjID = "org.eclipse.cobol.ui.wizards.projectmanagement.ProjectCreationNewWizard";
	// Scans every extension's elements in order and returns the first match, or null when no
	// element has that id.
	for (int i = 0; i < exts.length;  i++)
	{
		IConfigurationElement[] elements = exts[i].getConfigurationElements();
		
		for (int j = 0; j < elements.length; j++ )
		{
			
			if(elements[j] != null && elements[j].getAttribute(ID) != null && elements[j].getAttribute(ID).equals(prjID) )
			{
			    return (ConfigurationElement)elements[j];
			}
		}
	}
	return null;
}
public void setPerspective(){
	IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	IPerspectiveRegistry reg = WorkbenchPlugin.getDefault().getPerspectiveRegistry();
	IPerspectiveDescriptor[] persDesc = reg.getPerspectives();
	// Only the first perspective with the COBOL id is applied; if none is registered the page
	// keeps its current perspective.
	for (int i = 0 ; i < persDesc.length; i++){
		if ("org.eclipse.cobol.ui.COBOLPerspective".equals((persDesc[i]).getId())){ //$NON-NLS-1$
			page.setPerspective(persDesc[i]);
			break;
		}
	}
}


}
