package org.eclipse.cobol.ui.editor;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The source viewer of the COBOL editor.
 */
public class COBOLSourceViewer extends SourceViewer {

	/**
	 * @see SourceViewer#SourceViewer(Composite, IVerticalRuler, IOverviewRuler, boolean, int)
	 */
	public COBOLSourceViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles) {
		super(parent, ruler, overviewRuler, showsAnnotationOverview, styles);
	}

	/**
	 * While the undo manager puts text back, the auto edit strategies leave it as it is.
	 * 
	 * @param undoing whether an undo or redo is running
	 */
	public void setUndoing(boolean undoing) {
		// A call with true must be followed by false once the undo or redo ends. Otherwise typing
		// keeps bypassing the auto edit strategies.
		ignoreAutoEditStrategies(undoing);
	}
}
