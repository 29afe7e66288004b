package com.fenrenix.os2200.connector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkManager;
import javax.transaction.xa.XAResource;

public class OS2200ResourceAdapter implements ResourceAdapter, Serializable {
    // Flag indicating if this resource adapter is active
    private boolean                 started                         = false;

    static protected boolean        debug;                                         // static to
                                                                                                    // support
                                                                                                    // static
                                                                                                    // methods
                                                                                                    // needing
    // debug
    static protected boolean        loggingEnabled;                                // static to
                                                                                                    // support
                                                                                                    // static
                                                                                                    // methods
                                                                                                    // needing
    // loggingEnabled
    static protected boolean        validLogFilename = false;                      // If a
                                                                                                    // valid
                                                                                                    // log
                                                                                                    // file
                                                                                                    // has
                                                                                                    // been
    // specified
    protected static PrintWriter    OS2200LogWriter         = null;
    protected static Logger         logger                          = null;

    // The work manager to asynchronously deliver inbound messages.
    private transient WorkManager   workManager;

    // This class handles inbound messages.
    private OS2200InboundWork       inboundWork;

    // This field is necessary when multiple resource adapter MBeans are present in one system. We
    // need to determine if THIS resource adapter is the one that initiated the stop command or if
    // the request came from another resource adapter connector.
    private OS2200ResourceAdapter   raReference                     = null;

    // This field holds our meta data which is used to obtain vendor and version information.
    private OS2200ResourceAdapterMetaData osMetaData;

    private static final int        logFileByteSize         = 5000000;             // 5 million
                                                                                                    // bytes
    private static final int        logFileCycles           = 5;                   // maximum number
                                                                                                    // of
    // log files to roll through

    // Constant for representing the name of this class for logging purpose.
    private static final String     className                         = "OS2200ResourceAdapter";

    public OS2200ResourceAdapter() {
    }

    /**
     * Sets the log writer with a PrintWriter object (OPTIONAL).
     * 
     * @param out
     *            the PrintWriter object for a log file or System.out.
     * @throws ResourceException
     */
    public void setLogWriter(PrintWriter out) throws ResourceException {
        OS2200LogWriter = out;
    }

    /**
     * Gets the log writer.
     * 
     * @return the PrintWriter object associated with a log file or System.out.
     */
    public static PrintWriter getLogWriter() {
        return OS2200LogWriter;
    }

    /**
     * Logs an event
     * 
     * @param level
     *            logging level of this event
     * @param sourceClass
     *            name of the class where this event originated
     * @param sourceMethod
     *            name of the method where this event originated
     * @param msg
     *            text message to log
     */
    public static void logEvent(Level level, String sourceClass, String sourceMethod, String msg) {
        // Logging is skipped entirely unless at least one of loggingEnabled or debug is set; with
        // either set, non-FINE levels are always written, so debug alone also emits INFO and other
        // levels.
        if (!loggingEnabled && !debug) return;
        // FINE events are written only when debug is true; with only loggingEnabled set they are
        // dropped. The else-branch below pairs with the inner validLogFilename test, not with the
        // debug test.
        if (level.equals(Level.FINE)) {
            // Output goes to the file logger once setLogFilename succeeded, otherwise to
            // OS2200LogWriter, which must be non-null here; start sets it, so a FINE event before
            // start with no log file would fail on a null writer.
            if (debug) if (validLogFilename) {
                msg = msg.concat("\n--------------------------------------------");
                logger.logp(level, sourceClass, sourceMethod, msg);
            } else {
                Date current = new Date();
                // Builds a self-timestamped block because the raw PrintWriter has no formatter,
                // e.g. "OS 2200 TIP Connector: <date> Class method", then "LEVEL: msg" and a
                // dashed separator.
                OS2200LogWriter.println(new StringBuilder("OS 2200 TIP Connector: <").append(current.toString()).append("> ").append(sourceClass).append(" ").append(sourceMethod).append("\n").append(level.getName()).append(": ").append(msg)
                        .append("\n--------------------------------------------").toString());
                // Flushed on every event so messages appear at once through the BufferedWriter
                // wrapping System.out.
                OS2200LogWriter.flush();
            }
        } else if (validLogFilename) {
            msg = msg.concat("\n--------------------------------------------");
            logger.logp(level, sourceClass, sourceMethod, msg);
        } else {
            Date current = new Date();
            OS2200LogWriter.println(new StringBuilder("OS 2200 TIP Connector: <").append(current.toString()).append("> ").append(sourceClass).append(" ").append(sourceMethod).append("\n").append(level.getName()).append(": ").append(msg)
                    .append("\n--------------------------------------------").toString());
            OS2200LogWriter.flush();
        }
    }

