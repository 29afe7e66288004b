package com.fenrenix.os2200.util;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Shows a message on the status line of the active part of the workbench.
 */
public class StatusBarMessage {

	/**
	 * Sets the error message of the active part's status line; an empty text clears it.
	 * 
	 * @param message
	 *            the text to show
	 */
	public static void setErrorStatusMessage(final String message) {
		// asyncExec returns at once and the message appears later on the UI thread, which the
		// workbench and status line calls need.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window == null ? null : window.getActivePage();
				IWorkbenchPart part = page == null ? null : page.getActivePart();
				// With no active window, page or part the message is dropped, not queued.
				if (part == null) {
					return;
				}
				IWorkbenchPartSite site = part.getSite();
				IStatusLineManager line = null;
				// Only editor and view sites are handled; a part with any other kind of site shows
				// nothing.
				if (site instanceof IEditorSite) {
					line = ((IEditorSite) site).getActionBars().getStatusLineManager();
				} else if (site instanceof IViewSite) {
					line = ((IViewSite) site).getActionBars().getStatusLineManager();
				}
				if (line != null) {
					// message must not be null: length() would throw on the UI thread after the
					// caller has returned.
					line.setErrorMessage(message.length() == 0 ? null : message);
				}
			}
		});
	}
}
