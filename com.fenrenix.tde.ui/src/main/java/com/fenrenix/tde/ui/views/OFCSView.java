package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.ui.actions.OFCSDeleteAction;
import com.fenrenix.tde.ui.actions.OFCSOpenAction;
import com.fenrenix.tde.ui.actions.OFCSOpenReadOnlyAction;
import com.fenrenix.tde.ui.actions.OFECopyAction;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The OS 2200 File Explorer: the qualifiers, files and elements on the standard share of each
 * host connection. Its context menu opens (writable or read-only), deletes and copies elements.
 */
public class OFCSView extends ViewPart {

	/** The view id. */
	public static final String ID = "com.fenrenix.tde.ui.views.OFCSView"; //$NON-NLS-1$

	private TreeViewer viewer;

	/** A qualifier on a connection's share. */
	private record Qual(LoginAccount la, File dir) {
	}

	/** A file of a qualifier: its folder on the share holds its elements. */
	private record QualFile(LoginAccount la, String name, File dir) {
	}

	/** The sub-folder names of a folder, sorted. */
	private static String[] dirs(File f) {
		// Hidden folders, those starting with ".", are skipped. list() returns null when the
		// folder cannot be read, and that becomes no names.
		String[] names = f.list((d, n) -> new File(d, n).isDirectory() && !n.startsWith(".")); //$NON-NLS-1$
		if (names == null)
			return new String[0];
		// Sorted ignoring case, so the tree order does not depend on the host's letter case.
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// The roots are read from the saved accounts each time the tree asks, so the
				// viewer input is not used.
				return LoginAccount.getLoginAccounts();
			}

			public Object[] getChildren(Object o) {
				List<Object> list = new ArrayList<Object>();
				if (o instanceof LoginAccount la) {
					HostAccount ha = la.getHostAccount();
					// Expanding a connection tries to connect its share. If connectCifs does not
					// return 0, the connection shows no children.
					if (OS2200FileInterface.connectCifs(ha, OS2200FileInterface.DEFAULT_SHARE, true) == 0) {
						File share = new File(OS2200FileInterface.getRawShare(ha.getCifsHostId(), OS2200FileInterface.DEFAULT_SHARE));
						for (String q : dirs(share))
							list.add(new Qual(la, new File(share, q)));
					}
				} else if (o instanceof Qual q) {
					// A file's folder comes from the host path "qualifier*file", not from a
					// sub-folder of the qualifier's folder.
					for (String f : dirs(q.dir()))
						list.add(new QualFile(q.la(), f, new File(OS2200FileInterface.getCIFSFromQualFile(q.la().getHostAccount().getCifsHostId(),
								q.dir().getName() + "*" + f, OS2200FileInterface.DEFAULT_SHARE)))); //$NON-NLS-1$
				} else if (o instanceof QualFile f) {
					File[] elts = f.dir().listFiles();
					if (elts != null) {
						// Elements are sorted by their path, in the platform's File order.
						Arrays.sort(elts);
						list.addAll(List.of(elts));
					}
				}
				return list.toArray();
			}

			// Nodes have no parent link. That is why selectedAccount and getSelectedFilePath read
			// the tree path instead.
			public Object getParent(Object o) {
				return null;
			}

			public boolean hasChildren(Object o) {
				// Every node that is not an element shows an expander before its children are
				// listed, so expanding one may show nothing.
				return !(o instanceof File);
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object o) {
				if (o instanceof LoginAccount la)
					return la.getName() + " (" + la.getHostAccount().getCifsHostId() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				if (o instanceof Qual q)
					return q.dir().getName();
				if (o instanceof QualFile f)
					return f.name();
				return ((File) o).getName();
			}

