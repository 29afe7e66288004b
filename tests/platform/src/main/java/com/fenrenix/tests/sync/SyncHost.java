package com.fenrenix.tests.sync;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/** The stand-in host (its own process) with OS 2200 projects on it, and dialog helpers. */
public final class SyncHost {

	static final String HOST = "synctest";
	/**
	 * This is the folder served as the host's files. start sets it and element reads it.
	 */
	public static File root;
	private static Process host;

	/** Starts the host once, with a connection "sync8" to it. */
	public static synchronized void start() throws Exception {
		// This is synchronized so concurrent callers launch at most one host; later calls return
		// at once.
		if (host != null)
			return;
		File dir = Files.createTempDirectory("sync-host").toFile();
		root = new File(dir, "files");
		// the work files are laid out before the start, which links them into the share
		for (String e : new String[] { "SYNC/a.cob", "SYNC/b.cob", "CMP/c.cob", "CMP/d.cob", "MOVA/M.COB", "MOVA/N.COB", "MOVB/N.COB",
				"PATH/e.cob", "UPD/p.elt" })
			element(e, e.equals("UPD/p.elt") ? "@ASG,T X.\nPROC X.\n" : e);
		// This is an empty TDE*COPY work file that a project copy can write into.
		new File(root, "TDE/COPY").mkdirs();
		// An account file set from outside is kept; otherwise accounts go to the temp directory.
		if (System.getProperty(LoginAccount.FILE_PROPERTY) == null)
			System.setProperty(LoginAccount.FILE_PROPERTY, new File(dir, "accounts.xml").getPath());
		// The port is 26000 to 26999 from the process id, e.g. pid 12345 gives 26345, apart from
		// the 24000 range.
		int port = 26000 + (int) (ProcessHandle.current().pid() % 1000);
		host = com.fenrenix.tests.ui.UiHost.launch("--port", "" + port, "--root", root.getPath(), "--host", HOST, "--user", "U8", "--password", "P8");
		// At exit the host stops. Then files named with the UNC prefix \\synctest in the working
		// directory, and the folder /synctest with its files, are removed.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			host.destroy();
			for (File f : new File(".").listFiles((d, n) -> n.startsWith("\\\\" + HOST)))
				f.delete();
			for (File f : new File(File.separator + HOST).listFiles((d, n) -> true))
				f.delete();
			new File(File.separator + HOST).delete();
		}));
		// The account is registered under sync8, the host id that projects store.
		LoginAccount._loginaccounts.add(com.fenrenix.tests.ui.UiHost.account("sync8", HOST, port, "U8", "P8"));
	}

	/** Writes a host element, FILE/name in qualifier TDE. */
	public static File element(String name, String text) throws Exception {
		// start must have run first, because root is set there. An existing element is
		// overwritten.
		File f = new File(root, "TDE/" + name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** Makes an OS 2200 project of all elements of TDE*FILE as the new-project wizard does, and downloads them. */
	public static IProject project(String name, String file) throws Exception {
		start();
		// For example, file SYNC gives the work file TDE*SYNC.
		String workFile = "TDE*" + file + ".";
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		OS2200ProjectUpdate.setBuilder(p, desc);
		OS2200ProjectUpdate.finishProject(p, null, desc, null);
		Properties props = new Properties();
		props.setProperty(OS2200ProjectUpdate.hostId, "sync8");
		props.setProperty(OS2200ProjectUpdate.workFile, workFile);
		// This is the local folder of the share, derived from host, work file and share name.
		props.setProperty(OS2200ProjectUpdate.CIFSDir, OS2200FileInterface.getCIFSFromQualFile(HOST, workFile, "os2200"));
		props.setProperty(OS2200ProjectUpdate.ShareState, Share.stdShare.toString());
		props.setProperty(OS2200ProjectUpdate.OS2200Share, "os2200");
		OS2200ProjectUpdate.setProperties(p, props);
		ArrayList<?> eso = OS2200FileInterface.getInfo(p, "sync8", workFile).getInfoList();
		// Each link keeps the element's own name, so workspace files are named as on the host.
		for (Object o : eso)
			((ElementSelectionObject) o).linkName = ((ElementSelectionObject) o).elementName;
		OS2200ProjectUpdate.setLinks(p, eso, new NullProgressMonitor());
		OS2200ArchitectureUtils.startDownlodingElements(p.members());
		return p;
	}

	/**
	 * Sets the build stream (when given) and its check box on the OS 2200 Project property page, adds a
	 * breakpoint file (file and view, when given), and closes the page with OK.
	 */
	public static void properties(IProject proj, String stream, boolean showStream, String... breakpoint) {
		PreferenceDialog props = PreferencesUtil.createPropertyDialogOn(null, proj, "com.fenrenix.tde.ui.OS2200ProjectProperties", null, null);
		// The dialog does not block, so the page's widgets can be filled and its buttons pressed
		// from here.
		props.setBlockOnOpen(false);
		props.open();
		Control page = ((IPreferencePage) props.getSelectedPage()).getControl();
		List<Text> texts = com.fenrenix.tests.ui.UiHost.find(page, Text.class);
		if (stream != null)
			texts.stream().filter(t -> (t.getStyle() & SWT.MULTI) != 0).findFirst().get().setText(stream);
		com.fenrenix.tests.ui.UiHost.find(page, Button.class).stream().filter(b -> b.getText().startsWith("Show the build stream")).findFirst().get().setSelection(showStream);
		// Breakpoint values fill the empty single-line fields in widget order. More values than
		// such fields throws IndexOutOfBoundsException.
		List<Text> empty = texts.stream().filter(t -> t.isEnabled() && t.getEditable() && t.getText().isEmpty() && (t.getStyle() & SWT.MULTI) == 0).toList();
		for (int i = 0; i < breakpoint.length; i++)
			empty.get(i).setText(breakpoint[i]);
		if (breakpoint.length > 0)
			press(props.getShell(), "Add");
		press(props.getShell(), "Apply and Close");
	}

	/** Closes any dialog left open for 30 s, so that no test waits for input. */
	static void watchdog(java.util.Map<Shell, Long> seen) {
		// This must run on the UI thread. It reschedules itself first, every second, so one pass
		// failing does not end the watch.
		Display d = Display.getCurrent();
		d.timerExec(1000, () -> {
			watchdog(seen);
			for (Shell s : d.getShells())
				if (s.isVisible() && s.getParent() != null && System.currentTimeMillis() - seen.computeIfAbsent(s, k -> System.currentTimeMillis()) > 30000) {
					System.out.println("closing the dialog " + s.getText());
					s.dispose();
				}
		});
	}

	/** Presses the button whose label starts with the given text. */
	public static void press(Shell s, String label) {
		for (Button b : com.fenrenix.tests.ui.UiHost.find(s, Button.class))
			if (b.getText().replace("&", "").startsWith(label)) {
				// Selection is set first so check boxes and radio buttons keep the choice, then
				// the event is sent as a click would.
				b.setSelection(true);
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalStateException("no button " + label);
	}

	/** Runs the event loop until the condition holds or 20 s pass. */
	static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// This must run on the UI thread.
		Display d = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		// When no event is waiting it sleeps 20 ms rather than spinning.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!d.readAndDispatch())
				Thread.sleep(20);
		// The condition is checked once more, so one met on the last pass counts.
		return condition.getAsBoolean();
	}
}
