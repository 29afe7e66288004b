package com.fenrenix.telnet.lib.session;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetCommand;

import com.fenrenix.telnet.lib.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.hostaccount.Scriptlet;
import com.fenrenix.telnet.ui.UserPrompt;
import com.fenrenix.telnet.ui.UserPromptData;

/**
 * A Telnet session (commons-net TelnetClient) for a login account. It logs in by playing the
 * account's script, or for an OS 2200 host without one the standard user-id/password prompt, and
 * knows the host is ready when a line ends with the start-of-entry (SOE) character. A reader
 * thread collects what the host sends; getOutput hands it out.
 */
public class Session implements ISession {

	/** The standard OS 2200 login prompt, answered when an OS 2200 account has no script. */
	public static final String OS2200_PROMPT = "Enter your user-id/password"; //$NON-NLS-1$
	/** Stands for the user-id in a script response. */
	public static final String USERID = "%USERID%"; //$NON-NLS-1$
	/** Stands for the password in a script response. */
	public static final String PASSWORD = "%PASSWORD%"; //$NON-NLS-1$

	/** Milliseconds to wait for a prompt (system property com.fenrenix.telnet.timeout). */
	static final int TIMEOUT = Integer.getInteger("com.fenrenix.telnet.timeout", 30000); //$NON-NLS-1$
	/** Milliseconds without new text after which LoginRecord takes the host to be waiting. */
	static final int QUIET = 700;

	/** The start-of-entry prompt character(s) of the host. */
	public String SOE;
	/** Whether the session is logged in. */
	public boolean loggedon;

	private final LoginAccount account;
	private final Protocol protocol;
	private final StringBuilder buf = new StringBuilder();
	private TelnetClient tc;
	private OutputStream out;
	private boolean closed = true;
	private boolean localEcho;
	private List<Scriptlet> recorded;
	private long lastInput;

	/**
	 * Makes a session for la, not yet connected.
	 */
	public static ISession New(LoginAccount la) {
		return new Session(la);
	}

	private Session(LoginAccount la) {
		account = la;
		Protocol p = null;
		for (Protocol q : la.getProtocols()) {
			// Takes the first protocol of type "Telnet", otherwise the first protocol; with none,
			// a new default Protocol.
			if (p == null || ("Telnet".equals(q.getConnectionType()) && !"Telnet".equals(p.getConnectionType()))) { //$NON-NLS-1$ //$NON-NLS-2$
				p = q;
			}
		}
		protocol = p != null ? p : new Protocol();
		String soe = protocol.getProperty("Property.SOE"); //$NON-NLS-1$
		// A missing or empty SOE falls back to ">".
		SOE = soe == null || soe.length() == 0 ? ">" : soe; //$NON-NLS-1$
	}

	public String Login() {
		String err = connect();
		if (err.length() > 0) {
			return err;
		}
		HostAccount h = account.getHostAccount();
		Scriptlet[] steps = protocol.getScripts();
		// An OS 2200 account without a script gets one step answering the standard prompt with
		// "%USERID%/%PASSWORD%".
		if (steps.length == 0 && h.getOS2200()) {
			Scriptlet s = new Scriptlet();
			s.setSequenceNumber(1);
			s.setHostPrompt(OS2200_PROMPT);
			s.setClientResponse(USERID + '/' + PASSWORD);
			steps = new Scriptlet[] { s };
		}
		int from = 0;
		for (Scriptlet s : steps) {
			int at = waitFor(s.getHostPrompt(), from);
			if (at < 0) {
				return fail(s.getHostPrompt());
			}
			// The next prompt is searched for only after this one, so the same text earlier in the
			// buffer is not matched again.
			from = at + s.getHostPrompt().length();
			send(fill(s.getClientResponse()) + "\r\n", false); //$NON-NLS-1$
		}
		// logged in at the prompt; a script prompt shown again means the host refused the login
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (buf) {
			while (true) {
				// Math.min guards against getOutput having emptied the buffer meanwhile.
				String text = buf.substring(Math.min(from, buf.length()));
				// The SOE check comes first, so a line ending with SOE counts as logged in even if
				// a prompt text appears earlier.
				if (endsWithSOE(text)) {
					loggedon = true;
					// Cleared, so getOutput starts with what follows the login.
					buf.setLength(0);
					return ""; //$NON-NLS-1$
				}
				for (Scriptlet s : steps) {
					if (text.contains(s.getHostPrompt())) {
						Logout();
						return Messages.getString("Session.refused", h.getHostId(), lastLines(text)); //$NON-NLS-1$
					}
				}
				long left = end - System.currentTimeMillis();
				if (closed || left <= 0) {
					return fail(SOE);
				}
				waitBuf(left);
			}
		}
	}