			public Image getImage(Object o) {
				ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
				return images.getImage(o instanceof File ? ISharedImages.IMG_OBJ_FILE : ISharedImages.IMG_OBJ_FOLDER);
			}
		});
		viewer.addDoubleClickListener(e -> {
			Object o = ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (o instanceof File)
				openMenuAction(true);
			else if (o != null)
				viewer.setExpandedState(o, !viewer.getExpandedState(o));
		});
		// Any non-null input will do, because getElements ignores it.
		viewer.setInput(LoginAccount.class);
		getSite().setSelectionProvider(viewer);

		MenuManager menu = new MenuManager();
		menu.add(new OFCSOpenAction());
		menu.add(new OFCSOpenReadOnlyAction());
		menu.add(new OFCSDeleteAction());
		menu.add(new OFECopyAction());
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
	}

	/** @return the File Explorer open in the workbench, or null */
	public OFCSView getOFEViewObject() {
		return UtilsViews.getOFEViewObject();
	}

	/** @return the tree viewer */
	public TreeViewer getViewer() {
		return viewer;
	}

	private List<File> selectedFiles() {
		List<File> files = new ArrayList<File>();
		for (Object o : ((IStructuredSelection) viewer.getSelection()).toList())
			if (o instanceof File f)
				files.add(f);
		return files;
	}

	/** The connection of the (first) selected node. */
	private LoginAccount selectedAccount() {
		TreeSelection sel = (TreeSelection) viewer.getSelection();
		if (sel.isEmpty())
			return null;
		TreePath path = sel.getPaths()[0];
		// The first segment of a path is always a root, and every root is a LoginAccount.
		return (LoginAccount) path.getFirstSegment();
	}

	/**
	 * @param show whether to connect (asking for the password when needed) when it is not connected
	 * @return whether the share of the selected node's connection is connected
	 */
	public boolean isConnected(boolean show) {
		LoginAccount la = selectedAccount();
		if (la == null)
			return false;
		if (OS2200FileInterface.isCifsConnected(la.getHostAccount()))
			return true;
		// With show false, this never tries to connect.
		return show && OS2200FileInterface.connectCifs(la.getHostAccount(), OS2200FileInterface.DEFAULT_SHARE, true) == 0;
	}

	/**
	 * @param show unused: the selection is read as it is
	 * @return the paths of the selected elements and folders, joined by commas, or null when none
	 *         is selected
	 */
	public String getSelectedFilePath(boolean show) {
		List<String> paths = new ArrayList<String>();
		for (TreePath p : ((TreeSelection) viewer.getSelection()).getPaths()) {
			Object o = p.getLastSegment();
			if (o instanceof File f)
				paths.add(f.getPath());
			else if (o instanceof Qual q)
				paths.add(q.dir().getPath());
			else if (o instanceof QualFile f)
				paths.add(new File(((Qual) p.getParentPath().getLastSegment()).dir(), f.name()).getPath());
		}
		return paths.isEmpty() ? null : String.join(",", paths); //$NON-NLS-1$
	}

	/** @return the share state of the explorer's paths: the standard share */
	public int getShareState() {
		return Share.stdShare.value();
	}

	/**
	 * @param paths file paths
	 * @return whether any of them is a directory
	 */
	public static boolean doesSelectionContainsDir(String[] paths) {
		for (String p : paths)
			if (new File(p).isDirectory())
				return true;
		return false;
	}

	/** Deletes the selected elements from the host after the user agrees. */
	public void deleteMenuAction() {
		List<File> files = selectedFiles();
		// Folders are never deleted; only elements are.
		files.removeIf(File::isDirectory);
		if (files.isEmpty() || !MessageDialog.openConfirm(getSite().getShell(), Messages.getString("msg.delete"), //$NON-NLS-1$
				Messages.getString("OFCSView.deleteConfirm", String.valueOf(files.size())))) //$NON-NLS-1$
			return;
		for (File f : files)
			if (!f.delete())
				OS2200CorePlugin.logger.error("Could not delete " + f); //$NON-NLS-1$
		viewer.refresh();
	}

	/**
	 * Opens the selected elements in their editors.
	 * @param writable whether they are opened writable, else read-only
	 */
	public void openMenuAction(boolean writable) {
		// Every selected element is opened with the account of the first selected node.
		LoginAccount la = selectedAccount();
		for (File f : selectedFiles()) {
			OS2200FileInterface.getFileEditor(f, writable);
			OS2200FileEditorInput input = new OS2200FileEditorInput(EFS.getLocalFileSystem().fromLocalFile(f), la, Share.stdShare,
					OS2200FileInterface.DEFAULT_SHARE, null, OS2200FileInterface.editorID, OS2200FileInterface.fileNameStr);
			OS2200FileInterface.openFileInEditor(f, input);
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
