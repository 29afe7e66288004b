package com.fenrenix.os2200.editor.editors;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The source viewer of a UDT editor; it knows the editor it shows, so that the text hover can
 * read the editor's account print record.
 */
public class UDTEditorSourceViewer extends SourceViewer {

	/**
	 * Final and set only by the constructor, so a viewer stays tied to one editor for its whole
	 * life.
	 */
	private final UDTEditor udtEditor;

	/**
	 * Creates the viewer.
	 *
	 * @param parent the parent of the viewer's control
	 * @param verticalRuler the vertical ruler
	 * @param overviewRuler the overview ruler
	 * @param showsAnnotationOverview whether the overview ruler is shown
	 * @param styles the SWT styles of the text widget
	 * @param udtEditor the editor the viewer belongs to
	 */
	public UDTEditorSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles, UDTEditor udtEditor) {
		super(parent, verticalRuler, overviewRuler, showsAnnotationOverview, styles);
		// Assigned after the superclass has built the text widget. A null editor is not rejected,
		// and getUdtEditor then returns null.
		this.udtEditor = udtEditor;
	}

	/**
	 * @return the editor this viewer belongs to
	 */
	public UDTEditor getUdtEditor() {
		return udtEditor;
	}
}
