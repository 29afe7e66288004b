package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Asks for the name, location and host work file of the copy of an OS 2200 project, and logs in
 * to the project's host for the copy commands.
 */
public class ProjectLocationSelectionDialog extends SelectionStatusDialog {

	private final IProject project;
	private Text nameText, locationText, workfileText, shareText;
	private Button fullCopyButton;
	private String name, path, workfile, share;
	private boolean fullCopy;
	private ISession session;

	/**
	 * @param parentShell the parent shell
	 * @param project the project to copy
	 */
	public ProjectLocationSelectionDialog(Shell parentShell, IProject project) {
		super(parentShell);
		this.project = project;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		comp.setLayout(new GridLayout(2, false));
		// The default name is the platform's copy-name message with {0} replaced by the project
		// name.
		nameText = field(comp, IDEWorkbenchMessages.ProjectLocationSelectionDialog_nameLabel,
				IDEWorkbenchMessages.CopyProjectAction_copyNameOneArg.replace("{0}", project.getName())); //$NON-NLS-1$
		locationText = field(comp, IDEWorkbenchMessages.ProjectLocationSelectionDialog_locationLabel,
				Platform.getLocation().toOSString());
		workfileText = field(comp, Messages.getString("OS2200ProjectProperties.2"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		shareText = field(comp, Messages.getString("OS2200ProjectBrkptList.33"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The share is asked for only where the project names its own share.
		shareText.setEnabled(OS2200ProjectUpdate.getShareState(project) == OS2200ProjectUpdate.Share.nShare);
		fullCopyButton = new Button(comp, SWT.CHECK);
		fullCopyButton.setText(Messages.getString("ProjectLocationSelectionDialog.1")); //$NON-NLS-1$
		return comp;
	}

	private Text field(Composite comp, String label, String value) {
		new Label(comp, SWT.NONE).setText(label);
		Text text = new Text(comp, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		text.setLayoutData(data);
		text.setText(value);
		return text;
	}

	@Override
	protected void okPressed() {
		// The fields are stored before validation, so after a rejected attempt the getters return
		// the last entries.
		name = nameText.getText().trim();
		path = locationText.getText().trim();
		// Upper-cased before the legality check and returned in that form.
		workfile = workfileText.getText().trim().toUpperCase();
		share = shareText.getText().trim();
		fullCopy = fullCopyButton.getSelection();
		String error = null;
		// An empty name gets the same "already exists" message as a name that is taken.
		if (name.length() == 0 || ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists())
			error = IDEWorkbenchMessages.CopyProjectAction_alreadyExists.replace("{0}", name); //$NON-NLS-1$
		else if (!OS2200FileInterface.legalOS2200FileName(workfile))
			error = Messages.getString("OS2200ProjectProperties.8"); //$NON-NLS-1$
		else {
			// The host is contacted only after the name and work file pass their checks.
			try {
				LoginAccount account = LoginAccount.getLoginAccount(
						OS2200ProjectUpdate.getProperties(project).getProperty(OS2200ProjectUpdate.hostId));
				// On success the session stays logged in and is handed to the caller through
				// getSession; this dialog never logs out.
				session = Session.New(account);
				String message = session.Login();
				if (message.length() > 0)
					error = message;
			} catch (Exception e) {
				// valueOf turns a missing exception message into the text "null" rather than
				// failing.
				error = String.valueOf(e.getMessage());
			}
		}
		if (error != null) {
			MessageDialog.openError(getShell(), IDEWorkbenchMessages.CopyProjectOperation_copyProject, error);
			// Returning without super.okPressed keeps the dialog open for correction.
			return;
		}
		super.okPressed();
	}

	@Override
	protected void computeResult() {
		// The results are read through the getters.
	}

	/** @return the logged-in session for the copy commands */
	public ISession getSession() { return session; }

	/** @return the destination work file, QUAL*FILE */
	public String getWorkfileName() { return workfile; }

	/** @return the destination's own share, for projects with one */
	public String getWorkfileShare() { return share; }

	/** @return the new project's name */
	public String getName() { return name; }

	/** @return the new project's location */
	public String getPath() { return path; }

	/** @return true to copy the whole work file in one command */
	public boolean getFullFileCopy() { return fullCopy; }
}
