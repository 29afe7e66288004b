package com.fenrenix.os2200.connector;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.CommException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/**
 * This class implements the interface {@link ManagedConnection}. This class is
 * used to represent a physical connection to an OS 2200 MCP server.
 *
 * Multiple connections to the same OS 2200 MCP server can be handled through
 * instances of this class.
 *
 * This class provides methods to get more than one OS 2200 connection
 * sequentially. This class also provides methods to enable or disable the
 * management of an OS 2200 connection.
 */
public class OS2200ManagedConnection implements ManagedConnection {
	// Instance variables
	/**
	 * Stores the ManagedConnectionFactory for this ManagedConnection.
	 */
	private OS2200ManagedConnectionFactory mcf;

	/**
	 * Stores the physical socket connection for this ManagedConnection.
	 */
	private Socket socket;

	/**
	 * Stores the ManagedConnectionMetaData for this ManagedConnection.
	 */
	private OS2200ManagedConnectionMetaData metaData;

	/**
	 * Stores the UserName/Password combination for this ManagedConnection.
	 */
	private PasswordCredential passCred;

	/**
	 * Stores the server name taken from the connection request information of
	 * this ManagedConnection.
	 */
	private String serverName;

	/**
	 * Stores an array of server name(s) for this ManagedConnection.
	 */
	private String[] serverNames;

	/**
	 * Stores the outgoing port number for this ManagedConnection.
	 */
	private String portNumber;

	/**
	 * Stores the response from the MCP when attempting to 'sign-on'/connect
	 * where the user is prompted for their username/password and
	 * clearance-level.
	 * 
	 * Example:
	 * 
	 * Enter your user-id/password and clearance level:
	 */
	private String ENTER_USERID = "Enter your user-id/password and clearance level:";

	/**
	 * Stores the response from the MCP when attempting to send data to the
	 * server using the WEBTX protocol handler, when the MCP TIP/ATM 'thread'
	 * you are attempting to write to is busy (system generated).
	 * 
	 * Example:
	 * 
	 * *WAIT-LAST INPUT IGNORED*
	 */
	private String WAIT_LII = "*WAIT-LAST INPUT IGNORED*";

	/**
	 * Stores the response from the MCP when attempting to 'sign-on'/connect to
	 * an MCP socket server via WEBTX protocol handler, where the UserName and
	 * PassWord have already been accepted and the MCP TIP/ATM 'thread' on the
	 * host has been set to a valid session number.
	 * 
	 * Example:
	 * 
	 * Current session number:  XX	BLAH BLAH BLAH BLAH
	 */
	private String SESSION_OK = "Current session number:";

	/**
	 * Stores a reference to the instance of the
	 * {@link OS2200ConnectionRequestInfo} class of this ManagedConnection.
	 */
	protected OS2200ConnectionRequestInfo cxRequestInfo;

	/**
	 * Stores the current state of this ManagedConnection.
	 */
	private int mcState;

	/**
	 * Flag used to indicate whether or not this ManagedConnection has been
	 * destroyed.
	 */
	private boolean destroyed;

	/**
	 * Stores a reference to the OutputStream used to get output from the socket
	 * for this ManagedConnection.
	 */
	private OutputStream outStream;

	/**
	 * Stores a reference to the InputStream used to get input from the socket
	 * for this ManagedConnection.
	 */
	private InputStream inStream;

	/**
	 * Stores a reference to the PrintWriter used for logging events for this
	 * ManagedConnection.
	 */
	private PrintWriter logWriter;

	/**
	 * This HashSet stores all the instances of the {@link OS2200Connection}
	 * class of this ManagedConnection.
	 */
	private transient HashSet connections = new HashSet<>(50);

	/**
	 * List of {@link ConnectionEventListener} objects attached to this
	 * ManagedConnection.
	 */
	private Vector listeners;

	/**
	 * Stores a reference to an instance of the WebtxHeader class.
	 * 
	 * @see WebtxHeader
	 */
	private WebtxHeader txHeader;

	/**
	 * Stores the number of milliseconds to wait before writing to server after
	 * receiving a *WAIT-LAST INPUT IGNORED* response via WEBTX
	 * 
	 * @see OS2200ManagedConnection#WAIT_LII
	 */
	private static final int WLII_RETRY_PERIOD = 60;

	/**
	 * Stores the number of milliseconds to wait before writing to server after
	 * receiving a authentication response from host via WEBTX
	 */
	private static final int AUTH_RETRY_PERIOD = 300;

	/**
	 * Stores the number of milliseconds to wait before timing out on a 'session
	 * open' request when connecting to a host via WEBTX protocol
	 */
	private static final int SESSION_OPEN_TIMEOUT_PERIOD = 4000;

	/**
	 * Stores the data byte array which is set from the host
	 */
	private byte[] OS2200DataIn;

	/**
	 * Stores the data byte array which is sent to the host
	 */
	private byte[] OS2200DataOut;

	/**
	 * Stores the data byte array which is sent to the host for user
	 * authentication purposes
	 */
	private byte[] OS2200UserPW;

	/**
	 * Constant to represent when this ManagedConnection is ready to use for a
	 * transaction
	 */
	protected static final int MC_READY_STATE = 0;

	/**
	 * Constant to represent when this ManagedConnection is in use
	 */
	protected static final int MC_ACTIVE_STATE = 1;

	/**
	 * Constant to represent when this ManagedConnection is destroyed
	 */
	protected static final int MC_DESTROYED_STATE = 2;

	/**
	 * Constant to represent when this ManagedConnection is in use but in a
	 * 'clean' state
	 */
	protected static final int MC_CLEAN_STATE = 3;

	/**
	 * Constant to represent the maximum number of {@link OS2200Connection}
	 * instances for a single {@link OS2200ManagedConnection} instance
	 */
	protected static final int MAX_CONNECTIONS = 50;

	/**
	 * Stores the name of the class for which log messages are generated.
	 */
	private static final String className = "OS2200ManagedConnection";

	// Constructors
	/**
	 * Creates an instance of the OS2200ManagedConnection class with the
	 * specified {@link OS2200ManagedConnectionFactory},
	 * {@link OS2200ConnectionRequestInfo}, {@link PasswordCredential}, XA, and
	 * LOCAL transactions values. This method is an EIS vendor-specific method.
	 *
	 * @param mcf
	 *            {@link OS2200ManagedConnectionFactory} instance that created
	 *            this ManagedConnection.
	 *
	 * @param requestInfo
	 *            {@link OS2200ConnectionRequestInfo} instance holding the
	 *            connection properties; if <code>null</code>, the configured
	 *            defaults are used.
	 *
	 * @param credentials
	 *            {@link PasswordCredential} instance used to authenticate the
	 *            user on the host.
	 *
	 * @param supportsXA
	 *            supports native <code>XAResource</code>. If the app server
	 *            supports native <code>XAResource</code>, this field will have
	 *            value <code>true</code>; <code>false</code> otherwise.
	 *
	 * @param supportsLocalTx
	 *            supports native <code>LocalTransaction</code>. If the app
	 *            server supports native <code>LocalTransaction</code>, this
	 *            field will have value <code>true</code>; <code>false</code>
	 *            otherwise.
	 *
	 * @throws ResourceException
	 *             throws a generic ResourceException.
	 */
	OS2200ManagedConnection(OS2200ManagedConnectionFactory mcf,
			OS2200ConnectionRequestInfo requestInfo,
			PasswordCredential credentials, boolean supportsXA,
			boolean supportsLocalTx) throws ResourceException {
		// If no connection request information is supplied, create one for the
		// default connection.
		if (requestInfo == null) {
			// With no request info, the host and port come from the static configured defaults.
			requestInfo = new OS2200ConnectionRequestInfo();
			requestInfo.setServerName(OS2200AttributeList.serverName);
			requestInfo.setPort(OS2200AttributeList.portNumber);
		}

		this.serverName = requestInfo.getServerName();
		this.serverNames = requestInfo.getServerName_array();
		this.portNumber = requestInfo.getPort();
		// This writes to the static OS2200AttributeList, which every managed connection shares.
		// The buffer sizes below and every later length check read that shared value.
		this.setMaximumCharacters(OS2200AttributeList.maximumCharacters);

		cxRequestInfo = requestInfo;
		this.setLogWriter(OS2200ResourceAdapter.getLogWriter());
		this.mcf = mcf;
		this.passCred = credentials;
		this.metaData = new OS2200ManagedConnectionMetaData(this);
		this.listeners = new Vector();
		this.txHeader = new WebtxHeader();

		// Both buffers hold a 32-byte WebTx header followed by the data. For example, a
		// MaximumCharacters value of 1000 gives 2 * 1000 + 32 = 2032 bytes.
		this.OS2200DataIn = new byte[2 * this.getMaximumCharacters().intValue()
				+ 32];

		this.OS2200DataOut = new byte[2 * this.getMaximumCharacters().intValue()
				+ 32];

		// Open the session
		this.connect();

		// The state becomes ready only after connect() returns. A failed connect throws out of the
		// constructor, so no instance exists in that case.
		mcState = MC_READY_STATE;
	}

