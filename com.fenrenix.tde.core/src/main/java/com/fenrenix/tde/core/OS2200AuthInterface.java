package com.fenrenix.tde.core;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;

/**
 * Maps a host's file share for this workbench, as "net use" does for a user on a
 * Windows desktop, and keeps the system's status code and text of the attempt. The user and
 * password are checked by logging on to the host with them. The share is the
 * folder the name \\host\share stands for from the working directory (laid out by the host's
 * stand-in); RuntimeExec holds the mappings made.
 */
public class OS2200AuthInterface {

	/** Status: the share (network name) does not exist. */
	public static final long NETWORK_NAME_NOT_FOUND = 67;
	/** Status: mapped already with another user. */
	public static final long OTHER_USER = 1219;
	/** Status: unknown user or bad password. */
	public static final long LOGON_FAILURE = 1326;

	private ConnectObj connectObj;

	/**
	 * The outcome of a mapping attempt.
	 */
	public static class ConnectObj {
		private final long id;
		private final String message;

		ConnectObj(long id) {
			this.id = id;
			this.message = RuntimeExec.getRuntimeExecInst().getconnectCifsMsg(id);
		}

		/**
		 * @return the status code, 0 when mapped
		 */
		public long getId() {
			return id;
		}

		/**
		 * @return the status text
		 */
		public String getMessage() {
			return message;
		}
	}

	/**
	 * Maps a share.
	 * 
	 * @param host
	 *            the host
	 * @param unc
	 *            the share, \\host\share
	 * @param user
	 *            the user, as host, backslash, user
	 * @param password
	 *            the user's password
	 */
	public void executeAuth(String host, String unc, String user, String password) {
		// MAPPED is keyed by RuntimeExec.key(unc), so every lookup and store must use this same
		// key form.
		String key = RuntimeExec.key(unc);
		String mappedBy = RuntimeExec.MAPPED.get(key);
		long status;
		// The order matters. A share held by another user is refused before any logon. A share
		// already mapped by the same user, ignoring case, skips the logon check. Otherwise the
		// logon uses only the part after the first backslash, so HOST\USER gives USER. With no
		// backslash, indexOf gives -1 and the whole string is used.
		if (mappedBy != null && !mappedBy.equalsIgnoreCase(user)) {
			status = OTHER_USER;
		} else if (mappedBy == null && !logsOn(host, user.substring(user.indexOf('\\') + 1), password)) {
			status = LOGON_FAILURE;
		} else if (!new File(unc).isDirectory()) {
			status = NETWORK_NAME_NOT_FOUND;
		} else {
			// The mapping is recorded only after the folder check passes, so a failed attempt
			// leaves MAPPED unchanged.
			RuntimeExec.MAPPED.put(key, user);
			status = 0;
		}
		// ConnectObj looks up the status text when it is built, so the message always matches this
		// status.
		connectObj = new ConnectObj(status);
	}

	/**
	 * Checks a user and password the way the host's file server does: by logging on to the host
	 * with them, through the connection of the login account that names this file server.
	 */
	private static boolean logsOn(String host, String user, String password) {
		for (LoginAccount account : LoginAccount.getLoginAccounts()) {
			HostAccount known = account.getHostAccount();
			// Only the first login account whose CIFS host id matches is tried. With no match, the
			// logon counts as failed.
			if (known != null && host.equalsIgnoreCase(known.getCifsHostId())) {
				// The probe copies the host id, the OS2200 setting and the protocols of the known
				// account, but carries the given user and password.
				HostAccount probe = new HostAccount();
				probe.setHostId(known.getHostId());
				probe.setUserId(user);
				probe.setPassword(password);
				probe.setOS2200(known.getOS2200());
				LoginAccount login = new LoginAccount();
				login.setHostAccount(probe);
				for (Protocol protocol : account.getProtocols()) {
					login.addProtocol(protocol);
				}
				// testLogin returning empty text counts as a successful logon.
				return Session.New(login).testLogin().length() == 0;
			}
		}
		return false;
	}

	/**
	 * @return the outcome of the last executeAuth
	 */
	public ConnectObj getConnectObj() {
		return connectObj;
	}
}
