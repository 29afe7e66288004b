package com.fenrenix.os2200.editor.annotation.ext;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

/**
 * This class is wrapper for content assist and templates 
 *
 */
public class UDTEditorCompletionProcessor extends
        TemplateCompletionProcessor {

    /** Getting Templates for the UDT editor template context type
     * and return the array of Templates */
    protected Template[] getTemplates() {
        return getTemplates("com.fenrenix.os2200.editor.annotation".
                concat(".ext.UDTEditorTemplateContextType"));
    }

    /** template content assist content type
     * and return the TemplateContext */
    protected TemplateContextType getContextType(
            final ITextViewer viewer, final IRegion region) {
        return UDTEditorTemplateContextType.getDefault();
    }

    /** This method it get the images of templates*/
    protected Image getImage(final Template template) {
        return null;
    }

    /**
     * This method to get array of Templates for the given context type;
     * an empty array is returned if they cannot be built
     * @see org.eclipse.jface.text.templates
     * .TemplateCompletionProcessor#getTemplates(java.lang.String)
     */
    public Template[] getTemplates(final String contextTypeId) {
        try {
            // The list holds Strings while the target array is Template[], so toArray throws
            // ArrayStoreException and the catch returns an empty array.
            final ArrayList < String > proposalsArrayList = new ArrayList < String >();
            proposalsArrayList.add("ASJOK");
            return proposalsArrayList
                    .toArray(new Template[proposalsArrayList.size()]);
        } catch (Exception e) {
            final String msg = e.getMessage();
            new StringBuilder(String.valueOf(msg)).toString();

            // An empty array means no templates are offered, and the caller keeps working.
            return new Template[0];
        }
    }

    /** Getting data dictionary file content assist , content assist
     * and return the proposals */
    public ICompletionProposal[] computeCompletionProposals(
            final ITextViewer viewer, final int documentOffset) {

        final ITextSelection selections =
                (ITextSelection) viewer.getSelectionProvider().getSelection();
        // adjust offset to end of normalized selection
        int offset = documentOffset;
        // When the caret sits at the start of a selection, the offset moves to its end. For
        // example, offset 10 with a selection of length 4 gives 14.
        if (selections.getOffset() == documentOffset) {
            offset = selections.getOffset() + selections.getLength();
        }

        final String prefix = extractPrefix(viewer, offset);
        // The region spans the typed prefix. For example, offset 14 with prefix "ab" gives
        // Region(12, 2).
        final Region region =
                new Region(offset - prefix.length(), prefix.length());
        final TemplateContext context = createContext(viewer, region);
        final ICompletionProposal[] totalProposals =
        UDTEditorLookUpUtility
                        .getCompletionProposals(viewer, offset, context);
        return totalProposals;
    }

    /** Getting extra prefix size by line 
     * and return the document of data */
    protected String extractPrefix(final ITextViewer viewer, final int offset) {
        // This scans back over identifier characters and '@' and stops at the start of the
        // document.
        int i = offset;

        final IDocument doc = viewer.getDocument();
        // An offset past the document end yields an empty prefix instead of a
        // BadLocationException.
        if (i > doc.getLength()) {
            return "";
        }

        try {
            while (i > 0) {
                final char ch = doc.getChar(i - 1);
                if (!Character.isJavaIdentifierPart(ch) && ch != '@') {
                    break;
                }
                i--;
            }
            return doc.get(i, offset - i);
        } catch (BadLocationException e) {
            return "";
        }
    }
}
