/*
 * Drives the OS 2200 tool's workbench actions against projects made by SyncHost. Each test builds
 * its own project on one shared host process, which start launches only once. Most actions work on
 * the OS 2200 view's selection, so a test first calls select and registers a whenShell answer for
 * any dialog the action opens. It then runs the action and checks both the project's files and the
 * host files under SyncHost.root. All editors are closed without saving after each test.
 */
package com.fenrenix.tests.sync;

import static com.fenrenix.tests.sync.SyncHost.element;
import static com.fenrenix.tests.ui.UiHost.find;
import static com.fenrenix.tests.sync.SyncHost.press;
import static com.fenrenix.tests.sync.SyncHost.project;
import static com.fenrenix.tests.sync.SyncHost.waitFor;
import static com.fenrenix.tests.ui.UiHost.whenShell;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.actions.CompareAction;
import com.fenrenix.tde.ui.actions.FetchLatestFromHostAction;
import com.fenrenix.tde.ui.actions.FieldSizeAction;
import com.fenrenix.tde.ui.actions.PDPCopyProcAction;
import com.fenrenix.tde.ui.actions.SyncCompareAction;
import com.fenrenix.tde.ui.actions.SyncWithDownloadingAction;
import com.fenrenix.tde.ui.actions.SyncWithUploadingAction;
import com.fenrenix.tde.ui.actions.UpdateOs2200Project;
import com.fenrenix.tde.ui.dialogs.CompareConfigureDialog;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;
import com.fenrenix.tde.ui.views.OS2200View;

/** Sync, compare, move/copy/delete, the handlers and the remaining dialogs, each from the workbench. */
class SyncTest {

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Selects the items in the OS 2200 view, which becomes the active part. */
	static void select(Object... items) throws Exception {
		OS2200View view = (OS2200View) page().showView(OS2200View.ID);
		// Refreshes and expands every node so the items exist in the tree before they are
		// selected; activating the view last makes its selection the workbench's current
		// selection.
		view.getViewer().refresh();
		view.getViewer().expandAll();
		view.getViewer().setSelection(new StructuredSelection(items));
		page().activate(view);
	}

