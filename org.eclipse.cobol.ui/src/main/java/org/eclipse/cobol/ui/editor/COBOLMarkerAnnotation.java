package org.eclipse.cobol.ui.editor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * The annotation of a marker on a COBOL file.
 */
public class COBOLMarkerAnnotation extends MarkerAnnotation {

	/**
	 * @param marker the marker
	 */
	public COBOLMarkerAnnotation(IMarker marker) {
		// Only passes the marker on. All behavior comes from MarkerAnnotation.
		super(marker);
	}
}
