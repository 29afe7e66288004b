package com.fenrenix.telnet.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * A modal dialog asking the user for one line, a password when echo is off.
 */
public class UserPrompt {

	/**
	 * Shows the dialog for data (on the UI thread, from any thread); returns true and sets
	 * data.Reply when the user pressed OK.
	 */
	public boolean show(final UserPromptData data) {
		// An array, so the Runnable can hand the result back.
		final boolean[] ok = new boolean[1];
		// The current display when called on the UI thread, else the default one.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		// syncExec blocks the caller until the dialog closes, and runs directly when already on
		// the UI thread.
		display.syncExec(new Runnable() {
			public void run() {
				InputDialog d = new InputDialog(Display.getCurrent().getActiveShell(), data.Title,
						data.Prompt, "", null) { //$NON-NLS-1$
					protected int getInputTextStyle() {
						// With echo off the input becomes a single-line password field.
						return data.echo ? super.getInputTextStyle() : SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
					}
				};
				ok[0] = d.open() == IDialogConstants.OK_ID;
				if (ok[0]) {
					data.Reply = d.getValue();
				}
			}
		});
		return ok[0];
	}
}
