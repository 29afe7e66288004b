/*
 * Shows the workspace's OS 2200 projects as a three-level tree: each project, one work file node
 * under it, and that node's files. An anonymous content provider builds every level from the
 * workspace on each request, not from the viewer input. A label provider marks files whose
 * SYNC_FILE property is FALSE. A workspace listener is added once the tree exists and removed in
 * dispose, and it refreshes the tree after each resource change. The selection is copied into a
 * volatile field for readers on other threads, and the action group refills the context menu each
 * time it is shown.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.actions.BaseActionGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

/**
 * The OS 2200 view: the tree of the workspace's OS 2200 projects, each with its work file and the
 * work file's elements. A double click opens an element.
 */
public class OS2200View extends ViewPart {

	/** The view id. */
	public static final String ID = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$

	private TreeViewer viewer;
	private BaseActionGroup actionGroup;
	/** The tree's last selection, for jobs that read it off the UI thread. */
	private volatile IStructuredSelection currentSel = TreeSelection.EMPTY;

	/**
	 * Resource events can arrive on any thread, so the refresh is posted to the display thread.
	 * The second disposed check covers the view closing between posting and running.
	 */
	private final IResourceChangeListener refresher = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			if (viewer != null && !viewer.getControl().isDisposed())
				viewer.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!viewer.getControl().isDisposed())
							viewer.refresh();
					}
				});
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				List<IProject> list = new ArrayList<IProject>();
				for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
					try {
						// The short-circuit lists every closed project without reading its nature,
						// so closed projects of any kind appear. A project whose nature read fails
						// is logged and left out.
						if (!p.isOpen() || p.hasNature(OS2200ProjectUpdate.natureName))
							list.add(p);
					} catch (CoreException e) {
						OS2200CorePlugin.logger.error(e);
					}
				}
				return list.toArray();
			}

			public Object[] getChildren(Object o) {
				if (o instanceof IProject) {
					IProject p = (IProject) o;
					if (!p.isOpen())
						return new Object[0];
					// A new work file node is made on each call. OS2200WorkFile compares by
					// project only, so it equals earlier nodes of the same project and the viewer
					// keeps matching its item across refreshes.
					return new Object[] { new OS2200WorkFile(p, OS2200ProjectUpdate.getWorkFileForProj(p)) };
				}
				if (o instanceof OS2200WorkFile) {
					List<IResource> files = new ArrayList<IResource>();
					try {
						// Only files directly under the project are listed; folders and names
						// starting with a dot are skipped. A failed member read is logged and
						// returns the files gathered so far.
						for (IResource r : ((OS2200WorkFile) o).members())
							if (r instanceof IFile && !r.getName().startsWith(".")) //$NON-NLS-1$
								files.add(r);
					} catch (CoreException e) {
						OS2200CorePlugin.logger.error(e);
					}
					return files.toArray();
				}
				return new Object[0];
			}

			public Object getParent(Object o) {
				// Files return null, so only work file nodes report a parent.
				if (o instanceof OS2200WorkFile)
					return ((OS2200WorkFile) o).getProject();
				return null;
			}

			public boolean hasChildren(Object o) {
				// Answers without reading any members, so a closed project or a work file with no
				// files still shows an expand arrow that opens to nothing.
				return o instanceof IProject || o instanceof OS2200WorkFile;
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object o) {
				// IFile is tested before the generic IResource branch below. If reading the
				// property fails, the file falls through to its plain name.
				if (o instanceof IFile) {
					try {
						// a file that differs from the host's or that the host does not have yet
						if (OS2200ArchitectureConstant.FALSE.equals(((IFile) o).getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)))
							return "> " + ((IFile) o).getName(); //$NON-NLS-1$
					} catch (CoreException e) {
						OS2200CorePlugin.logger.error(e);
					}
				}
				if (o instanceof IResource)
					return ((IResource) o).getName();
				if (o instanceof OS2200WorkFile)
					return ((OS2200WorkFile) o).getName();
				return super.getText(o);
			}

			public Image getImage(Object o) {
				ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
				if (o instanceof IProject)
					return images.getImage(((IProject) o).isOpen() ? IDE.SharedImages.IMG_OBJ_PROJECT : IDE.SharedImages.IMG_OBJ_PROJECT_CLOSED);
				if (o instanceof OS2200WorkFile)
					return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
				// Anything that is not a project or a work file node gets the generic file image.
				return images.getImage(ISharedImages.IMG_OBJ_FILE);
			}
		});
		viewer.addDoubleClickListener(e -> {
			// An empty selection gives null, and nothing happens. A file opens in an activated
			// editor, and any other node toggles its expansion.
			Object o = ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (o instanceof IFile) {
				try {
					IDE.openEditor(getSite().getPage(), (IFile) o, true);
				} catch (PartInitException ex) {
					OS2200CorePlugin.logger.error(ex.getMessage(), ex);
				}
			} else if (o != null) {
				viewer.setExpandedState(o, !viewer.getExpandedState(o));
			}
		});
		// The root is only a token, because getElements ignores its input and reads the workspace
		// itself.
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		getSite().setSelectionProvider(viewer);
		// Stored in the volatile field so that getCurrentSel, called off the UI thread, sees the
		// latest selection.
		viewer.addSelectionChangedListener(e -> currentSel = (IStructuredSelection) e.getSelection());

		actionGroup = new BaseActionGroup(this);
		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing and refilled for the selection at that moment,
		// so its actions never act on an older selection.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(m -> {
			actionGroup.setContext(new ActionContext(viewer.getSelection()));
			actionGroup.fillContextMenu(m);
		});
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		// Registering lets menu contributions from other plug-ins join this menu for the viewer's
		// selection.
		getSite().registerContextMenu(menu, viewer);
		// Added last, after the viewer exists, because the listener's refresh needs it.
		// POST_CHANGE fires once per finished workspace change.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(refresher, IResourceChangeEvent.POST_CHANGE);
	}

	/** @return the tree viewer */
	public TreeViewer getViewer() {
		return viewer;
	}

	/** @return the current selection of the tree */
	public IStructuredSelection getCurrentSel() {
		return currentSel;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(refresher);
		// The action group is still null if the view closes before createPartControl has run.
		if (actionGroup != null)
			actionGroup.dispose();
		super.dispose();
	}
}
