/*
 * Supplies editor hover text by turning a hover offset into a region and looking up that region's
 * text in the data dictionary. getHoverRegion picks the current selection when it contains the
 * offset, and otherwise the identifier around the offset via findWord. getHoverInfo reads that
 * text, prefixes it with the account print record from getAbbrevation, and passes the result to
 * UDTEditorLookUpUtility.getTextHover. An empty string means no hover content, and getHoverInfo2
 * forwards to getHoverInfo so both hover interfaces return the same string.
 */
package com.fenrenix.os2200.editor.annotation.ext;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.editor.editors.UDTEditorSourceViewer;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.editors.text.EditorsUI;

public class UDTEditorTextHover implements ITextHoverExtension2, ITextHover{

	private ISourceViewer srcViewer;

	public UDTEditorTextHover(ISourceViewer srcViewer) {
		this.srcViewer = srcViewer;
	}

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		String variable = "";
		IDocument doc = null;
		// A missing viewer, region or document leaves nothing to read, so the hover is the empty
		// string.
		if (textViewer != null && hoverRegion != null && textViewer.getDocument() != null) {
			doc = textViewer.getDocument();
			if (textViewer.getDocument() != null) {
				try {
					variable = doc.get(hoverRegion.getOffset(), hoverRegion.getLength());

					if(variable != null && variable.trim().length() > 0){
					   // Only non-blank text gets the prefix. It is empty unless the editor shows
					   // an account print file, in which case the lookup key becomes the record
					   // text followed by the hovered word.
					   variable = getAbbrevation(textViewer , hoverRegion ) + variable;				 						
					}
					doc.computeNumberOfLines(variable);


				} catch (BadLocationException e) {
					// If the get itself failed, variable is still empty and the method returns an
					// empty hover.
					e.printStackTrace();
				}
			}

			if (variable != null && variable.trim().length() > 0) {
				String dataDictionary = "";
				dataDictionary = UDTEditorLookUpUtility.getTextHover(variable);
				// Text without a dictionary entry yields an empty hover rather than echoing the
				// word back.
				if (dataDictionary != null && !dataDictionary.isEmpty() ) {
					variable = dataDictionary ;
				} else {
					variable = "";
				}
			}
			return variable;
		}
		return "";
	}
	
	/**
	 * Returns the editor's account print record to put in front of the hovered word. It returns
	 * empty when the viewer is not a UDTEditorSourceViewer, the editor is not an account print
	 * file, the record is null or empty, the hover sits on the record name itself, or reading the
	 * line fails.
	 */
	public String getAbbrevation(ITextViewer textViewer , IRegion hoverRegion ) {
		UDTEditor udtEditor = null;
		IDocument doc = null;
		boolean isRecMousehover = false;
		final int REC_COL_LEN = 17;
		int lineNumber = -1;

		doc = textViewer.getDocument() ;

		if (! (textViewer instanceof UDTEditorSourceViewer) ){
			return "";
		}

		udtEditor =	((UDTEditorSourceViewer) textViewer).getUdtEditor();

		if (!udtEditor.isAccPrintFile || udtEditor.getAcctPrintRec() == null || udtEditor.getAcctPrintRec().length() == 0) {
			return "";
		}
		try {
			lineNumber = textViewer.getDocument().getLineOfOffset(hoverRegion.getOffset());
			// Reads the first 17 characters of the hovered line; if fewer remain before the
			// document end, the get throws and the catch below returns empty.
			String s = textViewer.getDocument().get(doc.getLineOffset(lineNumber),REC_COL_LEN);
			String recString = "" ;
			int recoffset = -1;
			if (s != null && s.length() >= 17) {
				recString = s.trim();
			}
			// A single token ending in REC, in any case, within those 17 columns is taken as the
			// record name. For example, a line starting with three spaces and PAYREC gives
			// recoffset = line offset + 3, and a hover region starting exactly there returns
			// empty, so the record name is not prefixed with itself.
			if (!recString.contains(" ") && recString.toUpperCase().endsWith("REC")) {
				recoffset = doc.getLineOffset(lineNumber)+ s.indexOf(recString);
				if (recoffset == hoverRegion.getOffset()) {
					isRecMousehover = true;
				}
			}
			if(isRecMousehover) {
				return "";
			} else {
				return udtEditor.getAcctPrintRec();
			}
		} catch(Exception e) {
			OS2200CorePlugin.logger.error("Error in  UDTEditorTexthover.getAbbrevation() method", e);
			e.printStackTrace();
			return "";
		}




	}


	/**
	 * Any failure, such as an offset outside the document, yields null, so no hover is shown.
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		try {

			IRegion lineRegion = textViewer.getDocument().getLineInformationOfOffset(offset);
			Point selectedRange = textViewer.getSelectedRange();
			int lineNumber = -1;
			try {
				lineNumber = textViewer.getDocument().getLineOfOffset(offset);

			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			int lineLength = textViewer.getDocument().getLineLength(lineNumber);
			// getLineLength counts the line delimiter. On a line of 10 characters plus a
			// two-character delimiter (length 12), a 10-character selection takes this branch, and
			// the word at the offset is used instead of the selection.
			if (lineLength == (selectedRange.y + 2)) {
				return findWord(textViewer.getDocument(), offset);
			}

			// The selection becomes the hover region only when it contains the offset and passes
			// these bounds checks against the line; otherwise the identifier around the offset is
			// used.
			if (offset >= selectedRange.x
					&& offset < (selectedRange.x + selectedRange.y)
					&& selectedRange.x >= lineRegion.getOffset()
					&& selectedRange.y < (lineRegion.getOffset() + lineRegion
							.getLength())
					&& (selectedRange.y != (lineRegion.getLength() + 1))) {
				return new Region(selectedRange.x, selectedRange.y);
			} else {
				return findWord(textViewer.getDocument(), offset);
			}
		} catch (Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the word region containing or adjacent to the given
	 * <code>offset</code> in <code>document</code> or <code>null</code> if none.
	 *
	 * @param document the document to search in
	 * @param offset the offset to search at in the <code>document</code>
	 * @return the word region at <code>offset</code>
	 */
	public static IRegion findWord(IDocument document, int offset) {

		// The backward scan leaves start on the non-identifier character before the word, or at -1
		// when the word reaches offset 0.
		int start= -1;
		int end= -1;

		try {

			char c;
			int pos;

			// start ends on the first non-variable character before the word, or stays -1
			for (pos = offset;  pos >= 0;  --pos) {
				c= document.getChar(pos);
				if (!isVariableCharacter(c))
					break;
			}
			if (pos != -1) {
				start= pos;
			} else {
				pos= 0;
			}

			// end ends on the first non-variable character after the word
			pos= offset;
			int length= document.getLength();
			for (;  pos < length;  pos++) {
				c= document.getChar(pos);
				if (!isVariableCharacter(c))
					break;
			}
			end= pos;

		} catch (BadLocationException ex) {
		}


		// Trace for the text AB-1 X at offset 2: the backward scan runs past the start, so start
		// stays -1. The forward scan stops at the space, so end is 4, and the last branch returns
		// Region(0, 4), which covers AB-1. If the character at offset is not an identifier
		// character, both scans stop at once and an empty region at offset results.
		if (start >= -1 && end > -1)
		{
			if (start == offset && end == offset) {
				return new Region(offset, 0);

			} else if (start == offset) {
				return new Region(start, end - start);

			} else {
				return new Region(start + 1, end - start - 1);
			}
		}

		// Reached when getChar threw before end was set, for example at an offset equal to the
		// document length.
		return null;
	}

	/**
	 * Returns <code>true</code> if character is a valid identifier character.
	 * @param c the character
	 * @return <code>true</code> iff the character is a valid identifier character
	 */
	public static boolean isVariableCharacter(char c) {
		// Letters, digits, hyphens and underscores count as identifier characters, so a name like
		// PAY-AMT_1 is taken whole.
		return Character.isLetter(c) || Character.isDigit(c) || c== '-' || c == '_';
	}


	protected String getTooltipAffordanceString() {
		return EditorsUI.getTooltipAffordanceString();
	}

	public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion) {
		return getHoverInfo(textViewer, hoverRegion);
	}

}
