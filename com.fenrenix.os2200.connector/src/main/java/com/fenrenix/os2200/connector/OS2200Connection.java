package com.fenrenix.os2200.connector;

import java.util.logging.Level;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ResourceAdapterInternalException;

/**
 *  <p>    
 *  An open connection between OS2200ManagedConnection and the OS2200 server. 
 *  A Connection to the application program (connector client) is represented
 *  by the OS2200ManagedConnection class.
 *  
 * 
 *
 */
public class OS2200Connection implements javax.resource.cci.Connection {
	
	protected OS2200ManagedConnection mc;
	private Object connectionLock;
	private boolean closed;
	
	private static final String className =	"OS2200Connection";

	/**
	 *  OS2200Connection constructor
	 *  
	 * @param mc OS2200ManagedConnection object that manages this OS2200Connection
	 * @throws ResourceAdapterInternalException
	 * @throws ResourceException
	 */
	OS2200Connection(OS2200ManagedConnection mc)
									throws ResourceAdapterInternalException,
											ResourceException {
		// A null manager is rejected up front, with the NullPointerException kept as the cause so
		// the log shows the origin.
		if (mc == null) {		
			NullPointerException npe = new NullPointerException("OS2200Connection.OS2200Connection() constructor: "+
										"OS2200ManagedConnection is null.");
			ResourceAdapterInternalException raie =
						new ResourceAdapterInternalException("OS2200Connection.OS2200Connection() constructor: "+
										"OS2200ManagedConnection is null.");
			raie.initCause(npe);
			throw raie;
		}
		this.mc = mc;
		this.connectionLock = new Object();
		this.closed = false;

		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "constructor",
									   "OS2200Connection() constructor invoked.");
	}

	/**
	 *  Close this Connection Handle.This will cause the OS2200ManagedConnection 
	 *  to clean up  its association with its parent ManagedConnection.
	 */
	public void close()	throws javax.resource.spi.IllegalStateException,
								ResourceException {

		// A second close, or a close after the handle was invalidated, returns quietly instead of
		// throwing.
		if (this.mc == null) {
			// OS2200ManagedConnection was set to null

			OS2200ResourceAdapter.logEvent(Level.FINE,
										   className,
										   "close",
										   "OS2200ManagedConnection is NULL.");
			return;
		}

		// Order matters: detach from the manager and reset its timeout before the CLOSED event
		// goes out, then drop mc so later calls see the handle as invalid.
		synchronized (connectionLock) {
			this.mc.removeConnection(this);
			this.mc.setConnectionTODefault();
			this.mc.sendEvent(ConnectionEvent.CONNECTION_CLOSED, null, this);
			this.mc = null; // invalidate the OS2200Connection
			this.closed = true;
		}

		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "close",
									   "OS2200Connection is closed.");
	}

	/**
	 *  Creates an Interaction associated with this Connection. 
	 * 	The Interaction is used to execute an OS2200 Transaction Service.
	 *  
	 * @throws ResourceException
	 * @throws ResourceAdapterInternalException
	 */
	public Interaction createInteraction()
								   throws ResourceException, 
	                                      ResourceAdapterInternalException {
		// Each call makes a fresh interaction; nothing here checks whether the handle is already
		// closed.
		return new OS2200Interaction(this);
	}

	/**
	 *  Returns local view of a transaction. LocalTransaction not supported.
	 *  
	 * @throws NotSupportedException: LocalTransaction not supported by application.
	 * @throws javax.resource.spi.IllegalStateException
	 */
	public LocalTransaction getLocalTransaction()
									   throws NotSupportedException,
									   		  javax.resource.spi.IllegalStateException {

		// Callers get NotSupportedException every time; the warning is logged before the throw.
		OS2200ResourceAdapter.logEvent(Level.WARNING,
									   className,
									   "getLocalTransaction",
									   "NotSupported Exception thrown in getLocalTransaction(): "+
									   "LocalTransaction not supported.");

		throw new NotSupportedException("LocalTransaction not supported");
	}

	/**
	 *  Returns information about the OS2200 Server instance.
	 *  
	 * @throws ResourceException
	 */
	public ConnectionMetaData getMetaData() throws ResourceException {

		OS2200ConnectionMetaData ccMetaData = null;
		// Reads mc under the lock so it cannot be nulled by close() midway; on a closed handle mc
		// is null and this throws NullPointerException.
		synchronized (connectionLock) {		
			OS2200ManagedConnectionMetaData mcMetaData = (OS2200ManagedConnectionMetaData) this.mc.getMetaData();
			ccMetaData = new OS2200ConnectionMetaData(mcMetaData);
		}
		return ccMetaData;
	}

	/**
	 *  getResultSetInfo() not supported
	 * @return ResultSetInfo
	 * @throws NotSupportedException
	 * @throws javax.resource.spi.IllegalStateException
	 */
	public ResultSetInfo getResultSetInfo()	throws NotSupportedException,
													javax.resource.spi.IllegalStateException {

		OS2200ResourceAdapter.logEvent(Level.WARNING,
									   className,
									   "getresultSetInfo",
									   "NotSupported Exception thrown: ResultSetInfo not supported.");

		throw new NotSupportedException("ResultSetInfo not supported");
	}

	/**
	 * finalize()
	 */
	protected void finalize() {
		// Runs on the collector thread; an unclosed handle is closed here and any
		// ResourceException is dropped, since nothing can catch it.
		try {
			OS2200ResourceAdapter.logEvent(Level.FINE,
										   className,
										   "finalize",
										   "finalize() invoked by JVM Garbage Collector.");
			if (!closed) {
				close();
			}
		} catch (ResourceException re) {
			// ignored
		}
	}

	/**
	 * destroyInteraction() - destroy interactions
	 */
	@SuppressWarnings("unused")
	protected void destroyInteraction(OS2200Interaction interaction) {
		if (interaction == null) {
			return;
		}

		// Same lock as close(), so the closed flag is read consistently.
		synchronized (connectionLock) {
			if (closed) {
				return;
			}
	
			//TODO: 	check interactive interactions and perhaps
			//		release them if they are active.

			return;

		}
		
	}

	/**
	 * getManagedConnection()
	 */
	protected OS2200ManagedConnection getManagedConnection() throws javax.resource.spi.IllegalStateException {
		// Locked so the returned value is never a half-finished reassignment from close().
		synchronized (connectionLock) {
			return this.mc;
		}
	}

	/**
	 * associateConnection()
	 */
	protected void associateConnection(OS2200ManagedConnection newMc) throws javax.resource.spi.IllegalStateException {

		// Only a live handle may move; a closed one, with mc null, becomes IllegalStateException.
		try {
			checkIfValid();
		} catch (ResourceException ex) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE,																		className,
										   "associateConnection",
										   "IllegalState Exception thrown: Connection is invalid.");
			throw new javax.resource.spi.IllegalStateException("Connection is invalid");
		}

		// Remove from the old manager before adding to the new one, so the handle is never counted
		// by both; unlike close(), this path takes no lock.
		this.mc.removeConnection(this);
		newMc.addConnection(this);
		this.mc = newMc;
	}

	/**
	 * checkIfValid()
	 */
	private void checkIfValid() throws ResourceException {
		if (this.mc == null) {
			throw new ResourceException("Connection is invalid");
		}
	}
}
