/*
 * Runs one long scenario against a host process launched by UiHost on a temporary directory tree.
 * An OS 2200 project is linked to two elements, and the account is registered in the shared
 * LoginAccount list. The account is taken out again in finally, along with the process and the
 * local leftovers. Dialogs that builds open are answered by handlers queued through
 * UiHost.whenShell before each build. Steps depend on order: the download on open, the edit and
 * save, the build with compiler markers, the second build and the download from the Problems view.
 */
package com.fenrenix.tests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.tests.sync.SyncHost;
import com.fenrenix.tests.ui.UiHost;

/** A project on the stand-in host: a placeholder element downloaded on open, a build (its stream from the property page) that saves the dirty editor first, with markers from the compiler, and one through the build stream dialog with a breakpoint file; a problem's double-click downloads its element. */
class HostBuildTest {

	@Test
	void buildsOnTheHostAndMarksTheDiagnostics() throws Exception {
		File dir = Files.createTempDirectory("core-build").toFile();
		new File(dir, "files/TDE/WORK").mkdirs();
		// The fourth line is not valid COBOL, so compiling it must give problem markers.
		Files.writeString(new File(dir, "files/TDE/WORK/bad.cob").toPath(), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. BAD.\n"
				+ "       PROCEDURE DIVISION.\n           MOVE NOWHERE TO.\n           STOP RUN.\n");
		Files.writeString(new File(dir, "files/TDE/WORK/ok.cob").toPath(), "       PROGRAM-ID. OK.\n");
		// Spreads ports by process id: pid 12345 gives 25345, always in 25000–25999.
		int port = 25000 + (int) (ProcessHandle.current().pid() % 1000);
		Process host = UiHost.launch("--port", "" + port, "--root", dir + "/files", "--host", "corebld");
		try {
			LoginAccount la = UiHost.account("core8b", "corebld", port, "USER", "SECRET");
			HostAccount h = la.getHostAccount();
			// Added to the shared account list so the project's host id "core8b" resolves to this
			// account; finally removes it.
			LoginAccount._loginaccounts.add(la);

			IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject("core8b");
			OS2200ProjectUpdate.finishProject(proj, null, ResourcesPlugin.getWorkspace().newProjectDescription("core8b"), null);
			OS2200ProjectUpdate.setBuilder(proj);
			Properties props = new Properties();
			props.setProperty(OS2200ProjectUpdate.hostId, "core8b");
			props.setProperty(OS2200ProjectUpdate.workFile, "TDE*WORK.");
			OS2200ProjectUpdate.setProperties(proj, props);
			ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
			links.add(new ElementSelectionObject("bad.cob", "bad.cob", "cob"));
			links.add(new ElementSelectionObject("ok.cob", "ok.cob", "cob"));
			// Links the two elements without content; bad.cob must start as an uninitialized
			// placeholder.
			OS2200ProjectUpdate.setLinks(proj, links, new NullProgressMonitor());

			IFile bad = proj.getFile("bad.cob");
			assertTrue(TDECoreUtilities.isUnInitializedFile(bad));
			// the edit listener joins the pages once the workbench's early start-up has run
			Display d = Display.getCurrent();
			for (long end = System.currentTimeMillis() + 20000; OS2200CorePlugin.myWorkbench == null && System.currentTimeMillis() < end;)
				if (!d.readAndDispatch())
					Thread.sleep(20);
			// After the workbench is set, events are pumped for one more second before the editor
			// opens.
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;)
				if (!d.readAndDispatch())
					Thread.sleep(20);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IDE.openEditor(page, bad, "org.eclipse.ui.DefaultTextEditor");
			ITextEditor ed = (ITextEditor) page.getActiveEditor(); // the one reopened after the download
			// Opening the placeholder downloaded the element's text from the host.
			assertTrue(new String(bad.getContents().readAllBytes()).contains("PROGRAM-ID. BAD."));
			// a dirty editor of the project is saved, and its element copied to the host, before the build
			IDocument doc = ed.getDocumentProvider().getDocument(ed.getEditorInput());
			doc.replace(0, 0, "      * EDITED\n");
			// Queued before the build, which asks to save the dirty editor; all are selected and
			// saved.
			UiHost.whenShell("Save Resources", s -> {
				SyncHost.press(s, "Select All");
				SyncHost.press(s, "Save");
			});

			// Sets the build stream to compile BAD.
			SyncHost.properties(proj, "@UCOB TDE*WORK.BAD/COB,TDE*WORK.BAD", false);
			proj.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
			page.closeAllEditors(false);
			// The saved edit reached the host copy of the element before the build.
			assertTrue(Files.readString(new File(dir, "files/TDE/WORK/bad.cob").toPath()).startsWith("      * EDITED"));

			assertTrue(bad.findMarkers(IMarker.PROBLEM, true, 0).length > 0);
			assertNotNull(page.findView("com.fenrenix.tde.core.views.OS2200EndSummaryView"));

			// the build stream shown before the build runs as edited there; a breakpoint file written
			// by the run is shown in its view, then deleted on the host
			File bkpt = new File(dir, "files/TDE/BKPT");
			Files.writeString(bkpt.toPath(), "BREAKPOINT\n");
			// Dated two minutes ahead so the file's time falls after the build starts.
			bkpt.setLastModified(System.currentTimeMillis() + 120000);
			// No stream is given here, so the build asks for it in the dialog answered below, and
			// the breakpoint file and view id "BK" are set.
			SyncHost.properties(proj, null, true, "TDE*BKPT.", "BK");
			UiHost.whenShell("Build stream of core8b", s -> {
				UiHost.find(s, Text.class).get(0).setText("@UCOB TDE*WORK.OK/COB,TDE*WORK.OK");
				SyncHost.press(s, "OK");
			});
			// This build compiles only OK, and bad.cob must end with no problem markers.
			proj.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
			assertEquals(0, bad.findMarkers(IMarker.PROBLEM, true, 0).length);
			// The breakpoint view opens under the secondary id made of the project and "BK".
			assertNotNull(page.findViewReference("com.fenrenix.tde.core.views.OS2200BreakpointConsoleView", "core8b/BK"));
			assertFalse(bkpt.exists());

			// a double-click on a problem of an element not yet downloaded downloads it
			IFile ok = proj.getFile("ok.cob");
			ok.createMarker(IMarker.PROBLEM).setAttribute(IMarker.MESSAGE, "not yet seen");
			TreeViewer problems = (TreeViewer) page.showView("org.eclipse.ui.views.ProblemView").getViewSite().getSelectionProvider();
			Tree tree = problems.getTree();
			TreeItem item = null;
			// Searches for up to 20 seconds, pumping events for half a second each round, because
			// the Problems view fills in later; only items under a group are looked at.
			for (long end = System.currentTimeMillis() + 20000; item == null && System.currentTimeMillis() < end;) {
				for (long t = System.currentTimeMillis() + 500; System.currentTimeMillis() < t;)
					if (!d.readAndDispatch())
						Thread.sleep(20);
				problems.expandAll();
				for (TreeItem group : tree.getItems())
					for (TreeItem i : group.getItems())
						if ("not yet seen".equals(i.getText()))
							item = i;
			}
			tree.setSelection(item);
			Event e = new Event();
			e.item = item;
			// A DefaultSelection event on the item acts as the double-click that opens the
			// problem's element.
			tree.notifyListeners(SWT.DefaultSelection, e);
			// ok.cob was only a placeholder, so the text must now have come from the host.
			assertTrue(new String(ok.getContents().readAllBytes()).contains("PROGRAM-ID. OK."));
		} finally {
			LoginAccount._loginaccounts.removeIf(l -> l.getName().equals("core8b"));
			host.destroy();
			// In Java source the pattern is two backslashes and corebld; File.delete fails on a
			// directory that is not empty.
			for (File f : new File(".").listFiles((d, n) -> n.startsWith("\\\\corebld")))
				f.delete();
			new File("/corebld/os2200").delete();
			new File("/corebld").delete();
		}
	}
}
