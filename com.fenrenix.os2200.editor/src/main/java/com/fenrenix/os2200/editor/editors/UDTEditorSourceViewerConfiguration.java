package com.fenrenix.os2200.editor.editors;

import com.fenrenix.os2200.editor.annotation.ext.UDTEditorCompletionProcessor;
import com.fenrenix.os2200.editor.annotation.ext.UDTEditorLookUpUtility;
import com.fenrenix.os2200.editor.annotation.ext.UDTEditorTextHover;

import org.eclipse.jdt.internal.ui.text.java.hover.SourceViewerInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Wires hover, annotation hover and content assist for the UDT editor's source viewer.
 */
public class UDTEditorSourceViewerConfiguration extends SourceViewerConfiguration {

    @Override
    public IAnnotationHover getAnnotationHover(final ISourceViewer sourceViewer) {
        return UDTEditorLookUpUtility.getAnnotationHover();
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    public ITextHover getTextHover(final ISourceViewer sourceViewer, String contentType) {
        // A new hover is made per request, bound to the given viewer; the content type is not
        // used.
        return new UDTEditorTextHover(sourceViewer);
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    public IContentAssistant getContentAssistant(final ISourceViewer sourceViewer) {
        
        ContentAssistant assistant= new ContentAssistant();
        // Only documents whose partition content type matches this exact string get completion
        // proposals; any other partition type shows none.
        assistant.setContentAssistProcessor(new UDTEditorCompletionProcessor(), "__dftl_partition_content_type");
        assistant.enableAutoActivation(true);
        // Auto activation waits 500 ms after a trigger before opening the proposal popup.
        assistant.setAutoActivationDelay(500);
        assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
        // The assistant's info control comes from the superclass default, not from the
        // source-viewer control built by getInformationControlCreator below, so proposal details
        // and hovers are rendered differently.
        assistant.setInformationControlCreator(getAssistantInformationControlCreator(sourceViewer));
        return assistant;
    }
    
    /**
    * Returns the default information control creator of the superclass, used for
    * content assist.
    *
    * @param sourceViewer the source viewer to be configured by this configuration
    * @return an information control creator
    *
    */
    public IInformationControlCreator getAssistantInformationControlCreator(ISourceViewer sourceViewer) {
        return super.getInformationControlCreator(sourceViewer);
    }
    
    /**
    * {@inheritDoc}
    *
    * @return the information control creator
    */
    @Override
    public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
        // Always passes true, but the flag is ignored by the private overload.
        return getInformationControlCreator(sourceViewer, true);
    }
    
    /**
    * Returns an information control creator that shows a non-resizable source
    * viewer information control.
    *
    * @param sourceViewer
    *                the source viewer to be configured by this configuration
    * @param addInformationSpace
    *                not used
    * @return an information control creator
    *
    */
    private IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer,
             boolean addInformationSpace) {
        return new IInformationControlCreator() {
             public IInformationControl createInformationControl(Shell parent) {
                 // Zero requests no explicit text orientation flag for the control.
                 int orientation = 0;
                 // False makes the hover control non-resizable; the affordance string is the
                 // status text shown at its bottom.
                 return new SourceViewerInformationControl(parent, false, orientation,
                        EditorsUI.getTooltipAffordanceString());
            }
        };
    }
}
