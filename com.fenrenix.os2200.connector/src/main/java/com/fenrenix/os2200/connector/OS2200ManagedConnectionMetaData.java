package com.fenrenix.os2200.connector;

import java.io.PrintWriter;
import java.util.logging.Level;

import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnectionMetaData;

/**
 * This class represents an implementation of the ManagedConnectionMetaData interface
 * which provides information about the underlying EIS instance, represented 
 * through a managed connection. 
 * Application servers and EJB containers can access this information
 * and make it available to the application components using it.
 *
 */
public class OS2200ManagedConnectionMetaData implements ManagedConnectionMetaData
{
	/** OS2200ManagedConnection associated with this metadata. **/
	private OS2200ManagedConnection mc;
	
	/** OS 2200 ClearPath trademarked product name. **/
	private String eisProductName;
	
	/** OS 2200 ClearPath version. **/
	private String eisProductVersion;
	
	/** OS 2200 ClearPath maximum concurrent connections. **/
	private int maxConnections;

	/** The user name used to establish the ManagedConnection. **/
	private String userName;
	
	private static final String className = "OS2200ManagedConnectionMetaData";
	
	
	/**
	 * Constructor.
	 * @param mc connection.
	 * @throws ResourceException ResourceException
	 */
	public OS2200ManagedConnectionMetaData(OS2200ManagedConnection mc) throws ResourceException 
	{
		// The connection is kept so every getter can refuse to answer once it has been destroyed.
		this.mc = mc;
		// These values are fixed in the constructor and are not read from the EIS.
		eisProductName = "OS 2200 ClearPath";
		eisProductVersion = "13.1";
		// This figure of 50 is what is reported to the container; the factory enforces its own
		// separate limit of 200.
		maxConnections = 50;
	}


	/** 
	 * Gets the name of the EIS instance connected through the Managed connection.
	 * @return Product name of the EIS instance
	 * @throws ResourceException ResourceException
	 */
	public String getEISProductName() throws ResourceException 
	{
		// Every getter checks this first and throws IllegalStateException once the connection is
		// destroyed; a null connection throws NullPointerException here.
		if (mc.isDestroyed())
		{
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "getEISProductName", "IllegalState Exception thrown.");
			throw new javax.resource.spi.IllegalStateException("OS 2200 Connector: ManagedConnection has been destroyed.");
		}
		return eisProductName;
	}
	

	/** 
	 * Gets the version of the EIS instance connected through the managed connection.
	 * @return Product version of the EIS instance
	 * @throws ResourceException ResourceException
	 */
	public String getEISProductVersion() throws ResourceException 
	{
		if (mc.isDestroyed())
		{
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "getEISProductVersion", "IllegalState Exception thrown.");
			throw new javax.resource.spi.IllegalStateException("OS 2200 Connector: ManagedConnection has been destroyed.");
		}
		return eisProductVersion;
	}
	

	/** 
	 * Maximum number of active concurrent connections which an application 
	 * server can establish with the EIS instance represented through
	 * the ManagedConnection An application server,deploying a resource
	 * adapter could use this API to query the value and make
	 * this information available to the application components using 
	 * the resource adapter to avoid overloading EIS backend.
     *
     * @return Maximum number of active concurrent connections
     * @throws ResourceException Thrown if operation fails 
	 */
	public int getMaxConnections() throws ResourceException 
	{
		if (mc.isDestroyed())
		{
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "getMaxConnections", "IllegalState Exception thrown.");
			throw new javax.resource.spi.IllegalStateException("OS 2200 Connector: ManagedConnection has been destroyed.");
		}
		OS2200ResourceAdapter.logEvent(Level.FINE, className, "getMaxConnections", "getMaxConnections() invoked.");
		return maxConnections;
	}
	

	/** 
	 * Gets the user name for this managed connection. The User name is associated with the 
	 * ManagedConnection instance. Each ManagedConnection instance is associated with 
	 * a user name corresponding to the resource principal under whose security context a 
	 * physical connection to the EIS instance is created.
	 *
     * An application server could use this information to correctly manage its pool of ManagedConnection
     * instances. Example: Two ManagedConnection instances differing 
     * in their user name property should not be used across multiple createConnection calls.
     *
     * @return Name of the user 
     * @throws ResourceException if operation fails
	 */
	public String getUserName() throws ResourceException 
	{
		if (mc.isDestroyed())
		{
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "getUserName", "IllegalState Exception thrown.");
			throw new javax.resource.spi.IllegalStateException("OS 2200 Connector: ManagedConnection has been destroyed.");
		}
		// Nothing in this class ever assigns userName, so this returns null.
		return userName;
	}


	/**
	 * Returns the print writer for the log writer.
	 * @return the log writer
	 * @throws ResourceException ResourceException
	 */
	public PrintWriter getLogWriter() throws ResourceException  
	{
		if (mc.isDestroyed())
		{
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "getLogWriter", "IllegalState Exception thrown.");
			throw new javax.resource.spi.IllegalStateException("OS 2200 Connector: ManagedConnection has been destroyed.");
		}
		// The writer is fetched from the connection on each call and is not cached here.
		return mc.getLogWriter();
	}


}//End of class OS2200ManagedConnectionMetaData
