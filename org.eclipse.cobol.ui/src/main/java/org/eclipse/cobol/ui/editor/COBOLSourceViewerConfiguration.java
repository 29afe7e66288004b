/*
 * Sets up the COBOL source viewer with an annotation hover, HTML information controls and one
 * hyperlink detector. The public getInformationControlCreator always asks for the reduced form
 * without scrollbars. getAssistantInformationControlCreator returns the default creator of
 * SourceViewerConfiguration instead. Each call to getHyperlinkDetectors builds a fresh detector
 * array and keeps it, and getCOBOLHyperlinkDetector returns the array kept by the latest call.
 */
package org.eclipse.cobol.ui.editor;

import org.eclipse.jface.internal.text.html.HTMLTextPresenter;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 *	Defines a COBOL Source Viewer Configuration
 */

public class COBOLSourceViewerConfiguration extends SourceViewerConfiguration {
	
	/**
	 * Initialize the Hyperlink Detector
	 */
	private IHyperlinkDetector[] hyperLinkDetector = null;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getAnnotationHover(org.eclipse.jface.text.source.ISourceViewer)
	 */
	public IAnnotationHover getAnnotationHover(final ISourceViewer sourceViewer) {
		return new COBOLAnnotationHover();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getInformationControlCreator(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public IInformationControlCreator getInformationControlCreator(final ISourceViewer sourceViewer) {
		return getInformationControlCreator(sourceViewer, true);
	}
	
	/**
	 * cutDown true gives no scrollbars and a reduced HTML presenter. false adds vertical and
	 * horizontal scrolling.
	 */
	private IInformationControlCreator getInformationControlCreator(final ISourceViewer sourceViewer, final boolean cutDown) {
		return new IInformationControlCreator() {
			/*
			 * @see org.eclipse.jface.text.IInformationControlCreator#createInformationControl(org.eclipse.swt.widgets.Shell)
			 */
			public IInformationControl createInformationControl(final Shell parent) {
				final int style= cutDown ? SWT.NONE : (SWT.V_SCROLL | SWT.H_SCROLL);
				return new DefaultInformationControl(parent, style, new HTMLTextPresenter(cutDown));
			}
			
		};
	}
	
	public IInformationControlCreator getAssistantInformationControlCreator(ISourceViewer sourceViewer){
		// Calls the superclass version directly, skipping this class's override, so assistant
		// popups get the default control.
		return super.getInformationControlCreator(sourceViewer);
	}
	
	/**
	 * Initializes the Hyperlink Detection in the CBDT editor
	 */
	public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
		
		// Replaces the stored array on every call, so earlier detector instances are no longer
		// held here.
		hyperLinkDetector = new IHyperlinkDetector[1];
		
		hyperLinkDetector[0] = new COBOLHyperLinkDetector();
				
		return hyperLinkDetector;
	}
	
	/**
	 * Return the COBOLHyperLinkDetector instance .
	 */
	public IHyperlinkDetector[] getCOBOLHyperlinkDetector() {
		// Null until getHyperlinkDetectors has run at least once.
		return  hyperLinkDetector;
	}
}
