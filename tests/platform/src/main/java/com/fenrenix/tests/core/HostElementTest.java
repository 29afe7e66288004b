/*
 * Works elements on a host started through SyncHost, in work files made first with createWorkFile.
 * Create, rename and copy return 0 on success and show up as files in the element directory.
 * Deleting a project file removes the element and its companion from the host and the file from
 * the workspace. A PDP command run on the open element reports its count of procs in its view.
 */
package com.fenrenix.tests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tests.sync.SyncHost;
import com.fenrenix.tests.ui.UiHost;

/** Elements made, renamed, copied and deleted on the stand-in host, and a PDP command run there. */
class HostElementTest {

	@Test
	void createsRenamesCopiesAndDeletesElements() throws Exception {
		SyncHost.start();
		assertTrue(OS2200FileInterface.createWorkFile("TDE*ELT.", "sync8"));
		SyncHost.element("ELT/gone.cob", "x");
		File h = SyncHost.element("ELT/gone.h", "y");
		// The element directory is the parent of any element file made here.
		IProject p = SyncHost.project("he8", "ELT");
		Properties props = OS2200ProjectUpdate.getProperties(p);
		File dir = h.getParentFile();

		assertEquals(0, OS2200FileInterface.createOS2200Elt(props, "new.cob"));
		assertTrue(new File(dir, "new.cob").isFile());
		// Creating the same name twice returns ELEMENT_EXISTS instead of 0.
		assertEquals(OS2200FileInterface.ELEMENT_EXISTS, OS2200FileInterface.createOS2200Elt(props, "new.cob"));
		assertEquals(0, OS2200FileInterface.renameOS2200Elt(props, "new.cob", "ren.cob", null));
		assertTrue(new File(dir, "ren.cob").isFile() && !new File(dir, "new.cob").exists());
		assertEquals(0, OS2200FileInterface.copyOS2200Elt(props, "cp.cob"));
		assertTrue(new File(dir, "cp.cob").isFile());

		assertEquals(0, OS2200ProjectUpdate.deleteFileFromOS2200Project(p.getFile("gone.cob"), true));
		// Deleting gone.cob also removes gone.h on the host.
		assertFalse(new File(dir, "gone.cob").exists() || h.exists() || p.getFile("gone.cob").exists());
	}

	@Test
	void runsAPdpCommandAndShowsItsOutput() throws Exception {
		SyncHost.start();
		assertTrue(OS2200FileInterface.createWorkFile("TDE*PDP.", "sync8"));
		SyncHost.element("PDP/pr.elt", "@ASG,T X.\nPROC X.\nEND.\n");
		IProject p = SyncHost.project("he8p", "PDP");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The PDP command below runs with this editor open on pr.elt.
		IDE.openEditor(page, p.getFile("pr.elt"), "org.eclipse.ui.DefaultTextEditor");
		try {
			assertTrue(PDPCopyProc.getPDPCopyProcInstance().performPDPCopyProc());
			IViewPart v = page.findView("com.fenrenix.tde.core.views.PDPCopyProcView");
			// Reads the view's text fields and takes the first one showing a "PROCS:" count.
			Text t = UiHost.find(((ViewPart) v).getSite().getShell(), Text.class).stream()
					.filter(x -> x.getText().contains("PROCS:")).findFirst().orElseThrow();
			// pr.elt holds one PROC line, so the count must be 1.
			assertTrue(t.getText().contains("PROCS: 1"), t.getText());
		} finally {
			// Closed in finally so the editor does not carry over into other tests.
			page.closeAllEditors(false);
		}
	}
}
