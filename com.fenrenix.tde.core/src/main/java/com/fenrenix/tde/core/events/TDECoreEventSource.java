package com.fenrenix.tde.core.events;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * Where the core plug-in reports events about hosts.
 */
public class TDECoreEventSource {

	private static final TDECoreEventSource SOURCE = new TDECoreEventSource();

	/**
	 * @return the event source
	 */
	public static TDECoreEventSource getEventSource() {
		return SOURCE;
	}

	/**
	 * Reports that a host's file share was connected or disconnected.
	 * 
	 * @param host
	 *            the host
	 * @param connected
	 *            true when connected
	 */
	public void handleHostConStatusEvent(HostAccount host, boolean connected) {
		// This only logs the change, and host must be non-null.
		OS2200CorePlugin.logger.info(host.getCifsHostId() + (connected ? " connected" : " disconnected")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
