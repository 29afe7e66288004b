package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.accounts.preferences.HostAccountPropertyPage;
import com.fenrenix.telnet.accounts.preferences.TelnetLoginPage;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The dialog that adds or edits a host connection: the host page (Telnet and CIFS tabs) with the
 * connection's login part, saved by OK.
 */
public class NewOS2200Connection {

	/** Opens the dialog for a new connection. */
	public void addConnection() {
		open(new HostAccount(), null, Messages.getString("NewOS2200Connection.new")); //$NON-NLS-1$
	}

	/**
	 * Opens the dialog on a connection.
	 * @param ha its host account
	 * @param la its login account
	 */
	public void editConnection(HostAccount ha, LoginAccount la) {
		open(ha, la, Messages.getString("New0S2200Connection.2")); //$NON-NLS-1$
	}

	/**
	 * Runs its own event loop until the shell is disposed, so it returns only after OK, Cancel or
	 * closing the window ends the dialog.
	 */
	private void open(HostAccount ha, LoginAccount la, String title) {
		Display display = Display.getCurrent();
		final Shell shell = new Shell(display.getActiveShell(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		HostAccountPropertyPage page = new HostAccountPropertyPage(ha);
		final TelnetLoginPage login = page.createContents(shell, la);
		login.setOS2200Flag();
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		GridData gd = new GridData(SWT.END, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		buttons.setLayoutData(gd);
		Button ok = new Button(buttons, SWT.PUSH);
		ok.setText(IDialogConstants.OK_LABEL);
		Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText(IDialogConstants.CANCEL_LABEL);
		ok.addListener(SWT.Selection, e -> {
			// The name is read before clickOk and close, because closing the shell disposes the
			// login field.
			String name = login.getLoginname().getText().trim();
			// A failed clickOk keeps the dialog open and reports the error in place.
			if (login.clickOk()) {
				shell.close();
				showInPage(name);
			}
			else
				login.loginAccountError();
		});
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	/**
	 * Lists the saved connections in the host manager view and in the new-project page's
	 * connection field, selecting one there.
	 * @param name the connection to select
	 */
	private static void showInPage(String name) {
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// With no active window the host manager view is not refreshed.
		IViewPart view = w == null ? null : w.getActivePage().findView(HostManagerView.ID);
		if (view != null)
			((HostManagerView) view).updateHostManagerView();
		Combo combo = NewOS2200ProjectPageOne.loginNameField;
		// The field is static and set only while page one exists, so it may be null or already
		// disposed.
		if (combo == null || combo.isDisposed())
			return;
		String[] names = Arrays.stream(LoginAccount.getLoginAccounts()).map(LoginAccount::getName).sorted().toArray(String[]::new);
		combo.setItems(names);
		// A name not in the list gives index -1, so the first entry is selected instead.
		combo.select(Math.max(0, Arrays.asList(names).indexOf(name)));
		// Sends Modify so listeners on the field run for the new selection.
		combo.notifyListeners(SWT.Modify, new Event());
	}
}
