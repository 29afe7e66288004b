package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * A physical connection to the DMS server with its connection handles and local transaction.
 */
public final class DMSManagedConnectionImpl extends DMSAbstractManagedConnection {

	private DMSLocalTransactionImpl localTransaction;

	/**
	 * Construct a connection and validate its credentials on the server.
	 *
	 * @param mcf the managed connection factory
	 * @param credential the user name and password
	 * @param taskEngine the transport
	 * @throws DMSException if the credentials are refused
	 */
	DMSManagedConnectionImpl(DMSManagedConnectionFactoryImpl mcf, PasswordCredential credential,
			DMSTaskEngine taskEngine) throws DMSException {
		// Credential validation happens in the superclass constructor. If it throws, the factory
		// closes the task engine.
		super(mcf, credential, taskEngine);
	}

	/**
	 * Move a connection handle to this managed connection.
	 *
	 * @param connection a DMSConnectionImpl
	 * @throws ResourceException never
	 */
	public void associateConnection(Object connection) throws ResourceException {
		((DMSConnectionImpl) connection).associateConnection(this);
	}

	/**
	 * Invalidate all connection handles and forget the local transaction.
	 *
	 * @throws ResourceException never
	 */
	public void cleanup() throws ResourceException {
		// A snapshot is iterated, so the loop stays valid even if invalidating a handle changes
		// connectionHandles.
		for (Object handle : connectionHandles.toArray()) {
			((DMSConnectionImpl) handle).invalidateConnection();
		}
		// Afterwards no handle refers to this connection.
		connectionHandles.clear();
		// The next getLocalTransaction call creates a fresh transaction.
		localTransaction = null;
	}

	/**
	 * Create a connection handle.
	 *
	 * @param subject the container's subject, or null
	 * @param requestInfo the application's request info, or null
	 * @return a DMSConnectionImpl
	 * @throws ResourceException never
	 */
	public Object getConnection(Subject subject, ConnectionRequestInfo requestInfo) throws ResourceException {
		// Each call adds a new handle. cleanup invalidates all of them.
		DMSConnectionImpl handle = new DMSConnectionImpl(this);
		addConnectionHandle(handle);
		return handle;
	}

	@Override
	public LocalTransaction getLocalTransaction() throws ResourceException {
		// The transaction is created lazily and then kept. Every caller gets the same instance
		// until cleanup.
		if (localTransaction == null) {
			localTransaction = new DMSLocalTransactionImpl(this, passwordCredential.getUserName());
		}
		return localTransaction;
	}

	/**
	 * Add a connection handle.
	 *
	 * @param handle the handle
	 */
	void addConnectionHandle(DMSConnectionImpl handle) {
		connectionHandles.add(handle);
	}

	/**
	 * Remove a connection handle.
	 *
	 * @param handle the handle
	 */
	void removeConnectionHandle(DMSConnectionImpl handle) {
		connectionHandles.remove(handle);
	}
}
