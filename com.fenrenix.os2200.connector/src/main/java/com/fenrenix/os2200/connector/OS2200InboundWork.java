/*
 * Listens on the configured inbound port, over SSL/TLS or plain sockets, and hands each accepted
 * connection to a new OS2200WorkRequestHandler started through the WorkManager. The constructor
 * opens the server socket with an accept timeout and sets active, and run then loops on accept
 * while active stays true. release clears active and closes the server socket, which ends the
 * loop. run calls release itself when accept times out or fails with an I/O error. A handler that
 * cannot be started only has its socket closed, and listening goes on.
 */
package com.fenrenix.os2200.connector;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Level;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkManager;

public class OS2200InboundWork implements Work {

        private boolean active = false;

        private int maxRH;

        /**
         * Incremented before each handler is built, so the first request gets 1; requests whose
         * work fails to start are counted too.
         */
        private long requestCount = 0L;

        private ServerSocket ss;

        private SSLServerSocket sslSvrSocket;

        /**
         * Holds the most recently accepted socket, which the WorkException handler closes when its
         * work could not be started.
         */
        private Socket s;

        private SSLSocket ssls;

        private WorkManager workManager;

        private final static String className = "OS2200InboundWork";


        /**
         * Creates the inbound server socket listener.
         *
         * @throws IOException a socket I/O error occurred.
         * @throws SocketException a socket processing error occurred.
         * @throws UnknownHostException the local address could not be resolved.
         */
        public OS2200InboundWork(WorkManager workManager) throws IOException, SocketException, UnknownHostException {
                this.workManager = workManager;

                // Create the server socket listener
                if (OS2200AttributeList.useInboundSecureConnection) {
                    OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Using inbound secured connection (SSL/TLS).");

                    SSLServerSocketFactory sslSrvFact = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
                    // maxRH is still 0 here, and a backlog of zero lets the socket choose its
                    // default queue length; the null address binds all local interfaces.
                    sslSvrSocket = (SSLServerSocket) sslSrvFact.createServerSocket(OS2200AttributeList.inPort.intValue(), this.maxRH, null);
                    ss = sslSvrSocket;

                } else {
                    OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Using inbound unsecured connection.");

                    ss = new ServerSocket(OS2200AttributeList.inPort.intValue(), this.maxRH, null);
                }

                // If no client connects in time, accept throws SocketTimeoutException, an
                // InterruptedIOException, and run then shuts the listener down; a value of 0 waits
                // indefinitely.
                ss.setSoTimeout(OS2200AttributeList.serverSocketTO);
                active = true;

                OS2200ResourceAdapter.logEvent(Level.FINE, className, "constructor", "Inbound server socket created.");
        }


        /**
     * Controlled shutdown of a work class.
     *
     */
        public void release() {
                // Clearing active before closing makes the loop in run exit, and keeps the
                // SocketException that close causes in a blocked accept from being logged.
                this.active = false;

                try {
                        // A second call skips the close because the socket is already closed.
                        if (!ss.isClosed()) {
                                this.ss.close();
                                OS2200ResourceAdapter.logEvent(Level.INFO,  className, "release", "Inbound server socket connection closed.");
                        }
                } catch (IOException e) {
                        OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "release", "Unable to close the inbound server socket.");
                }
        }


        /**
     * Starts the processing of work.
     *
     */
        public void run() {
                OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Entering run() in OS2200InboundWork");
        while (active) {
                try {
                        // Wait here for an inbound request
                    if (OS2200AttributeList.useInboundSecureConnection) {
                        ssls = (SSLSocket) this.sslSvrSocket.accept();
                        s = ssls;
                    } else {
                       s = ss.accept();
                    }

                        this.requestCount ++;

            // Now that a request has been received, create the set of work and turn it over for processing.
                        OS2200WorkRequestHandler inboundWorkRequest = new OS2200WorkRequestHandler(s, this.requestCount);
                        // startWork returns once the handler has started on another thread, so the
                        // loop goes back to accept without waiting for the request to finish.
                        this.workManager.startWork(inboundWorkRequest);

                } catch (InterruptedIOException e) {
                    OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run",
                                                   "The inbound server socket for the OS 2200 Connector inbound listener has timed out."
                                                   + "  Shutting down the OS 2200 Connector inbound listener."
                                                   + " InterruptedIOException thrown: " + e.getMessage());
                    this.release();
                } catch (SocketException se) {
                        // While active, the error is logged and accepting continues; after
                        // release, it is the expected result of the close and is ignored.
                        if (this.active) {
                                OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "SocketException thrown. " + se.getMessage());
                        }
                } catch (IOException ioe) {
                    OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "run", "IOException thrown. " + ioe.getMessage());
                    // Any other I/O failure on accept also stops the listener.
                    this.release();
                } catch (WorkException e) {
                        // A request whose work could not be started is dropped; keep listening.
                        try {
                                // Closing the accepted socket drops that connection; active is
                                // unchanged, so the loop keeps listening.
                                s.close();
                        } catch (IOException ce) {
                                OS2200ResourceAdapter.logEvent(Level.FINE, className, "run", "Unable to close the dropped inbound socket. " + ce.getMessage());
                        }
                }
        }
    }
}
