package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a work file name and catalogues the work file on the host of a connection
 * (@cat,p then @save), telling whether it was created, already existed, or the host could not
 * be reached.
 */
public class OS2200CreateFileDialog extends Dialog {

	/** The host's reply when the file is already catalogued. */
	private static final String CATALOGUED = "already catalogued"; //$NON-NLS-1$

	/** The work file name as the host knows it (with STD# or SHARED# on an MHFS host). */
	public static String workFileName;

	private final String host;
	private final boolean mhfs;
	private Text name;
	private Button shared;
	private String workFileContents;
	private int workFileStatus;

	/**
	 * @param parent the parent shell
	 * @param host the connection (login account) name
	 * @param mhfs whether the host has MHFS, so STD or SHARED is chosen
	 */
	public OS2200CreateFileDialog(Shell parent, String host, boolean mhfs) {
		super(parent);
		this.host = host;
		this.mhfs = mhfs;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("OS2200CreateFileDialog.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.2")); //$NON-NLS-1$
		name = new Text(c, SWT.BORDER);
		name.setMessage(Messages.getString("NewOS2200ProjectPageOne.26")); //$NON-NLS-1$
		name.setLayoutData(new GridData(250, SWT.DEFAULT));
		if (mhfs) {
			// The dialog area's children are the label, the text and then this radio at index 2,
			// which is selected below, so STD is the default.
			new Button(c, SWT.RADIO).setText(Messages.getString("NewOS2200ProjectPageOne.24")); //$NON-NLS-1$
			shared = new Button(c, SWT.RADIO);
			shared.setText(Messages.getString("msg.Shared")); //$NON-NLS-1$
			((Button) c.getChildren()[2]).setSelection(true);
		}
		return c;
	}

	@Override
	protected void okPressed() {
		workFileContents = name.getText().trim().toUpperCase();
		// With a blank name nothing is sent to the host and the status stays 0, the same value as
		// a successful creation.
		if (workFileContents.length() > 0) {
			// A trailing period is added once, so "ABC" becomes "ABC." and, with SHARED chosen,
			// "SHARED#ABC."; "ABC." is left as is.
			String file = workFileContents.endsWith(".") ? workFileContents : workFileContents + "."; //$NON-NLS-1$ //$NON-NLS-2$
			if (mhfs)
				file = (shared.getSelection() ? "SHARED#" : "STD#") + file; //$NON-NLS-1$ //$NON-NLS-2$
			// Set before the host is contacted, so it holds the name even when creation fails;
			// being static, the last dialog to press OK wins.
			workFileName = file;
			workFileStatus = create(file);
		}
		// The dialog closes whatever the outcome; callers read the result through the getters.
		super.okPressed();
	}

	/**
	 * Catalogues the file on the host.
	 * @param file the file name
	 * @return FILE_CREATION_OK (0), FILE_EXIST (-1) or CONNECTION_ERROR (-2)
	 */
	private int create(String file) {
		LoginAccount la = LoginAccount.getLoginAccount(host);
		if (la == null)
			return -2;
		ISession ss = Session.New(la);
		String err = ss.Login();
		// Login reports failure as a non-empty message; an empty string means the session is open.
		if (err.length() > 0) {
			OS2200CorePlugin.logger.warn(err);
			return -2;
		}
		try {
			ss.SendCommand("@cat,p " + file + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			String out = ss.getOutput();
			OS2200CorePlugin.logger.debug(out);
			// An existing file is recognized only by this text in the @cat reply; any other reply
			// goes on to @save.
			if (out.contains(CATALOGUED))
				return -1;
			ss.SendCommand("@save " + file + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200CorePlugin.logger.debug(ss.getOutput());
			// 0 is returned whatever the @save reply says.
			return 0;
		} finally {
			// Logout runs only after a successful login, and also when a command throws.
			ss.Logout();
		}
	}

	/** @return the work file name entered, or null when the dialog was cancelled */
	public String getWorkFileContents() {
		return workFileContents;
	}

	/** @return FILE_CREATION_OK (0), FILE_EXIST (-1) or CONNECTION_ERROR (-2) */
	public int getWorkFileStatus() {
		return workFileStatus;
	}
}
