/*
 * Builds the display and runs the workbench, whose advisor queues runTests on the UI thread once
 * startup is done; closing the workbench in that task's finally lets createAndRunWorkbench return.
 * runTests records the failure count in the field failed, which start reads after the display is
 * gone to choose the exit status. closeForgottenDialogs reschedules itself on the display's timer
 * for as long as the event loop runs.
 */
package com.fenrenix.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench and, once it is up, runs every <code>*Test</code>
 * class of this bundle on the UI thread with the JUnit platform, prints the
 * failures and the line "N passed, N failed", and closes the workbench.
 */
public class TestApplication implements IApplication {

	/**
	 * Starts at -1 so that a run that never reaches its summary still exits with status 1.
	 */
	private long failed = -1;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
				}

				@Override
				public void initialize(org.eclipse.ui.application.IWorkbenchConfigurer configurer) {
					IDE.registerAdapters();
				}

				@Override
				public void postStartup() {
					// asyncExec defers the run until the event loop is turning; the finally closes
					// the workbench even when runTests throws, so start can reach its exit.
					display.asyncExec(() -> {
						try {
							runTests();
						} finally {
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		// the run ends here, its verdict the exit status
		System.exit(failed == 0 ? 0 : 1);
		return null;
	}

	private void runTests() {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				// The default "" is contained in every path, so without tests.only every class is
				// taken; a path such as "/com/fenrenix/tests/FooTest.class" becomes
				// "com.fenrenix.tests.FooTest" by dropping the leading slash and the six
				// characters ".class".
				if (path.contains(System.getProperty("tests.only", ""))) //$NON-NLS-1$ //$NON-NLS-2$
					classes.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Lookups through the context class loader then see this bundle's classes.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		closeForgottenDialogs(Display.getCurrent(), new HashSet<>());
		// Auto-registration is off, so only the Jupiter engine runs.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
		classes.forEach(c -> request.selectors(selectClass(c)));
		launcher.execute(request.build(), listener);
		TestExecutionSummary summary = listener.getSummary();
		summary.printFailuresTo(new PrintWriter(System.out), 20);
		failed = summary.getTotalFailureCount();
		System.out.println(summary.getTestsSucceededCount() + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A modal dialog that a test leaves open would stop the run: one still
	 * open 15 seconds after it was first seen is closed, and named.
	 */
	private void closeForgottenDialogs(Display display, Set<Shell> seen) {
		// A dialog is closed only if it was open at two ticks in a row, that is, after 15 to 30
		// seconds.
		display.timerExec(15000, () -> {
			Set<Shell> open = new HashSet<>();
			for (Shell shell : display.getShells()) {
				collectModal(shell, open);
			}
			for (Shell shell : open) {
				if (seen.contains(shell)) {
					System.out.println("closed a dialog left open: " + shell.getText()); //$NON-NLS-1$
					shell.close();
				}
			}
			// Together with addAll this leaves seen equal to open, so a shell absent at one tick
			// starts its count again.
			seen.retainAll(open);
			seen.addAll(open);
			closeForgottenDialogs(display, seen);
		});
	}

	private static void collectModal(Shell shell, Set<Shell> open) {
		// The disposed check comes first because SWT throws on isVisible for a disposed shell;
		// children are searched even under a non-modal shell.
		if (!shell.isDisposed() && shell.isVisible() && (shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
			open.add(shell);
		}
		for (Shell child : shell.getShells()) {
			collectModal(child, open);
		}
	}

	@Override
	public void stop() {
	}
}
