/*
 * Builds content-assist proposals from the loaded template tree: it reads the prefix typed before
 * the caret, gets the flat template list from UDTEditorTemplateManager, skips templates whose
 * pattern fails validation for the context type, and wraps each template whose keyword starts with
 * the prefix in a TemplateProposal.
 */
package com.fenrenix.os2200.editor.contentassistant;

import com.fenrenix.os2200.editor.annotation.ext.UDTEditorCompletionProcessor;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateProposal;

public class UDTEditorCompletionProposals extends UDTEditorCompletionProcessor
{

	protected ICompletionProposal createProposal(Template template, TemplateContext context, IRegion region, int relevance) {
		return new TemplateProposal(template, context, region, getImage(template), relevance);
	}

	public ICompletionProposal[] getCompletionProposals(ITextViewer viewer, int documentOffset, TemplateContext context) {
		
		ITextSelection selection= (ITextSelection) viewer.getSelectionProvider().getSelection();

		// adjust offset to end of normalized selection
		if (selection.getOffset() == documentOffset) {
			// When the caret is at the start of a selection, the offset moves to its end; for
			// example, offset 10 with length 4 becomes 14.
			documentOffset= selection.getOffset() + selection.getLength();
		}

		String prefix= extractPrefix(viewer, documentOffset);		// extracts string of keyword preceding offset position
		// The region covers the typed prefix so that accepting a proposal replaces it; for
		// example, prefix "AS" ending at 14 gives region (12, 2).
		Region region= new Region(documentOffset - prefix.length(), prefix.length());

		// A null context yields an empty array rather than null.
		if (context == null) {
			OS2200CorePlugin.logger.warn("Context is null");
			return new ICompletionProposal[0];
		}

		ArrayList<Template> templates = UDTEditorTemplateManager.getInstance().getAllTemplates();
		ICompletionProposal[] proposals = null;
		ArrayList<ICompletionProposal> templateList = new ArrayList<ICompletionProposal>();
		
		if (templates != null){
			Template template = null;
			for (int i = 0; i < templates.size(); i++) {
				template = (Template) templates.get(i);
				try {
					context.getContextType().validate(template.getPattern());
				} catch (TemplateException e) {
					OS2200CorePlugin.logger.error(e);
					// Ignore any template with a configuration error
					continue;
				}
				// Only the keyword is compared, as a case-insensitive prefix, so an empty prefix
				// matches every template.
				if (template.matches(prefix, context.getContextType().getId())) {		// passed prefix and context type
					// Template added to list for sorting with relevance value
					templateList.add(createProposal(template, context, region, getRelevance(template, prefix)));

				}
			}
		}
		
		proposals = new ICompletionProposal[templateList.size()];
		proposals = (ICompletionProposal[]) templateList.toArray(proposals);
		templates = null;

		return proposals;

	}

}
