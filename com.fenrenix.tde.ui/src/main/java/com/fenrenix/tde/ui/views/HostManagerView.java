package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The host manager view: the host connections, each with its hosts and whether its share is
 * connected.
 */
public class HostManagerView extends ViewPart {

	/** The view id. */
	public static final String ID = "com.fenrenix.tde.core.views.HostManagerView"; //$NON-NLS-1$

	private TableViewer viewer;
	private final List<HostManagerViewModel> rows = new ArrayList<HostManagerViewModel>();

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		viewer.getTable().setHeaderVisible(true);
		column(Messages.getString("OS2200ProjectProperties.3"), 160, m -> m.getHostAccount().getConnectionName()); //$NON-NLS-1$
		column(Messages.getString("OS2200ProjectProperties.1"), 200, m -> m.getHostAccount().getHostId() + ", " + m.getHostAccount().getUserId()); //$NON-NLS-1$ //$NON-NLS-2$
		column(Messages.getString("OS2200ProjectProperties.5"), 200, m -> m.getHostAccount().getCifsHostId() + ", " + m.getHostAccount().getCifsUserId()); //$NON-NLS-1$ //$NON-NLS-2$
		column(Messages.getString("HostManagerView.status"), 120, m -> Messages.getString(m.isConnected() ? "HostManagerView.connected" : "HostManagerView.notConnected")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// The viewer reads this same list, so any change to rows shows after refresh().
		viewer.setInput(rows);
		updateHostManagerView();
	}

	private void column(String title, int width, java.util.function.Function<HostManagerViewModel, String> text) {
		TableViewerColumn c = new TableViewerColumn(viewer, SWT.NONE);
		c.getColumn().setText(title);
		c.getColumn().setWidth(width);
		c.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object o) {
				return text.apply((HostManagerViewModel) o);
			}
		});
	}

	/** Rebuilds the list from the saved connections. */
	public void updateHostManagerView() {
		// Connections without a host account are left out.
		rows.clear();
		for (LoginAccount la : LoginAccount.getLoginAccounts()) {
			HostAccount ha = la.getHostAccount();
			if (ha == null)
				continue;
			HostManagerViewModel m = new HostManagerViewModel(ha);
			// The share state is read once, when the list is rebuilt. It does not change again
			// until the next rebuild or a call to updateHstMgrView.
			m.setConnected(OS2200FileInterface.isCifsConnected(ha));
			rows.add(m);
		}
		viewer.refresh();
	}

	/**
	 * Shows a connection as connected or not, adding it when it is not listed.
	 * @param ha the host account of the connection
	 * @param connected whether its share is connected
	 */
	public void updateHstMgrView(HostAccount ha, boolean connected) {
		HostManagerViewModel row = null;
		// Rows match by connection name, ignoring case. If several rows match, the last one is
		// updated.
		for (HostManagerViewModel m : rows)
			if (m.getHostAccount().getConnectionName().equalsIgnoreCase(ha.getConnectionName()))
				row = m;
		// A connection that is not yet listed is added, so a caller can report the state of a new
		// connection.
		if (row == null) {
			row = new HostManagerViewModel(ha);
			rows.add(row);
		}
		row.setConnected(connected);
		viewer.refresh();
	}

	/**
	 * Removes a connection from the list.
	 * @param loginName the connection (login account) name
	 */
	public void deleteFromHostManagerView(String loginName) {
		// Removes every row whose connection name matches, ignoring case.
		rows.removeIf(m -> m.getHostAccount().getConnectionName().equalsIgnoreCase(loginName));
		viewer.refresh();
	}

	/**
	 * Saves the open editors of the projects on a host before its share is disconnected.
	 * @param cifsHostId the CIFS host
	 */
	public void saveBeforeOperation(String cifsHostId) {
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (!p.isOpen())
				continue;
			LoginAccount la;
			try {
				// The project's hostId property names its login account. A project whose
				// properties cannot be read is logged and skipped.
				la = LoginAccount.getLoginAccount(OS2200ProjectUpdate.getProperties(p).getProperty(OS2200ProjectUpdate.hostId));
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e);
				continue;
			}
			// Only projects whose account uses the given CIFS host, compared ignoring case, have
			// their editors saved.
			if (la == null || !la.getHostAccount().getCifsHostId().equalsIgnoreCase(cifsHostId))
				continue;
			for (IEditorPart e : OS2200ProjectUpdate.getDirtyEditorsAssociatedToProj(p)) {
				OS2200CorePlugin.logger.info("Saving " + e.getTitle()); //$NON-NLS-1$
				// Saved with no progress monitor.
				e.doSave(null);
			}
		}
	}

	/** Shows the busy cursor over the view. */
	public void createWaitingCursor() {
		viewer.getControl().setCursor(viewer.getControl().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
	}

	/** Takes the busy cursor away. */
	public void disposeWaitingCursor() {
		// Null restores the control's default cursor.
		viewer.getControl().setCursor(null);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
