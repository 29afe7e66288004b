package com.fenrenix.os2200.connector;

import java.util.Arrays;

/**
 * 
 * An instance of this class is passed between the connection factory and a 
 * Resource Adapter's connection manager when a request is made for a new 
 * connection handle.
 * 
 *
 */
public class OS2200ConnectionRequestInfo implements javax.resource.spi.ConnectionRequestInfo {

	private String serverName;
	private String[] serverNames;	
	private String port;
	private int timeout;
	private boolean secureConnection;
	
	/** The user name */
    private String user;

    /** The password associated with the user name */
    private String password;
    
    
    /**
     * Default constructor, using the configured attributes.
     */
    OS2200ConnectionRequestInfo(){
    	// Unboxing fails with NullPointerException if the attribute list has not been filled in
    	// yet.
    	timeout = OS2200AttributeList.connectionTO.intValue();
    	secureConnection = OS2200AttributeList.useSecureConnection.booleanValue();    	
		user = OS2200AttributeList.userName;
		password = OS2200AttributeList.password;
		// Missing credentials become empty strings, so equals() compares values instead of meeting
		// nulls.
		if (user == null) {
			user = new String("");
		}
		if (password == null) {
			password = new String("");
		}
    }

	/**
	 * OS2200ConnectionRequestInfo constructor
	 * This is the ConnectionSpec constructor.
	 * 
	 * @param properties  OS2200ConnectionSpec
	 */
	OS2200ConnectionRequestInfo(OS2200ConnectionSpec properties) {	
		// A null spec leaves every field at its default: null names and port, timeout 0, not
		// secure, null user and password.
		if (properties == null) {
			return;
		}
		this.serverName = properties.getServerName();
		this.serverNames = properties.getServerName_array();		
		this.port = properties.getPort();
		this.timeout = properties.getTimeout();
		this.secureConnection = properties.getSecureConnection();
		this.user = properties.getUser();
		this.password = properties.getPassword();
		if (user == null) {
			user = new String("");
		}	
		if (password == null) {
			password = new String("");
		}	
	}	

    /**
     * OS2200ConnectionRequestInfo constructor
     * This constructor is based on UserName and Password.
     * 
     * @param user The user name
     * @param password The password associated with the user name
     */
    OS2200ConnectionRequestInfo(String user, String password) {

    	// Only the credentials come from the caller; server name and port stay null.
    	this.timeout = OS2200AttributeList.connectionTO.intValue();
    	this.secureConnection = OS2200AttributeList.useSecureConnection.booleanValue();    	    	      
        this.user = user;
        this.password = password;
		if (this.user == null) {
			this.user = new String("");
		}
		if (this.password == null) {
			this.password = new String("");
		}
    }
    
    /**
     * Get the user name.
     * 
     * @return The user name
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Set the user name.
     * 
     * @param user The user name
     */
    public void setUser(String user) {
        // Unlike the constructors, the setters store null as given.
        this.user = user;
    }

    /**
     * Get the password associated with the user name.
     * 
     * @return The password which is associated with the user name.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Set the password associated with the user name.
     * 
     * @param password The password is associated with the user name.
     */
    public void setPassword(String password) {
        this.password = password;
    }
	
	/**
	 * Return OS2200ConnectionRequestInfo IPAddress
	 * 
	 * @return serverName	the IP address to use for the connection request
	 */
	protected String getServerName() {
		return serverName;	
	}

	/**
	 * Return OS2200ConnectionRequestInfo serverNames
	 * 
	 * @return serverName	the IP addresses to use for the connection request
	 */
	public String[] getServerName_array() {
		return serverNames;	
	}

	
	/**
	 * Set OS2200ConnectionRequestInfo IPAddress
	 * 
	 * @param	ipAddress	 	the IP addresses to use for the connection request
	 */
	protected void setServerName(String ipAddress) {
		serverName = ipAddress;
		// Keeps the array matched to the single string, split on ';' or ','; "a;b,c" gives three
		// names.
		serverNames = OS2200ResourceAdapter.parseTokensToStringArray(ipAddress, ";,"); 
	}
		
	/**
	 * Return OS2200ConnectionRequestInfo Port
	 * 
	 * @return port	the port string to use as part of the connection request
	 */
	protected String getPort() {
		return port;	
	}
	
	/**
	 * Set OS2200ConnectionRequestInfo port
	 * 
	 * @param	port	 	the port string to use as part of the connection request
	 */
	protected void setPort(String port) {
		this.port = port;
	}

	/**
	 * Return OS2200ConnectionRequestInfo Timeout
	 * 
	 * @return timeout	the connection timeout to use as part of the connection request
	 */
	protected int getTimeout() {
		return timeout;	
	}
	
	/**
	 * Set OS2200ConnectionRequestInfo timeout
	 * 
	 * @param	newTimeout	 	the connection timeout to use as part of the connection request
	 */
	protected void setTimeout(int newTimeout) {
		this.timeout = newTimeout;
	}

	/**
	 * Return OS2200ConnectionRequestInfo secureConnection
	 * 
	 * @return secureConnection	the secure or regular connection to use as part of the connection request
	 */
	protected boolean getSecureConnection() {
		return secureConnection;	
	}
	
	/**
	 * Set OS2200ConnectionRequestInfo secureConnection
	 * 
	 * @param	newSecureConnection 	the secure or regular connection to use as part of the connection request
	 */
	protected void setSecureConnection(boolean newSecureConnection) {
		this.secureConnection = newSecureConnection;
	}

	
	/**
	 * isEqual()
	 * Compares 2 property objects for equality. 
	 * 
	 * @param thisProperty
	 * @param callerProperty
	 * @return boolean
	 */
	private boolean isEqual(Object thisProperty,
					Object callerProperty) {
		
		// Two nulls count as equal; otherwise the value's own equals() decides.
		if (thisProperty == null) {
			if (callerProperty == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return thisProperty.equals(callerProperty);
		}
	}
	
	   /**
     * Checks the equality between another OS2200ConnectionRequestInfo and 'this'
     * one. The comparison between two OS2200ConnectionRequestInfo are based on
     * the value of attributes(host name and port number etc).
     * 
     * @param other The other ConnectionRequestInfo
     * @return True if the comparison matches, otherwise, return false.
     */
    public boolean equals(Object other) {
		if (other == null) {				
			return false;
		}
		if (!(other instanceof OS2200ConnectionRequestInfo)) {
			return false;
		}		
		OS2200ConnectionRequestInfo requestInfo =
								(OS2200ConnectionRequestInfo) other;
		// serverNames is left out, since it is always derived from serverName.
		if (isEqual (this.serverName, requestInfo.getServerName()) && 
				isEqual (this.port, requestInfo.getPort()) &&  
				(this.timeout == requestInfo.getTimeout()) && 
				(this.secureConnection == requestInfo.getSecureConnection()) &&  
				isEqual (this.user, requestInfo.getUser()) && 
				isEqual (this.password, requestInfo.getPassword()) ){ 
			return true;
		} else {
			return false;
		}		
    }
    
    
    /**
     * hashCode()
     */
    public int hashCode() {
        // Built from the same attributes that equals() compares, so equal request infos hash alike.
        return Arrays.hashCode(new Object[] {serverName, port, Integer.valueOf(timeout),
                Boolean.valueOf(secureConnection), user, password});
    }
}
