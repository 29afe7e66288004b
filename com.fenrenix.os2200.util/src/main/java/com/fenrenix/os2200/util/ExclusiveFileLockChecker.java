package com.fenrenix.os2200.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Tells the user why a host file could not be read or written: held exclusively by another run,
 * or another failure.
 */
public class ExclusiveFileLockChecker {

	/**
	 * Shows an error dialog for a failed access to a host file.
	 * 
	 * @param exceptionMessage
	 *            the message of the failure
	 * @param file
	 *            the host file (work file or element) that was accessed
	 * @param message
	 *            the text shown when the failure is not an exclusive hold
	 */
	public static void HandleForExclusiveFileHold(String exceptionMessage, String file, String message) {
		// A null message becomes empty, so it matches neither phrase and the caller's text is
		// shown.
		String lower = exceptionMessage == null ? "" : exceptionMessage.toLowerCase(); //$NON-NLS-1$
		// This is a case-insensitive substring match, so any message containing "lock", such as
		// "File is locked", selects the held text naming the file.
		final String text = lower.contains("used by another process") || lower.contains("lock") //$NON-NLS-1$ //$NON-NLS-2$
				? Messages.getString("ExclusiveFileLockChecker.held", file) //$NON-NLS-1$
				: message;
		UtilLogger.getLogger().info(exceptionMessage);
		// syncExec runs the dialog on the UI thread and waits, so a worker-thread caller returns
		// only after the dialog closes.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("msg.error"), text); //$NON-NLS-1$
			}
		});
	}
}
