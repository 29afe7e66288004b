package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * "Compare Files": compares the files of the active part (compare editor, text editor, OS 2200
 * view or File Explorer) with the Eclipse compare editor or a configured compare tool.
 */
public class CompareAction implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		// A new OS2200CompareUtils is made on every run, so nothing is kept between compares.
		new OS2200CompareUtils().compare();
	}

	/**
	 * The selection is not used. What gets compared is decided when the action runs.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
}
