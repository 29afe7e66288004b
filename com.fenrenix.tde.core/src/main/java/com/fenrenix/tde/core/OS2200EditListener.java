package com.fenrenix.tde.core;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Follows one editor opened on a substituted link (OS2200GeneralEditListener.openNewEditor) and
 * leaves its page once the editor is closed.
 */
public class OS2200EditListener implements IPartListener2 {

	private final IEditorPart editor;

	/**
	 * @param editor
	 *            the editor followed
	 */
	public OS2200EditListener(IEditorPart editor) {
		this.editor = editor;
	}

	/**
	 * @see IPartListener2#partClosed(IWorkbenchPartReference)
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
		// Matches by identity with the followed editor. getPart(false) does not create the part,
		// so a part that was never created gives null and does not match.
		if (partRef.getPart(false) == editor) {
			OS2200CorePlugin.logger.debug("closed " + editor.getTitle()); //$NON-NLS-1$
			// The listener removes itself, so it stays on the page only as long as the editor it
			// follows.
			partRef.getPage().removePartListener(this);
		}
	}
}
