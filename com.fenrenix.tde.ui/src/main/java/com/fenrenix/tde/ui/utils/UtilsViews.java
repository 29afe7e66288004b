package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Finds the views of the OS 2200 UI in the workbench.
 */
public class UtilsViews {

	/** @return the OS 2200 File Explorer when it is open in the active page, else null */
	public static OFCSView getOFEViewObject() {
		// The active window is null when no window is active or when this is called off the UI
		// thread. In that case the first open window is used.
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (w == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)
			w = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		IWorkbenchPage page = w == null ? null : w.getActivePage();
		return page == null ? null : (OFCSView) page.findView(OFCSView.ID);
	}
}
