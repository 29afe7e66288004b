/*
 * Shows and edits an OS 2200 project's settings on a two-tab property page. The first tab covers
 * the connection, work file, build stream and flex-build-stream flag, and the second tab hands the
 * breakpoint settings to OS2200ProjectBrkptList. createContents loads the project's properties
 * once into props and fills every widget from it. Choosing a connection in the combo calls
 * showHosts, which refreshes the host labels and the breakpoint tab's host name. performOk writes
 * the widget values back into that same props object, saves it, then stores the flex flag as a
 * persistent property of the project.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * The OS 2200 project's property page: its connection, work file and build stream, and on a second tab the
 * breakpoint files (OS2200ProjectBrkptList).
 */
public class OS2200ProjectProperties extends PropertyPage {

	/** Width hint of the page's text fields. */
	public static int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * Loaded in createContents and reused by performOk, which overwrites only the keys it sets, so
	 * any other loaded keys are saved back as they were.
	 */
	private Properties props;
	private Combo connectionCombo;
	private Text workFileText, buildStreamText;
	private Button flexBuildStreamCheck;
	private Label telnetHostLabel, cifsHostLabel;
	private OS2200ProjectBrkptList brkptList;

	private IProject getProject() {
		// The page's element is adapted to IProject on every call rather than cached.
		return getElement().getAdapter(IProject.class);
	}

	@Override
	protected Control createContents(Composite parent) {
		try {
			// On any load failure the page starts from an empty Properties, so every field falls
			// back to its "" default.
			props = OS2200ProjectUpdate.getProperties(getProject());
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			props = new Properties();
		}
		TabFolder folder = new TabFolder(parent, SWT.NONE);
		TabItem general = new TabItem(folder, SWT.NONE);
		general.setText(getProject().getName());
		Composite comp = new Composite(folder, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		general.setControl(comp);

		new Label(comp, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.3")); //$NON-NLS-1$
		connectionCombo = new Combo(comp, SWT.READ_ONLY);
		for (LoginAccount account : LoginAccount.getLoginAccounts())
			connectionCombo.add(account.getName());
		connectionCombo.setText(props.getProperty(OS2200ProjectUpdate.hostId, "")); //$NON-NLS-1$
		connectionCombo.addListener(SWT.Selection, e -> showHosts());
		new Label(comp, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.1b")); //$NON-NLS-1$
		telnetHostLabel = new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.5")); //$NON-NLS-1$
		cifsHostLabel = new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.2")); //$NON-NLS-1$
		workFileText = new Text(comp, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		workFileText.setLayoutData(data);
		workFileText.setText(props.getProperty(OS2200ProjectUpdate.workFile, "")); //$NON-NLS-1$
		// Runs on each edit: a trimmed name that fails legalOS2200FileName shows the error and
		// calls setValid(false), which blocks OK and Apply. A loaded illegal name is not flagged
		// until the field is edited.
		workFileText.addListener(SWT.Modify, e -> {
			boolean legal = OS2200FileInterface.legalOS2200FileName(workFileText.getText().trim());
			setErrorMessage(legal ? null : Messages.getString("OS2200ProjectProperties.8")); //$NON-NLS-1$
			setValid(legal);
		});
		new Label(comp, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.9")); //$NON-NLS-1$
		buildStreamText = new Text(comp, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// A new GridData is made because layout data is not shared between controls; FILL_BOTH
		// with an 80-pixel height hint gives the multi-line build stream room to grow.
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		data.heightHint = 80;
		buildStreamText.setLayoutData(data);
		buildStreamText.setText(props.getProperty(OS2200ProjectUpdate.buildStream, "")); //$NON-NLS-1$
		// The empty label fills the first grid column so the checkbox lines up with the fields in
		// the second column.
		new Label(comp, SWT.NONE);
		flexBuildStreamCheck = new Button(comp, SWT.CHECK);
		flexBuildStreamCheck.setText(Messages.getString("OS2200ProjectProperties.10")); //$NON-NLS-1$
		try {
			// A missing persistent property reads as null, and Boolean.parseBoolean(null) is
			// false, so the box starts unchecked.
			flexBuildStreamCheck.setSelection(Boolean.parseBoolean(getProject().getPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES)));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		// This call comes before brkptList exists, so showHosts skips the breakpoint tab; its host
		// name is set just below instead.
		showHosts();

		brkptList = new OS2200ProjectBrkptList(new TabItem(folder, SWT.NONE), props);
		brkptList.setHostName(connectionCombo.getText());
		brkptList.setShareState(props);
		brkptList.setBreakpointShare(props.getProperty(OS2200ProjectUpdate.BreakpointShare, "")); //$NON-NLS-1$
		return folder;
	}

	/** Shows the Telnet and CIFS hosts of the chosen connection. */
	private void showHosts() {
		// An unknown or empty connection name gives no account, and both host labels become empty.
		LoginAccount account = LoginAccount.getLoginAccount(connectionCombo.getText());
		HostAccount host = account == null ? null : account.getHostAccount();
		telnetHostLabel.setText(host == null ? "" : host.getHostId()); //$NON-NLS-1$
		cifsHostLabel.setText(host == null ? "" : host.getCifsHostId()); //$NON-NLS-1$
		// The layout is rerun so the labels resize to fit their new text.
		telnetHostLabel.getParent().layout();
		if (brkptList != null)
			brkptList.setHostName(connectionCombo.getText());
	}

	@Override
	public boolean performOk() {
		props.setProperty(OS2200ProjectUpdate.hostId, connectionCombo.getText());
		// The work file is saved trimmed and upper-cased, so " qual*file " is stored as
		// "QUAL*FILE".
		props.setProperty(OS2200ProjectUpdate.workFile, workFileText.getText().trim().toUpperCase());
		props.setProperty(OS2200ProjectUpdate.breakpointFiles, brkptList.getBrkptString());
		props.setProperty(OS2200ProjectUpdate.ShareBreakpoints, String.valueOf(brkptList.getShareBreakpoint()));
		props.setProperty(OS2200ProjectUpdate.BreakpointShare, brkptList.getBreakpointShare());
		// The build stream is stored exactly as typed, line breaks and blanks included.
		props.setProperty(OS2200ProjectUpdate.buildStream, buildStreamText.getText());
		try {
			// If saving the properties throws, the flex flag is not written, and returning false
			// keeps the page open.
			OS2200ProjectUpdate.setProperties(getProject(), props);
			getProject().setPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES, String.valueOf(flexBuildStreamCheck.getSelection()));
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return false;
		}
		return true;
	}
}
