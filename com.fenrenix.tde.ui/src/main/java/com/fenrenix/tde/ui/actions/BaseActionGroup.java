package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * The context menu of the OS 2200 view (open, move, delete, copy project), and the checks the
 * moves between projects use.
 */
public class BaseActionGroup extends ActionGroup {

	private final OpenProjectAction openProjectAction;
	private final MoveResourceAction moveAction;
	private final DeleteResourceAction deleteAction;
	private final Action copyProjectAction;

	/**
	 * Creates the actions of the view's context menu.
	 * @param view the OS 2200 view
	 */
	public BaseActionGroup(OS2200View view) {
		openProjectAction = new OpenProjectAction(view.getSite());
		view.getViewer().addSelectionChangedListener(openProjectAction);
		// The open action follows resource changes. dispose removes it again, so the two calls
		// must stay paired.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(openProjectAction, IResourceChangeEvent.POST_CHANGE);
		moveAction = new MoveResourceAction(view.getSite().getShell());
		deleteAction = new DeleteResourceAction(view.getSite());
		copyProjectAction = new Action(IDEWorkbenchMessages.CopyProjectAction_title) {
			@Override
			public void run() {
				// The first selected element is assumed to be an IProject. fillContextMenu only
				// adds this action for a single OS 2200 project.
				new Copy2200ProjectOperation(view.getSite().getShell())
						.copyProject((IProject) ((IStructuredSelection) getContext().getSelection()).getFirstElement());
			}
		};
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection sel = (IStructuredSelection) getContext().getSelection();
		// Each action is updated with the current selection before isEnabled is asked, so the menu
		// matches what is selected now.
		openProjectAction.selectionChanged(sel);
		if (openProjectAction.isEnabled())
			menu.add(openProjectAction);
		moveAction.selectionChanged(sel);
		if (moveAction.isEnabled())
			menu.add(moveAction);
		deleteAction.selectionChanged(sel);
		if (deleteAction.isEnabled())
			menu.add(deleteAction);
		if (sel.size() == 1 && sel.getFirstElement() instanceof IProject && is2200Project((IProject) sel.getFirstElement()))
			menu.add(copyProjectAction);
		// Added last, so contributed items appear after the view's own actions.
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(openProjectAction);
		super.dispose();
	}

	/**
	 * Elements of an OS 2200 project lie at its root, so a destination inside one becomes the
	 * project itself.
	 * @param destination the chosen destination
	 * @return the destination to use
	 */
	public static IContainer sanitizeDestination(IContainer destination) {
		// Any container inside an open OS 2200 project maps to that project.
		if (is2200Project(destination))
			return destination.getProject();
		return destination;
	}

	/**
	 * @param resource a resource
	 * @return whether it is in an open OS 2200 project
	 */
	public static boolean is2200Project(IResource resource) {
		// A null resource gives false, and so does a CoreException, which is logged.
		IProject p = resource == null ? null : resource.getProject();
		try {
			return p != null && p.isOpen() && p.hasNature(OS2200ProjectUpdate.natureName);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e);
			return false;
		}
	}

	/**
	 * @param resource a resource of an OS 2200 project
	 * @param destination a container of an OS 2200 project
	 * @return whether their projects use different host work files
	 */
	public static boolean differentWorkFiles(IResource resource, IContainer destination) {
		String from = OS2200ProjectUpdate.getWorkFileForProj(resource.getProject());
		String to = OS2200ProjectUpdate.getWorkFileForProj(destination.getProject());
		// A source with no work file always counts as different. Otherwise the names are compared
		// ignoring case, e.g. "WF" and "wf" are the same.
		return from == null || !from.equalsIgnoreCase(to);
	}
}
