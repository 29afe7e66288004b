/*
 * Opens a Telnet session for a workspace project through the ProjectSession action, then types a
 * host command into the session's terminal view and checks the reply. The project is tied to a
 * login account only by its hostId property, which is set to the connection name.
 */
package com.fenrenix.tests.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.actions.ProjectSession;
import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;

class TelnetSessionTest {

	@Test
	void opensTheProjectSessionAndTypesACommand() throws Exception {
		UiHost.start();
		LoginAccount._loginaccounts.add(UiHost.account("sess7"));
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("sess7");
		// Creates the sess7 project, which will carry the host properties.
		OS2200ProjectUpdate.finishProject(p, null, ResourcesPlugin.getWorkspace().newProjectDescription("sess7"), null);
		Properties props = new Properties();
		// The hostId value matches the account name added above, and this is what links the
		// project to that connection.
		props.setProperty(OS2200ProjectUpdate.hostId, "sess7");
		OS2200ProjectUpdate.setProperties(p, props);

		// An empty Action serves only to receive the enablement that selectionChanged sets.
		Action action = new Action() {
		};
		ProjectSession session = new ProjectSession();
		session.selectionChanged(action, new StructuredSelection(p));
		assertTrue(action.isEnabled());
		session.run(action);
		// The action is expected to keep the open session as a session property of the project
		// under this key.
		ISession s = (ISession) p.getSessionProperty(new QualifiedName("com.fenrenix.tde.core", "ProjectSession"));
		assertTrue(s.active());

		TelnetView view = ClientPlugin.getDefault().getView("sess7");
		// Takes the last visible single-line Text in the shell, in tree order, as the command
		// input.
		Text input = UiHost.find(view.getSite().getShell(), Text.class).stream().filter(t -> (t.getStyle() & SWT.SINGLE) != 0 && t.isVisible()).reduce((a, b) -> b).get();
		input.setText("@prt,t TDE*WORK.");
		// DefaultSelection is the Enter key, which sends the command.
		input.notifyListeners(SWT.DefaultSelection, null);
		assertTrue(UiHost.find(view.getSite().getShell(), Text.class).stream().anyMatch(t -> t.getText().contains("NEXT AVAILABLE LOCATION")));
		// Logging out ends the session so the host connection does not outlive the test.
		s.Logout();
	}
}
