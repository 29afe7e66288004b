/*
 * Drives a connection through the new-connection wizard, the edit dialog, the Host Manager view
 * and the delete action. Each dialog is answered by a whenShell handler registered before the call
 * that opens it, and the stored LoginAccount is checked after each step.
 */
package com.fenrenix.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.ui.actions.DeleteOS2200Connection;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.wizards.NewOS2200Connection;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

class HostConnectionTest {

	/**
	 * Fires Selection with a null event on the first button whose label equals the text exactly;
	 * get throws when there is none.
	 */
	private static void push(List<Button> buttons, String text) {
		buttons.stream().filter(b -> text.equals(b.getText())).findFirst().get().notifyListeners(SWT.Selection, null);
	}

	@Test
	void addEditTestAndDeleteAConnection() throws Exception {
		UiHost.start();
		String[] tested = new String[1];
		UiHost.whenShell("New Connection", s -> {
			List<Text> t = UiHost.find(s, Text.class);
			// Fills the first nine text fields in order, with the password given twice and three
			// fields left empty; the tenth gets the port.
			String[] values = { "localhost", UiHost.USER, UiHost.PASSWORD, UiHost.PASSWORD, UiHost.HOST, "", "", "", "conn7" };
			for (int i = 0; i < values.length; i++)
				t.get(i).setText(values[i]);
			t.get(9).setText("" + UiHost.port);
			List<Button> b = UiHost.find(s, Button.class);
			push(b, "Test Connection");
			// Read right after Test Connection; orElse keeps a missing result from failing inside
			// the handler, so the assertion below reports it.
			tested[0] = UiHost.find(s, Label.class).stream().map(Label::getText).filter(x -> x.contains("connection was")).findFirst().orElse("");
			// Registered before Record, which opens the Connection message that this answers.
			UiHost.whenShell("Connection", m -> push(UiHost.find(m, Button.class), "OK"));
			push(b, "Record");
			push(b, "OK");
		});
		new NewOS2200Connection().addConnection();
		assertEquals("The connection was successful.", tested[0]);
		LoginAccount la = LoginAccount.getLoginAccount("conn7");
		assertNotNull(la);
		assertEquals(UiHost.HOST, la.getHostAccount().getCifsHostId());
		assertEquals(UiHost.PASSWORD, la.getHostAccount().getCifsPassword());
		// The port is kept as a property of the connection's first protocol.
		assertEquals("" + UiHost.port, la.getProtocols()[0].getProperty("Property.Port"));
		assertTrue(la.getProtocols()[0].getScripts().length > 0);

		UiHost.whenShell("Edit Connection", s -> {
			// The sixth text field holds the CIFS user id, as the check below shows.
			UiHost.find(s, Text.class).get(5).setText("UI8");
			push(UiHost.find(s, Button.class), "OK");
		});
		new NewOS2200Connection().editConnection(la.getHostAccount(), la);
		assertEquals("UI8", LoginAccount.getLoginAccount("conn7").getHostAccount().getCifsUserId());

		HostManagerView view = (HostManagerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(HostManagerView.ID);
		// Picks the connection table by its four columns and first heading; on failure the message
		// lists each row's name and state.
		Table table = UiHost.find(view.getViewSite().getShell(), Table.class).stream()
				.filter(x -> x.getColumnCount() == 4 && x.getColumn(0).getText().equals("Connection:")).findFirst().get();
		assertTrue(Arrays.stream(table.getItems()).anyMatch(i -> i.getText(0).equals("conn7") && i.getText(3).equals("Not connected")),
				() -> Arrays.toString(Arrays.stream(table.getItems()).map(i -> i.getText(0) + "|" + i.getText(3)).toArray()));

		UiHost.whenShell("Delete", s -> push(UiHost.find(s, Button.class), "OK"));
		assertTrue(new DeleteOS2200Connection().deleteConnection(la.getHostAccount()));
		assertNull(LoginAccount.getLoginAccount("conn7"));
	}
}