    /**
     * Gets the OS 2200 server or node network names. If multiple names are specified, they are in a string separated by semicolons.
     * 
     * @return the OS 2200 server or node network names string such as xxxxx or xxxxx;yyyyy.
     * @throws ResourceException
     */
    public String getServerName() throws ResourceException {
        return OS2200AttributeList.serverName;
    }

    public String[] getServerName_array() {
        return OS2200AttributeList.serverNames;
    }

    /**
     * Sets the OS 2200 server network names. If multiple names are specified, they are in a string separated by semicolons.
     * 
     * @param ip
     *            the OS 2200 server names string such as xxxxx or xxxxx;yyyyy.
     * @throws ResourceException
     */
    public void setServerName(String ip) throws ResourceException {
        OS2200AttributeList.serverName = ip;
        // Both semicolons and commas separate names, e.g. "a; b,c" gives {"a", "b", "c"} after
        // trimming. A null argument is not guarded and would fail inside StringTokenizer.
        OS2200AttributeList.serverNames = parseTokensToStringArray(ip, ";,");
    }

    /**
     * Gets the TCP/IP port number of the TIP server used to accept socket connections
     * 
     * @return port number
     * @throws ResourceException
     */
    public String getPortNumber() throws ResourceException {
        return OS2200AttributeList.portNumber;
    }

    /**
     * Sets the TCP/IP port number of the TIP server to use for socket connections
     * 
     * @param port
     *            - port number
     * @throws ResourceException
     */
    public void setPortNumber(String port) throws ResourceException {
        OS2200AttributeList.portNumber = port;
    }

    /**
     * Gets the TCP/IP connection timeout property.
     * 
     * @return TCP/IP timeout value in milliseconds.
     * @throws ResourceException
     */
    public Integer getConnectionTO() throws ResourceException {
        return OS2200AttributeList.connectionTO;
    }

    /**
     * Sets the TCP/IP connection timeout property.
     * 
     * @param timeout
     *            TCP/IP timeout value in milliseconds.
     * @throws ResourceException
     */
    public void setConnectionTO(Integer timeout) throws ResourceException {
        OS2200AttributeList.connectionTO = timeout;
    }

    public Boolean getUseSecureConnection() throws ResourceException {
        return OS2200AttributeList.useSecureConnection;
    }

    public void setUseSecureConnection(Boolean secureConnectionValue) throws ResourceException {
        OS2200AttributeList.useSecureConnection = secureConnectionValue;
    }

    public String getUserName() throws ResourceException {
        // Callers receive an empty string rather than null when no user name has been configured.
        if (OS2200AttributeList.userName == null) return new String(""); // empty string
        return OS2200AttributeList.userName;
    }

    public void setUserName(String name) throws ResourceException {
        OS2200AttributeList.userName = name;
    }

    public String getPassword() throws ResourceException {
        // As with the user name, an unset password is reported as an empty string rather than
        // null.
        if (OS2200AttributeList.password == null) return new String(""); // empty string
        return OS2200AttributeList.password;
    }

    public void setPassword(String pw) throws ResourceException {
        OS2200AttributeList.password = pw;
    }

    /**
     * Gets the Maximum number of characters supported by an OS 2200 system partition.
     * 
     * @return the max char value to use for buffers.
     * @throws ResourceException
     */
    public Integer getMaximumCharacters() throws ResourceException {
        return OS2200AttributeList.maximumCharacters;
    }

    /**
     * Sets the Maximum number of characters supported by an OS 2200 system partition.
     * 
     * @param maxCharsInt
     *            the max char value to use for buffers.
     * @throws ResourceException
     */
    public void setMaximumCharacters(Integer maxCharsInt) throws ResourceException {
        OS2200AttributeList.maximumCharacters = maxCharsInt;
    }

    public Boolean getDebug() throws ResourceException {
        return OS2200AttributeList.debug;
    }

    public void setDebug(Boolean debugValue) throws ResourceException {
        OS2200AttributeList.debug = debugValue;
        // The static copy is what logEvent reads; unboxing means a null argument throws here after
        // the attribute list has already been updated.
        debug = debugValue;
    }

    public Boolean getLoggingEnabled() throws ResourceException {
        return OS2200AttributeList.loggingEnabled;
    }