	public String LoginRecord() {
		String err = connect();
		if (err.length() > 0) {
			return err;
		}
		recorded = new ArrayList<Scriptlet>();
		int from = 0;
		// At most 10 prompts are answered; after that the recording ends with the time-out
		// message.
		for (int step = 1; step <= 10; step++) {
			// Returns once the host has sent text and then stayed silent for QUIET ms.
			String text = waitQuiet(from);
			if (endsWithSOE(text)) {
				loggedon = true;
				synchronized (buf) {
					buf.setLength(0);
				}
				return ""; //$NON-NLS-1$
			}
			if (closed || text.trim().length() == 0) {
				return fail(SOE);
			}
			String prompt = lastLines(text);
			// Only the last line, trimmed, becomes the prompt, e.g. "Password:".
			prompt = prompt.substring(prompt.lastIndexOf('\n') + 1).trim();
			// Seeing a prompt that was already answered means the host rejected the answer.
			for (Scriptlet s : recorded) {
				if (s.getHostPrompt().equals(prompt)) {
					Logout();
					return Messages.getString("Session.refused", account.getHostAccount().getHostId(), lastLines(text)); //$NON-NLS-1$
				}
			}
			String response = answer(prompt);
			if (response == null) {
				Logout();
				return Messages.getString("Session.unknownPrompt", prompt); //$NON-NLS-1$
			}
			Scriptlet s = new Scriptlet();
			s.setSequenceNumber(step);
			s.setHostPrompt(prompt);
			s.setClientResponse(response);
			recorded.add(s);
			synchronized (buf) {
				// Taken before sending, so the next prompt is looked for only in the host's reply.
				from = buf.length();
			}
			send(fill(response) + "\r\n", false); //$NON-NLS-1$
		}
		Logout();
		return fail(SOE);
	}

	public String testLogin() {
		String err = Login();
		if (err.length() == 0) {
			Logout();
		}
		return err;
	}

	public void Logout() {
		loggedon = false;
		try {
			if (tc != null && tc.isConnected()) {
				tc.disconnect();
			}
		} catch (IOException e) {
			// the connection is gone either way
		}
		closed = true;
	}

	public void SendCommand(String command) {
		SendCommand_ProtocolSpecific(command, false);
	}

	public void SendCommandAsync(String command) {
		SendCommand_ProtocolSpecific(command, true);
	}

	public int SendCommand_ProtocolSpecific(String command, boolean noWait) {
		// Line ends become CRLF ("a\nb" and "a\r\nb" both give "a\r\nb"); no line end is added.
		int from = send(command.replace("\r", "").replace("\n", "\r\n"), localEcho); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Returns -1 when the text could not be sent, 1 on time-out or close, 0 when the prompt
		// came.
		if (from < 0) {
			return -1;
		}
		if (noWait) {
			return 0;
		}
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (buf) {
			// Only text after the command counts, so an older prompt in the buffer does not end
			// the wait.
			while (!endsWithSOE(buf.substring(Math.min(from, buf.length())))) {
				long left = end - System.currentTimeMillis();
				if (closed || left <= 0) {
					return 1;
				}
				waitBuf(left);
			}
		}
		return 0;
	}

