package com.fenrenix.tde.core.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows what the host returned for a project's build stream, or the contents of a breakpoint
 * file (one view per project or breakpoint file, by secondary id).
 */
public class OS2200ConsoleView extends ViewPart {

	private Text text;

	/**
	 * @see ViewPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		// Read-only and multi-line, so host output can be scrolled both ways but not edited.
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		// The secondary id tells the instances apart; it is added to the tab title so each shows
		// which project or breakpoint file it belongs to.
		if (getViewSite().getSecondaryId() != null) {
			setPartName(getPartName() + " - " + getViewSite().getSecondaryId()); //$NON-NLS-1$
		}
	}

	/**
	 * @see ViewPart#setFocus()
	 */
	public void setFocus() {
		text.setFocus();
	}

	/**
	 * Names the host file whose contents the view shows, and deletes it on the host (@delete,c, as
	 * the builder does) when asked to.
	 * 
	 * @param fileName
	 *            the host file
	 * @param account
	 *            the login the file was read with
	 * @param delFile
	 *            true when the host file is to be deleted after reading
	 */
	public void setRawFile(String fileName, LoginAccount account, boolean delFile) {
		setContentDescription(fileName);
		// Deleting needs a login; without an account the file is only named. A failed login is
		// logged and the file stays on the host.
		if (delFile && account != null) {
			ISession ss = Session.New(account);
			String errormsg = ss.Login();
			// An empty reply means the login succeeded; any text is taken as the error message.
			if (errormsg.length() > 0) {
				OS2200CorePlugin.logger.error(errormsg);
				return;
			}
			ss.SendCommand_ProtocolSpecific("@delete,c " + fileName + "\n", false); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200CorePlugin.logger.debug(ss.getOutput());
			ss.Logout();
		}
	}

	/**
	 * Appends text to the view.
	 * 
	 * @param output
	 *            the text
	 */
	public void setOutputText(String output) {
		// Appends rather than replaces, so repeated calls build up the output; null adds nothing.
		text.append(output == null ? "" : output); //$NON-NLS-1$
	}

	/**
	 * Empties the view.
	 */
	public void clearOutputText() {
		text.setText(""); //$NON-NLS-1$
	}
}
