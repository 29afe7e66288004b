package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Deletes OS 2200 elements: DeleteRadioDialog asks whether to remove only the project's link,
 * delete the element from the work file, or delete all its versions.
 */
public class DeleteResourceAction extends SelectionListenerAction {

	private final IShellProvider shellProvider;

	/**
	 * @param shellProvider gives the shell for the dialogs
	 */
	public DeleteResourceAction(IShellProvider shellProvider) {
		super(Messages.getString("msg.delete")); //$NON-NLS-1$
		this.shellProvider = shellProvider;
	}

	@Override
	protected boolean updateSelection(org.eclipse.jface.viewers.IStructuredSelection selection) {
		// The action is enabled only when every selected resource is a file, which the IFile cast
		// in run relies on.
		return super.updateSelection(selection) && selectionIsOfType(IResource.FILE);
	}

	@Override
	public void run() {
		List<? extends IResource> selected = getSelectedResources();
		IResource[] resources = selected.toArray(new IResource[0]);
		// An empty selection opens no dialog.
		if (resources.length == 0)
			return;
		DeleteRadioDialog dialog = new DeleteRadioDialog(shellProvider.getShell(), resources,
				DeleteRadioDialog.getTitle(resources), DeleteRadioDialog.getMessage(resources));
		if (dialog.open() != 0) // 0 is "Yes"
			return;
		for (IResource resource : resources) {
			// This check runs after the confirmation and before any deletion. One element with an
			// open edit cancels the whole batch.
			if (OS2200FileInterface.isEditOpen(resource.getProject(), resource.getName())) {
				MessageDialog.openError(shellProvider.getShell(), Messages.getString("msg.delete"), //$NON-NLS-1$
						Messages.getString("MoveResourceAction.1")); //$NON-NLS-1$
				return;
			}
		}
		for (IResource resource : resources) {
			try {
				// Either flag takes the element delete path, and deleteVersions is passed on to
				// it.
				if (dialog.getDeleteContent() || dialog.getDeleteVersions())
					OS2200ProjectUpdate.deleteFileFromOS2200Project((IFile) resource, dialog.getDeleteVersions());
				else
					resource.delete(true, null); // a link's delete keeps its target
			} catch (Exception e) {
				// A failure on one resource is logged, and the loop goes on with the next.
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Deletes an OS 2200 element from its work file and its link from the project.
	 * @param resource the element's workspace file
	 * @return true when the element was deleted
	 */
	public static boolean delete2200Elt(IResource resource) {
		if (!(resource instanceof IFile))
			return false;
		// Only a return code of 0 counts as success. Any other code gives false.
		return OS2200ProjectUpdate.deleteFileFromOS2200Project((IFile) resource, false) == 0;
	}
}
