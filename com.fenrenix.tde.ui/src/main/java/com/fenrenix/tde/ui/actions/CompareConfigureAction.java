/*
 * Opens the compare-tool configuration dialog from a workbench window action. init must run before
 * run, because run takes its shell from the stored window.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.dialogs.CompareConfigureDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * "Configure Compare Tools": opens the dialog that keeps the external compare tools.
 */
public class CompareConfigureAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Null until init stores it.
	 */
	private IWorkbenchWindow window;

	public void run(IAction action) {
		new CompareConfigureDialog(window.getShell()).open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
