package com.fenrenix.tde.core;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.os2200.util.UtilLogger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in <code>com.fenrenix.tde.core</code>. Started with the workbench
 * (extension org.eclipse.ui.startup), it hands its logger to the utilities and puts
 * OS2200GeneralEditListener on every workbench page and the Problems view's double-click hook in
 * place.
 */
public class OS2200CorePlugin extends AbstractUIPlugin implements IStartup {

	/** The plug-in's id. */
	public static final String PLUGIN_ID = "com.fenrenix.tde.core"; //$NON-NLS-1$

	/** The logger of the OS 2200 plug-ins. */
	public static Logger logger = Logger.getLogger(PLUGIN_ID);

	/** The workbench, once it runs. */
	public static IWorkbench myWorkbench;

	private static OS2200CorePlugin plugin;

	/**
	 * One listener instance is shared by every page of every window.
	 */
	private static final OS2200GeneralEditListener editListener = new OS2200GeneralEditListener();

	/**
	 * @see AbstractUIPlugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// plugin is set only after super.start returns, so getDefault gives null until start has
		// run.
		plugin = this;
		// Basic console output is set up only when the root logger has no appender, so an existing
		// log4j setup is left alone. In that case INFO is set on this plug-in's logger only.
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
			logger.setLevel(Level.INFO);
		}
		// This runs after the logger setup so that the utilities log through the same logger, with
		// the level set above.
		UtilLogger.setLogger(logger);
	}

	/**
	 * Runs once the workbench is up: puts the edit listener on all pages, present and future, and
	 * the double-click hook on the Problems view.
	 */
	public void earlyStartup() {
		myWorkbench = PlatformUI.getWorkbench();
		// Window and listener work is handed to the display thread with asyncExec. Workbench
		// windows are reached there, not on the thread that calls earlyStartup.
		myWorkbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				for (IWorkbenchWindow window : myWorkbench.getWorkbenchWindows()) {
					listenTo(window);
				}
				// Windows opened later get the same listeners through windowOpened. The other
				// callbacks are left empty on purpose.
				myWorkbench.addWindowListener(new IWindowListener() {
					public void windowOpened(IWorkbenchWindow window) {
						listenTo(window);
					}
					public void windowActivated(IWorkbenchWindow window) {
					}
					public void windowDeactivated(IWorkbenchWindow window) {
					}
					public void windowClosed(IWorkbenchWindow window) {
					}
				});
				TDECoreUtilities.addDoubleClickListenerOnProblemsView();
			}
		});
	}

	private static void listenTo(IWorkbenchWindow window) {
		for (IWorkbenchPage page : window.getPages()) {
			page.addPartListener(editListener);
		}
		// Pages opened later in this window get the same shared edit listener.
		window.addPageListener(new IPageListener() {
			public void pageOpened(IWorkbenchPage page) {
				page.addPartListener(editListener);
			}
			public void pageActivated(IWorkbenchPage page) {
			}
			public void pageClosed(IWorkbenchPage page) {
			}
		});
	}

	/**
	 * @return the shared instance
	 */
	public static OS2200CorePlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the workspace
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
