package org.eclipse.cobol.ui.editor;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Makes the COBOL merge viewer for the compare editor (extension contentMergeViewers).
 */
public class COBOLMergeViewerCreator implements IViewerCreator {

	public Viewer createViewer(Composite parent, CompareConfiguration configuration) {
		// A new viewer is made on every call, with no style bits.
		return new COBOLMergeViewer(parent, configuration);
	}
}
