package com.fenrenix.telnet.client.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The Telnet terminal: opens the terminal view of a connection.
 */
public class ClientPlugin {

	private static final ClientPlugin DEFAULT = new ClientPlugin();

	/** @return the terminal */
	public static ClientPlugin getDefault() {
		return DEFAULT;
	}

	/**
	 * Shows the terminal view of a connection, one view per connection.
	 * @param name the connection (login account) name
	 * @return the view
	 * @throws PartInitException when the view cannot be shown
	 */
	public TelnetView getView(String name) throws PartInitException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The connection name is the secondary id, so one view is kept per connection. Eclipse
		// does not allow ':' in a secondary id, so colons become underscores.
		return (TelnetView) page.showView(TelnetView.ID, name.replace(':', '_'), IWorkbenchPage.VIEW_ACTIVATE);
	}
}
