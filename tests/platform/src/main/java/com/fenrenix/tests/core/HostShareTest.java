/*
 * Starts a separate host process on a fresh temporary directory, registers a login account for it
 * and drives the share calls of OS2200FileInterface. An unknown share fails with code 67 and its
 * message, TDE*WORK lists hello.cob, and that element opens in the default editor through its
 * share path. A first disconnect returns 0 and a second one 2250. The finally block removes the
 * account entry, stops the process and deletes leftover files.
 */
package com.fenrenix.tests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.tests.ui.UiHost;

/** Maps the stand-in host's share, lists and opens an element through it. */
class HostShareTest {

	@Test
	void mapsTheShareListsAndOpensAnElement() throws Exception {
		File dir = Files.createTempDirectory("core-host").toFile();
		// Spreads the port by process id so that runs in separate processes are less likely to
		// collide; for example pid 12345 gives 24000 + 345 = 24345, and the range is 24000 to
		// 24999.
		int port = 24000 + (int) (ProcessHandle.current().pid() % 1000);
		Process host = UiHost.launch("--port", "" + port, "--root", dir + "/files", "--host", "coretest", "--no-abs");
		try {
			LoginAccount la = UiHost.account("core8", "coretest", port, "USER", "SECRET");
			HostAccount h = la.getHostAccount();
			// The element listing below is given only the connection name core8, so the account
			// goes into the shared list before it; the finally block removes every entry with that
			// name.
			LoginAccount._loginaccounts.add(la);

			assertEquals(67, OS2200FileInterface.connectCifs(h, "nosuch", false));
			assertTrue(OS2200FileInterface.getConnectErrorMsg(67, h, "nosuch").startsWith("The network name cannot be found."));
			assertTrue(Arrays.asList(OS2200FileInterface.getElementList("core8", "os2200", "TDE", "WORK")).contains("hello.cob"));

			File elt = new File(OS2200FileInterface.getCIFSFromQualFile("coretest", "TDE*WORK.", "os2200"), "hello.cob");
			OS2200FileEditorInput in = new OS2200FileEditorInput(EFS.getLocalFileSystem().fromLocalFile(elt), la, OS2200ProjectUpdate.Share.stdShare,
					"os2200", null, OS2200FileInterface.DEFAULT_EDITOR_ID, "hello.cob");
			IEditorPart part = OS2200FileInterface.openFileInEditor(elt, in);
			assertSame(in, part.getEditorInput());
			assertEquals(OS2200FileInterface.DEFAULT_EDITOR_ID, part.getSite().getId());
			part.getSite().getPage().closeEditor(part, false);

			assertEquals(0, OS2200FileInterface.disconnectCifs(h, "os2200"));
			assertEquals(2250, OS2200FileInterface.disconnectCifs(h, "os2200"));
		} finally {
			LoginAccount._loginaccounts.removeIf(l -> l.getName().equals("core8"));
			host.destroy();
			for (File f : new File(".").listFiles((d, n) -> n.startsWith("\\\\coretest")))
				f.delete();
		}
	}
}
