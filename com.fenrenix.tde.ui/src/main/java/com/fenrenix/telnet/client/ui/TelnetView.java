package com.fenrenix.telnet.client.ui;

import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * The Telnet terminal of a connection: the session's output above a command line; a line typed
 * and entered is sent to the host and its reply shown.
 */
public class TelnetView extends ViewPart {

	/** The view id. */
	public static final String ID = "com.fenrenix.telnet.client.ui.TelnetView"; //$NON-NLS-1$

	private Text output;
	private Text input;
	private ISession session;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		output = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		output.setLayoutData(new GridData(GridData.FILL_BOTH));
		output.setFont(JFaceResources.getTextFont());
		input = new Text(parent, SWT.SINGLE | SWT.BORDER);
		input.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// DefaultSelection is Enter. The field is cleared before sending, so the line is not sent
		// twice.
		input.addListener(SWT.DefaultSelection, e -> {
			String line = input.getText();
			input.setText(""); //$NON-NLS-1$
			send(line);
		});
		// The part is named after the secondary id, which is the connection name with ':' replaced
		// by '_'.
		if (getViewSite().getSecondaryId() != null)
			setPartName(getViewSite().getSecondaryId());
	}

	/**
	 * Logs in to the connection's host unless the view's session is still logged in.
	 * @param l the connection
	 */
	public void login(LoginAccount l) {
		// An active session is kept, so a second login call on the same view does nothing.
		if (session != null && session.active())
			return;
		BusyIndicator.showWhile(output.getDisplay(), () -> {
			session = Session.New(l);
			String err = session.Login();
			// A non-empty error is shown on its own line; otherwise the host's login output is
			// shown.
			append(err.length() > 0 ? err + "\n" : session.getOutput()); //$NON-NLS-1$
		});
	}

	/**
	 * Sends a command line to the host and shows the reply.
	 * @param line the command
	 */
	public void send(String line) {
		// With no active session the line is dropped and not echoed.
		if (session == null || !session.active())
			return;
		append(line + "\n"); //$NON-NLS-1$
		BusyIndicator.showWhile(output.getDisplay(), () -> {
			session.SendCommand(line + "\n"); //$NON-NLS-1$
			append(session.getOutput());
		});
	}

	private void append(String text) {
		// Replacing CR LF first matters: replacing a single CR first would turn "a\r\nb" into
		// "a\n\nb".
		output.append(text.replace("\r\n", "\n").replace('\r', '\n')); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the view's session */
	public ISession getSession() {
		return session;
	}

	/** @return the session's output shown so far */
	public String getText() {
		return output.getText();
	}

	@Override
	public void setFocus() {
		input.setFocus();
	}

	@Override
	public void dispose() {
		// Closing the view logs out a session that is still active.
		if (session != null && session.active())
			session.Logout();
		super.dispose();
	}
}
