/*
 * Routes a Throwable to the plugin log and then to an error dialog. handle picks the path by
 * exception type. An InvocationTargetException is unwrapped to its target. A CoreException that
 * carries a status gets an ErrorDialog showing that status. Anything else is shown as text in a
 * MessageDialog. Dialogs run through syncExec on the shell's display, so the caller waits until
 * the user closes them, and with a null shell the error is only logged.
 */
package com.fenrenix.jai.core;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import com.fenrenix.os2200.i18nSupport.Messages;

public class ExceptionHandler {

	private ExceptionHandler() {
	}

	/**
	 * 
	 * @param shell
	 * @param tittle
	 * @param message
	 */
	public static void displayMessageDialog(final Shell shell,
			final String tittle, final String message) {
		// Without a shell there is no display to dispatch to, so the message is silently dropped.
		if (shell == null) {
			return;
		}
		Runnable messageDisplay = new Runnable() {
			public void run() {
				MessageDialog.openError(shell, tittle, message);
			}
		};

		// syncExec blocks the calling thread until the dialog closes, so this method can be called
		// from a non-UI thread.
		shell.getDisplay().syncExec(messageDisplay);

	}

	/**
	 * 
	 * @param shell
	 * @param tittle
	 * @param message
	 * @param status
	 */
	public static void displayErrorDialog(final Shell shell,
			final String tittle, final String message, final IStatus status,
			final int displayMask) {
		if (shell == null) {
			return;
		}
		Runnable messageDisplay = new Runnable() {
			public void run() {
				ErrorDialog.openError(shell, tittle, message, status, displayMask);
			}
		};

		shell.getDisplay().syncExec(messageDisplay);

	}

	/**
	 * @param e
	 *            an exception, normally thrown by someone else
	 * @param shell
	 * @param title
	 * 
	 */
	public static void handle(Throwable e, Shell shell, String title, String localMessage) {
		// The InvocationTargetException check comes first so that a wrapped CoreException still
		// reaches the status dialog.
		if (e instanceof InvocationTargetException) {
			handleInvocationException((InvocationTargetException) e, shell,
					title, localMessage);
		} else if (e instanceof CoreException) {
			handleCoreException((CoreException) e, shell, title, localMessage);
		} else {
			JAICorePlugin.log(e);
			displayExceptionInMessageDialog(e
					.getMessage(), shell, title, localMessage);
		}

	}

	/**
	 * 
	 * @param e
	 * @param title
	 */
	public static void handle(Throwable e, String title, String localMessage) {
		handle(e, JAICorePlugin.getActiveWorkbenchShell(), title, localMessage);
	}

	private static void handleCoreException(CoreException ce, Shell shell,
			String title, String localMessage) {

		JAICorePlugin.log(ce);
		IStatus st = ce.getStatus();
		// A status lets ErrorDialog show its details, and the IStatus.ERROR mask limits which of
		// its statuses are displayed.
		if (st != null) {
			displayErrorDialog(shell, title, localMessage, st, IStatus.ERROR);
		}else {
			displayExceptionInMessageDialog(ce.getMessage(), shell, title, localMessage);
		}
	}

	private static void handleInvocationException(InvocationTargetException e,
			Shell shell, String title, String localMessage) {
		Throwable target = e.getTargetException();
		if (target instanceof CoreException) {
			handleCoreException((CoreException) target, shell, title, localMessage);
		} else {
			JAICorePlugin.log(e);
			// The wrapper's own message is used when it is non-empty; otherwise the target's
			// message is shown, and a null or empty target message falls back to the see-log text.
			if (e.getMessage() != null && e.getMessage().length() > 0) {
				displayExceptionInMessageDialog(e.getMessage(), shell, title, localMessage);
			} else {
				displayExceptionInMessageDialog(target.getMessage(), shell, title, localMessage);
			}
		}
	}

	private static void displayExceptionInMessageDialog(String exceptionMsg, Shell shell,
			String title, String localMessage) {
		StringWriter msg = new StringWriter();
		// the caller's message, if any, comes first, separated by a blank line
		if (localMessage != null) {
			msg.write(localMessage);
			msg.write("\n\n"); //$NON-NLS-1$
		}
		// without an exception message, point the user to the log
		if (exceptionMsg != null && exceptionMsg.length() != 0) {
			msg.write(exceptionMsg);
		} else {
			msg.write(Messages.getString("ExceptionHandler_See_log_for_details")); //$NON-NLS-1$
		}
		displayMessageDialog(shell, title, msg.toString());
	}
}
