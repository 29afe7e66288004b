/*
 * Checks that a file element picked in the file explorer view opens through the read-only action
 * in a non-editable editor, and that typing into it, once the "Make File Writable" dialog is
 * accepted, leaves an editable UDTEditor active instead. The element is written into the directory
 * that the host process started by UiHost serves, and reached through a login account added for
 * this test.
 */
package com.fenrenix.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.actions.OFCSOpenReadOnlyAction;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/** An element opened read-only from the File Explorer, and reopened writable at a key press. */
class ReadOnlyEditorTest {

	@Test
	void aReadOnlyElementOpensInTheReadOnlyEditorAndAKeyOffersToReopenItWritable() throws Exception {
		UiHost.start();
		// The account named ro5 becomes the top-level tree item that the search below looks for.
		LoginAccount._loginaccounts.add(UiHost.account("ro5"));
		// UiHost.files is the root given to the host with --root, so this path appears in the tree
		// as the nested items TDE, WORK and ro.elt.
		Files.writeString(new File(UiHost.files, "TDE/WORK/ro.elt").toPath(), "@ASG,T X.\n");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OFCSView view = (OFCSView) page.showView(OFCSView.ID);
		view.getViewer().refresh();
		// Refreshing makes the new account and file visible, and expanding creates the child
		// TreeItems that the loop walks.
		view.getViewer().expandAll();
		TreeItem item = Arrays.stream(view.getViewer().getTree().getItems()).filter(c -> c.getText().startsWith("ro5")).findFirst().get();
		// Descends one level for each name, and get() throws if a level is missing, failing the
		// test.
		for (String name : new String[] { "TDE", "WORK", "ro.elt" })
			item = Arrays.stream(item.getItems()).filter(i -> i.getText().equals(name)).findFirst().get();
		view.getViewer().getTree().setSelection(item);

		// The action works on the tree selection set just above.
		new OFCSOpenReadOnlyAction().run();
		ITextEditor editor = (ITextEditor) page.getActiveEditor();
		assertEquals(OS2200FileInterface.READONLY_UDT_EDITOR_ID, editor.getSite().getId());
		assertEquals("ReadOnlyUDTEditor", editor.getClass().getSimpleName());
		assertFalse(editor.isEditable());

		// whenShell polls every 200 ms, so it must be set up before the key press: the dialog runs
		// a modal loop that holds the key notification until it closes.
		UiHost.whenShell("Make File Writable", s -> s.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
		Event key = new Event();
		// Both keyCode and character are set so the widget sees a printable key.
		key.keyCode = key.character = 'a';
		((ITextViewer) editor.getAdapter(ITextOperationTarget.class)).getTextWidget().notifyListeners(SWT.KeyDown, key);
		ITextEditor writable = (ITextEditor) page.getActiveEditor();
		assertEquals(UDTEditor.class, writable.getClass());
		assertTrue(writable.isEditable());
		// Closing without saving leaves no open editors for later tests.
		page.closeAllEditors(false);
	}
}