    public void setLoggingEnabled(Boolean logging) throws ResourceException {
        OS2200AttributeList.loggingEnabled = logging;
        // Same as setDebug: logEvent reads the static field, and a null argument fails on unboxing
        // after the attribute list holds it.
        loggingEnabled = logging;
    }

    public String getLogFilename() throws ResourceException {
        return OS2200AttributeList.logFilename;
    }

    /**
     * Sets up logging to a file of a desired size and total number of files
     * 
     * @param filename
     *            (full path and filename) The name of a disk file to use for log data. This
     *            filename is also used to base manufacture the filenames used by the rolling
     *            mechanism
     * @throws ResourceException
     */
    public static void setLogFilename(String filename) throws ResourceException {
        // Static because logEvent and the logger are class-wide; all adapter instances in the JVM
        // share one log destination.
        try {
            // If the log file has been setup previously - ignore this request.
            if (logger != null) return;

            // Create any folders in order to have a valid log file.
            File logFile = new File(filename);
            // getParentFile is null for a bare filename, in which case the file is created
            // relative to the working directory.
            File logFileDir = logFile.getParentFile();

            if ((logFileDir != null) && (!logFileDir.exists())) logFileDir.mkdirs();

            // Setup some basic logging parameters
            SimpleFormatter logFormatter = new SimpleFormatter();
            // Rolls through up to 5 files of about 5,000,000 bytes each, roughly 25 MB in all,
            // appending to existing files rather than truncating them.
            FileHandler logFileHandler = new FileHandler(filename, logFileByteSize, logFileCycles, true);
            logFileHandler.setFormatter(logFormatter);
            // An anonymous logger is not registered by name, so other code cannot look it up or
            // reconfigure it.
            logger = Logger.getAnonymousLogger();
            logger.addHandler(logFileHandler);
            // Keeps events out of the root logger's console handler so they are written only to
            // the file.
            logger.setUseParentHandlers(false);
            // FINE is the lowest level logEvent uses, so every event that passes its own flag
            // checks reaches the file.
            logger.setLevel(Level.FINE);
        } catch (IOException ioe) {
            // This exception is built but never thrown; the failure is reported on System.out and
            // the method returns normally.
            ResourceException re = new ResourceException("OS2200ResourceAdapter.setLogfilename(): Exception creating log file " + ioe.getMessage());
            re.initCause(ioe);
            System.out.println("OS2200ResourceAdapter.setLogfilename(): Exception creating log file. " + ioe.getMessage());
            System.out.println("Using System.out for log file. ");
            // Falls back to console output so logEvent still has a writer; a later start replaces
            // this writer again.
            OS2200LogWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)));
            validLogFilename = false;
            // Leaving logger null allows a later call to retry setting up the log file.
            logger = null;
            return;
        }
        // Reached only after the handler was attached, so logEvent may use the logger from now on.
        validLogFilename = true;
        OS2200AttributeList.logFilename = filename;
    }

    /**
     * Gets the socket port number the resource adapter will listen on for requests from OS 2200
     * TIP.
     * 
     * @return port number
     */
    public Integer getInPort() {
        return OS2200AttributeList.inPort;
    }

    /**
     * Sets the TCP/IP port number for inbound requests.
     * 
     * @param port
     *            - port number
     */
    public void setInPort(Integer port) {
        OS2200AttributeList.inPort = port;
    }

    public Boolean getUseInboundSecureConnection() throws ResourceException {
        return OS2200AttributeList.useInboundSecureConnection;
    }

    public void setUseInboundSecureConnection(Boolean secureConnectionValue) throws ResourceException {
        OS2200AttributeList.useInboundSecureConnection = secureConnectionValue;
    }

    /**
     * Gets the socket timeout setting to establish a new socket connection to the resource adapter
     * 
     * @return the socket timeout value in milliseconds
     */
    public Integer getRequestSocketTO() {
        return OS2200AttributeList.requestSocketTO;
    }

    /**
     * Sets the socket timeout attribute in milliseconds when making a new connection to the
     * Resource adapter.
     * 
     * @param timeout
     *            - timeout value in milliseconds
     */
    public void setRequestSocketTO(Integer timeout) {
        OS2200AttributeList.requestSocketTO = timeout;
    }

    /**
     * Gets the configuration setting for the inbound service of the resource adapter.
     * 
     * @return the socket I/O timeout value in milliseconds
     */
    public Integer getServerSocketTO() {
        return OS2200AttributeList.serverSocketTO;
    }

    /**
     * Sets the socket timeout attribute in milliseconds for the Resource Adapter's inbound service.
     * 
     * @param timeout
     *            - socket I/O timeout value in milliseconds
     */
    public void setServerSocketTO(Integer timeout) {
        OS2200AttributeList.serverSocketTO = timeout;
    }

    protected OS2200ResourceAdapter getRaReference() {
        return raReference;
    }

    public void start(BootstrapContext bc) throws ResourceAdapterInternalException {
        // Recorded so this instance can be told apart from other resource adapter instances in the
        // same system.
        raReference = this;
        // Replaces any writer set earlier through setLogWriter or the fallback, so console logging
        // always starts fresh here.
        OS2200LogWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)));
        osMetaData = new OS2200ResourceAdapterMetaData();
        // The startup banner is logged before the started check, so a repeated start call logs it
        // again even though nothing else happens.
        logEvent(Level.INFO, className, "start", new StringBuilder(String.valueOf(osMetaData.getAdapterName())).append(" starting: ").append("Java property values").append("\n").append("    Java version = ").append(System.getProperty("java.version")).append("\n")
                .append("    Java vendor = ").append(System.getProperty("java.vendor")).append("\n").append("    Java home = ").append(System.getProperty("java.home")).append("\n").append("    Java classpath = ").append(System.getProperty("java.class.path"))
                .append("\n").append("    OS name = ").append(System.getProperty("os.name")).append("\n").append("    OS version = ").append(System.getProperty("os.version")).append("\n").append("    User directory = ").append(System.getProperty("user.dir"))
                .toString());
        try {
            // A second start on an already started instance does nothing and skips the "started"
            // message below.
            if (started) return;

            // Set before the work is submitted, so if creating or starting the inbound work
            // throws, the flag stays true and a retry of start returns early.
            started = true;

            workManager = bc.getWorkManager();
            inboundWork = new OS2200InboundWork(workManager);
            // The inbound listener runs as container-managed work, so it gets its threads from the
            // application server's WorkManager.
            workManager.startWork(inboundWork); // start inbound work
        } catch (IOException e) {
            ResourceAdapterInternalException raie = new ResourceAdapterInternalException(e.getMessage());
            raie.initCause(e);
            throw raie;
        } catch (WorkException e) {
            ResourceAdapterInternalException raie = new ResourceAdapterInternalException(e.getMessage());
            raie.initCause(e);
            throw raie;
        }
        logEvent(Level.INFO, className, "start", new StringBuilder(String.valueOf(osMetaData.getAdapterName())).append(" Version ").append(osMetaData.getAdapterVersion()).append(": started...").toString());
    }

    public void stop() {
        // Kill the Inbound listener (the server part)
        inboundWork.release();
        logEvent(Level.INFO, className, "stop", new StringBuilder(String.valueOf(osMetaData.getAdapterName())).append(" stopped.").toString());
    }

    public void endpointActivation(MessageEndpointFactory bc, ActivationSpec activationSpec) throws ResourceException {
        logEvent(Level.FINE, className, "endpointActivation", new StringBuilder("Entering method endpointActivation for ").append(this).toString());
        // Message-driven endpoints are not supported; activation always fails after logging.
        throw new NotSupportedException();
    }

    public void endpointDeactivation(MessageEndpointFactory bc, ActivationSpec activationSpec) {
        logEvent(Level.FINE, className, "endpointDeactivation", new StringBuilder("Entering method endpointDeactivation for ").append(this).toString());
    }

    public XAResource[] getXAResources(ActivationSpec[] bc) throws ResourceException {
        // No XA resources are provided, so return null
        return null;
    }

    protected WorkManager getWorkManager() {
        return workManager;
    }

    /**
     * Takes a string and generates a String array of tokens - similar to StringTokenizer .
     * 
     * @param tokens
     *            a string containing all tokens.
     * @param delim
     *            string containing delimiters. If null then whitespace is used as the delimiter.
     * @return a String array containing tokens.
     */
    public static String[] parseTokensToStringArray(String tokens, String delim) {
        StringTokenizer st;
        // With a null delimiter, StringTokenizer's default whitespace delimiters apply.
        if (delim == null)
            st = new StringTokenizer(tokens);
        else
            st = new StringTokenizer(tokens, delim);
        // Sized from countTokens before iterating, so the array exactly fits the tokens; an empty
        // or delimiter-only input gives a zero-length array.
        String[] returnStrings = new String[st.countTokens()];
        int index = 0;
        while (st.hasMoreTokens()) {
            // trim removes surrounding whitespace that the custom delimiters leave behind, e.g. "
            // b" becomes "b".
            returnStrings[index] = st.nextToken().trim();
            index++;
        }
        return returnStrings;
    }
}
