package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Wizard that updates which elements of its work file an OS 2200 project links: the element
 * selection panel shows the work file's elements and the project's links, Finish sets the links.
 */
public class UpdateOS2200ProjectContents extends Wizard {

	private IProject project;
	private String workFile = ""; //$NON-NLS-1$
	private InfoPack info;
	private ElementSelection selection;

	/**
	 * Reads the project of the selection's first element and its work file's elements.
	 * @param workbench the workbench
	 * @param sel a project, one of its files, or its work file node
	 */
	public void init(IWorkbench workbench, IStructuredSelection sel) {
		Object o = sel.getFirstElement();
		// The first element must be a work file node or a resource; any other object fails the
		// cast.
		project = o instanceof OS2200WorkFile ? ((OS2200WorkFile) o).getProject() : ((IResource) o).getProject();
		setWindowTitle(Messages.getString("UpdateOS2200ProjectContents.1", project.getName())); //$NON-NLS-1$
		try {
			Properties props = OS2200ProjectUpdate.getProperties(project);
			workFile = props.getProperty(OS2200ProjectUpdate.workFile, ""); //$NON-NLS-1$
			info = OS2200FileInterface.getInfo(project, props.getProperty(OS2200ProjectUpdate.hostId), workFile);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/** @return the project's work file */
	public String getWorkFile() {
		return workFile;
	}

	/** @return true when the work file's elements could be read */
	public boolean isFinishOk() {
		// createControl reads info without a null check, so the wizard should be opened only when
		// this is true.
		return info != null && info.getInfoList() != null;
	}

	@Override
	public void addPages() {
		addPage(new WizardPage("update") { //$NON-NLS-1$
			public void createControl(Composite parent) {
				Composite comp = new Composite(parent, SWT.NONE);
				comp.setLayout(new FillLayout());
				selection = new ElementSelection(comp, workFile, SWT.NONE);
				// Operation 1 keeps links that are open in an editor.
				selection.initialize(info.getInfoList(), 1, project,
						new Path(OS2200FileInterface.getCIFSDir(project)), true);
				setTitle(workFile);
				setControl(comp);
			}
		});
	}

	@Override
	public boolean performFinish() {
		// Read on the UI thread because run below forks, and widgets cannot be read from the
		// worker thread.
		final java.util.ArrayList<?> esoList = selection.getESOList();
		try {
			// WorkspaceModifyOperation batches the link changes into one workspace operation.
			getContainer().run(true, true, new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor) throws org.eclipse.core.runtime.CoreException {
					OS2200ProjectUpdate.setLinks(project, esoList, monitor);
				}
			});
			OS2200ProjectUpdate.displayLinkNotes();
			// Members are read here so the download thread does not need the workspace on the UI
			// thread.
			final IResource[] members = project.members();
			// The new links are placeholders until their host copy is fetched; the OS 2200 view the
			// download refreshes is opened here, on the UI thread.
			OS2200ArchitectureUtils.getViewObject();
			Thread download = new Thread(Messages.getString("msg.download.element")) { //$NON-NLS-1$
				public void run() {
					OS2200ArchitectureUtils.startDownlodingElements(members);
				}
			};
			download.setPriority(Thread.MIN_PRIORITY);
			download.start();
		} catch (InterruptedException e) {
			// Cancelling the operation ends with false and shows no error dialog.
			return false;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(getShell(), getWindowTitle(),
					e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
			return false;
		}
		return true;
	}
}
