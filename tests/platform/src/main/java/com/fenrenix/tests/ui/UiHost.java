package com.fenrenix.tests.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import org.osgi.framework.Bundle;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

/** The stand-in host (stubs/os2200-host, its own process) for the UI tests, and widget helpers. */
public final class UiHost {

	static final String HOST = "uitest";
	static final String USER = "UI7";
	static final String PASSWORD = "PW7";
	/**
	 * port and files are set only by start, so start must run before either is read.
	 */
	static int port;
	static File files;
	private static Process host;

	/**
	 * Lets the workbench's early startup finish starting the UI plug-in (its constructor waits for
	 * the UI thread, so the UI thread must not load its classes meanwhile).
	 */
	static void settle() {
		Display d = Display.getCurrent();
		// Waits at most 20 seconds and returns without failing if the bundle is still starting.
		long end = System.currentTimeMillis() + 20000;
		while (Platform.getBundle("com.fenrenix.tde.ui").getState() == Bundle.STARTING && System.currentTimeMillis() < end)
			if (!d.readAndDispatch())
				d.sleep();
	}

	/** Runs the event loop until the condition holds or 10 seconds have passed. */
	static boolean waitFor(java.util.function.BooleanSupplier condition) {
		Display d = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!d.readAndDispatch())
				d.sleep();
		// Checked once more, so that a condition which came true during the last dispatch is still
		// reported as met.
		return condition.getAsBoolean();
	}

	/** Starts the host once, and keeps the accounts of the run in a file of their own. */
	static synchronized void start() throws Exception {
		// Runs on every call, even once the host is up, so that no test touches UI classes too
		// early.
		settle();
		if (host != null)
			return;
		File dir = Files.createTempDirectory("ui-host").toFile();
		files = new File(dir, "files");
		// Accounts are kept in the temporary directory, so a run does not share an accounts file
		// with any other.
		System.setProperty(LoginAccount.FILE_PROPERTY, new File(dir, "accounts.xml").getPath());
		// The port comes from the pid: pid 12345 gives 23345, always within 23000 to 23999.
		port = 23000 + (int) (ProcessHandle.current().pid() % 1000);
		host = launch("--port", "" + port, "--root", dir + "/files", "--host", HOST, "--user", USER, "--password", PASSWORD, "--no-abs");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			host.destroy();
			// Deletes files in the working directory whose names start with two backslashes and
			// the host name.
			for (File f : new File(".").listFiles((d, n) -> n.startsWith("\\\\" + HOST)))
				f.delete();
		}));
	}

	/** Starts a stand-in host of its own (Os2200Host with these options) and waits until it listens. */
	public static Process launch(String... options) throws Exception {
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
				"stubs/os2200-host/src/main/java/com/fenrenix/stubs/os2200/Os2200Host.java"));
		command.addAll(List.of(options));
		// Errors are merged into the output, so only one stream is read.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Blocks until the host prints its first line, which is taken to mean it listens; later
		// output is not read.
		new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		return p;
	}

	/** A connection to the host (not saved). */
	static LoginAccount account(String name) {
		return account(name, HOST, port, USER, PASSWORD);
	}

	/** A connection (not saved) to a stand-in host on a port, with the same user for Telnet and the share. */
	public static LoginAccount account(String name, String cifsHost, int port, String user, String password) {
		HostAccount h = new HostAccount();
		// Telnet goes to localhost, while the share uses the given host name.
		h.setHostId("localhost");
		h.setUserId(user);
		h.setPassword(password);
		h.setConnectionName(name);
		h.setCifsHostId(cifsHost);
		h.setCifsUserId(user);
		h.setCifsPassword(password);
		Protocol p = new Protocol();
		p.setConnectionType("Telnet");
		p.setProperty("Property.Port", "" + port);
		LoginAccount l = new LoginAccount();
		l.setName(name);
		l.setHostAccount(h);
		l.addProtocol(p);
		return l;
	}

	/** The controls of a type under a control, in tree order. */
	public static <T> List<T> find(Control c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(c))
			list.add(type.cast(c));
		// Depth first, with a parent ahead of its children.
		if (c instanceof Composite)
			for (Control k : ((Composite) c).getChildren())
				list.addAll(find(k, type));
		return list;
	}

	/**
	 * Acts on the shell with the given title as soon as it is open (from a modal loop); closes it
	 * should the action fail, so that the test goes on.
	 */
	public static void whenShell(String title, Consumer<Shell> act) {
		Display d = Display.getCurrent();
		// Polls every 200 ms from a timer, so it still runs inside the modal loop of a dialog; it
		// never stops if no such shell appears.
		d.timerExec(200, () -> {
			for (Shell s : d.getShells())
				if (s.isVisible() && title.equals(s.getText())) {
					try {
						act.accept(s);
					} finally {
						// Closes the shell only if the action left it open.
						if (!s.isDisposed() && s.isVisible())
							s.close();
					}
					return;
				}
			whenShell(title, act);
		});
	}
}
