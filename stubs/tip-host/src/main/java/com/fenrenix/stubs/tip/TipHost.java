package com.fenrenix.stubs.tip;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for an OS 2200 TIP host, on loopback, for the TIP connector's tests and example: it
 * is not the real host and runs no real transactions.
 * <p>
 * As a server it speaks the connector's WebTx protocol: each message is a 32-byte header
 * (trancode in bytes 0-5, '2', total length left-justified in 7-12, view name in 13-28) and the
 * data. When built with a user it first plays the sign-on dialogue: the user-id prompt, then for
 * the right "user/password" the session number and one more message. Then it answers each
 * message by its trancode: UPPER returns the data upper-cased, LEN its length in bytes, any other
 * the text "NO TRANSACTION name". After {@link #waitNext()} it answers the next message once with
 * *WAIT-LAST INPUT IGNORED*, as the host does when the transaction thread is busy.
 * <p>
 * As a client, {@link #call} plays the host calling a Java bean through the connector's inbound
 * port: it sends a "TIPJ" request and prints and returns the reply.
 */
public class TipHost implements Closeable {

	/** The host's prompt that opens the sign-on dialogue. */
	public static final String PROMPT = "Enter your user-id/password and clearance level:";

	/** The host's answer to a message it could not take. */
	public static final String WAIT = "*WAIT-LAST INPUT IGNORED*";

	private final ServerSocket server;
	private final String user;
	private final String password;
	private final AtomicBoolean waitNext = new AtomicBoolean();
	private final AtomicInteger sessions = new AtomicInteger();
	private final List<String> received = new CopyOnWriteArrayList<>();

	/**
	 * Starts the host, listening on a loopback address.
	 * 
	 * @param address the loopback address to listen on, e.g. 127.0.0.1
	 * @param port the port, 0 for any free one
	 * @param user the user that signs on, or null for no sign-on
	 * @param password the user's password
	 * @throws IOException the port cannot be had
	 */
	public TipHost(String address, int port, String user, String password) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getByName(address));
		this.user = user;
		this.password = password;
		Thread t = new Thread(this::accept, "tip-host");
		t.setDaemon(true);
		t.start();
	}

	/** @return the port the host listens on */
	public int port() {
		return server.getLocalPort();
	}

	/** @return how many connections the host has accepted */
	public int sessions() {
		return sessions.get();
	}

	/** @return the messages received after sign-on, each as "trancode:data" */
	public List<String> received() {
		return received;
	}

	/** Makes the host answer the next message with *WAIT-LAST INPUT IGNORED*, once. */
	public void waitNext() {
		waitNext.set(true);
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	/** Accepts connections, each served on a thread of its own, until the host is closed. */
	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> session(s, sessions.incrementAndGet()), "tip-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Serves one connection: the sign-on dialogue if a user is set, then the transactions. */
	private void session(Socket s, int number) {
		try (s) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			if (user != null) {
				send(out, "", "", PROMPT);
				String[] logon = read(in);
				if (logon == null || !logon[2].equals(user + "/" + password)) {
					send(out, "", "", "INVALID USER-ID/PASSWORD");
					return;
				}
				send(out, "", "", "Current session number: " + number);
				send(out, "", "", "TIP SESSION OPEN");
			}
			for (String[] m = read(in); m != null; m = read(in)) {
				received.add(m[0] + ":" + m[2]);
				String reply;
				if (waitNext.getAndSet(false)) {
					reply = WAIT;
				} else if (m[0].equals("UPPER")) {
					reply = m[2].toUpperCase();
				} else if (m[0].equals("LEN")) {
					reply = String.valueOf(m[2].getBytes().length);
				} else {
					reply = "NO TRANSACTION " + m[0];
				}
				send(out, m[0], m[1], reply);
			}
		} catch (IOException | RuntimeException e) {
			// the connection ends
		}
	}

	/** @return {trancode, view name, data}, or null at end of stream */
	private static String[] read(InputStream in) throws IOException {
		byte[] header = in.readNBytes(32);
		if (header.length < 32) {
			return null;
		}
		String h = new String(header);
		int length = Integer.parseInt(h.substring(7, 13).trim());
		byte[] data = in.readNBytes(length - 32);
		return new String[] { h.substring(0, 6).trim(), h.substring(13, 29), new String(data) };
	}

	/** Writes one WebTx message: the 32-byte header, then the data. */
	private static void send(OutputStream out, String trancode, String view, String data) throws IOException {
		byte[] bytes = data.getBytes();
		String header = String.format("%-6s2%-6d%-16s   ", trancode, 32 + bytes.length, view);
		out.write(header.getBytes());
		out.write(bytes);
		out.flush();
	}

	/**
	 * Plays the host calling a bean through the connector's inbound port: sends a request of
	 * character data and prints the reply.
	 * 
	 * @param port the connector's InPort on this machine
	 * @param pktId the packet id, "TIPJ" in a good request
	 * @param beanName the bean's JNDI name
	 * @param beanType REM, EJB2, EJB3 or POJO
	 * @param data the request data
	 * @return the reply: a 72-character header, then the data
	 * @throws IOException the connector cannot be reached
	 */
	public static String call(int port, String pktId, String beanName, String beanType, String data) throws IOException {
		byte[] bytes = data.getBytes();
		String header = String.format("%s2000CHARCHAR%-36s%-4s%010d      ", pktId, beanName, beanType, 72 + bytes.length);
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write(header.getBytes());
			s.getOutputStream().write(bytes);
			s.getOutputStream().flush();
			String reply = new String(s.getInputStream().readAllBytes());
			System.out.println("TIP host got: " + reply);
			return reply;
		}
	}
}
