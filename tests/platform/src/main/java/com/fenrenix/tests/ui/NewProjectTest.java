/*
 * Runs the new-project wizard without blocking and fills it from the test. It creates a work file
 * through the Create... dialog, then points the project at TDE*WORK, links every element under its
 * own name and finishes. check then verifies the project's nature, work file and linked element,
 * opens the element from the OS 2200 view, and closes and reopens the project.
 */
package com.fenrenix.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.actions.OpenProjectAction;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

class NewProjectTest {

	/**
	 * Exposes the wizard dialog's protected next and finish handling so the test can step through
	 * the pages without clicking.
	 */
	static class Dialog extends WizardDialog {
		Dialog(NewOS2200ProjectWizard w) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
		}

		void next() {
			nextPressed();
		}

		void finish() {
			finishPressed();
		}
	}

	@Test
	void createsAProjectFromAWorkFileAndOpensAnElement() throws Exception {
		UiHost.start();
		LoginAccount._loginaccounts.add(UiHost.account("proj7"));
		Dialog d = new Dialog(new NewOS2200ProjectWizard());
		d.setBlockOnOpen(false);
		d.open();
		try {
			fill(d);
		} finally {
			// Closed in finally so a failed fill does not leave the wizard open for later tests.
			d.close();
		}
		check();
	}

	private static void fill(Dialog d) throws Exception {
		Combo login = UiHost.find(d.getShell(), Combo.class).get(0);
		login.select(login.indexOf("proj7"));
		// Combo.select fires no event, so Modify is sent by hand for the wizard's listeners to see
		// the chosen connection.
		login.notifyListeners(SWT.Modify, new Event());
		List<Text> t = UiHost.find(d.getShell(), Text.class);
		UiHost.whenShell("Create Work File", s -> {
			UiHost.find(s, Text.class).get(0).setText("TDE*NEW");
			UiHost.find(s, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().notifyListeners(SWT.Selection, null);
		});
		UiHost.find(d.getShell(), Button.class).stream().filter(b -> "Create...".equals(b.getText())).findFirst().get().notifyListeners(SWT.Selection, null);
		// The created work file is written into the fifth text field with a trailing dot, and its
		// directory exists under the host root.
		assertEquals("TDE*NEW.", t.get(4).getText());
		assertTrue(new File(UiHost.files, "TDE/NEW").isDirectory());
		t.get(0).setText("proj7");
		t.get(4).setText("TDE*WORK");
		d.next();
		// Having a previous page shows that the wizard moved on; if not, the first page's error
		// message explains why.
		assertTrue(d.getCurrentPage().getPreviousPage() != null, () -> ((WizardPage) d.getCurrentPage()).getErrorMessage());
		ElementSelection es = UiHost.find(d.getShell(), ElementSelection.class).get(0);
		for (Object o : es.getESOList())
			((ElementSelectionObject) o).linkName = ((ElementSelectionObject) o).elementName;
		d.finish();
	}

	private static void check() throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("proj7");
		assertTrue(p.hasNature(OS2200ProjectUpdate.natureName));
		assertEquals("TDE*WORK.", OS2200ProjectUpdate.getWorkFileForProj(p));
		// The last member is taken as the element, and it must be a link.
		IFile elt = (IFile) p.members()[p.members().length - 1];
		assertTrue(elt.isLinked());

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OS2200View view = (OS2200View) page.showView(OS2200View.ID);
		view.getViewer().expandAll();
		view.getViewer().setSelection(new StructuredSelection(elt));
		TreeItem item = view.getViewer().getTree().getSelection()[0];
		assertEquals("TDE*WORK.", item.getParentItem().getText());
		Event e = new Event();
		e.item = item;
		// A DefaultSelection event with the item set is what a double-click sends, and it should
		// open the element in an editor.
		view.getViewer().getTree().notifyListeners(SWT.DefaultSelection, e);
		assertEquals(elt.getName(), page.getActiveEditor().getEditorInput().getName());
		page.closeAllEditors(false);

		p.close(null);
		OpenProjectAction open = new OpenProjectAction(view.getSite());
		open.selectionChanged(new StructuredSelection(p));
		open.run();
		// Waits because the reopen may finish after run returns.
		assertTrue(UiHost.waitFor(p::isOpen));
	}
}
