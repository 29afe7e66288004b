/*
 * Drives the OFCS view over the host that UiHost.start launches. It finds the TDE/WORK node under
 * the ofe7 connection, opens hello.cob normally and read-only, and copies its OS 2200 path. It
 * then checks the warning for a directory, copies the file through the context menu, and opens and
 * deletes bye.elt. The actions read the current tree selection, so the test sets it before each
 * step.
 */
package com.fenrenix.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.ui.actions.OFCSDeleteAction;
import com.fenrenix.tde.ui.actions.OFCSOpenAction;
import com.fenrenix.tde.ui.actions.OFCSOpenReadOnlyAction;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

class FileExplorerTest {

	@Test
	void browsesOpensCopiesAndDeletesHostFiles() throws Exception {
		UiHost.start();
		LoginAccount._loginaccounts.add(UiHost.account("ofe7"));
		// Written before the view refreshes so bye.elt shows up in the tree.
		Files.writeString(new File(UiHost.files, "TDE/WORK/bye.elt").toPath(), "@FIN\n");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OFCSView view = (OFCSView) page.showView(OFCSView.ID);
		view.getViewer().refresh();
		view.getViewer().expandAll();
		// The work directory is taken as the first child of the first child of the connection
		// node; with several nodes starting with ofe7 the last one wins, and with none the
		// assertion below fails.
		TreeItem work = null;
		for (TreeItem conn : view.getViewer().getTree().getItems())
			if (conn.getText().startsWith("ofe7"))
				work = conn.getItem(0).getItem(0);
		assertNotNull(work);
		TreeItem hello = Arrays.stream(work.getItems()).filter(i -> i.getText().equals("hello.cob")).findFirst().get();
		TreeItem bye = Arrays.stream(work.getItems()).filter(i -> i.getText().equals("bye.elt")).findFirst().get();
		view.getViewer().getTree().setSelection(hello);

		new OFCSOpenAction().run();
		assertTrue(page.getActiveEditor().getTitle().startsWith("hello"));
		assertEquals("TDE*WORK.HELLO/COB", copyOS2200Path());
		page.closeAllEditors(false);
		new OFCSOpenReadOnlyAction().run();
		assertTrue(page.getActiveEditor().getTitle().startsWith("hello"));
		page.closeAllEditors(false);
		// Once the editors are closed the view is activated again so the command acts on the
		// view's selection.
		page.activate(view);
		assertEquals("TDE*WORK.HELLO/COB", copyOS2200Path());
		view.getViewer().getTree().setSelection(work);
		// Written by the dialog handler, so it is held in a one-slot array that the lambda can
		// change.
		String[] warning = { null };
		UiHost.whenShell("Warning", s -> warning[0] = UiHost.find(s, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).findFirst().get());
		copyOS2200Path();
		assertEquals("WORK is a directory. Only the path of a file can be copied.", warning[0]);
		view.getViewer().getTree().setSelection(hello);

		Menu menu = view.getViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		// Show lets the menu build its entries, and none of them may have an empty label.
		assertTrue(Arrays.stream(menu.getItems()).allMatch(i -> i.getText().length() > 0));
		Arrays.stream(menu.getItems()).filter(i -> i.getText().equals("Copy")).findFirst().get().notifyListeners(SWT.Selection, new Event());
		Clipboard cb = new Clipboard(view.getViewer().getControl().getDisplay());
		String[] copied = { ((File) hello.getData()).getAbsolutePath() };
		// The file transfer gives absolute paths as a String array; the test polls because the
		// clipboard may change after the event returns.
		assertTrue(UiHost.waitFor(() -> Arrays.equals(copied, (String[]) cb.getContents(FileTransfer.getInstance()))));
		cb.dispose();

		view.getViewer().getTree().setSelection(bye);
		new OFCSOpenAction().run();
		// The tooltip keeps the element's lower-case name, unlike the upper-cased path copied for
		// hello.cob.
		assertEquals("TDE*WORK.bye/elt ON " + UiHost.HOST, page.getActiveEditor().getTitleToolTip());
		page.closeAllEditors(false);
		// The host file is kept before the delete so its absence can be checked afterwards.
		File file = (File) bye.getData();
		UiHost.whenShell("Delete", s -> UiHost.find(s, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().notifyListeners(SWT.Selection, null));
		new OFCSDeleteAction().run();
		assertFalse(file.exists());
	}

	/** Runs Copy OS 2200 Path and reads the system clipboard. */
	private static String copyOS2200Path() throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.fenrenix.tde.ui.copyOS2200Path", null);
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}
}
