package com.fenrenix.os2200.dms.impl;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

/**
 * The listener that the default, non-pooling connection manager attaches to each managed
 * connection: when the connection handle is closed or the connection fails, the physical
 * connection is destroyed.
 */
final class DMSConnectionEventListenerImpl implements ConnectionEventListener {

	/**
	 * Nothing is pooled, so closing the handle destroys the physical connection.
	 */
	public void connectionClosed(ConnectionEvent event) {
		destroy(event);
	}

	public void connectionErrorOccurred(ConnectionEvent event) {
		destroy(event);
	}

	/**
	 * Local transaction events need no action here.
	 */
	public void localTransactionStarted(ConnectionEvent event) {
	}

	public void localTransactionCommitted(ConnectionEvent event) {
	}

	public void localTransactionRolledback(ConnectionEvent event) {
	}

	/**
	 * The event source is the managed connection that fired it. A failed destroy is only printed,
	 * so the listener never throws.
	 */
	private static void destroy(ConnectionEvent event) {
		try {
			((ManagedConnection) event.getSource()).destroy();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
	}
}