	public String getOutput() {
		synchronized (buf) {
			String s = buf.toString();
			buf.setLength(0);
			return s;
		}
	}

	public boolean getLocalEcho() {
		return localEcho;
	}

	public void setLocalEcho(boolean echo) {
		localEcho = echo;
	}

	public boolean active() {
		return loggedon && !closed && tc != null && tc.isConnected();
	}

	public void InterruptProcess() {
		try {
			if (tc != null && tc.isConnected()) {
				// An I/O failure here marks the session closed.
				tc.sendCommand((byte) TelnetCommand.IP);
			}
		} catch (IOException e) {
			closed = true;
		}
	}

	public Scriptlet[] getLoginScripts() {
		// Once LoginRecord has run, its steps are returned, even when the recording stopped early.
		return recorded != null ? recorded.toArray(new Scriptlet[0]) : protocol.getScripts();
	}

	/**
	 * Connects to the account's host and port (over SSL when Property.SecureSSL is true) and starts
	 * the reader; asks for the password first when the account holds none. Returns "" or why not.
	 */
	private String connect() {
		HostAccount h = account.getHostAccount();
		// An empty password is asked for; the reply is kept in the host account in memory only.
		if (h.getPassword().length() == 0) {
			UserPromptData data = new UserPromptData();
			data.echo = false;
			data.Title = h.getHostId();
			data.Prompt = Messages.getString("Session.password", h.getUserId()); //$NON-NLS-1$
			if (!new UserPrompt().show(data)) {
				return Messages.getString("Session.canceled"); //$NON-NLS-1$
			}
			h.setPassword(data.Reply);
		}
		String port = protocol.getProperty("Property.Port"); //$NON-NLS-1$
		try {
			tc = new TelnetClient();
			if (Boolean.parseBoolean(protocol.getProperty("Property.SecureSSL"))) { //$NON-NLS-1$
				tc.setSocketFactory(SSLSocketFactory.getDefault());
			}
			tc.setConnectTimeout(TIMEOUT);
			// A null or non-numeric port throws inside the try and is reported like a failed
			// connect.
			tc.connect(h.getHostId(), Integer.parseInt(port.trim()));
			out = tc.getOutputStream();
		} catch (Exception e) {
			return Messages.getString("Session.connectFailed", h.getHostId(), port, e.getMessage()); //$NON-NLS-1$
		}
		// closed is cleared only after a successful connect, and old text is dropped so it cannot
		// match a prompt.
		closed = false;
		synchronized (buf) {
			buf.setLength(0);
		}
		final Reader in = new InputStreamReader(tc.getInputStream(), charset());
		Thread reader = new Thread(new Runnable() {
			public void run() {
				char[] cb = new char[4096];
				try {
					int n;
					// Stops at end of stream (-1) or a zero-length read.
					while ((n = in.read(cb)) > 0) {
						synchronized (buf) {
							for (int i = 0; i < n; i++) {
								// CR and NUL are dropped, so lines end with '\n' only and CR NUL
								// padding disappears.
								if (cb[i] != '\r' && cb[i] != 0) {
									buf.append(cb[i]);
								}
							}
							lastInput = System.currentTimeMillis();
							buf.notifyAll();
						}
					}
				} catch (IOException e) {
					// closed
				}
				// At end of stream or on an error, waiters are woken so they stop before their
				// time-out.
				synchronized (buf) {
					closed = true;
					loggedon = false;
					buf.notifyAll();
				}
			}
		}, "Telnet " + h.getHostId()); //$NON-NLS-1$
		// Daemon, so a session left open does not keep the JVM running.
		reader.setDaemon(true);
		reader.start();
		return ""; //$NON-NLS-1$
	}

