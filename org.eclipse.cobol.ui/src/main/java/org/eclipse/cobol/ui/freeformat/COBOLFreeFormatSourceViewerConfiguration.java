/*
 * Configures the viewer for free-format COBOL source. A single scanner from the text factory
 * colours the whole document as one content type. Content assist completes the word before the
 * cursor against the reserved-word list. Undo goes through a free-format undo manager sized by the
 * editors' undo history preference. Each getter builds new objects on every call, and the only
 * state they share is the text factory passed in.
 */
package org.eclipse.cobol.ui.freeformat;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.editor.COBOLSourceViewerConfiguration;
import org.eclipse.cobol.ui.text.COBOLTextFactory;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

/**
 * The source viewer configuration of free-format COBOL: colouring, content assist of the reserved
 * words and the free-format undo manager.
 */
public class COBOLFreeFormatSourceViewerConfiguration extends COBOLSourceViewerConfiguration {

	/**
	 * Asked for a new COBOL scanner each time a presentation reconciler is built.
	 */
	private final COBOLTextFactory fTextFactory;

	/**
	 * @param textFactory makes the colouring scanners
	 * @param editor the editor the viewer belongs to
	 */
	public COBOLFreeFormatSourceViewerConfiguration(COBOLTextFactory textFactory, COBOLEditor editor) {
		fTextFactory = textFactory;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		// Only the default content type gets a damager and repairer, so the document is not
		// partitioned and every region is coloured by the same scanner; one DefaultDamagerRepairer
		// serves as both.
		PresentationReconciler reconciler = new PresentationReconciler();
		DefaultDamagerRepairer repairer = new DefaultDamagerRepairer(fTextFactory.createCOBOLScanner());
		reconciler.setDamager(repairer, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(repairer, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	/**
	 * Offers the reserved words that start with the word before the cursor; a single one is inserted at once.
	 */
	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		assistant.setContentAssistProcessor(new IContentAssistProcessor() {
			public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
				IDocument document = viewer.getDocument();
				int start = offset;
				try {
					// Steps back from the cursor over letters, digits and hyphens, the characters
					// of a COBOL word; with the cursor after "MOVE-X", start moves back six
					// places. The start > 0 check keeps getChar from reading before the document.
					while (start > 0 && (Character.isLetterOrDigit(document.getChar(start - 1)) || document.getChar(start - 1) == '-'))
						start--;
					// Upper-cased because KEYWORDS holds upper case, so "dis" matches DISPLAY; an
					// empty prefix, as after a blank, matches every keyword.
					String prefix = document.get(start, offset - start).toUpperCase();
					List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
					for (String word : COBOLTextFactory.KEYWORDS)
						if (word.startsWith(prefix))
							proposals.add(new CompletionProposal(word, start, offset - start, word.length()));
					// Proposals keep the order of KEYWORDS; an empty array means no keyword starts
					// with the prefix.
					return proposals.toArray(new ICompletionProposal[proposals.size()]);
				} catch (BadLocationException e) {
					return null;
				}
			}

			// Returning null for context information and for both auto-activation character sets
			// means no typed character opens assist by itself.
			public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
				return null;
			}

			public char[] getCompletionProposalAutoActivationCharacters() {
				return null;
			}

			public char[] getContextInformationAutoActivationCharacters() {
				return null;
			}

			public String getErrorMessage() {
				return null;
			}

			public IContextInformationValidator getContextInformationValidator() {
				return null;
			}
		}, IDocument.DEFAULT_CONTENT_TYPE);
		assistant.enableAutoInsert(true);
		assistant.setInformationControlCreator(getAssistantInformationControlCreator(sourceViewer));
		return assistant;
	}

	@Override
	public IUndoManager getUndoManager(ISourceViewer sourceViewer) {
		return new COBOLFreeFormatUndoManager(EditorsUI.getPreferenceStore()
				.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_UNDO_HISTORY_SIZE));
	}
}