	// Public Methods
	/**
	 * Creates a new connection handle for the underlying physical connection
	 * represented by the <code>ManagedConnection</code> instance. The
	 * credentials derived from the <code>Subject</code> (or, if it is
	 * <code>null</code>, from the <code>ConnectionRequestInfo</code>) must
	 * match the credentials of this <code>ManagedConnection</code>.
	 *
	 * @param subject
	 *            <code>Subject</code> holding the caller's credentials, or
	 *            <code>null</code>.
	 *
	 * @param connectionRequestInfo
	 *            <code>ConnectionRequestInfo</code> instance supplying the user
	 *            and password when <code>subject</code> is <code>null</code>.
	 *
	 * @return instance returns an object/instance of the OS2200Connection class
	 *         to represent the "connection handle" of the new connection
	 *         created for this request.
	 *
	 * @exception javax.resource.spi.IllegalStateException
	 *                thrown when this ManagedConnection has already been
	 *                destroyed.
	 *
	 * @exception ResourceAdapterInternalException
	 *                thrown when an internal error occurs in the Adapter or the
	 *                application server is experiencing some internal error
	 *                preventing this operation from succeeding.
	 *
	 * @exception SecurityException
	 *                thrown when there is a security mismatch between the
	 *                user/password combination of the requested connection and
	 *                any existing connections created for this ManagedConnection.
	 *                Reauthentication is not supported at this time.
	 *
	 * @exception ResourceException
	 *                thrown to reject the request if the application server fails
	 *                to create and return a connection.
	 *
	 * @see OS2200Connection
	 */
	@Override
	public Object getConnection(final Subject subject,
			final ConnectionRequestInfo connectionRequestInfo)
			throws javax.resource.spi.IllegalStateException,
			ResourceAdapterInternalException, ResourceException {
		// If this managedConnection has been destroyed, throw an
		// IllegalStateException
		this.checkIfDestroyed();
		// The credentials for this request must match the ones this physical connection was opened
		// with.
		PasswordCredential pc = null;

		if (subject != null) {
			pc = OS2200Credentials.getCredentials(mcf, subject,
					(OS2200ConnectionRequestInfo) connectionRequestInfo);
			if (pc == null) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
						"getConnection",
						"SecurityException thrown: Invalid Password Credential.");
				throw new SecurityException("Invalid Password Credential.");
			}
		} else {
			String user = ((OS2200ConnectionRequestInfo) connectionRequestInfo)
					.getUser();
			String password = ((OS2200ConnectionRequestInfo) connectionRequestInfo)
					.getPassword();
			// With no Subject, the user and password come from the request info. A null password
			// fails in toCharArray().
			pc = new PasswordCredential(user, password.toCharArray());
		}

		// Compare credentials - reject the request if they are not identical
		if (!OS2200Credentials.isPasswordCredentialEqual(pc, this.passCred)) {
			OS2200ResourceAdapter
					.logEvent(Level.SEVERE, className, "getConnection",
							"SecurityException thrown: Principal does not match. Reauthentication not supported.");
			throw new SecurityException(
					"Principal does not match. Reauthentication not supported.");
		}

		OS2200Connection connection = new OS2200Connection(this);

		// The set is guarded by its own lock here and in destroy().
		synchronized (connections) {
			connections.add(connection);
		}

		// The first handle moves the connection to active, which is the only state cleanup()
		// processes.
		mcState = MC_ACTIVE_STATE;
		OS2200ResourceAdapter.logEvent(Level.FINE, className, "getConnection",
				"getConnection() invoked.");

		return connection;
	}

	/**
	 * Adds a <code>ConnectionEventListener</code> instance.
	 *
	 * @param listener
	 *            instance of the <code>ConnectionEventListener</code> object
	 *            attached to this <code>ManagedConnection</code>.
	 *
	 * @see ConnectionEventListener
	 */
	@Override
	public void addConnectionEventListener(
			final ConnectionEventListener listener) {
		// A null listener fails instanceof and is silently ignored.
		if (listener instanceof ConnectionEventListener) {
			listeners.addElement(listener);
		}
		OS2200ResourceAdapter.logEvent(Level.FINE, className,
				"addConnectionEventListener",
				"addConnectionEventListener() invoked.");
	}

	/**
	 * Removes the specified <code>ConnectionEventListener</code> instance.
	 *
	 * @param listener
	 *            instance of the <code>ConnectionEventListener</code> object
	 *            attached to this <code>ManagedConnection</code>.
	 *
	 * @see ConnectionEventListener
	 */
	@Override
	public void removeConnectionEventListener(
			final ConnectionEventListener listener) {
		if (listener instanceof ConnectionEventListener) {
			listeners.removeElement(listener);
		}
		OS2200ResourceAdapter.logEvent(Level.FINE, className,
				"removeConnectionEventListener",
				"removeConnectionEventListener() invoked.");
	}

	/**
	 * Associates the specified application-level connection with this
	 * <code>ManagedConnection</code> instance. This method is part of the
	 * application server's connection pooling implementation.
	 *
	 * @param connection
	 *            instance of the <code>OS2200Connection</code> object which is
	 *            associated with this <code>ManagedConnection</code> instance.
	 *
	 * @see OS2200Connection
	 *
	 * @exception ResourceException
	 *                thrown when it is not possible to associate the
	 *                application-level connection with this
	 *                <code>ManagedConnection</code> instance.
	 *
	 * @exception javax.resource.spi.IllegalStateException
	 *                thrown when this <code>ManagedConnection</code> instance
	 *                has been destroyed.
	 */
	@Override
	public void associateConnection(final Object connection)
			throws ResourceException, javax.resource.spi.IllegalStateException {
		// Check whether this method is called for a Managed Connection
		// that has been destroyed
		this.checkIfDestroyed();

		// Only OS2200Connection handles can be associated
		if (connection instanceof OS2200Connection) {
			OS2200Connection con = (OS2200Connection) connection;
			con.associateConnection(this);

			OS2200ResourceAdapter.logEvent(Level.FINE, className,
					"associateConnection", "associateConnection() invoked.");
		} else {
			OS2200ResourceAdapter
					.logEvent(Level.SEVERE, className, "associateConnection",
							"Resource Exception thrown. Invalid connection object.");
			throw new ResourceException(
					"Invalid connection object on associateConnection() "
							+ connection);
		}
	}

	/**
	 * Puts this <code>ManagedConnection</code> instance in a 'clean state' so
	 * that it can be reused by the application server. An application server
	 * calls this method to force any cleanup on the <code>ManagedConnection</code>
	 * instance.
	 *
	 * @exception ResourceException
	 *                thrown when one of the connection handles cannot be
	 *                closed.
	 * @exception javax.resource.spi.IllegalStateException
	 *                thrown when this <code>ManagedConnection</code> instance
	 *                has been destroyed or is in an invalid state.
	 */
	@Override
	public void cleanup() throws ResourceException,
			javax.resource.spi.IllegalStateException {

		this.checkIfDestroyed();

		// Ready means no handles are outstanding, so there is nothing to clean. Any state other
		// than ready or active is rejected.
		if (mcState == MC_READY_STATE) {
			OS2200ResourceAdapter.logEvent(Level.FINE, className, "cleanup",
					"cleanup() invoked with no active connections.");
			return;
		}
		else if (mcState != MC_ACTIVE_STATE) {
			OS2200ResourceAdapter
					.logEvent(Level.SEVERE, className, "cleanup",
							"Illegal State Exception thrown. Invalid managedConnection state.");
			throw new javax.resource.spi.IllegalStateException(
					"Invalid managedConnection state");
		}

		// A copy is iterated, because each close() removes its handle from the set.
		Iterator iterator = new ArrayList(connections).iterator();

		// Tell all Connections to send close events to ManagedConnection, So
		// the app-server can put this bad guy back in the pool.
		while (iterator.hasNext()) {
			OS2200Connection connection = (OS2200Connection) iterator.next();
			// Each handle closes itself, and closing sends the close event that lets the server
			// return this connection to the pool.
			connection.close();
		}

		// Set ManagedConnection state to MC_READY_STATE
		mcState = MC_READY_STATE;
		// Make sure that they're now ALL gone
		connections.clear();

		OS2200ResourceAdapter.logEvent(Level.FINE, className, "cleanup",
				"cleanup() invoked.");
	}

	/**
	 * Destroys this <code>ManagedConnection</code> instance, as it is no longer
	 * needed by the application server. This method closes the connection to the
	 * native EIS.
	 *
	 * @exception ResourceException
	 *                generic exception.
	 * @exception javax.resource.spi.IllegalStateException
	 *                thrown when this <code>ManagedConnection</code> instance
	 *                has been destroyed.
	 * @exception CommException
	 *                thrown when the remaining connection handles cannot be
	 *                removed.
	 */
	@Override
	public void destroy() throws ResourceException,
			javax.resource.spi.IllegalStateException, CommException {

		// Check whether this method is called for a Managed Connection
		// that has been destroyed
		if (this.destroyed) {
			OS2200ResourceAdapter
					.logEvent(Level.SEVERE, className, "destroy",
							"Illegal State Exception thrown. OS2200ManagedConnection already destroyed.");
			throw new javax.resource.spi.IllegalStateException(
					"OS2200ManagedConnection already destroyed");
		}

		// This destroys the physical connection
		try {
			// Streams are closed before the socket. IOExceptions are ignored so that teardown
			// always continues.
			if (inStream != null) {
				inStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
			socket.close();
			// Ignore any exception throw while destruction
		} catch (IOException e) {
			// do nothing
		}

		OS2200Connection connection = null;

		// Physically clean out and destroy connections if any left...
		synchronized (connections) {
			if (!connections.isEmpty()) {
				try {
					Iterator iterator = connections.iterator();

					while (iterator.hasNext()) {
						connection = (OS2200Connection) iterator.next();
						iterator.remove();
					} // while

					mcState = MC_DESTROYED_STATE;
				} catch (Exception e) {
					OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
							"destroy",
							"CommException thrown. " + e.getMessage() + ".");
					CommException ce = new CommException(e.getMessage());
					ce.initCause(e);
					throw ce;
				}
			}
		}

		// The factory's count drops once per destroy. The destroyed flag checked above blocks a
		// second decrement.
		mcf.decCurrentManagedConnections();
		this.mcf = null;
		this.cxRequestInfo = null;
		this.passCred = null;
		this.OS2200DataIn = null;
		this.OS2200DataOut = null;
		this.OS2200UserPW = null;
		connections = null;

		// checkIfDestroyed() and isDestroyed() look at mcState, while the guard at the top of
		// destroy() uses this flag.
		destroyed = true;
		mcState = MC_DESTROYED_STATE;

		OS2200ResourceAdapter.logEvent(Level.INFO, className, "destroy",
				"OS2200ManagedConnection destroyed.");
	}

	// Private Methods
	/**
	 * This method connects to the specified OS 2200 TIP Server
	 *
	 * @exception ResourceException
	 *                thrown when the socket cannot be created because the host
	 *                couldn't be found or that host denied access.
	 */
	private void connect() throws ResourceException {
		// Create a socket and open the streams
		for (int i = 0; i < serverNames.length; i++) {
			try {

				if (cxRequestInfo.getSecureConnection()) {
					OS2200ResourceAdapter.logEvent(Level.FINE, className,
							"connect", "Using secured connection (SSL/TLS).");
					SSLSocketFactory sslFact = (SSLSocketFactory) SSLSocketFactory
							.getDefault();
					SSLSocket sslSocket = (SSLSocket) sslFact.createSocket(
							serverNames[i],
							Integer.parseInt(portNumber));
					if (sslSocket == null
							&& i == serverNames.length - 1) {
						OS2200ResourceAdapter.logEvent(Level.SEVERE,
								className, "connect",
								"Socket Exception thrown. No peer SSL socket available.");
						throw new SocketException("No peer SSL socket available");
					}
					SSLParameters sslParams = sslSocket.getSSLParameters();
					sslParams.setEndpointIdentificationAlgorithm("HTTPS");
					sslSocket.setSSLParameters(sslParams);
					sslSocket.startHandshake();
					socket = sslSocket;

				} else {
					OS2200ResourceAdapter.logEvent(Level.FINE, className,
							"connect", "Using unsecured connection.");
					// Create an unsecured socket
					socket = new Socket(serverNames[i],
							Integer.parseInt(portNumber));
					if (socket == null) {
						OS2200ResourceAdapter.logEvent(Level.SEVERE,
								className, "connect",
								"Socket Exception thrown. No peer socket available.");
						throw new SocketException("No peer socket available");
					}
				}

				outStream = socket.getOutputStream();
				inStream = socket.getInputStream();

				OS2200ResourceAdapter.logEvent(Level.FINE, className, "connect", "Socket created.");

				// The sign-on exchange runs only when the credential carries a user name.
				// Otherwise the socket is used as soon as it opens.
				if (!passCred.getUserName().equals("")) {

					// Use a fixed read timeout while waiting for the
					// 'session open' response
					socket.setSoTimeout(SESSION_OPEN_TIMEOUT_PERIOD);
					String dataRead = this.read();
					// Only want the 'response' part of header data

					/*
					 * Substring 32 used below to bypass WebTxHeader info before
					 * analyzing data response from host
					 */
					dataRead = dataRead.substring(32, dataRead.length());

					if (!authenticateUser(dataRead)) {
						OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
								"connect", "User authentication failed. ");
						throw new ResourceException("User authentication failed.");
					} else {
						dataRead = this.read();
						OS2200ResourceAdapter.logEvent(Level.FINE, className,
								"connect",
								"User " + passCred.getUserName()
										+ " authenticated.");
					}
				} // if (!passCred.getUserName().equals("")) {
				// This restores the read timeout from the request info, so later reads do not keep
				// the 4000 ms sign-on value.
				this.setConnectionTODefault();
				// Connected: the remaining servers are not tried.
				break;
			} // try
			catch (SocketTimeoutException ste) {
				OS2200ResourceAdapter
						.logEvent(Level.SEVERE, className, "connect",
								"Socket Timeout Exception thrown. No response from 'session open'. "
										+ ste.getMessage() + ".");
				CommException ce = new CommException("Socket Timeout. "
						+ "No response from 'session open'. " + ste.getMessage()
						+ ".");

				ce.initCause(ste);
				// Will only throw exception if user has not supplied additional
				// host address(es).
				if (i >= serverNames.length - 1) {
					throw ce;
				}
			} catch (IOException ioe) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
						"connect",
						"IO Exception thrown. " + ioe.getMessage() + ".");
				ResourceException re = new ResourceException(ioe.getMessage());
				re.initCause(ioe);
				// Throw exception if there are no more connection attempts to
				// make
				if (i >= serverNames.length - 1) {
					throw re;
				}
			}
		} // for (int i = 0; i < serverNames.length; i++) {
	}

	/**
	 * This method reads the WebTx message from the input stream and stores it in
	 * global variable OS2200DataIn
	 *
	 * @exception ResourceException
	 *                thrown when there are no data at the inputstream or the
	 *                error while reading is an invalid WebTx header.
	 *
	 * @see WebtxHeader
	 */
	private void readWebtxHeader() throws ResourceException, CommException,
			SocketTimeoutException {
		int bytesRead = 0, i = 0;

		try {
			// The header is always exactly 32 bytes, so reading continues until all 32 have
			// arrived.
			int bytesToRead = 32;

			// since inputstream's read() might not read all the data
			// to give the client the best opportunity to communicate
			// we won't return until we get bytesToRead bytes or an error
			while (bytesRead < 32) {
				i++;
				int temp = inStream.read(OS2200DataIn, bytesRead, bytesToRead);

				OS2200ResourceAdapter.logEvent(Level.FINE, className,
						"readWebtxHeader",
						"Number of bytes read = " + temp);
				if (temp == -1) {
					// End of stream on the very first read means nothing was received. That case
					// is reported as "No data read" after the loop, a part header as invalid.
					if (i == 1) // if there was nothing to read
					{
						bytesRead = -1;
					}
					break;
				} else {
					bytesRead += temp;
					bytesToRead -= temp;
					// A short host message such as the WAIT text can arrive before a full header.
					// Each partial read is therefore checked for it.
					if (bytesRead != 32) {
						String headerData = new String(OS2200DataIn, 0,
								bytesRead);
						// On WAIT, the last outgoing message is resent and the header read starts
						// over. The recursive call fills OS2200DataIn, so this call returns
						// without its own checks.
						if (!verifyResponse(headerData, WLII_RETRY_PERIOD)) {
							// *WAIT* response received, verifyResponse()
							// returned false, recursively calling methods
							// to write and read header info to host. Will
							// continue to loop until other than *WAIT*
							// response is received.
							this.writeWebtxHeader();
							this.flushConnectRequest();
							this.readWebtxHeader();
							return;
						}
					}
				}
			}
		} // try
		catch (SocketTimeoutException ste) {
			// if we've waited socket timeout milliseconds
			// but not read any data
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"readWebtxHeader",
					"Socket Timeout Exception thrown. " + ste.getMessage()
							+ ".");
			throw ste;
		} catch (IOException e) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"readWebtxHeader",
					"IO Exception thrown. " + e.getMessage() + ".");
			CommException ce = new CommException(e.getMessage());
			ce.initCause(e);
			throw ce;
		}

		if (bytesRead == -1) // if there was nothing to read
		{
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"readWebtxHeader",
					"Resource Exception thrown. No data read from connection.");
			throw new ResourceException("No data read from connection");
		}

		if (bytesRead != 32) // an incomplete header was read
		{
			String badHeaderData = new String(OS2200DataIn, 0, bytesRead);
			OS2200ResourceAdapter
					.logEvent(Level.SEVERE, className, "readWebtxHeader",
							"Resource Exception thrown. Invalid WebTx Header on reading data from connection. WebTx Header read = "
									+ badHeaderData);
			throw new ResourceException(
					"Invalid WebTx Header on reading data from connection "
							+ "WebTx Header read = " + badHeaderData);
		}
	}

	/**
	 * This method reads the WebTx message from the input stream and stores it in
	 * global variable OS2200DataIn
	 *
	 * @param byteLen
	 *            no. of bytes to be read from inputstream
	 *
	 * @exception ResourceException
	 *                thrown when there are no data at the inputstream.
	 * @exception CommException
	 *                thrown when the error while reading.
	 *
	 * @see WebtxHeader
	 */
	private void readWebtxHeaderData(int byteLen) throws ResourceException,
			CommException {
		try {
			int bytesRead = 0;
			int bytesToRead = byteLen;

			// since inputstream's read() might not read all the data
			// to give the client the best opportunity to communicate
			// we won't return until we get bytesToRead bytes or an error
			while (bytesRead < byteLen) {

				// Data is placed right after the 32-byte header, which keeps the header readable
				// at offsets 0 to 31.
				int temp = inStream
						.read(OS2200DataIn, 32 + bytesRead, bytesToRead);

				OS2200ResourceAdapter.logEvent(Level.FINE, className,
						"readWebtxHeaderData",
						"Number of bytes read = " + temp);
				if (temp == -1) {
					throw new EOFException("Connection closed by the host in mid-message");
				}
				bytesRead += temp;
				bytesToRead -= temp;
			}
		} // try
		catch (SocketTimeoutException ste) {
			// if we've waited socket timeout milliseconds
			// but not read any data
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"readWebtxHeaderData",
					"Socket Timeout Exception thrown. " + ste.getMessage()
							+ ".");
			CommException ce = new CommException(ste.getMessage());
			ce.initCause(ste);
			throw ce;
		} catch (IOException e) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"readWebtxHeaderData",
					"IO Exception thrown. " + e.getMessage() + ".");
			CommException ce = new CommException(e.getMessage());
			sendEvent(ConnectionEvent.CONNECTION_ERROR_OCCURRED, ce);
			ce.initCause(e);
			throw ce;
		}
	}

	/**
	 * This method helps in writing the WebTxHeader on the outputstream of the
	 * socket. On a write failure it reconnects and retries the write once.
	 *
	 * @exception ResourceException
	 *                thrown when the reconnect fails.
	 * @exception CommException
	 *                thrown when the data cannot be communicated to the socket,
	 *                either because the socket is broken or there is no
	 *                connection at all.
	 *
	 * @see WebtxHeader
	 */
	private void writeWebtxHeader() throws ResourceException, CommException {
		// before writing the WebTx header information, the caller of this
		// method must ensure that the bytes are stored in the representation
		// accepted by OS 2200 TIP Server
		try {
			OS2200ResourceAdapter.logEvent(Level.FINE, className,
					"writeWebtxHeader", "bytelength = "
							+ (txHeader.databytelength + 32));
			// Header and data are written together. For example, 100 data bytes gives a 132-byte
			// write.
			outStream.write(OS2200DataOut, 0, txHeader.databytelength + 32);
		} catch (SocketException e) {
			OS2200ResourceAdapter.logEvent(Level.WARNING, className,
					"writeWebtxHeader",
					"Socket Exception thrown, try to reconnect: "
							+ e.getMessage() + ".");
			// Try to reconnect.
			this.connect();
			// If we can re acquire a socket connection, then we try to write
			// the WebTxHeader again.
			try {
				OS2200ResourceAdapter.logEvent(Level.FINE, className,
						"writeWebtxHeader",
						"New connection granted, retry write. ");
				outStream
						.write(OS2200DataOut, 0, txHeader.databytelength + 32);
			} catch (IOException ioe) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
						"writeWebtxHeader",
						"IO Exception thrown. " + ioe.getMessage() + ".");
				CommException ioce = new CommException(ioe.getMessage());
				sendEvent(ConnectionEvent.CONNECTION_ERROR_OCCURRED, ioce);
				ioce.initCause(ioe);
				throw ioce;
			}
		} catch (IOException e) {
			OS2200ResourceAdapter.logEvent(Level.WARNING, className,
					"writeWebtxHeader",
					"IO Exception thrown, try to reconnect: " + e.getMessage()
							+ ".");
			// Try to reconnect.
			this.connect();
			// If we can re acquire a socket connection, then we try to write
			// the WebTxHeader again.
			try {
				OS2200ResourceAdapter.logEvent(Level.FINE, className,
						"writeWebtxHeader",
						"New connection granted, retry write. ");
				outStream
						.write(OS2200DataOut, 0, txHeader.databytelength + 32);
			} catch (IOException ioe) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
						"writeWebtxHeader",
						"IO Exception thrown. " + ioe.getMessage() + ".");
				CommException ioce = new CommException(ioe.getMessage());
				sendEvent(ConnectionEvent.CONNECTION_ERROR_OCCURRED, ioce);
				ioce.initCause(ioe);
				throw ioce;
			}
		}
	}

	/**
	 * This method flushes the WebTx data to the remote socket. Since flush()
	 * will also throw IOException on error we catch the exception and notify the
	 * listeners by calling the sendEvent method.
	 *
	 * @exception ResourceException
	 *                thrown when the data cannot be communicated to the socket
	 *                output stream.
	 * @exception CommException
	 *                thrown when the data cannot be communicated to the socket,
	 *                either because the socket is broken or there is no
	 *                connection at all.
	 *
	 * @see WebtxHeader
	 */
	private void flushConnectRequest() throws ResourceException, CommException {
		try {
			outStream.flush();
			OS2200ResourceAdapter.logEvent(Level.FINE, className,
					"flushConnectRequest", "flushConnectRequest() invoked.");
		} catch (IOException e) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"flushConnectRequest",
					"IO Exception thrown. " + e.getMessage() + ".");
			CommException ce = new CommException(
					"IO Exception on flushConnectRequest().");
			sendEvent(ConnectionEvent.CONNECTION_ERROR_OCCURRED, ce);
			ce.initCause(e);
			throw ce;
		}
	}

	/**
	 * This method reads the WebTx message from the socket's InputStream and
	 * fetches the data from the task at the other end. On reading the WebTx it
	 * returns the WebTx header followed by the data. The data that is returned
	 * is represented in OS 2200 'native'/character mode.
	 *
	 * @return String instance of the data that is returned from the task.
	 *
	 * @exception ResourceException
	 *                thrown when there are no data at the inputstream.
	 * @exception SocketTimeoutException
	 *                thrown when there are exception occur while reading the the
	 *                socket.
	 *
	 * @see readWebtxHeader()
	 */
	protected String read() throws ResourceException, SocketTimeoutException {
		try {
			this.readWebtxHeader();
			// This returns the header information. Useful for transactions
			// which expects a reply even though the data length is zero.
			String dataReadHdr = new String(OS2200DataIn, 0, 32);
			// The length field is the six characters at bytes 7 to 12 of the header, trimmed. It
			// counts the 32 header bytes, so a field of "   132" means 100 data bytes.
			String dataLengthStr = new String(OS2200DataIn, 7, 6);
			dataLengthStr = dataLengthStr.trim();
			// A blank or non-numeric length field throws NumberFormatException here. The catch
			// below wraps it in a ResourceException.
			Integer dataLengthInt = new Integer(dataLengthStr);
			int dataLength = dataLengthInt.intValue() - 32;

			// Ensure we will be able to read the data, if not kick-back
			// an exception letting user know to increase internal Buffer
			// value
			if (dataLength > this.getMaximumCharacters().intValue()) {
				OS2200ResourceAdapter
						.logEvent(
								Level.SEVERE,
								className,
								"read",
								"ResourceException thrown. Internal message buffer is not large enough to accommodate transaction message.");
				throw new ResourceException(
						"OS 2200 TIP Connector internal message buffer is not large enough to accommodate transaction message. "
								+ "Increase 'MaximumCharacters' config-property value to "
								+ (dataLength) + " or more.");
			}

			// Read the Webtx data based on the data length determined above
			readWebtxHeaderData(dataLength);

			/*
			 * Create a new String using the platform default character
			 * encoding. The start position to read is 32, since the actual
			 * data is only stored from 32nd position in the byte array.
			 */
			String dataReadUser = new String(OS2200DataIn, 32, dataLength);

			// If encountering *WAIT* response, retry attempted
			if (!verifyResponse(dataReadUser, WLII_RETRY_PERIOD)) {
				// *WAIT* response received, verifyResponse()
				// returned false, recursively calling methods
				// to write and read header info to host. Will
				// continue to loop until other than *WAIT*
				// response is received.
				this.writeWebtxHeader();
				this.flushConnectRequest();

				String dataRead = this.read();

				return dataRead;
			} else {
				// Build string variable that contains both webTxHeader and user
				// data
				String dataRead = dataReadHdr.concat(dataReadUser);

				return dataRead;
			}
		} catch (NumberFormatException nfe) {

			OS2200ResourceAdapter.logEvent(Level.FINE, className, "read",
					"WebTx Header read = " + new String(OS2200DataIn, 0, 32));
			OS2200ResourceAdapter
					.logEvent(
							Level.SEVERE,
							className,
							"read",
							"Number Format Exception thrown. WebTxHeader data length field invalid.");
			ResourceException re = new ResourceException(
					"Number Format Exception in WebTxHeader data length field.");
			re.initCause(nfe);
			throw re;
		}
	}

	/**
	 * This method writes data to the OS 2200 TIP host in 'native
	 * mode'/character-based. All the WebTx header fields are fed from the
	 * respective arguments.
	 *
	 * @param functionName
	 *            This is the name of the function to be invoked at the target.
	 *            The length of this parameter should be less than or equal to 6.
	 * @param viewName
	 *            This is the view or type-definition name of the object. The
	 *            length of this parameter should be less than or equal to 6
	 * @param wrData
	 *            This is the data to be sent to the target invoked task
	 *
	 * @exception ResourceException
	 *                thrown when the length specified for the functionName or
	 *                viewName is unacceptable or the error from the underlying
	 *                write operations.
	 */
	protected void write(final String functionName, final String viewName,
			final String wrData) throws ResourceException {

		txHeader.setTrancode(functionName);
		txHeader.setViewname(viewName);
		txHeader.setData(wrData);
		// OS2200DataOut is replaced by the array the header builds. The array allocated in the
		// constructor is not the one written.
		OS2200DataOut = txHeader.getBytecode();

		// The size check runs after encoding but before any byte is sent, so an oversized message
		// never reaches the host.
		if (txHeader.datalength > this.getMaximumCharacters().intValue()) {
			OS2200ResourceAdapter
					.logEvent(
							Level.SEVERE,
							className,
							"write",
							"ResourceException thrown. Internal message buffer is not large enough to accommodate transaction message.");
			throw new ResourceException(
					"OS 2200 TIP Connector internal message buffer is not large enough to accommodate transaction message. "
							+ "Increase 'MaximumCharacters' config-property value to "
							+ (txHeader.datalength) + " or more.");
		}

		this.writeWebtxHeader();
		this.flushConnectRequest();
	}

	/**
	 * This method writes the data to the OS 2200 TIP host in 'native
	 * mode'/character-based. All the WebTx header fields are fed from the
	 * respective arguments. Once the data is written to the socket it calls the
	 * read method to read and return the returned data.
	 *
	 * @param functionName
	 *            This is the name of the function to be invoked at the target.
	 *            The length of this parameter should be less than or equal to 6.
	 * @param viewName
	 *            This is the view or type-definition name of the object. The
	 *            length of this parameter should be less than or equal to 6.
	 * @param wrData
	 *            This is the data to be sent to the target to be processed.
	 *
	 * @return String instance of the data that is returned from the task.
	 *
	 * @exception ResourceException
	 *                thrown when the length specified for the functionName or
	 *                viewName is unacceptable or the error from the underlying
	 *                write operations.
	 *
	 * @see read()
	 */
	protected String execute(final String functionName, final String viewName,
			final String wrData) throws ResourceException {

		try {
			// IllegalArgumentException from the header setters is converted to a
			// ResourceException, for example for a trancode or view name longer than 6 characters.
			this.write(functionName, viewName, wrData);
		} catch (IllegalArgumentException iae) {

			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute",
					"Illegal Argument Exception thrown. " + iae.getMessage()
							+ ".");
			ResourceException re = new ResourceException(iae.getMessage());
			re.initCause(iae);
			throw re;
		}

		// A read timeout reaches the caller as a ResourceException with the timeout as its cause.
		try {
			String dataRead = this.read();
			return dataRead;
		} catch (SocketTimeoutException ste) {

			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute",
					"Socket Timeout Exception thrown. " + ste.getMessage()
							+ ".");
			ResourceException re = new ResourceException(ste.getMessage());
			re.initCause(ste);
			throw re;
		}
	}

	/**
	 * This method reads the WebTx message from the socket's InputStream and
	 * fetches the data from the task at the other end. On reading the WebTx,it
	 * returns the WebTx header followed by the data. The data that is returned
	 * is represented in 'array of bytes' format.
	 *
	 * @return ByteBuffer instance of the data that is returned from the task.
	 *
	 * @exception ResourceException
	 *                thrown when there are no data at the inputstream.
	 * @exception SocketTimeoutException
	 *                thrown when there are exception occur while reading the the
	 *                socket.
	 *
	 * @see readWebtxHeader()
	 */
	protected ByteBuffer readBytes() throws ResourceException,
			SocketTimeoutException {
		try {
			this.readWebtxHeader();
			String dataReadHdr = new String(OS2200DataIn, 0, 32);
			String dataLengthStr = new String(OS2200DataIn, 7, 6);
			dataLengthStr = dataLengthStr.trim();
			Integer dataLengthInt = new Integer(dataLengthStr);
			int dataLength = dataLengthInt.intValue() - 32;

			// Ensure we will be able to read the data, if not kick-back
			// an exception letting user know to increase internal Buffer
			// value
			if (dataLength > this.getMaximumCharacters().intValue()) {
				OS2200ResourceAdapter
						.logEvent(
								Level.SEVERE,
								className,
								"readBytes",
								"ResourceException thrown. Internal message buffer is not large enough to accommodate transaction message.");
				throw new ResourceException(
						"OS 2200 TIP Connector internal message buffer is not large enough to accommodate transaction message. "
								+ "Increase 'MaximumCharacters' config-property value to "
								+ (dataLength) + " or more.");
			}

			this.readWebtxHeaderData(dataLength);

			// The buffer holds the 32 header bytes plus the data, for example 132 bytes for 100
			// data bytes.
			ByteBuffer dataRead = ByteBuffer.allocate(dataLength + 32);

			/*
			 * Create a new String using the platform default character
			 * encoding. The start position to read is 32, since the actual
			 * data is only stored from 32nd position in the byte array.
			 */
			String dataReadUser = new String(OS2200DataIn, 32, dataLength);

			// If encountering *WAIT* response, retry attempted
			if (!verifyResponse(dataReadUser, WLII_RETRY_PERIOD)) {
				// *WAIT* response received, verifyResponse()
				// returned false, recursively calling methods
				// to write and read header info to host. Will
				// continue to loop until other than *WAIT*
				// response is received.
				this.writeWebtxHeader();
				this.flushConnectRequest();

				// The recursive call returns its own buffer, and the one allocated above is
				// discarded.
				dataRead = this.readBytes();
				// Reset the buffer back to the beginning
				dataRead.rewind();
				return dataRead;
			} else {
				// Header and data are copied as raw bytes, with no character decoding.
				dataRead.put(OS2200DataIn, 0, dataLength + 32);
				// Reset the buffer back to the beginning
				dataRead.rewind();
				return dataRead;
			}
		} catch (NumberFormatException nfe) {

			OS2200ResourceAdapter.logEvent(Level.FINE, className, "readBytes",
					"WebTx Header read = " + new String(OS2200DataIn, 0, 32));
			OS2200ResourceAdapter
					.logEvent(
							Level.SEVERE,
							className,
							"readBytes",
							"Number Format Exception thrown. WebTxHeader data length field invalid.");
			ResourceException re = new ResourceException(
					"Number Format Exception in WebTxHeader data length field.");
			re.initCause(nfe);
			throw re;
		}
	}

	/**
	 * This method writes data to the OS 2200 TIP host in character-mode. All the
	 * WebTx header fields are fed from the respective arguments.
	 *
	 * @param functionName
	 *            This is the name of the function to be invoked at the target.
	 *            The length of this parameter should be less than or equal to 6.
	 * @param viewName
	 *            This is the view or type-definition name of the object. The
	 *            length of this parameter should be less than or equal to 6.
	 * @param wrData
	 *            This is the data to be sent to the target invoked task.
	 *
	 * @exception ResourceException
	 *                thrown when the length specified for the functionName or
	 *                viewName is unacceptable or the error from the underlying
	 *                write operations.
	 */
	protected void writeBytes(final String functionName,
			final String viewName, final ByteBuffer wrData)
			throws ResourceException {

		txHeader.setTrancode(functionName);
		txHeader.setViewname(viewName);
		txHeader.setData(wrData.array());
		// Unlike write(), this uses getBytes() to build the outgoing message from the raw byte
		// data.
		OS2200DataOut = txHeader.getBytes();

		if (txHeader.datalength > this.getMaximumCharacters().intValue()) {
			OS2200ResourceAdapter
					.logEvent(
							Level.SEVERE,
							className,
							"writeBytes",
							"ResourceException thrown. Internal message buffer is not large enough to accommodate transaction message.");
			throw new ResourceException(
					"OS 2200 TIP Connector internal message buffer is not large enough to accommodate transaction message. "
							+ "Increase 'MaximumCharacters' config-property value to "
							+ (txHeader.datalength) + " or more.");
		}

		this.writeWebtxHeader();
		this.flushConnectRequest();
	}

	/**
	 * This method writes the data to the OS 2200 TIP host in 'native mode'
	 * (character format/no code page). All the WebTx header fields are fed from
	 * the respective arguments. Once the data is written to the socket it calls
	 * the read method to read and return the returned data.
	 *
	 * @param functionName
	 *            This is the name of the function to be invoked at the target.
	 *            The length of this parameter should be less than or equal to 6.
	 * @param viewName
	 *            This is the view or type-definition name of the object. The
	 *            length of this parameter should be less than or equal to 6.
	 * @param wrData
	 *            This is the data to be sent to the target invoked task
	 *
	 * @return ByteBuffer instance of the data that is returned from the task.
	 *
	 * @exception ResourceException
	 *                thrown when the length specified for the functionName or
	 *                viewName is unacceptable or the error from the underlying
	 *                write operations.
	 *
	 * @see #readBytes()
	 */
	protected ByteBuffer executeBytes(final String functionName,
			final String viewName, final ByteBuffer wrData)
			throws ResourceException {

		try {
			this.writeBytes(functionName, viewName, wrData);
		} catch (IllegalArgumentException iae) {
			OS2200ResourceAdapter
					.logEvent(
							Level.SEVERE,
							className,
							"executeBytes",
							"Illegal Argument Exception thrown. "
									+ iae.getMessage() + ".");
			ResourceException re = new ResourceException(iae.getMessage());
			re.initCause(iae);
			throw re;
		}

		try {
			ByteBuffer dataRead = this.readBytes();
			return dataRead;
		} catch (SocketTimeoutException ste) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"executeBytes",
					"Socket Timeout Exception thrown. " + ste.getMessage()
							+ ".");
			ResourceException re = new ResourceException(ste.getMessage());
			re.initCause(ste);
			throw re;
		}
	}

	/**
	 * This method analyzes the response from MCP when sending data to the server
	 * and handles requests whereby the MCP is busy and returns a *WAIT-LII*
	 * response. It then invokes the Thread.sleep() method to hold this thread
	 * until the waitValue threshold is reached, then returns false to the
	 * invoking method which notifies the caller and attempts another
	 * read/write().
	 * 
	 * @param response
	 *            following a 'write' to the server
	 * @param waitValue
	 *            int value representing number of milliseconds to delay read()
	 *            attempt when MCP returns a *WAIT* response via WEBTX session
	 *
	 * @return boolean true or false value which determines if this thread can
	 *         proceed with processing, or if another write()/read() attempt must
	 *         first be done.
	 */
	private boolean verifyResponse(String response, int waitValue)
			throws ResourceException {
		boolean returnValue = true;

		// The WAIT text is matched after trimming and without regard to case.
		response = response.trim();

		// If response equals *WAIT-LAST INPUT IGNORED*
		if (response.equalsIgnoreCase(WAIT_LII)) {

			try {
				// An interrupt only shortens the pause. It is logged and the retry still happens.
				Thread.sleep(waitValue);
			} catch (InterruptedException ie) {

				OS2200ResourceAdapter.logEvent(Level.INFO, className,
						"verifyResponse",
						"Interrupted Exception caught and ignored.");
			}

			OS2200ResourceAdapter.logEvent(Level.INFO, className,
					"verifyResponse",
					"*WAIT-LAST INPUT INGORED* received; "
							+ "retry attempted after " + waitValue
							+ " milliseconds.");

			returnValue = false;
		}

		return returnValue;
	}

	/**
	 * This method writes user name and password to the host when the initial
	 * response is the user-id/password prompt, and checks whether the host
	 * answers with a session number.
	 *
	 * @param response
	 *            following the initial connection open to the server
	 * 
	 * @return <code>true</code> if the host accepted the user name and
	 *         password; <code>false</code> otherwise.
	 *
	 * @exception IOException
	 *                exception in read/write operations.
	 * @exception ResourceException
	 *                unable to send/receive the user name and password.
	 */
	private boolean authenticateUser(String response) throws IOException,
			ResourceException {

		boolean authenticateValue = false;
		int bytesRead = 0;

		int authenticateLength = 0;
		// This is the length of "Current session number:", which is 23 characters. Only that
		// prefix of the reply is compared.
		int sessionOkLen = SESSION_OK.length();

		String userString = new String("");
		String authenticateResponse = response;
		authenticateResponse = authenticateResponse.trim();

		// if the response equals "Enter your user-id/password and clearance
		// level:"
		if (authenticateResponse.equalsIgnoreCase(ENTER_USERID)) {

			/*
			 * Pass the user name and password to the Host and expect the task to
			 * accept the user name and password
			 */

			WebtxHeader authenticateHeader = new WebtxHeader();
			authenticateHeader.setTrancode(" ");
			authenticateHeader.setViewname("");
			userString = userString.concat(passCred.getUserName());
			userString = userString.concat("/");
			userString = userString.concat(new String(passCred.getPassword()));
			authenticateHeader.setData(userString);
			// This array is immediately replaced by the one getBytecode() returns.
			this.OS2200UserPW = new byte[userString.length() + 32];
			this.OS2200UserPW = authenticateHeader.getBytecode();

			// The user/password message is sent again after each WAIT reply, with a 300 ms pause
			// between attempts.
			do {

				OS2200ResourceAdapter.logEvent(Level.FINE, className,
						"authenticateUser",
						"Number of bytes written = " + OS2200UserPW.length);

				outStream.write(OS2200UserPW, 0, OS2200UserPW.length);
				this.flushConnectRequest();

				this.readWebtxHeader();

				new String(OS2200DataIn, 0, 32);
				String authenticateLengthStr = new String(OS2200DataIn, 7, 6);
				authenticateLengthStr = authenticateLengthStr.trim();
				Integer authenticateLengthInt = new Integer(
						authenticateLengthStr);
				authenticateLength = authenticateLengthInt.intValue() - 32;

				// Ensure we will be able to read the data, if not kick-back
				// an exception letting user know to increase internal Buffer
				// value
				if (authenticateLength > this.getMaximumCharacters()
						.intValue()) {
					OS2200ResourceAdapter
							.logEvent(
									Level.SEVERE,
									className,
									"authenticateUser",
									"ResourceException thrown. Internal message buffer is not large enough to accomodate authentication message.");
					throw new ResourceException(
							"OS 2200 TIP Connector internal message buffer is not large enough to accomodate authentication message. "
									+ "Increase 'MaximumCharacters' config-property value to "
									+ (authenticateLength) + " or more.");
				}

				this.readWebtxHeaderData(authenticateLength);

				/*
				 * Create a new String using the platform default character
				 * encoding. The start position to read is 32, since the actual
				 * data is only stored from 32nd position in the byte array.
				 */
				authenticateResponse = new String(OS2200DataIn, 32,
						authenticateLength);
				// Will continue to loop if the response from host entails a
				// *WAIT-LI* response
			} while (!verifyResponse(authenticateResponse, AUTH_RETRY_PERIOD));

			// The reply must be at least 23 characters long. A shorter reply throws
			// StringIndexOutOfBoundsException.
			String authenticateResponseDataTrimmed = authenticateResponse
					.substring(0, sessionOkLen);

			// Authentication counts as accepted only when the reply starts with the session-number
			// text. Any other reply returns false.
			if (authenticateResponseDataTrimmed.equalsIgnoreCase(SESSION_OK)) {
				authenticateValue = true;
			}
		}

		return authenticateValue;
	}

	/**
	 * This method checks if the managed connection is destroyed.
	 *
	 * @exception javax.resource.spi.IllegalStateException
	 *                thrown when if the managed connection is destroyed.
	 */
	private void checkIfDestroyed() throws javax.resource.spi.IllegalStateException {
		if (mcState == MC_DESTROYED_STATE) {

			OS2200ResourceAdapter
					.logEvent(Level.SEVERE, className, "checkIfDestroyed",
							"Illegal State Exception thrown. Managed connection already destroyed.");
			throw new javax.resource.spi.IllegalStateException(
					"Managed connection already destroyed");
		}
	}

	/**
	 * This method adds a connection to the connections set.
	 *
	 * @param connection
	 *            is the connection to be added.
	 */
	public void addConnection(final OS2200Connection connection) {
		connections.add(connection);
		OS2200ResourceAdapter.logEvent(Level.FINE, className, "addConnection",
				"addConnection() invoked.");
	}

	/**
	 * This method removes a connection from the connections set.
	 *
	 * @param connection
	 *            is the connection to be removed.
	 */
	public void removeConnection(final OS2200Connection connection) {
		connections.remove(connection);
		OS2200ResourceAdapter.logEvent(Level.FINE, className,
				"removeConnection",
				"removeConnection() invoked.");
	}

	/**
	 * Returns an instance of the {@link LocalTransaction} implementation that is
	 * not supported by this implementation.
	 *
	 * @exception ResourceException
	 *                thrown because this operation is not supported by this
	 *                implementation.
	 */
	@Override
	public LocalTransaction getLocalTransaction() throws ResourceException {
		OS2200ResourceAdapter
				.logEvent(Level.WARNING, className, "getLocalTransaction",
						"NotSupportedException thrown. LocalTransaction not supported.");
		throw new NotSupportedException(
				"LocalTransaction not supported.");
	}

	/**
	 * Returns an instance of the {@link XAResource} implementation that is not
	 * supported by this resource adapter.
	 *
	 * @exception ResourceException
	 *                thrown because this operation is not supported in this
	 *                resource adapter.
	 */
	@Override
	public XAResource getXAResource() throws ResourceException {
		OS2200ResourceAdapter.logEvent(Level.WARNING, className,
				"getXAResource",
				"NotSupportedException thrown. XAResource not supported.");
		throw new NotSupportedException("XAResource not supported.");
	}

	/**
	 * Returns the logging writer.
	 * 
	 * @return a <code>PrintWriter</code> instance.
	 */
	@Override
	public PrintWriter getLogWriter() {
		return this.logWriter;
	}

	/**
	 * Sets the log writer.
	 * 
	 * @param logWriter
	 *            error log printWriter.
	 *
	 * @exception ResourceException
	 *                exception.
	 */
	@Override
	public void setLogWriter(final PrintWriter logWriter)
			throws ResourceException {
		this.logWriter = logWriter;
	}

	/**
	 * Returns an instance of the {@link ManagedConnectionMetaData} class used to
	 * provide information about this <code>ManagedConnection</code> instance.
	 * 
	 * @return the {@link ManagedConnectionMetaData} instance about this
	 *         ManagedConnection instance.
	 * @exception ResourceException
	 *                generic exception.
	 */
	@Override
	public ManagedConnectionMetaData getMetaData() throws ResourceException {
		return this.metaData;
	}

	/**
	 * Returns the server name. This method is an EIS vendor-specific method.
	 *
	 * @return a String variable representing the configured server name(s).
	 */
	public String getServerName() throws ResourceException {
		// This returns the shared configured value, not the per-instance serverName taken from the
		// request info.
		return OS2200AttributeList.serverName;
	}

	/**
	 * Returns the server names. This method is an internal method.
	 *
	 * @return a String array representing the configured server names.
	 */
	public String[] getServerName_array() {
		return OS2200AttributeList.serverNames;
	}

	/**
	 * Sets the server name. This method is an EIS vendor-specific method.
	 *
	 * @param ip
	 *            is a String variable representing the host name / ip
	 *            address(es) of the server.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setServerName(final String ip) throws ResourceException {
		// This changes the static configuration for every managed connection. The host list is
		// split on ';' or ','.
		OS2200AttributeList.serverName = ip;
		OS2200AttributeList.serverNames = OS2200ResourceAdapter
				.parseTokensToStringArray(ip, ";,");

	}

	/**
	 * Returns the port number. This method is an EIS vendor-specific method.
	 *
	 * @return a String variable representing the port number of the EIS.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public String getPortNumber() throws ResourceException {
		return OS2200AttributeList.portNumber;
	}

	/**
	 * Sets the port number. This method is an EIS vendor-specific method.
	 *
	 * @param port
	 *            is a String variable representing the port number of
	 *            the EIS.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setPortNumber(final String port) throws ResourceException {
		OS2200AttributeList.portNumber = port;
	}

	/**
	 * Gets the ConnectionTO.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the ConnectionTO property.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Integer getConnectionTO() throws ResourceException {
		return OS2200AttributeList.connectionTO;
	}

	/**
	 * Sets the ConnectionTO.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param timeout
	 *            (ConnectionTO) will override the default/general connection
	 *            timeout for outbound connections.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setConnectionTO(final Integer timeout)
			throws ResourceException {
		OS2200AttributeList.connectionTO = timeout;
	}

	/**
	 * Gets the UseSecureConnection.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the Use Secure Connection property
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Boolean getUseSecureConnection() throws ResourceException {
		return OS2200AttributeList.useSecureConnection;
	}

	/**
	 * Sets the UseSecureConnection.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param secureConnectionValue
	 *            takes a true or false value and isused to enable or disable SSL
	 *            support.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setUseSecureConnection(final Boolean secureConnectionValue)
			throws ResourceException {
		OS2200AttributeList.useSecureConnection = secureConnectionValue;
	}

	/**
	 * Gets the MaximumCharacters.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the MaximumCharacters property.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Integer getMaximumCharacters() throws ResourceException {
		return OS2200AttributeList.maximumCharacters;
	}

	/**
	 * Sets the MaximumCharacters.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param maxChars
	 *            is the maximum number of characters that will be
	 *            received/parsed from the server session.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setMaximumCharacters(final Integer maxChars)
			throws ResourceException {
		OS2200AttributeList.maximumCharacters = maxChars;
	}

	/**
	 * Gets the InPort.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the InPort property.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Integer getInPort() throws ResourceException {
		return OS2200AttributeList.inPort;
	}

	/**
	 * Sets the InPort.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param port
	 *            is an internal port number for which the ResourceAdapter will
	 *            spawn a listener thread (represents inbound connections from
	 *            the host).
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setInPort(final Integer port) throws ResourceException {
		OS2200AttributeList.inPort = port;
	}

	/**
	 * Gets the InboundUseSecureConnection.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the Inbound Use Secure Connection property
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Boolean getInboundUseSecureConnection() throws ResourceException {
		return OS2200AttributeList.useInboundSecureConnection;
	}

	/**
	 * Sets the InboundUseSecureConnection.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param secureConnectionValue
	 *            takes a true or false value and is used to determine if the
	 *            InboundConnectionListener socket should utilize SSL/TLS
	 *            connection.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setInboundUseSecureConnection(
			final Boolean secureConnectionValue) throws ResourceException {
		OS2200AttributeList.useInboundSecureConnection = secureConnectionValue;
	}

	/**
	 * Gets the RequestSocketTO.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the Request Socket Timeout property
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Integer getRequestSocketTO() throws ResourceException {
		return OS2200AttributeList.requestSocketTO;
	}

	/**
	 * Sets the RequestSocketTO.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param timeout
	 *            will override the default/general connection timeout (in
	 *            milliseconds) for inbound connections.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setRequestSocketTO(final Integer timeout)
			throws ResourceException {
		OS2200AttributeList.requestSocketTO = timeout;
	}

	/**
	 * Gets the ServerSocketTO.
	 * This method is an EIS vendor-specific method.
	 *
	 * @return the Server Socket Timeout property
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public Integer getServerSocketTO() throws ResourceException {
		return OS2200AttributeList.serverSocketTO;
	}

	/**
	 * Sets the ServerSocketTO.
	 * This method is an EIS vendor-specific method.
	 *
	 * @param timeout
	 *            will override the default/general listener socket timeout (in
	 *            milliseconds) for inbound connections.
	 * @exception ResourceException
	 *                is a generic Exception that is thrown by the resource
	 *                adapter implementation.
	 */
	public void setServerSocketTO(final Integer timeout)
			throws ResourceException {
		OS2200AttributeList.serverSocketTO = timeout;
	}

	/**
	 * Returns an instance of the {@link OS2200ConnectionRequestInfo} class.
	 *
	 * @return the instance of the {@link OS2200ConnectionRequestInfo} class of
	 *         this <code>ManagedConnection</code>.
	 */
	public OS2200ConnectionRequestInfo getConnectionRequestInfo() {
		return this.cxRequestInfo;
	}

	/**
	 * This method sets back the read timeout taken from the connection request
	 * information of this <code>ManagedConnection</code>.
	 *
	 * @exception ResourceException
	 *                thrown if there are errors resetting the timeout back to the
	 *                default value on the socket for this ManagedConnection.
	 * 
	 * @see OS2200ConnectionRequestInfo
	 */
	protected void setConnectionTODefault() throws ResourceException {
		try {
			// No timeout is set when there is no socket or it is already closed.
			if (socket != null && !socket.isClosed()) {
				socket.setSoTimeout(this.cxRequestInfo.getTimeout());
			}
		} catch (SocketException se) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className,
					"setConnectionTODefault",
					"Socket Exception thrown. " + se.getMessage() + ".");
			ResourceException re = new ResourceException(se.getMessage());
			re.initCause(se);
			throw re;
		}
	}

	/**
	 * Sends event to the application server, notifying of any error conditions
	 * that might occur with this <code>ManagedConnection</code>.
	 *
	 * @param eventType
	 *            is an integer value representing the type of event being sent,
	 *            either CONNECTION_CLOSED or CONNECTION_ERROR_OCCURRED.
	 * @param ex
	 *            is an Exception object associated with this event which will
	 *            be attached to the ConnectionEvent and passed to the
	 *            ConnectionEventListener instance(s).
	 * 
	 * @see javax.resource.spi.ConnectionEvent ConnectionEvent
	 * @see ConnectionEventListener
	 */
	protected void sendEvent(final int eventType, final Exception ex) {
		ConnectionEvent ce = null;
		ConnectionEventListener l = null;
		// Listeners are cloned so they can add or remove themselves while the event is being
		// dispatched.
		Vector list = (Vector) this.listeners.clone();

		if (ex == null) {
			ce = new ConnectionEvent(this, eventType);
		} else {
			ce = new ConnectionEvent(this, eventType, ex);
		}

		for (int i = 0; i < list.size(); i++) {
			l = (ConnectionEventListener) list.elementAt(i);
			if (eventType == ConnectionEvent.CONNECTION_ERROR_OCCURRED) {
				l.connectionErrorOccurred(ce);
			} else {
				l.connectionClosed(ce);
			}
		}

		OS2200ResourceAdapter.logEvent(Level.FINE, className, "sendEvent",
				"sendEvent(eventType, exception) invoked: eventType = "
						+ eventType);
	}

	/**
	 * Sends event to the application server, notifying of any error conditions
	 * that might occur with this <code>ManagedConnection</code>. This method
	 * also takes a Connection Handle object as an argument.
	 *
	 * @param eventType
	 *            is an integer value representing the type of event being sent,
	 *            either CONNECTION_CLOSED or CONNECTION_ERROR_OCCURRED.
	 * @param ex
	 *            is an Exception object associated with this event which will
	 *            be attached to the ConnectionEvent and passed to the
	 *            ConnectionEventListener instance(s).
	 * @param connectionHandle
	 *            is that object associated with the ManagedConnection at the
	 *            time the event is fired.
	 * 
	 * @see javax.resource.spi.ConnectionEvent ConnectionEvent
	 * @see ConnectionEventListener
	 */
	protected void sendEvent(final int eventType, final Exception ex,
			final Object connectionHandle) {
		ConnectionEvent ce = null;
		ConnectionEventListener l = null;
		Vector list = (Vector) this.listeners.clone();

		if (ex == null) {
			ce = new ConnectionEvent(this, eventType);
		} else {
			ce = new ConnectionEvent(this, eventType, ex);
		}

		ce.setConnectionHandle(connectionHandle);

		for (int i = 0; i < list.size(); i++) {
			l = (ConnectionEventListener) list.elementAt(i);
			l.connectionClosed(ce);
		}

		OS2200ResourceAdapter
				.logEvent(
						Level.FINE,
						className,
						"sendEvent",
						"sendEvent(eventType, exception, connectionHandle) invoked: eventType = "
								+ eventType);
	}

	/**
	 * This method is used to get ManagedConnectionFactory associated with the
	 * ManagedConnection.
	 * 
	 * @return the ManagedConnectionFactory instance associated with the
	 *         ManagedConnection.
	 */
	protected OS2200ManagedConnectionFactory getManagedConnectionFactory() {
		return this.mcf;
	}

	/**
	 * This method is used to get current physical connection state of the
	 * ManagedConnection.
	 *
	 * @return the managed connection state (integer value) associated with the
	 *         ManagedConnection.
	 */
	protected int getCurrentState() {
		return this.mcState;
	}

	/**
	 * Check whether this method is called for a Managed Connection that has been
	 * destroyed.
	 * 
	 * @return <code>true</code> if the ManagedConnection is destroyed;
	 *         <code>false</code> otherwise.
	 */
	public synchronized boolean isDestroyed() {
		// The result depends only on mcState, which destroy() sets to destroyed at its end.
		if (this.mcState == MC_DESTROYED_STATE) {
			return true;
		} else {
			return false;
		}
	}
}
