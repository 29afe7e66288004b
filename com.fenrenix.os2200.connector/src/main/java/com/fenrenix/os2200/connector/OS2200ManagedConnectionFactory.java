package com.fenrenix.os2200.connector;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * The ManagedConnectionFactory implementation for the 
 * Fenrenix OS 2200 connector.
 * The ManagedConnectionFactory class object is used by
 * the connector developer to create ConnectionFactory objects.
 * The ConnectionFactory object is the connection factory 
 * the application uses to receive connections to the EIS.
 */
public class OS2200ManagedConnectionFactory implements ManagedConnectionFactory, Serializable 
{
    /** The factoryID is a unique identifier of this instance. **/
	private String factoryID;
	
	/** Default time-out value for the server connection. **/
	private Integer defaultConnectionTO = new Integer(0);
	
	/** The maximum character length of a message (record). **/
	private Integer defaultMaxChars = new Integer(512);
	
	/** The maximum number of ManagedConnections that can be created. **/
	private static final int managedConnectionMax = 200;
	
	/** The current number of "live" ManagedConnections. **/
	private int currentManagedConnections = 0;
	
	/** The PrintWriter to which to log messages. **/
	protected static PrintWriter logWriter = null;
	
	/** The print writer to which to log output. **/
	protected static PrintWriter OS2200LogWriter = null;
	
	/** Indicates if the ResourceAdapter xml file has been parsed already. **/
	private static boolean raXmlParsed = false;
	
	private static final String className = "OS2200ManagedConnectionFactory";
	
	
	/**
	 * Default constructor.
	 */
	public OS2200ManagedConnectionFactory()
	{ 
	} 
	
	
	/**
	 * Constructor.
	 * Parses the ra.xml file and initializes the static session data.
	 * 
	 * @param nonmanaged true if this is the non-managed, non-transactional connection
	 * @throws ResourceException ResourceException
	 * @throws FileNotFoundException FileNotFoundException
	 */
	public OS2200ManagedConnectionFactory(boolean nonmanaged) throws ResourceException, FileNotFoundException 
	{ 
		// The lock and the flag make the ra.xml parse run once per class loader, however many
		// instances are built; all the settings it writes are static, so every later factory
		// shares them.
		synchronized (OS2200ManagedConnectionFactory.class)
		{
			// Later constructions return at once and keep whatever values the first parse, or any
			// setter called since, left in the shared attribute list.
			if (raXmlParsed) return; 
			
			// The log file name is set before anything is logged, so the messages below go to that
			// file.
			String filename = OS2200ParseXML.raxml("LogFilename");
			OS2200ResourceAdapter.setLogFilename(filename);
			String debug  =	OS2200ParseXML.raxml("Debug");
			// Any value other than "true" in any letter case turns debug off; a null value would
			// throw here before the flag is set.
			if (debug.equalsIgnoreCase("true"))
			{
			    setDebug(new Boolean(true));
			}
			else setDebug(new Boolean(false));
			
			String logFlag = OS2200ParseXML.raxml("LoggingEnabled");
			// Logging is switched on or off before the first logEvent call, so the started message
			// below obeys the ra.xml setting.
			if (logFlag.equalsIgnoreCase("true"))
			{
			    setLoggingEnabled(new Boolean(true));
			}
			else
				setLoggingEnabled(new Boolean(false));
		
			OS2200ResourceAdapterMetaData osMetaData = new OS2200ResourceAdapterMetaData(); 
			// This line logs at INFO, so it can still be written when the FINE lines after it are
			// filtered out.
			OS2200ResourceAdapter.logEvent(Level.INFO, className, "constructor", osMetaData.getAdapterName() + " Version " + osMetaData.getAdapterVersion() + ": started...");
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Connector is non-managed.");
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "LogFilename from ra.xml = " + getLogFilename());
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "LoggingEnabled from ra.xml = " + getLoggingEnabled());
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Debug from ra.xml = " + getDebug());
			
