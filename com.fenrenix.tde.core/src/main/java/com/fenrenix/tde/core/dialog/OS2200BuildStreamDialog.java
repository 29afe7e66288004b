package com.fenrenix.tde.core.dialog;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the project's build stream before a build so that it can be changed for this build only.
 */
public class OS2200BuildStreamDialog extends Dialog {

	private IProject project;
	private Text text;
	private String contents = ""; //$NON-NLS-1$

	/**
	 * @param parent
	 *            the parent shell
	 */
	public OS2200BuildStreamDialog(Shell parent) {
		super(parent);
		// RESIZE lets the user enlarge the dialog, and the text field grows with it because it
		// fills both directions.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * @param project
	 *            the project built
	 */
	public void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// setProject must be called before open(), because a null project makes this line throw.
		getShell().setText(Messages.getString("OS2200BuildStreamDialog.title", project.getName())); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		text = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 600;
		data.heightHint = 300;
		text.setLayoutData(data);
		try {
			// An unset property gives an empty field. If the properties cannot be read, the
			// failure is logged and the field stays empty.
			text.setText(OS2200ProjectUpdate.getProperties(project).getProperty(OS2200ProjectUpdate.buildStream, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return area;
	}

	/**
	 * @see Dialog#okPressed()
	 */
	protected void okPressed() {
		// The text is copied here, before super.okPressed() closes the dialog and disposes the
		// widget. After Cancel, getFileContents still returns "".
		contents = text.getText();
		super.okPressed();
	}

	/**
	 * @return the build stream as confirmed
	 */
	public String getFileContents() {
		return contents;
	}
}
