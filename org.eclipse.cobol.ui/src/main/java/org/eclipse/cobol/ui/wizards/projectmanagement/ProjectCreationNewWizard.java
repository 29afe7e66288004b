package org.eclipse.cobol.ui.wizards.projectmanagement;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * The "New COBOL project" wizard: asks for the project's name and location and creates it.
 */
public class ProjectCreationNewWizard extends BasicNewProjectResourceWizard {

	/**
	 * Creates the wizard for the workbench.
	 */
	public ProjectCreationNewWizard() {
		// Initialised with the running workbench and an empty selection. PlatformUI throws if no
		// workbench is running.
		init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
	}
}