	/** The charset of Property.CharSet when Java knows it, else ISO-8859-1. */
	private Charset charset() {
		try {
			// A null, empty or unknown name falls back to ISO-8859-1, which maps each byte to one
			// char.
			return Charset.forName(protocol.getProperty("Property.CharSet").trim()); //$NON-NLS-1$
		} catch (Exception e) {
			return StandardCharsets.ISO_8859_1;
		}
	}

	/** Sends text; returns the output length before the reply, or -1 when it cannot be sent. */
	private int send(String text, boolean echo) {
		int from;
		synchronized (buf) {
			if (echo) {
				// The echo is stored without CR, like the reader's text, and from is taken after
				// it, so the echo is never searched for the prompt.
				buf.append(text.replace("\r", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			from = buf.length();
		}
		try {
			out.write(text.getBytes(charset()));
			out.flush();
			return from;
		} catch (Exception e) {
			closed = true;
			return -1;
		}
	}

	/** Waits until text appears after from; returns its index, or -1 on time-out or close. */
	private int waitFor(String text, int from) {
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (buf) {
			while (true) {
				int at = buf.indexOf(text, from);
				long left = end - System.currentTimeMillis();
				// A match is returned even when the connection has closed meanwhile.
				if (at >= 0 || closed || left <= 0) {
					return at;
				}
				waitBuf(left);
			}
		}
	}

	/** Waits until the host has sent something after from and then been quiet; returns that text. */
	private String waitQuiet(int from) {
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (buf) {
			while (!closed && System.currentTimeMillis() < end
					&& (buf.length() <= from || System.currentTimeMillis() - lastInput < QUIET)) {
				waitBuf(100);
			}
			return buf.substring(Math.min(from, buf.length()));
		}
	}

	private void waitBuf(long ms) {
		try {
			// wait(0) would wait forever, so at least 1 ms.
			buf.wait(Math.max(1, ms));
		} catch (InterruptedException e) {
			// Keeps the interrupt flag; the callers keep waiting until their deadline.
			Thread.currentThread().interrupt();
		}
	}

	/** Whether the last line of text ends with the SOE prompt. */
	private boolean endsWithSOE(String text) {
		// Trailing whitespace and newlines are stripped, so "ready>\n" counts as ending with ">".
		String t = text.replaceAll("\\s+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return t.endsWith(SOE);
	}

	/** The response to a prompt seen while recording, with the user-id/password stand-ins. */
	private static String answer(String prompt) {
		String p = prompt.toLowerCase();
		// E.g. "Enter your user-id/password" gives "%USERID%/%PASSWORD%", "Password:" gives
		// "%PASSWORD%", "login:" gives "%USERID%", anything else null.
		boolean user = p.contains("user") || p.contains("login") || p.contains("name"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (p.contains("password")) { //$NON-NLS-1$
			return user ? USERID + '/' + PASSWORD : PASSWORD;
		}
		return user ? USERID : null;
	}

	/** A script response with the account's user-id and password put in. */
	private String fill(String response) {
		HostAccount h = account.getHostAccount();
		return response.replace(USERID, h.getUserId()).replace(PASSWORD, h.getPassword());
	}

	/** Logs out and says what was not seen in time, or that the host closed the connection. */
	private String fail(String awaited) {
		// Read before Logout, which sets closed to true.
		boolean wasClosed = closed;
		Logout();
		String host = account.getHostAccount().getHostId();
		return wasClosed ? Messages.getString("Session.closed", host) //$NON-NLS-1$
				: Messages.getString("Session.timeout", host, awaited); //$NON-NLS-1$
	}

	/** The last non-empty lines of text (at most three), trimmed. */
	private static String lastLines(String text) {
		String[] lines = text.trim().split("\n"); //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		// Keeps at most the last three lines, e.g. lines a,b,c,d give "b\nc\nd".
		for (int i = Math.max(0, lines.length - 3); i < lines.length; i++) {
			sb.append(sb.length() > 0 ? "\n" : "").append(lines[i].trim()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}
}
