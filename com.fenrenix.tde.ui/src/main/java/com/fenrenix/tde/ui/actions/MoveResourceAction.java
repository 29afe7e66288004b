/*
 * Moves resources by copying them and then deleting the sources, with special routes for OS 2200
 * projects. runOperation refuses to start while any selected resource has an open edit, sanitizes
 * the destination, then chooses a route from whether the first resource and the destination are
 * 2200 projects. The three routes that touch a 2200 project run a PasteAction copy inside a
 * WorkspaceModifyOperation under the workbench progress service. Each hands its per-resource
 * status to recordAndRemove, which deletes each source whose copy can be found and records its new
 * path in destinations. A move between two non-2200 projects uses the inherited operation's
 * copyResources instead.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyResourceAction;
import org.eclipse.ui.actions.MoveFilesAndFoldersOperation;
import org.eclipse.ui.actions.ReadOnlyStateChecker;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class MoveResourceAction extends CopyResourceAction {
	public static final String ID = PlatformUI.PLUGIN_ID + ".MoveResourceAction";

	private Shell shell;

	/**
	 * Full paths of moved resources, rebuilt at the start of every runOperation; it stays empty
	 * when nothing moved.
	 */
	protected List destinations;

	public MoveResourceAction(Shell shell) {
		super(shell);

		super.setText(IDEWorkbenchMessages.MoveResourceAction_text);
		this.shell = shell;
		setToolTipText(IDEWorkbenchMessages.MoveResourceAction_toolTip);
		setId(ID);
		org.eclipse.ui.PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"org.eclipse.ui.ide.move_resource_action_context");
	}

	/**
	 * The <code>MoveResourceAction</code> implementation of this
	 * <code>CopyResourceAction</code> method creates a
	 * <code>MoveFilesAndFoldersOperation</code>.
	 */
	protected CopyFilesAndFoldersOperation createOperation() {
		return new MoveFilesAndFoldersOperation(this.shell);
	}

	/**
	 * Return the list that records the destinations for the chosen resources
	 * after transfer
	 * 
	 * @return the list of destinations
	 */
	protected List getDestinations() { return destinations; }

	/**
	 * The <code>MoveResourceAction</code> implementation of this
	 * <code>CopyResourceAction</code> method checks that there are no
	 * read only resources selected.
	 */
	protected IResource[] getResources(List resourceList) {
		// The checker asks the user about any read-only resources and returns only those that
		// should go on to be moved.
		ReadOnlyStateChecker checker = new ReadOnlyStateChecker(this.shell, IDEWorkbenchMessages.MoveResourceAction_title,
				IDEWorkbenchMessages.MoveResourceAction_checkMoveMessage);
		// Let the user know if any of the selected resources are read only
		return checker.checkReadOnlyResources(super.getResources(resourceList));
	}

	/**
	 * The <code>MoveResourceAction</code> implementation of this
	 * <code>CopyResourceAction</code> method performs the move in a
	 * WorkspaceModifyOperation.
	 */
	protected void runOperation(final IResource[] resources, final IContainer destinationContainer) {
		// Reset before the open-edit check, so a refused move leaves an empty list.
		destinations = new ArrayList();
		final IContainer destination;

		if (noOpenEdits(resources)) {
			destination = BaseActionGroup.sanitizeDestination(destinationContainer);
			// The route is chosen from the first resource alone, so all selected resources are
			// handled as the same kind.
			if (BaseActionGroup.is2200Project(resources[0])) {
				if (BaseActionGroup.is2200Project(destination)) {
					// A 2200-to-2200 move needs differentWorkFiles to be true; otherwise an error
					// dialog is shown and nothing moves.
					if (BaseActionGroup.differentWorkFiles(resources[0], destination)) {
						// Fenrenix -> Fenrenix
						WorkspaceModifyOperation op = new WorkspaceModifyOperation() {

							@Override
							public void execute(final IProgressMonitor monitor) {
								// stat[i] tells whether resources[i] was copied, and
								// recordAndRemove reads one entry per resource.
								boolean [] stat = PasteAction.os2200ToOS2200Paste(resources, destination, monitor);
								recordAndRemove(resources, destination, stat);
							}
						};
						try {
							// Forked and cancelable: a cancel arrives as InterruptedException and
							// is ignored, while other failures are logged.
							PlatformUI.getWorkbench().getProgressService().run(true, true, op);
						}
						catch (java.lang.InterruptedException e) {
						}
						catch (Exception e) {
							OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), e);
						}
					}
					else {
						MessageDialog.openError(shell, Messages.getString("MoveResourceAction.2"),
							Messages.getString("MoveResourceAction.3"));
					} 
				}
				else {
					// Fenrenix -> Local
					WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						@Override
						public void execute(final IProgressMonitor monitor) {
							boolean [] stat = PasteAction.os2200ToLocalPaste(resources, destination, new NullProgressMonitor());
							recordAndRemove(resources, destination, stat);
						}
					};
		
					try {
						PlatformUI.getWorkbench().getProgressService().run(true, true, op);
					}
					catch (java.lang.InterruptedException e) {
					}
					catch (Exception e) {
						OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), e);
					}
				}
			}  
			else {
				if (BaseActionGroup.is2200Project(destination)) {
					// Local -> Fenrenix
					WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
						@Override
						public void execute(final IProgressMonitor monitor) {
							// localToOS2200Paste takes file-system locations, so each resource's
							// workspace location is converted to a string.
							String[] source = new String[resources.length]; 
							for (int i = 0; i < source.length; i++)
								source[i] = resources[i].getLocation().toString();
							boolean [] stat = 
								PasteAction.localToOS2200Paste(source, destination, monitor);
							recordAndRemove(resources, destination, stat);
						}
					};
					try {
						PlatformUI.getWorkbench().getProgressService().run(true, true, op);
					}
					catch (java.lang.InterruptedException e) {
					}
					catch (Exception e) {
						OS2200CorePlugin.logger.error(Messages.getString("Internal Fenrenix Error"), e);
					}
				} 
				else {
					// The local-to-local case goes through the inherited operation; a null result
					// records nothing.
					IResource[] copiedResources = this.operation.copyResources(resources, destination);
					
					if (copiedResources != null) {
						for (int i = 0; i < copiedResources.length; i++)
							destinations.add(destination.getFullPath().append(copiedResources[i].getName()));
						return;
					}
				}
			}
		}
	}

	/**
	 * Stops at the first resource whose edit is open, shows one error dialog and returns false.
	 */
	boolean noOpenEdits(IResource[] resources) {
		for (IResource resource : resources) {
			if (OS2200FileInterface.isEditOpen(resource.getProject(), resource.getName())) {
				MessageDialog.openError(shell, Messages.getString("MoveResourceAction.0"),
					Messages.getString("MoveResourceAction.1"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Only entries with stat[i] true are handled, and a source is deleted only when its copy is
	 * found in the workspace. For example, stat [true, false] deletes just resources[0].
	 */
	public void recordAndRemove(IResource [] resources, IContainer destination, boolean [] stat) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource newResource = null;
		for (int i = 0; i < resources.length; i++) {
			if (stat[i]) {
				if (resources[i] instanceof IFile) {
					// For files the copy is looked up at the root of the destination's project.
					IPath path = destination.getProject().getFullPath();
					IContainer container = (IContainer)root.findMember(path);
					newResource = root.findMember(
								container.getFullPath().append(((IFile)resources[i]).getName()));
				}
				else
					newResource = root.findMember(destination.getFullPath().append(resources[i].getName()));
				
				if (newResource != null) {
					destinations.add(destination.getFullPath().append(resources[i].getName()));
					// 2200 sources are removed through delete2200Elt, and others through a forced
					// workspace delete whose errors are logged.
					if (BaseActionGroup.is2200Project(resources[i])) {
						DeleteResourceAction.delete2200Elt((IResource)resources[i]);
					}
					else {	
						try {
							resources[i].delete(true, new NullProgressMonitor());
						} catch (Exception e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
						}
					}
				}
			}
		}
	}	
}