	/** Runs the entry of the OS 2200 view's context menu whose label starts with the given text. */
	static void menu(String label) {
		Menu m = ((OS2200View) page().findView(OS2200View.ID)).getViewer().getControl().getMenu();
		// Sends Show first so the menu's show listeners can build its entries before they are
		// scanned; the first entry whose label, without mnemonic ampersands, starts with the text
		// is chosen, so a prefix also matches a longer label.
		m.notifyListeners(SWT.Show, new Event());
		for (MenuItem i : m.getItems())
			if (i.getText().replace("&", "").startsWith(label)) {
				i.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new IllegalStateException("no menu entry " + label);
	}

	/** Waits for the UI plug-in's start, which runs on the UI thread too. */
	@BeforeAll
	static void uiPluginStarted() throws Exception {
		// waitFor pumps the event loop while it polls, which lets the plug-in's start run on this
		// same UI thread instead of stalling behind the wait.
		assertTrue(waitFor(() -> Platform.getBundle("com.fenrenix.tde.ui").getState() == Bundle.ACTIVE));
		// Starts the repeating watchdog with an empty map of first-seen times, so a dialog that no
		// handler answers is disposed after 30 s.
		SyncHost.watchdog(new java.util.HashMap<>());
	}

	static IFile member(IProject p, String name) {
		return p.getFile(name);
	}

	static String read(IFile f) throws Exception {
		// Reads the bytes at the file's raw location directly, without going through the
		// workspace, so the check does not depend on a workspace refresh.
		return Files.readString(f.getRawLocation().toFile().toPath());
	}

	static void hostEdit(File f, String text) throws Exception {
		Files.writeString(f.toPath(), text);
		// Dates the host copy 5 s ahead so its timestamp is later than that of any copy taken just
		// before, even where timestamps are coarse.
		f.setLastModified(System.currentTimeMillis() + 5000);
	}

	@AfterEach
	void closeEditors() {
		// false closes editors without asking to save, so a dirty editor left by a failed test
		// cannot raise a prompt in the next one.
		page().closeAllEditors(false);
	}

	@Test
	void syncWithHostWithLocalAndFetchLatestGoThroughTheConflictDialog() throws Exception {
		SyncHost.start();
		File a = element("SYNC/a.cob", "a1"), b = element("SYNC/b.cob", "b1");
		IProject p = project("sync8", "SYNC");
		hostEdit(a, "a2");
		hostEdit(b, "b2");
		select(p);
		// Each dialog answer is registered before its action runs, since the dialog opens from
		// within run; here Download makes the project take the host's a2.
		whenShell("Sync with Host", s -> press(s, "Download"));
		new SyncWithDownloadingAction().run(null);
		assertEquals("a2", read(member(p, "a.cob")));

		// Both elements get the same local text through a text editor and are saved, so they now
		// differ from the host's a2 and b2.
		for (IFile f : new IFile[] { member(p, "a.cob"), member(p, "b.cob") }) {
			ITextEditor ed = (ITextEditor) IDE.openEditor(page(), f);
			ed.getDocumentProvider().getDocument(ed.getEditorInput()).set("local3");
			ed.doSave(null);
		}
		page().closeAllEditors(false);
		select(p);
		whenShell("Sync with Local", s -> press(s, "Save"));
		new SyncWithUploadingAction().run(null);
		assertEquals("local3", Files.readString(b.toPath()));

		hostEdit(a, "a4");
		hostEdit(b, "b4");
		select(p);
		whenShell("Fetch Latest", s -> press(s, "Download"));
		new FetchLatestFromHostAction().run(null);
		assertEquals("b4", read(member(p, "b.cob")));
	}

	@Test
	void comparesACachedElementWithTheHostAndTwoFilesAndConfiguresTheTools() throws Exception {
		SyncHost.start();
		File c = element("CMP/c.cob", "c1");
		IProject p = project("sync8c", "CMP");
		hostEdit(c, "c2");
		select(member(p, "c.cob"));
		new SyncCompareAction().run(null);
		// The compare editor fills its result in the background, so the test waits until the
		// active editor's input has one.
		assertTrue(waitFor(() -> page().getActiveEditor() != null && page().getActiveEditor().getEditorInput() instanceof CompareEditorInput
				&& ((CompareEditorInput) page().getActiveEditor().getEditorInput()).getCompareResult() != null));
		ICompareInput sides = (ICompareInput) ((CompareEditorInput) page().getActiveEditor().getEditorInput()).getCompareResult();
		// The left side holds the project's cached c1 and the right side the host's newer c2.
		assertEquals("c1", new String(((IStreamContentAccessor) sides.getLeft()).getContents().readAllBytes()));
		assertEquals("c2", new String(((IStreamContentAccessor) sides.getRight()).getContents().readAllBytes()));
		page().closeAllEditors(false);

		select(member(p, "c.cob"), member(p, "d.cob"));
		new CompareAction().run(null);
		assertTrue(waitFor(() -> page().getActiveEditor() != null && page().getActiveEditor().getTitle().contains("d")));

		CompareConfigureDialog d = new CompareConfigureDialog(shell());
		// Opened without blocking so the test can inspect the tool table and close the dialog
		// itself.
		d.setBlockOnOpen(false);
		d.open();
		assertTrue(find(d.getShell(), Table.class).get(0).getItemCount() > 0);
		d.close();
	}

	@Test
	void movesPastesDeletesAndCopiesElementsBetweenProjects() throws Exception {
		SyncHost.start();
		File m = element("MOVA/m.cob", "m1"), n = element("MOVB/n.cob", "n2");
		// b is the MOVB directory, the target project's work file; MOVA also holds an n.cob that
		// clashes with MOVB's.
		File clash = element("MOVA/n.cob", "n1"), b = n.getParentFile();
		IProject from = project("sync8m", "MOVA"), to = project("sync8n", "MOVB");
		IProject local = ResourcesPlugin.getWorkspace().getRoot().getProject("local8");
		local.create(null);
		local.open(null);

		// OS 2200 to OS 2200, n.cob under another name as it clashes
		select(member(from, "m.cob"), member(from, "n.cob"));
		moveTo("sync8n");
		whenShell("Name Conflict", s -> {
			// The clashing element is pasted under the element name N2/COB, which appears on the
			// host as the file N2.COB, as the assertions below check.
			press(s, "Paste with a different name");
			find(s, Text.class).get(0).setText("N2/COB");
			press(s, "OK");
		});
		menu("Move");
		assertEquals("m1", Files.readString(new File(b, "m.cob").toPath()));
		assertEquals("n1", Files.readString(new File(b, "N2.COB").toPath()));
		assertEquals("n2", Files.readString(n.toPath()));
		assertFalse(m.exists() || clash.exists());
		assertTrue(member(to, "m.cob").exists() && member(to, "N2.COB").exists());
		assertFalse(member(from, "m.cob").exists());

		// OS 2200 to a local project
		select(member(to, "m.cob"));
		// Moving to a plain workspace project writes the element into it and removes it from the
		// host work file.
		moveTo("local8");
		menu("Move");
		assertEquals("m1", read(local.getFile("m.cob")));
		assertFalse(new File(b, "m.cob").exists());

		select(member(to, "n.cob"));
		whenShell("Confirm Resource Delete", s -> {
			// Ticking the work-file option makes the delete remove the host file as well as the
			// project member.
			press(s, "Delete the element from the work file");
			press(s, "Yes");
		});
		menu("Delete");
		assertFalse(n.exists());
		assertFalse(member(to, "n.cob").exists());

		whenShell("Copy Project", s -> {
			// The third text field of the Copy Project dialog takes the copy's work file, whose
			// TDE/COPY directory SyncHost.start made.
			find(s, Text.class).get(2).setText("TDE*COPY.");
			press(s, "OK");
		});
		select(to);
		menu("Copy");
		IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject("Copy of sync8n");
		assertTrue(copy.exists());
		assertEquals("TDE*COPY.", OS2200ProjectUpdate.getWorkFileForProj(copy));
		assertTrue(new File(SyncHost.root, "TDE/COPY/N2.COB").exists());
	}

	/** Picks the destination project in the move's folder selection once it opens. */
	static void moveTo(String project) {
		whenShell("Folder Selection", s -> {
			Tree tree = find(s, Tree.class).get(0);
			for (TreeItem i : tree.getItems())
				if (i.getText().equals(project))
					tree.setSelection(i);
			// Tree.setSelection fires no Selection event, so the dialog's listeners are notified
			// by hand; with no matching item the old selection stays and OK is still pressed.
			tree.notifyListeners(SWT.Selection, new Event());
			press(s, "OK");
		});
	}

	@Test
	void copiesTheOS2200PathAndSavesAnEditorIntoTheWorkspace() throws Exception {
		SyncHost.start();
		IProject p = project("sync8p", "PATH");
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		select(member(p, "e.cob"));
		handlers.executeCommand("com.fenrenix.tde.ui.copyOS2200Path", null);
		String path = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The copied path names the work file, then the element in upper case with its dot written
		// as a slash.
		assertTrue(path.startsWith("TDE*PATH.E/COB"), path);

		IDE.openEditor(page(), member(p, "e.cob"));
		whenShell("Save As", s -> {
			// The first text field takes the target folder, and the field holding the proposed
			// name E.COB is changed to f.cob.
			find(s, Text.class).get(0).setText("/sync8p");
			for (Text t : find(s, Text.class))
				if (t.getText().equals("E.COB"))
					t.setText("f.cob");
			press(s, "OK");
		});
		handlers.executeCommand("com.fenrenix.tde.ui.saveInWorkspace", null);
		// The save may finish after the command returns, so the test waits for the new member.
		assertTrue(waitFor(() -> member(p, "f.cob").exists()));

		// the native file dialog of Save to Local Disk gets the folder and name typed in
		File dir = Files.createTempDirectory("disk8").toFile();
		Display d = Display.getCurrent();
		// A native file dialog has no SWT widgets to fill, so after 2 s this timer posts key
		// events: Ctrl+A selects the proposed name, the full path replaces it and Enter confirms.
		// It is scheduled before the command because the typing must happen while that dialog is
		// open.
		d.timerExec(2000, () -> {
			key(d, SWT.CTRL, SWT.KeyDown);
			key(d, 'a', SWT.KeyDown);
			key(d, 'a', SWT.KeyUp);
			key(d, SWT.CTRL, SWT.KeyUp);
			for (char c : (dir + "/g.cob").toCharArray()) {
				key(d, c, SWT.KeyDown);
				key(d, c, SWT.KeyUp);
			}
			key(d, SWT.CR, SWT.KeyDown);
			key(d, SWT.CR, SWT.KeyUp);
		});
		IDE.openEditor(page(), member(p, "e.cob"));
		// The workbench shell is forced active and awaited so the posted keys reach the dialog
		// that opens from it.
		shell().forceActive();
		assertTrue(waitFor(() -> d.getActiveShell() == shell()));
		handlers.executeCommand("com.fenrenix.tde.ui.saveToLocalDisk", null);
		assertTrue(new File(dir, "g.cob").exists());
		assertEquals(new File(dir, "g.cob").toURI(), ((FileStoreEditorInput) page().getActiveEditor().getEditorInput()).getURI());
	}

	static void key(Display d, int keyCode, int type) {
		Event e = new Event();
		e.type = type;
		// Ctrl and Enter go in keyCode and every other value in character, so 'a' travels as a
		// character and SWT.CR as a key code; post hands the event to the operating system's input
		// queue.
		if (keyCode == SWT.CTRL || keyCode == SWT.CR)
			e.keyCode = keyCode;
		else
			e.character = (char) keyCode;
		d.post(e);
	}

	@Test
	void syncWithHostMarksAnElementTheHostNoLongerHas() throws Exception {
		SyncHost.start();
		File g = element("GONE/g.cob", "g1");
		IProject p = project("sync8g", "GONE");
		// The element is removed from the host after the project was made, so the project has a
		// member the host lacks.
		assertTrue(g.delete());
		select(member(p, "g.cob"));
		// The Information dialog is answered No; the view's label for that member then starts with
		// "> ".
		whenShell("Information", s -> press(s, "No"));
		new SyncWithDownloadingAction().run(null);
		select(p);
		ILabelProvider labels = (ILabelProvider) ((OS2200View) page().findView(OS2200View.ID)).getViewer().getLabelProvider();
		assertEquals("> g.cob", labels.getText(member(p, "g.cob")));
	}

	@Test
	void fieldSizeOfASelection() throws Exception {
		ProcessSelectionForFieldSize sizes = new ProcessSelectionForFieldSize();
		String sel = "01 REC.\n   05 A PIC X(10).\n   05 B PIC S9(5) COMP.\n   05 C PIC 9(3)V99 OCCURS 2.";
		// processSelection turns each entry into its level without the leading zero, plus its name
		// and a size string; these are the rows it gives for this selection.
		assertArrayEquals(new String[][] { { "1 REC", "6" }, { "5 A", "2.50" }, { "5 B", "1" }, { "5 C", "2.50" } }, sizes.processSelection(sel, 0));
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("fieldsize8");
		p.create(null);
		p.open(null);
		IFile f = p.getFile("rec.cob");
		f.create(new java.io.ByteArrayInputStream(sel.getBytes()), true, null);
		// Opened by the default text editor's id so the cast to ITextEditor holds whatever editor
		// .cob files are mapped to.
		ITextEditor ed = (ITextEditor) IDE.openEditor(page(), f, "org.eclipse.ui.DefaultTextEditor");
		ed.selectAndReveal(0, sel.length());
		String[] size = new String[1];
		// The Field Size dialog's first row, second column, is saved, and the dialog is closed so
		// run can return.
		whenShell("Field Size", s -> {
			size[0] = find(s, Table.class).get(0).getItem(0).getText(1);
			s.close();
		});
		FieldSizeAction action = new FieldSizeAction();
		action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		action.run(null);
		assertEquals("24", size[0]);
	}

	@Test
	void projectPropertiesUpdateContentsAndPdpCopyProc() throws Exception {
		SyncHost.start();
		IProject p = project("sync8u", "UPD");
		SyncHost.properties(p, null, false, "TDE*BKPT");
		assertTrue(OS2200ProjectUpdate.getProperties(p).getProperty("breakpointFiles").startsWith("TDE*BKPT."));

		element("UPD/q.elt", "q");
		UpdateOs2200Project update = new UpdateOs2200Project();
		Action action = new Action() {};
		// selectionChanged hands the project to the action through a plain Action before run, as a
		// workbench would.
		update.selectionChanged(action, new StructuredSelection(p));
		whenShell("Update OS 2200 Project sync8u", s -> {
			// As in the new-project wizard, each found element is linked under its own name, which
			// brings in the q.elt written above.
			for (Object o : find(s, ElementSelection.class).get(0).getESOList())
				((ElementSelectionObject) o).linkName = ((ElementSelectionObject) o).elementName;
			press(s, "Finish");
		});
		update.run(action);
		assertTrue(member(p, "q.elt").exists());

		IDE.openEditor(page(), member(p, "p.elt"));
		new PDPCopyProcAction().run(null);
		assertNotNull(page().findView("com.fenrenix.tde.core.views.PDPCopyProcView"));
	}
}
