package com.fenrenix.telnet.accounts.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The host part of a connection: a Telnet tab and a CIFS tab (host, user-id, password), above the
 * connection's login part (TelnetLoginPage). performOk writes the tabs into the host account.
 */
public class HostAccountPropertyPage {

	/** The fields of one tab: host, user-id, password and its retype, keep password. */
	public static class HostTab {
		private final Text host, user, password, retype;
		private final Button save;
		/**
		 * Only the Telnet tab creates this box; on the CIFS tab it stays null.
		 */
		private Button os2200;

		HostTab(TabFolder folder, String title, boolean telnet) {
			Composite c = new Composite(folder, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			host = field(c, Messages.getString("HostAccountPropertyPage.host"), SWT.BORDER); //$NON-NLS-1$
			user = field(c, Messages.getString("HostAccountPropertyPage.user"), SWT.BORDER); //$NON-NLS-1$
			password = field(c, Messages.getString("HostAccountPropertyPage.password"), SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
			retype = field(c, Messages.getString("HostAccountPropertyPage.retype"), SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
			save = new Button(c, SWT.CHECK);
			save.setText(Messages.getString("HostAccountPropertyPage.save")); //$NON-NLS-1$
			if (telnet) {
				os2200 = new Button(c, SWT.CHECK);
				os2200.setText(Messages.getString("HostAccountPropertyPage.os2200")); //$NON-NLS-1$
			}
			TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(title);
			item.setControl(c);
		}

		private static Text field(Composite c, String label, int style) {
			new Label(c, SWT.NONE).setText(label);
			Text t = new Text(c, style);
			t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return t;
		}

		/** @return the host name field */
		public Text getHostNameTextBox() {
			return host;
		}

		/** @return the user-id field */
		public Text getUserIdTextBox() {
			return user;
		}

		/** @return the password field */
		public Text getPasswordTextBox() {
			return password;
		}

		/** @return the retyped password field */
		public Text getRetypeTextBox() {
			return retype;
		}

		/** @return the keep-password check box */
		public Button getSaveTextBox() {
			return save;
		}

		/** @return the OS 2200 host check box (Telnet tab) */
		public Button getOs2200Button() {
			return os2200;
		}
	}

	private final HostAccount host;
	/** The host account the tabs show last: a recorded login shows (and keeps) a new one. */
	private HostAccount shown;
	private HostTab telnetTab;
	private HostTab cifsTab;
	private TelnetLoginPage loginPage;

	/** @param host the host account the page edits */
	public HostAccountPropertyPage(HostAccount host) {
		this.host = host;
	}

	/**
	 * Builds the Telnet and CIFS tabs and the connection's login part.
	 * @param parent a composite with a two-column grid layout
	 * @param login the connection edited, or null for a new one
	 * @return the login part
	 */
	public TelnetLoginPage createContents(Composite parent, LoginAccount login) {
		TabFolder folder = new TabFolder(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		folder.setLayoutData(gd);
		telnetTab = new HostTab(folder, "Telnet", true); //$NON-NLS-1$
		cifsTab = new HostTab(folder, "CIFS", false); //$NON-NLS-1$
		// Both tabs start from the edited host account with their password fields filled.
		updateTelnetTab(host, true);
		updateCifsTab(host, true);
		loginPage = new TelnetLoginPage();
		loginPage.setHostAccountPropertyPage(this);
		loginPage.createLoginPage(host, login, null, null, parent);
		return loginPage;
	}

	/** @return the Telnet tab */
	public HostTab getTelnetHost() {
		return telnetTab;
	}

	/** @return the Telnet tab */
	public HostTab getTelnetPropertyTab() {
		return telnetTab;
	}

	/** @return the CIFS tab */
	public HostTab getCifsPropertyTab() {
		return cifsTab;
	}

	/**
	 * Shows a host account in the Telnet tab.
	 * @param h the host account
	 * @param passwords whether the password fields are filled too
	 */
	public void updateTelnetTab(HostAccount h, boolean passwords) {
		// Remembered so that performOk also writes into a host account shown here that differs
		// from the edited one.
		shown = h;
		update(telnetTab, h.getHostId(), h.getUserId(), h.getPassword(), h.getSavePw(), passwords);
		telnetTab.os2200.setSelection(h.getOS2200());
	}

	/**
	 * Shows a host account in the CIFS tab.
	 * @param h the host account
	 * @param passwords whether the password fields are filled too
	 */
	public void updateCifsTab(HostAccount h, boolean passwords) {
		update(cifsTab, h.getCifsHostId(), h.getCifsUserId(), h.getCifsPassword(), h.getCifsSavePw(), passwords);
	}

	private static void update(HostTab t, String host, String user, String pw, boolean save, boolean passwords) {
		t.host.setText(host);
		t.user.setText(user);
		// With passwords false the password fields keep what was typed.
		if (passwords) {
			t.password.setText(pw);
			t.retype.setText(pw);
		}
		t.save.setSelection(save);
	}

	/**
	 * Writes the tabs into the host account (and into the one a recorded login made). The host,
	 * user-id and password are needed, and each password must match its retype; an empty CIFS
	 * field takes the Telnet one.
	 * @return whether the values were taken
	 */
	public boolean performOk() {
		// A blank CIFS host or user takes the Telnet value. The CIFS password falls back only when
		// both the password and its retype are empty, and it is not trimmed.
		String cifsHost = cifsTab.host.getText().trim().isEmpty() ? telnetTab.host.getText() : cifsTab.host.getText();
		String cifsUser = cifsTab.user.getText().trim().isEmpty() ? telnetTab.user.getText() : cifsTab.user.getText();
		boolean cifsPwEmpty = cifsTab.password.getText().isEmpty() && cifsTab.retype.getText().isEmpty();
		String cifsPw = cifsPwEmpty ? telnetTab.password.getText() : cifsTab.password.getText();
		// The Telnet host and user must have text other than spaces. The password only has to be
		// non-empty, so spaces count.
		if (telnetTab.host.getText().trim().isEmpty() || telnetTab.user.getText().trim().isEmpty() || telnetTab.password.getText().isEmpty()) {
			MessageDialog.openError(telnetTab.host.getShell(), Messages.getString("HAccount.1"), Messages.getString("HAccount.14")); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		// The CIFS retype is not checked when both CIFS password fields are empty, since the
		// Telnet password is used instead.
		if (!telnetTab.password.getText().equals(telnetTab.retype.getText()) || (!cifsPwEmpty && !cifsTab.password.getText().equals(cifsTab.retype.getText()))) {
			MessageDialog.openError(telnetTab.host.getShell(), Messages.getString("HAccount.1"), Messages.getString("TelnetLogin.4")); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		// Both checks run first, so a failure writes nothing. When another account is shown, it
		// gets the same values as the edited one.
		for (HostAccount h : shown == host ? new HostAccount[] { host } : new HostAccount[] { host, shown }) {
			h.setHostId(replaceAddr(telnetTab.host.getText()));
			// The user-ids are trimmed, but the passwords are kept as typed.
			h.setUserId(telnetTab.user.getText().trim());
			h.setPassword(telnetTab.password.getText());
			h.setSavePw(telnetTab.save.getSelection());
			h.setOS2200(telnetTab.os2200.getSelection());
			h.setConnectionName(loginPage.getLoginname().getText().trim());
			h.setCifsHostId(replaceAddr(cifsHost));
			h.setCifsUserId(cifsUser.trim());
			h.setCifsPassword(cifsPw);
			h.setCifsSavePw(cifsTab.save.getSelection());
		}
		return true;
	}

	/**
	 * Writes an address as a host id: an IPv6 literal becomes its DNS form (colons to dashes,
	 * ".ipv6-literal.net" appended), which the host fields show back with colons.
	 * @param addr the address entered
	 * @return the host id
	 */
	public String replaceAddr(String addr) {
		String a = addr.trim();
		// Any colon counts. "fe80::1" becomes "fe80--1.ipv6-literal.net", and "host:23" becomes
		// "host-23.ipv6-literal.net".
		if (a.indexOf(':') >= 0)
			return a.replace(':', '-') + ".ipv6-literal.net"; //$NON-NLS-1$
		return a;
	}

	/**
	 * @param hostAndUser a host shown as "host, user-id"
	 * @return the host
	 */
	public static String getHostAccountName(String hostAndUser) {
		// "HOSTA, USR1" gives "HOSTA"; text with no comma is returned whole and trimmed.
		int i = hostAndUser.indexOf(',');
		return (i < 0 ? hostAndUser : hostAndUser.substring(0, i)).trim();
	}

	/**
	 * @param hostAndUser a host shown as "host, user-id"
	 * @return the user-id
	 */
	public static String getHostUserID(String hostAndUser) {
		// "HOSTA, USR1" gives "USR1"; text with no comma gives "".
		int i = hostAndUser.indexOf(',');
		return i < 0 ? "" : hostAndUser.substring(i + 1).trim(); //$NON-NLS-1$
	}
}
