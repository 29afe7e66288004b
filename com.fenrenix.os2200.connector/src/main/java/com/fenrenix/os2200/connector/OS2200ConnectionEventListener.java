package com.fenrenix.os2200.connector;

import java.util.logging.Level;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

/**
 * The listener that the non-pooling {@link OS2200ConnectionManager} puts on each managed
 * connection it makes: when the application closes the connection handle, the managed connection
 * is destroyed, which closes its socket to the host.
 */
public class OS2200ConnectionEventListener implements ConnectionEventListener {

	/** The managed connection this listener releases. */
	private final ManagedConnection mc;

	/**
	 * The class name written into log entries.
	 */
	private static final String className = "OS2200ConnectionEventListener";

	/**
	 * Creates a listener for one managed connection.
	 * 
	 * @param mc the managed connection to release when its handle is closed
	 */
	public OS2200ConnectionEventListener(ManagedConnection mc) {
		this.mc = mc;
	}

	/**
	 * Destroys the managed connection when the event says its handle was closed.
	 * 
	 * @param event the connection event
	 */
	public void connectionClosed(ConnectionEvent event) {
		// Checked so that only a handle-closed event destroys the connection.
		if (event.getId() == ConnectionEvent.CONNECTION_CLOSED) {
			try {
				// Destroyed rather than given back for reuse, because the connection manager keeps
				// no pool.
				mc.destroy();
			} catch (ResourceException e) {
				// A failed destroy is only logged; the code that sent the event gets no exception.
				OS2200ResourceAdapter.logEvent(Level.WARNING, className, "connectionClosed",
						"Managed connection not destroyed: " + e.getMessage());
			}
		}
	}

	/**
	 * Nothing to do: the connection is released when the application closes its handle.
	 * 
	 * @param event the connection event
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
	}

	/**
	 * Not used: the adapter has no transactions.
	 * 
	 * @param event the connection event
	 */
	public void localTransactionStarted(ConnectionEvent event) {
	}

	/**
	 * Not used: the adapter has no transactions.
	 * 
	 * @param event the connection event
	 */
	public void localTransactionCommitted(ConnectionEvent event) {
	}

	/**
	 * Not used: the adapter has no transactions.
	 * 
	 * @param event the connection event
	 */
	public void localTransactionRolledback(ConnectionEvent event) {
	}
}
