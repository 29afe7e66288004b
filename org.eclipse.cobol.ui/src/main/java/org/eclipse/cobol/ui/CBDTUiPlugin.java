package org.eclipse.cobol.ui;

import org.eclipse.cobol.ui.text.COBOLTextFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in <code>org.eclipse.cobol.ui</code>, the COBOL editor.
 */
public class CBDTUiPlugin extends AbstractUIPlugin {

	/** The plug-in's id. */
	public static final String PLUGIN_ID = "org.eclipse.cobol.ui"; //$NON-NLS-1$

	/**
	 * This is set in the constructor, so it is null until the framework creates the plug-in. Until
	 * then logError falls back to the console.
	 */
	private static CBDTUiPlugin plugin;

	private COBOLTextFactory textFactory;

	/**
	 * Creates the plug-in; the framework calls this once.
	 */
	public CBDTUiPlugin() {
		plugin = this;
	}

	/**
	 * Sets the default reference format, read as "Reference Format" by the editor and the compare viewer.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This is only a default; a value the user has stored takes precedence.
		getPreferenceStore().setDefault("Reference Format", "FIXED"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the shared instance
	 */
	public static CBDTUiPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the plug-in's id
	 */
	public static String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * @return the colouring rules of COBOL text, made on first use
	 */
	public COBOLTextFactory getCOBOLTextFactory() {
		// The factory is made on first use, and later calls return the same one.
		if (textFactory == null)
			textFactory = new COBOLTextFactory();
		return textFactory;
	}

	/**
	 * Writes an exception to the error log.
	 * 
	 * @param e the exception
	 */
	public static void logError(Throwable e) {
		// For an exception without a message, String.valueOf gives "null", so the status always
		// has some text.
		logError(String.valueOf(e.getMessage()), e);
	}

	/**
	 * Writes a message and its exception to the error log.
	 * 
	 * @param message the message
	 * @param e the exception
	 */
	public static void logError(String message, Throwable e) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, e);
		// Before the plug-in exists there is no log, so the trace goes to standard error.
		if (plugin != null)
			plugin.getLog().log(status);
		else
			e.printStackTrace();
	}
}
