package com.fenrenix.tde.ui.views;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * A row of the host manager view: a host connection and whether its share is connected.
 */
public class HostManagerViewModel {

	/**
	 * Each row keeps one account for its whole life. Only the connected flag changes, and the view
	 * sets it.
	 */
	private final HostAccount hostAccount;
	private boolean connected;

	/** @param ha the host account of the connection */
	public HostManagerViewModel(HostAccount ha) {
		hostAccount = ha;
	}

	/** @param connected whether the connection's share is connected */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** @return whether the connection's share is connected */
	public boolean isConnected() {
		return connected;
	}

	/** @return the host account */
	public HostAccount getHostAccount() {
		return hostAccount;
	}
}