			String serverName = OS2200ParseXML.raxml("ServerName");	
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "ServerName from ra.xml = " + serverName);
			setServerName(serverName);
			
			String portNumber = OS2200ParseXML.raxml("PortNumber");	
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "PortNumber from ra.xml = " + portNumber);
			setPortNumber(portNumber);
			
			String connectionTOString = OS2200ParseXML.raxml("ConnectionTO");
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "ConnectionTO from ra.xml = " + connectionTOString);
			// A missing ConnectionTO falls back to 0. A value that is not a decimal integer, such
			// as "5s", throws NumberFormatException from the Integer constructor and leaves
			// raXmlParsed false, so the next construction parses again.
			if (connectionTOString == null) 
			{
				setConnectionTO(defaultConnectionTO);
			}
			else
			{
				Integer ConnectionTOInt = new Integer(connectionTOString);
				setConnectionTO(ConnectionTOInt);
			}
			
			String secureConnectionString = OS2200ParseXML.raxml("UseSecureConnection");	
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "UseSecureConnection from ra.xml = " + secureConnectionString);
			// Unlike ConnectionTO and MaximumCharacters, this entry has no null default, so a
			// missing UseSecureConnection entry throws NullPointerException.
			if (secureConnectionString.equalsIgnoreCase("true"))
			{
				setUseSecureConnection(new Boolean(true));
			}
			else
				setUseSecureConnection(new Boolean(false));
			
			String userName = OS2200ParseXML.raxml("UserName");	
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "UserName from ra.xml = " + userName);
			setUserName(userName);
			
			String password = OS2200ParseXML.raxml("Password");	
			// The password itself is never written to the log
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Password from ra.xml = " + (password == null ? "null" : "********"));
			setPassword(password);
			
			String maxCharsString = OS2200ParseXML.raxml("MaximumCharacters");
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "MaxChars from ra.xml = " + maxCharsString);
			// A missing entry falls back to the default of 512 characters per record.
			if (maxCharsString == null) 
			{
				setMaximumCharacters(defaultMaxChars);
			}
			else
			{
				Integer maxCharsInt = new Integer(maxCharsString);
				setMaximumCharacters(maxCharsInt);
			}
				
			// The flag is set only after every entry has been read, so a parse that throws part
			// way is retried on the next construction.
			raXmlParsed = true;
		}
		
	} 

  	
  	/**
  	 * Creates a ConnectionFactory object from the 
  	 * given ConnectionManager instance.
  	 * 
  	 * @param cxManager the ConnectionManager to use
  	 * @return the ConnectionFactory object
  	 * @throws ResourceException ResourceException
  	 */
  	public Object createConnectionFactory(ConnectionManager cxManager) throws ResourceException 
  	{
		// The factory keeps a reference to this managed factory, so every connection it hands out
		// is configured by it.
		OS2200ConnectionFactory cf = new OS2200ConnectionFactory(this, cxManager);
		OS2200ResourceAdapter.logEvent(Level.INFO, 
				className, 
				"createConnectionFactory(ConnectionManager)", 
				"OS2200ConnectionFactory created.");
		return cf;
  	}
    
  	
  	/**
  	 * Creates a ConnectionFactory object.
  	 * 
  	 * @return the ConnectionFactory object
  	 * @throws ResourceException ResourceException
  	 */
	public Object createConnectionFactory() throws ResourceException 
	{
		// With no ConnectionManager this is the non-managed case; how a null manager is handled
		// depends on OS2200ConnectionFactory.
		OS2200ConnectionFactory cf = new OS2200ConnectionFactory(this, null);
		OS2200ResourceAdapter.logEvent(Level.INFO, 
				className, 
				"createConnectionFactory", 
				"OS2200ConnectionFactory created.");
		return cf;
	}
	
	
    /** 
     * Creates a new physical connection to the underlying EIS
     * resource manager.
     *
     * @param subject         Caller's security information
     * @param info            Information about connection request
     * @return                Instance of ManagedConnection
     * @throws ResourceException ResourceException
     */
    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) 
    throws ResourceException 
	{     	
		//If resource limit has been reached, throw an EISSystemException
     	if (currentManagedConnections >= managedConnectionMax)
     	{
     		// The exception is thrown before any credentials are looked up or any connection
     		// object is built.
     		ResourceException re = new EISSystemException(
     				"OS 2200 Connector: EIS OS 2200 ResourceException: Maximum (" + managedConnectionMax + ") connections exceeded.");
     		OS2200ResourceAdapter.logEvent(Level.SEVERE, 
     				className, 
     				"createManagedConnection", 
     				"ResourceException thrown. Maximum (" + managedConnectionMax + ") connections exceeded.");
     		throw re;
     	}
     	
     	try
     	{
			OS2200ManagedConnection mc = null;
			// A ConnectionRequestInfo of any other type throws ClassCastException; the catch below
			// wraps it as an EISSystemException.
			OS2200ConnectionRequestInfo OS2200info = (OS2200ConnectionRequestInfo)info;
			PasswordCredential credentials = OS2200Credentials.getCredentials(this, subject, OS2200info);
			mc = new OS2200ManagedConnection(this, OS2200info, credentials, false, false);
			OS2200ResourceAdapter.logEvent(Level.INFO, className, "createManagedConnection", "OS2200ManagedConnection created.");
			// The count goes up only after the connection is built, so a failed creation does not
			// use up one of the 200 places.
			currentManagedConnections++;
			return mc;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ResourceException re = new EISSystemException("OS 2200 Connector: EIS OS 2200 EISSystemException: " + ex.getMessage());
			OS2200ResourceAdapter.logEvent(Level.SEVERE, 
					className, 
					"createManagedConnection", 
					"EIS OS 2200 EISSystemException thrown in createManagedConnection(): " + ex.getMessage());
			// The original exception is kept as the cause, so the caller can see the root failure
			// and not just its message.
			re.initCause(ex);
			throw re; 
		}
		
	}
    
    
	/**
	 * Returns a matched connection from the candidate set of
     * connections.
     *
     * @param connectionSet   Candidate connection set
     * @param subject         Caller's security information
     * @param info            Information about the Connection Request
     * @return                ManagedConnection if resource adapter finds an acceptable match, otherwise null
     * @throws ResourceException ResourceException
	 */ 
	public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo info) 
		throws ResourceException 
	{
		// A null or empty set returns null, which tells the container that no pooled connection
		// fits and a new one must be made.
		if (connectionSet == null || connectionSet.isEmpty())
		{
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "matchManagedConnections", "connection set is empty");
			return null;
		}

		Iterator it = connectionSet.iterator();

		while (it.hasNext())
		{
			Object obj = it.next();
			// Entries that are not OS2200ManagedConnection instances are skipped, not rejected.
			if (obj instanceof OS2200ManagedConnection)
			{
				OS2200ManagedConnection mc = (OS2200ManagedConnection)obj;
				OS2200ConnectionRequestInfo mcInfo = mc.getConnectionRequestInfo();
				// The caller's info is the receiver here, so a null info throws
				// NullPointerException once a candidate connection is reached.
				if (info.equals(mcInfo))
				{
					OS2200ResourceAdapter.logEvent(Level.FINE, className, "matchManagedConnections", "Connection matched.");
					return mc;
				}
			}
		}
		return null;
	}

    
	/**
	 * Sets the log writer
	 * 
	 * @param out the new log writer.
	 * @throws ResourceException ResourceException
	 */
	public void setLogWriter(PrintWriter out) throws ResourceException 
	{
		// The writer is static, so setting it on one factory changes it for all factories.
		logWriter = out;
	}

	
	/**
	 * Gets the log writer
	 * 
	 * @return log writer.
	 * @throws ResourceException ResourceException
	 */
	public PrintWriter getLogWriter() throws ResourceException 
	{
		return logWriter;
	}


	/**
	 * Getter for the factory ID.
	 * @return the factory ID
	 */
	public String getFactoryID() 
	{
		return factoryID;
	}


	/** 
	 * Setter for the factory ID.
	 * @param factoryID the factory ID to set
	 */
	public void setFactoryID(String factoryID) 
	{
		this.factoryID = factoryID;
	}


	/**
	 * Gets the server name(s). Separate multiple names with the ";" node separator.
	 * @return the server name(s)
	 * @throws ResourceException ResourceException
	 */
	public String getServerName() throws ResourceException 
	{
		return OS2200AttributeList.serverName;
	}
	
	
	/**
	 * Gets the array of server node names in the order they were given.
	 * @return the serverName_array
	 */
	public String[] getServerName_array() 
	{
		return OS2200AttributeList.serverNames;
	}


	/** 
	 * Sets the server names. Separate multiple server names with the ";" node separator.
	 * @param ip the server names to set
	 * @throws ResourceException ResourceException
	 */
	public void setServerName(String ip) throws ResourceException 
	{
		OS2200AttributeList.serverName = ip;
		// Both semicolons and commas split the names. For example, "a;b,c" gives the array
		// {"a","b","c"}, while the single string stays as it was given.
		OS2200AttributeList.serverNames = OS2200ResourceAdapter.parseTokensToStringArray(ip, ";,");
	}


	/**
	 * Gets the port number
	 * @return the port number
	 * @throws ResourceException ResourceException
	 */
	public String getPortNumber() throws ResourceException 
	{
		return OS2200AttributeList.portNumber;
	}


	/**
	 * Sets the port number
	 * @param port the port number to set
	 * @throws ResourceException ResourceException
	 */
	public void setPortNumber(String port) throws ResourceException 
	{
		OS2200AttributeList.portNumber = port;
	}


	/** 
	 * Gets the connection time-out
	 * @return the ConnectionTO value
	 * @throws ResourceException ResourceException
	 */
	public Integer getConnectionTO() throws ResourceException 
	{
		return OS2200AttributeList.connectionTO;
	}


	/**
	 * Sets the connection time-out
	 * @param timeout server time-out
	 * @throws ResourceException ResourceException
	 */
	public void setConnectionTO(Integer timeout) throws ResourceException 
	{
		OS2200AttributeList.connectionTO = timeout;
	}
	

	/** 
	 * Gets the username.
	 * @return the user name
	 * @throws ResourceException ResourceException
	 */
	public String getUserName() throws ResourceException 
	{
		// A null user name comes back as an empty string, so callers never get null.
		if (OS2200AttributeList.userName == null) return new String("");
		return OS2200AttributeList.userName;
	}


	/** 
	 * Sets the username.
	 * @param name the user name to set
	 * @throws ResourceException ResourceException
	 */
	public void setUserName(String name) throws ResourceException 
	{
		OS2200AttributeList.userName = name;
	}


	/** 
	 * Gets the password.
	 * @return the password
	 * @throws ResourceException ResourceException
	 */
	public String getPassword() throws ResourceException 
	{
		// A null password comes back as an empty string, so callers never get null.
		if (OS2200AttributeList.password == null) return new String("");
		return OS2200AttributeList.password;
	}


	/** 
	 * Sets the password.
	 * @param pw the password to set
	 * @throws ResourceException ResourceException
	 */
	public void setPassword(String pw) throws ResourceException 
	{
		OS2200AttributeList.password = pw;
	}
	

	/**
	 * Gets whether to use a secure connection.
	 * @return the flag indicating whether to use a secure connection
	 * @throws ResourceException ResourceException
	 */
	public Boolean getUseSecureConnection() throws ResourceException 
	{
		return OS2200AttributeList.useSecureConnection;
	}


	/**
	 * Sets whether to use a secure connection.
	 * @param secureConnectionValue the flag indicating whether to use a secure connection to set
	 * @throws ResourceException ResourceException
	 */
	public void setUseSecureConnection(Boolean secureConnectionValue) throws ResourceException 
	{
		OS2200AttributeList.useSecureConnection = secureConnectionValue;
	}
	
	
	/** 
	 * Gets the Maximum Characters
	 * @return the maximum characters
	 * @throws ResourceException ResourceException
	 */
	public Integer getMaximumCharacters() throws ResourceException 
	{
		return OS2200AttributeList.maximumCharacters;
	}


	/** 
	 * Sets the Maximum Characters
	 * @param maxChars the maximum characters to set
	 * @throws ResourceException ResourceException
	 */
	public void setMaximumCharacters(Integer maxChars) throws ResourceException 
	{
		OS2200AttributeList.maximumCharacters = maxChars;
	}
	

	/** 
	 * Gets the Debug flag
	 * @return the flag
	 * @throws ResourceException ResourceException
	 */
	public Boolean getDebug() throws ResourceException 
	{
		return OS2200AttributeList.debug;
	}


	/** 
	 * Sets the Debug flag
	 * @param debugValue the flag to set
	 * @throws ResourceException ResourceException
	 */
	public void setDebug(Boolean debugValue) throws ResourceException 
	{
		// The flag is written to the adapter as well as the attribute list, so the logging code
		// sees the change at once.
		OS2200ResourceAdapter.debug = debugValue;
		OS2200AttributeList.debug = debugValue;
	}


	/** 
	 * Getter for the loggingEnabled flag
	 * @return the flag
	 * @throws ResourceException ResourceException
	 */
	public Boolean getLoggingEnabled() throws ResourceException 
	{
		return OS2200AttributeList.loggingEnabled;
	}


	/** 
	 * Setter for the loggingEnabled flag
	 * @param logging the flag to set
	 * @throws ResourceException
	 */
	public void setLoggingEnabled(Boolean logging) throws ResourceException 
	{
		// The flag is written to the adapter as well as the attribute list, so logEvent sees the
		// change at once.
		OS2200ResourceAdapter.loggingEnabled = logging;
		OS2200AttributeList.loggingEnabled = logging;
	}
	

	/** 
	 * Getter for the Log Filename attribute
	 * @return the Log Filename
	 * @throws ResourceException
	 */
	public String getLogFilename() throws ResourceException 
	{
		return OS2200AttributeList.logFilename;
	}


	/**
	 * Setter for the Log Filename attribute
	 * 
	 * @param filename The filename to set
	 * @throws ResourceException ResourceException
	 */
	public void setLogFilename(String filename) throws ResourceException 
	{
		// This only goes through the adapter; getLogFilename reads
		// OS2200AttributeList.logFilename, which this method does not set itself.
		OS2200ResourceAdapter.setLogFilename(filename); 
	}


	/** 
	 * Getter for the Port to listen on for inbound requests.
	 * @return the inPort
	 */
	public Integer getInPort() 
	{
		return OS2200AttributeList.inPort;
	}


	/** 
	 * Setter for the Port to listen on for inbound requests.
	 * @param port the inPort to set
	 */
	public void setInPort(Integer port) 
	{
		OS2200AttributeList.inPort = port;
	}


	/**
	 * Gets whether to use a secure inbound connection.
	 * @return the flag indicating whether to use a secure connection
	 * @throws ResourceException ResourceException
	 */
	public Boolean getInboundUseSecureConnection() throws ResourceException 
	{
		return OS2200AttributeList.useInboundSecureConnection;
	}


	/**
	 * Sets whether to use a secure inbound connection.
	 * @param secureConnectionValue the flag indicating whether to use a secure connection to set
	 * @throws ResourceException ResourceException
	 */
	public void setInboundUseSecureConnection(Boolean secureConnectionValue) throws ResourceException 
	{
		OS2200AttributeList.useInboundSecureConnection = secureConnectionValue;
	}


	/** 
	 * Getter for the Inbound Request Socket Time-Out
	 * @return the requestSocketTO
	 */
	public Integer getRequestSocketTO() 
	{
		return OS2200AttributeList.requestSocketTO;
	}


	/** 
	 * Setter for the Inbound Request Socket Time-Out
	 * @param timeout the Inbound Request Socket Time-Out to set
	 */
	public void setRequestSocketTO(Integer timeout) 
	{
		OS2200AttributeList.requestSocketTO = timeout;
	}


	/** 
	 * Getter for the server socket time-out
	 * @return the serverSocketTO
	 */
	public Integer getServerSocketTO() 
	{
		return OS2200AttributeList.serverSocketTO;
	}


	/**
	 * Setter for the server socket time-out
	 * @param timeout the server socket time-out to set
	 */
	public void setServerSocketTO(Integer timeout) 
	{
		OS2200AttributeList.serverSocketTO = timeout;
	}


	/**
	 * Decrements the current number of managed connections.
	 */
	protected void decCurrentManagedConnections() 
	{
		// The count is not guarded, so calling this more often than connections are created lets
		// it drop below zero and raises the real limit.
		currentManagedConnections--;
	}

	
	/**
	 * Determines if this instance is equal to another object.
	 * 
	 * @param obj the object instance to compare to this instance
	 * @return true if this instance is equal to a second instance; false otherwise
	 */
	public boolean equals(Object obj) 
	{
		// Two factories are equal only when their factory IDs match, and two null IDs also count
		// as equal.
		if (obj == null) return false;
		if ( obj instanceof OS2200ManagedConnectionFactory) 
		{
			String v1 = ((OS2200ManagedConnectionFactory)obj).getFactoryID();
			String v2 = factoryID;
			return (v1 == null ? v2 == null : v1.equals(v2));
		}
		else 
		{
			return false;
		}
	}

	
	/**
	 * Gets the hash code of the factory ID. 
	 * @return the hash code of the factory ID
	 */
	public int hashCode() 
	{
		// A null ID hashes the same as an empty ID, which agrees with equals because null IDs are
		// equal to each other.
		if (factoryID == null) 
		{
			return (new String("")).hashCode();
		}
		else 
		{
			return factoryID.hashCode();
		}
	}
	
	
}//End of Class OS2200ManagedConnectionFactory
