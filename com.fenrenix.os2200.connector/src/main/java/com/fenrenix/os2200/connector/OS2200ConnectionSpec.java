package com.fenrenix.os2200.connector;

/**
 * An instance of this class is passed by a Resource Adapter to a application 
 * program during a connection request for a new connection handle.
 * 
 *
 */
public class OS2200ConnectionSpec implements javax.resource.cci.ConnectionSpec{
	 
	private String serverName;
	private String[] serverNames;	
	private String port;
	private String user;
    private String password;
	private int timeout;
	private boolean secureConnection;
	
	/**
	 * OS2200ConnectionSpec constructor
	 */
	public OS2200ConnectionSpec() { 
    	// Goes through the setter so serverNames is filled in too.
    	this.setServerName(OS2200AttributeList.serverName);
		this.port = OS2200AttributeList.portNumber;
    	// Needs connectionTO and useSecureConnection already set in the attribute list, or
    	// unboxing throws.
    	this.timeout = OS2200AttributeList.connectionTO.intValue();
    	this.secureConnection = OS2200AttributeList.useSecureConnection.booleanValue();    
		this.user = OS2200AttributeList.userName;
		this.password = OS2200AttributeList.password;
		// Missing credentials become empty strings, matching the request info defaults.
		if (this.user == null) {
			this.user = new String("");
		}
		if (this.password == null) {
			this.password = new String("");
		}
	}
	
	/**
	 * OS2200ConnectionSpec constructor
	 * 
	 * @param serverName
	 * @param port
	 */
	public OS2200ConnectionSpec(String serverName, String port) {
		// Only server and port come from the caller; the rest comes from the shared attribute
		// list.
		this.port = port;
		this.setServerName(serverName);
    	this.timeout = OS2200AttributeList.connectionTO.intValue();
    	this.secureConnection = OS2200AttributeList.useSecureConnection.booleanValue();
    	this.user = OS2200AttributeList.userName;
		this.password = OS2200AttributeList.password;
		if (this.user == null) {
			this.user = new String("");
		}
		if (this.password == null) {
			this.password = new String("");
		}
	}

	/**
	 * Returns server name of the connection
	 * 
	 * @return serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Returns server names that might be used to contact the OS2200
	 * 
	 * @return serverNames
	 */	
	public String[] getServerName_array() {
		return serverNames;
	}
	
	/**
	 * Set the server name of the connection.
	 * Also set the server names array.
	 * 
	 * @param newServerName 	new server name.
	 */
	public void setServerName(String newServerName) {
		serverName = newServerName;
		// Every server name change re-splits the list on ';' or ','.
		serverNames = OS2200ResourceAdapter.parseTokensToStringArray(serverName, ";,"); 
	}

	/**
	 * Returns port number of connection
	 * 
	 * @return port
	 */
	public String getPort() {
		return port;
	}
	
	
	/**
	 * Set the port number of the connection
	 * 
	 * @param newPort The port number to set to.
	 */
	public void setPort(String newPort) {
		port = newPort;
	}
	
	/**
	 * Return OS2200ConnectionSpec user (name)
	 * 
	 * @return the connection user
	 */
	public String getUser() {
		return user;	
	}	
	
	/**
	 * Set OS2200ConnectionSpec user
	 * 
	 * @param	user the connection user	 
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Return OS2200ConnectionSpec password
	 * 
	 * @return the connection password
	 */
	public String getPassword() {
		return password;	
	}	
	
	/**
	 * Set OS2200ConnectionSpec password
	 * 
	 * @param	password the connection password	 
	 */
	public void setPassword(String password) {
		this.password = password;
	}	

	/**
	 * Return OS2200ConnectionSpec timeout
	 * 
	 * @return the connection timeout
	 */
	public int getTimeout() {
		return timeout;	
	}
	
	/**
	 * Set OS2200ConnectionSpec timeout
	 * 
	 * @param	newTimeout the connection timeout
	 */
	public void setTimeout(int newTimeout) {
		this.timeout = newTimeout;
	}

	/**
	 * Return OS2200ConnectionSpec secureConnection
	 * 
	 * @return secure or regular connection
	 */
	public boolean getSecureConnection() {
		return secureConnection;	
	}
	
	/**
	 * Set OS2200ConnectionSpec secure or regular connection
	 * 
	 * @param	newSecureConnection secure or regular connection
	 */
	public void setSecureConnection(boolean newSecureConnection) {
		this.secureConnection = newSecureConnection;
	}
			
	
	/**
	 * isEqual()
	 * 
	 * @param oldValue
	 * @param newValue
	 * @return boolean
	 */
	private boolean isEqual(Object oldValue, Object newValue) {
		if (oldValue == null) {
			if (newValue == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return oldValue.equals(newValue);
		}
	}

	/**
	 * equals()
	 * 
	 * @param object
	 * @return boolean
	 */
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		// Check if object is instance of OS2200ConnectionSpec
		if (!(object instanceof OS2200ConnectionSpec)) { 
			return false;
		}
		OS2200ConnectionSpec spec = (OS2200ConnectionSpec) object;
		if (isEqual (this.serverName, spec.getServerName()) && 
				isEqual (this.port, spec.getPort()) &&  
				(this.timeout == spec.getTimeout()) && 
				(this.secureConnection == spec.getSecureConnection()) &&  
				isEqual (this.user, spec.getUser()) && 
				isEqual (this.password, spec.getPassword()) ){ 
			return true;
		} else {
			return false;
		}
	}
}
