package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The transport of one managed connection: a socket to the first of the configured servers that
 * answers, plain or TLS. A message travels as its length (4 bytes) and its body; a request body
 * starts with the task code, a response body with the status, error code and rollback error code.
 */
final class DMSTaskEngine extends DMSObject {

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	/**
	 * Connect to the server named in the configuration.
	 *
	 * @param mcf the managed connection factory holding the configuration
	 * @throws DMSException if no server can be reached
	 */
	DMSTaskEngine(DMSAbstractManagedConnectionFactory mcf) throws DMSException {
		super(mcf);
		DMSConfigProperties props = mcf.getConfigProperties();
		// A port that is not a decimal int throws NumberFormatException here, before any server is
		// tried.
		int port = Integer.parseInt(props.getPortNumber());
		Socket connected = null;
		IOException failure = null;
		// Servers are tried in list order and the first to connect is used. Only the last failure
		// is kept as the cause, and an empty list leaves that cause null.
		for (String server : props.tokenizeServerNames()) {
			try {
				connected = props.isSecureSocketsEnabled()
						? verifiedHost((SSLSocket) SSLSocketFactory.getDefault().createSocket(server.trim(), port))
						: new Socket(server.trim(), port);
				break;
			} catch (IOException e) {
				failure = e;
			}
		}
		if (connected == null) {
			throw new DMSException(retrieveText("2201", props.getServerName()), failure);
		}
		socket = connected;
		try {
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		} catch (IOException e) {
			throw new DMSException(retrieveText("2201", props.getServerName()), e);
		}
	}

	private static Socket verifiedHost(SSLSocket socket) throws IOException {
		try {
			SSLParameters params = socket.getSSLParameters();
			// Makes the handshake check the certificate's host name against the server name given.
			// A mismatch throws an IOException, so the next server is tried.
			params.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(params);
			socket.startHandshake();
			return socket;
		} catch (IOException e) {
			// Closing the socket before rethrowing keeps a failed handshake from leaving an open
			// socket behind.
			socket.close();
			throw e;
		}
	}

	/**
	 * Send a request and wait for its response.
	 *
	 * @param request the request
	 * @return the response
	 * @throws DMSException if the connection fails
	 */
	synchronized ResponseMessageExt performTask(RequestMessageExt request) throws DMSException {
		try {
			byte[] body = request.toByteArray();
			out.writeInt(body.length);
			out.write(body);
			// Without the flush the request would stay in the buffer, and readInt would wait
			// forever.
			out.flush();
			// The length prefix is a 4-byte big-endian int. readFully waits for the whole body or
			// throws EOFException if the server closes first.
			byte[] response = new byte[in.readInt()];
			in.readFully(response);
			return new ResponseMessageExt(response);
		} catch (IOException e) {
			throw new DMSException(retrieveText("2201", socket.getInetAddress().getHostName()), e);
		}
	}

	/**
	 * Close the connection.
	 *
	 * @throws DMSException if closing fails
	 */
	void close() throws DMSException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new DMSException(e.getMessage(), e);
		}
	}
}
