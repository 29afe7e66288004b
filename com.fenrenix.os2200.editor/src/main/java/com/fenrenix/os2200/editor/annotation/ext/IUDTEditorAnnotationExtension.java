package com.fenrenix.os2200.editor.annotation.ext;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.templates.TemplateContext;

/**
 * Extension point that supplies hover text, content assist and annotation hovers for the UDT
 * editor.
 */
public interface IUDTEditorAnnotationExtension {
	
	 
	 /**
	 * Returns the hover information for the given text.
	 *  
	 * @param searchText the text under the mouse
	 * @return String hover information
	 */
	 	
	String getHoverInfo(String searchText);
	
	/**
	* Returns the content assist processor instance for the
	*  content assist implementation 
	*  
	* @return IContentAssistProcessor content assist instance
	*/
	  	
	IContentAssistProcessor getCompletionProcessor();
	
	/**
	* Returns the annotation hover instance for the
	*  annotation hovers implementation 
	*  
	* @return IAnnotationHover annotation hover instance
	*/
	public IAnnotationHover getAnnotationHover();
	
	
	 /**
	* Computes completion proposals.
	* 
	* @param viewer Source Text Viewer
	* @param offset the offset in the document
	* @param context The context.
	* @return ICompletionProposal[] Computed completion proposals.
	*/	
		
	ICompletionProposal[] getCompletionProposals(ITextViewer viewer, int offset,  TemplateContext context);

}
