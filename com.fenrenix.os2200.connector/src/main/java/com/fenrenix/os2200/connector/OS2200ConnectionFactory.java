package com.fenrenix.os2200.connector;

import java.util.logging.Level;

import javax.resource.NotSupportedException;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * 
 * This factory can generate an actual OS2200Connection Object or a handle
 * that refers to the actual OS2200Connection Object. The handle may be freely
 * distributed by the factory, each handle referring to only one
 * OS2200Connection.
 * 
 *
 */
public class OS2200ConnectionFactory implements javax.resource.cci.ConnectionFactory,
												java.io.Serializable,
												javax.resource.Referenceable {

	/** ManagedConnectionFactory */
	private javax.resource.spi.ManagedConnectionFactory mcf;

	/** ConnectionManager */
	private javax.resource.spi.ConnectionManager cm;

	/** Reference associated with this factory  */
	private javax.naming.Reference reference;
	
	private static final String className =
		"OS2200ConnectionFactory";
		
	/**
	 * OS2200ConnectionFactory constructor
	 * 
	 * @param mcf Connection Factory
	 * @param cm Connection Manager
	 * @throws javax.resource.ResourceException
	 */
	protected OS2200ConnectionFactory(
		javax.resource.spi.ManagedConnectionFactory mcf,
		javax.resource.spi.ConnectionManager cm)
		throws javax.resource.ResourceException {

		// mcf is later cast to OS2200ManagedConnectionFactory, so another factory type fails in
		// getConnection().
		this.mcf = mcf;
		// Without a container-supplied manager, the plain OS2200ConnectionManager is used, which
		// makes a new managed connection per request.
		if (cm == null) {		
			this.cm = new OS2200ConnectionManager();
		} else {
			this.cm = cm;
		}
		
		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "constructor",
									   "OS2200ConnectionFactory(mcf, cm) constructor invoked.");
	}

	/** 
	 * getConnection()
	 * 
	 * @return OS2200Connection
	 * @throws javax.resource.ResourceException
	 **/
	public javax.resource.cci.Connection getConnection()
		throws javax.resource.ResourceException {

		javax.resource.cci.Connection con = null;
		
		// The no-argument form takes server and port from the managed connection factory; timeout,
		// security flag and credentials come from the shared attribute list.
		OS2200ConnectionSpec connSpec = new OS2200ConnectionSpec(
								((OS2200ManagedConnectionFactory)this.mcf).getServerName(),
								((OS2200ManagedConnectionFactory)this.mcf).getPortNumber()); 

		javax.resource.spi.ConnectionRequestInfo info = new OS2200ConnectionRequestInfo(connSpec);
		
		con = (javax.resource.cci.Connection) this.cm.allocateConnection(this.mcf, info);
		
		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "getConnection",
									   "getConnection() invoked.");		
		
		return con;
	}

	/** 
	 * getConnection(connSpec)
	 * 
	 * @param properties
	 * @return OS2200Connection
	 * @throws javax.resource.ResourceException
	 */
	public javax.resource.cci.Connection getConnection(
		javax.resource.cci.ConnectionSpec properties)
		throws javax.resource.ResourceException {

		javax.resource.cci.Connection con = null;
		
		// Any other ConnectionSpec type raises ClassCastException; a null spec fails at the first
		// log call.
		OS2200ConnectionSpec connSpec = (OS2200ConnectionSpec) properties; 

		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "getConnection",
									   "serverName = "+connSpec.getServerName());
		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "getConnection",
									   "port = "+connSpec.getPort());
		javax.resource.spi.ConnectionRequestInfo info = new OS2200ConnectionRequestInfo(connSpec);

		con = (javax.resource.cci.Connection) this.cm.allocateConnection(this.mcf, info);
		
		OS2200ResourceAdapter.logEvent(Level.FINE,
									   className,
									   "getConnection",
									   "getConnection(connSpec) invoked.");
		
		return con;
	}

	/**
	 * getMetaData()
	 * 
	 * @return ResourceAdapterMetaData
	 * @throws ResourceException
	 */
	public ResourceAdapterMetaData getMetaData()
								throws javax.resource.ResourceException {
		// A new metadata object on every call.
		return new OS2200ResourceAdapterMetaData();
	}

	/**
	 * getRecordFactory()
	 * 
	 * @return RecordFactory
	 * @throws  ResourceException
	 * @throws  NotSupportedException
	 *            RecordFactory is not supported.
	 */
	public javax.resource.cci.RecordFactory getRecordFactory()
									throws javax.resource.ResourceException,
										   NotSupportedException {
		throw new NotSupportedException("RecordFactory not supported");
	}

	/**
	 * Set a reference to this ConnectionFactory.
	 * 
	 * @param reference
	 */
	public void setReference(javax.naming.Reference reference) {
		this.reference = reference;
	}

	/**
	 * Get a reference to this ConnectionFactory.
	 * 
	 * @return Reference
	 */
	public javax.naming.Reference getReference() {
		return reference;
	}

}
