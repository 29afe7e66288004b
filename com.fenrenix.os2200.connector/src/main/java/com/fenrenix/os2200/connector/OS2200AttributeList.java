package com.fenrenix.os2200.connector;

/**
  *
  *  This class holds the attributes the ResourceAdapter needs to use.
  *
  * 
  **/
public class OS2200AttributeList {

	/**
	 * Shared by every connection in the JVM; boxed values stay null until set, so readers that
	 * unbox connectionTO or useSecureConnection fail with NullPointerException before
	 * configuration.
	 */
	protected static String		serverName;
	protected static String[]	serverNames;
	protected static String		portNumber;
	protected static Boolean	useSecureConnection;
	protected static String		userName;
	protected static String		password;
	protected static Integer	connectionTO;
	protected static Integer	maximumCharacters;
	protected static Boolean	debug;
	protected static Boolean	loggingEnabled;
	protected static String		logFilename;
	protected static Integer	inPort;
	protected static Integer	requestSocketTO;
	protected static Integer	serverSocketTO;
	protected static Boolean	useInboundSecureConnection;

	/** Make default constructor private to make class act as static */
	private OS2200AttributeList() {
    }
	
}
