package com.fenrenix.jai.core;

import java.text.MessageFormat;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the plug-in <code>com.fenrenix.jai.core</code>.
 */
public class JAICorePlugin extends AbstractUIPlugin {

	/** The plug-in's id. */
	public static final String PLUGIN_ID = "com.fenrenix.jai.core"; //$NON-NLS-1$

	/**
	 * The shared instance; it stays null until the framework has created the plug-in.
	 */
	private static JAICorePlugin plugin;

	/**
	 * Creates the plug-in; the framework calls this once.
	 */
	public JAICorePlugin() {
		plugin = this;
	}

	/**
	 * @return the shared instance
	 */
	public static JAICorePlugin getDefault() {
		return plugin;
	}

	/**
	 * Writes an exception to the error log.
	 * 
	 * @param e
	 *            the exception
	 */
	public static void log(Throwable e) {
		// A null exception message becomes the text "null".
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e);
		// Before the plug-in exists there is no plug-in log, so the stack trace goes to standard
		// error instead.
		if (plugin != null) {
			plugin.getLog().log(status);
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * @return the shell of the active workbench window, or null when there
	 *         is none
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The workbench has no active window at times, for example while it is starting or
		// closing.
		return window == null ? null : window.getShell();
	}

	/**
	 * Fills the place holder {0} of a pattern.
	 * 
	 * @param pattern
	 *            the pattern
	 * @param argument
	 *            the value
	 * @return the text
	 */
	public static String format(String pattern, Object argument) {
		// MessageFormat treats a single quote as an escape, so a pattern needs two quotes to print
		// an apostrophe.
		return MessageFormat.format(pattern, argument);
	}

	/**
	 * @return the workspace
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
