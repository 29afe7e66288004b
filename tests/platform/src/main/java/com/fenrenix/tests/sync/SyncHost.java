package com.fenrenix.tests.sync;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.ui.actions.MoveResourceAction;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;

/** The stand-in host (its own process) with OS 2200 projects on it, and dialog helpers. */
final class SyncHost {

	static final String HOST = "synctest";
	static File root;
	private static Process host;

	/** Starts the host once, with a connection "sync8" to it. */
	static synchronized void start() throws Exception {
		if (host != null)
			return;
		File dir = Files.createTempDirectory("sync-host").toFile();
		root = new File(dir, "files");
		if (System.getProperty(LoginAccount.FILE_PROPERTY) == null)
			System.setProperty(LoginAccount.FILE_PROPERTY, new File(dir, "accounts.xml").getPath());
		int port = 25000 + (int) (ProcessHandle.current().pid() % 1000);
		host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/os2200-host/src/main/java/com/fenrenix/stubs/os2200/Os2200Host.java",
				"--port", "" + port, "--root", root.getPath(), "--host", HOST, "--user", "U8", "--password", "P8", "--no-abs")
				.redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(host.getInputStream())).readLine();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			host.destroy();
			for (File f : new File(".").listFiles((d, n) -> n.startsWith("\\\\" + HOST)))
				f.delete();
		}));
		HostAccount h = new HostAccount();
		h.setHostId("localhost");
		h.setUserId("U8");
		h.setPassword("P8");
		h.setConnectionName("sync8");
		h.setCifsHostId(HOST);
		h.setCifsUserId("U8");
		h.setCifsPassword("P8");
		Protocol p = new Protocol();
		p.setConnectionType("Telnet");
		p.setProperty("Property.Port", "" + port);
		LoginAccount l = new LoginAccount();
		l.setName("sync8");
		l.setHostAccount(h);
		l.addProtocol(p);
		LoginAccount._loginaccounts.add(l);
	}

	/** A host element file, QUAL/FILE/name. */
	static File element(String qual, String file, String name, String text) throws Exception {
		File f = new File(root, qual + "/" + file + "/" + name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** Makes an OS 2200 project of all elements of QUAL*FILE through the new-project wizard, and downloads them. */
	static IProject project(String name, String workFile) throws Exception {
		start();
		WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new NewOS2200ProjectWizard()) {
			{
				setBlockOnOpen(false);
				open();
				Combo login = find(getShell(), Combo.class).get(0);
				login.select(login.indexOf("sync8"));
				login.notifyListeners(SWT.Modify, new Event());
				List<Text> t = find(getShell(), Text.class);
				t.get(0).setText(name);
				t.get(4).setText(workFile);
				nextPressed();
				if (find(getShell(), ElementSelection.class).isEmpty())
					throw new IllegalStateException(getCurrentPage().getErrorMessage() + " / " + getCurrentPage().getMessage());
				for (Object o : find(getShell(), ElementSelection.class).get(0).getESOList())
					((ElementSelectionObject) o).linkName = ((ElementSelectionObject) o).elementName;
				finishPressed();
			}
		};
		d.close();
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		OS2200ArchitectureUtils.startDownlodingElements(p.members());
		return p;
	}

	/** The move action with its operation at hand. */
	static class Move extends MoveResourceAction {
		Move() {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		}

		void move(IResource[] r, IContainer to) {
			runOperation(r, to);
		}
	}

	/** The controls of a type under a control, in tree order. */
	static <T> List<T> find(Control c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(c))
			list.add(type.cast(c));
		if (c instanceof Composite)
			for (Control k : ((Composite) c).getChildren())
				list.addAll(find(k, type));
		return list;
	}

	/** Acts on the shell with the given title as soon as it is open (from a modal loop). */
	static void whenShell(String title, Consumer<Shell> act) {
		Display d = Display.getCurrent();
		d.timerExec(200, () -> {
			for (Shell s : d.getShells())
				if (s.isVisible() && title.equals(s.getText())) {
					act.accept(s);
					return;
				}
			whenShell(title, act);
		});
	}

	/** Presses the button whose label starts with the given text. */
	static void press(Shell s, String label) {
		for (Button b : find(s, Button.class))
			if (b.getText().replace("&", "").startsWith(label)) {
				b.setSelection(true);
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalStateException("no button " + label);
	}

	/** Runs the event loop until the condition holds or 20 s pass. */
	static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		Display d = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!d.readAndDispatch())
				Thread.sleep(20);
		return condition.getAsBoolean();
	}
}
