/*
 * Static access point that routes hover, annotation-hover and completion requests to an optional
 * registered extension, and falls back to local behaviour when none is set.
 * setUDTEditorAnnotationExtension stores the extension in static state that every later call
 * reads, so registration must happen before callers want extension results. Without an extension
 * the annotation hover is a DefaultAnnotationHover, text hovers are empty and only the editor's
 * own proposals are offered.
 */
package com.fenrenix.os2200.editor.annotation.ext;

import com.fenrenix.os2200.editor.contentassistant.UDTEditorCompletionProposals;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.DefaultAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.templates.TemplateContext;

public class UDTEditorLookUpUtility {
	
	private static IUDTEditorAnnotationExtension udtExt;
	
	/**
	 * Created lazily on the first completion request and reused for every later one, with or
	 * without an extension.
	 */
	private static UDTEditorCompletionProposals completionProposals = null;
	
	
	
	public static void setUDTEditorAnnotationExtension(IUDTEditorAnnotationExtension udtext)
	{
		udtExt = udtext;
	}
	
	public static IAnnotationHover getAnnotationHover()
	{
		if(udtExt == null)
		{
			return new DefaultAnnotationHover();
		}
		else
		{
			return udtExt.getAnnotationHover();
		}
	}
	
	public static ICompletionProposal[] getCompletionProposals( ITextViewer viewer,  int offset,  TemplateContext context) {
		if (udtExt == null) {
			OS2200CorePlugin.logger.debug("Getting ECL content assist proposals , without the data dicitonary feature");
			if(completionProposals == null){
				completionProposals = new UDTEditorCompletionProposals();
			}
			ICompletionProposal[] udteditorProposal = completionProposals.getCompletionProposals(viewer, offset, context);
			return udteditorProposal;			
		} else {
			OS2200CorePlugin.logger.debug("Getting ECL content assist proposals , with the data dicitonary feature");
			ICompletionProposal[] datadictionary = udtExt.getCompletionProposals(viewer, offset, context);
			if(completionProposals == null){
				completionProposals = new UDTEditorCompletionProposals();
			}
			ICompletionProposal[] udteditorProposal = completionProposals.getCompletionProposals(viewer, offset, context);
			// Extension proposals come first, then the editor's own. With 2 dictionary and 3 local
			// proposals the result has 5 entries: dictionary proposals at 0-1 and local ones at
			// 2-4.
			ICompletionProposal[] allProposals = new ICompletionProposal[datadictionary.length + udteditorProposal.length];
			System.arraycopy(datadictionary, 0, allProposals, 0, datadictionary.length);
			System.arraycopy(udteditorProposal, 0, allProposals, datadictionary.length, udteditorProposal.length);
			return allProposals;
		}
	}

	public static String getTextHover(String variable) {
		if (udtExt == null) {
			// An empty string is what UDTEditorTextHover treats as having no hover text.
			return "";
		} else {
			return udtExt.getHoverInfo(variable);
		}
	}

}
