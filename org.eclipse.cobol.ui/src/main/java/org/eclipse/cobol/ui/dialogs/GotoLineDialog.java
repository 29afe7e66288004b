package org.eclipse.cobol.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a line number or, in a fixed reference format, a sequence number to go to.
 */
public class GotoLineDialog extends InputDialog {

	/**
	 * Line mode is the default, and the matching radio button starts selected.
	 */
	private boolean fBasedOnLine = true;

	/**
	 * This is set only by setBasedOnLine(). createDialogArea reads it once, so setBasedOnLine()
	 * must be called before the dialog is created for the radio buttons to be left out.
	 */
	private boolean fLineOnly = false;

	/**
	 * @param shell the parent shell
	 * @param title the title
	 * @param message the prompt
	 * @param initialValue the first value
	 * @param lastLine the number of lines of the document
	 * @param validator checks the value in the chosen mode
	 * @param editor the editor to go in
	 */
	public GotoLineDialog(Shell shell, String title, String message, String initialValue, int lastLine,
			IInputValidator validator, COBOLEditor editor) {
		super(shell, title, message, initialValue, validator);
	}

	/**
	 * Adds the choice between line number and sequence number, unless only line numbers apply.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		if (!fLineOnly) {
			addMode(composite, "Editor.GotoLine.dialog.line", true); //$NON-NLS-1$
			addMode(composite, "Editor.GotoLine.dialog.sequence", false); //$NON-NLS-1$
		}
		return composite;
	}

	private void addMode(Composite parent, String key, final boolean line) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(Messages.getString(key));
		// The button of the current mode starts selected.
		button.setSelection(line == fBasedOnLine);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fBasedOnLine = line;
				// The value is validated again, so the error message and the OK button follow the
				// new mode.
				validateInput();
			}
		});
	}

	/**
	 * @return whether the value is a line number (else a sequence number)
	 */
	public boolean isBasedOnLine() {
		return fBasedOnLine;
	}

	/**
	 * Takes the value as a line number only.
	 */
	public void setBasedOnLine() {
		fBasedOnLine = true;
		fLineOnly = true;
	}
}
