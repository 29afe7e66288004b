package com.fenrenix.telnet.lib.hostaccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The host side of a login account: Telnet host, user-id and password, and the CIFS host,
 * user-id and password. Kept in the accounts file with its login account.
 */
public class HostAccount {

	private String hostId = ""; //$NON-NLS-1$
	private String userId = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	private boolean savePw;
	/**
	 * Defaults to OS 2200; load also reads every value except "false", including an absent
	 * attribute, as true.
	 */
	private boolean os2200 = true;
	private String connectionName = ""; //$NON-NLS-1$
	private String cifsHostId = ""; //$NON-NLS-1$
	private String cifsUserId = ""; //$NON-NLS-1$
	private String cifsPassword = ""; //$NON-NLS-1$
	private boolean cifsSavePw;

	/**
	 * Returns the host accounts of all login accounts.
	 */
	public static HostAccount[] getHostAccounts() {
		List<HostAccount> list = new ArrayList<HostAccount>();
		for (LoginAccount l : LoginAccount.getLoginAccounts()) {
			// Several login accounts may hold the same HostAccount object; HostAccount does not
			// override equals, so contains compares identity and each shared object is listed
			// once.
			if (l.getHostAccount() != null && !list.contains(l.getHostAccount())) {
				list.add(l.getHostAccount());
			}
		}
		return list.toArray(new HostAccount[0]);
	}

	/**
	 * Saves the host accounts (they are written with their login accounts).
	 */
	public static void Save() {
		// Host accounts have no file of their own; they are written inside their login accounts.
		LoginAccount.Save();
	}

	/**
	 * Sets the CIFS password of host and saves it when the account keeps its CIFS password.
	 */
	public static void savePassword(HostAccount host, String pw) {
		host.setCifsPassword(pw);
		// Without cifsSavePw the new password is kept only in memory; Save would write the CIFS
		// password blank anyway.
		if (host.cifsSavePw) {
			Save();
		}
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getSavePw() {
		return savePw;
	}

	public void setSavePw(boolean savePw) {
		this.savePw = savePw;
	}

	public boolean getOS2200() {
		return os2200;
	}

	public void setOS2200(boolean os2200) {
		this.os2200 = os2200;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getCifsHostId() {
		return cifsHostId;
	}

	public void setCifsHostId(String cifsHostId) {
		this.cifsHostId = cifsHostId;
	}

	public String getCifsUserId() {
		return cifsUserId;
	}

	public void setCifsUserId(String cifsUserId) {
		this.cifsUserId = cifsUserId;
	}

	public String getCifsPassword() {
		return cifsPassword;
	}

	public void setCifsPassword(String cifsPassword) {
		this.cifsPassword = cifsPassword;
	}

	public boolean getCifsSavePw() {
		return cifsSavePw;
	}

	public void setCifsSavePw(boolean cifsSavePw) {
		this.cifsSavePw = cifsSavePw;
	}
}
