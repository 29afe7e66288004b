package org.eclipse.cobol.ui.editor;

import org.eclipse.jface.text.source.DefaultAnnotationHover;

/**
 * Shows the messages of the annotations on a line of the COBOL editor's ruler.
 */
public class COBOLAnnotationHover extends DefaultAnnotationHover {
}
