package org.eclipse.cobol.ui.editor;

import org.eclipse.cobol.ui.freeformat.COBOLHyperLink;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;

/**
 * COBOL Hyperlink Detector
 */

public class COBOLHyperLinkDetector  extends AbstractHyperlinkDetector {
		
	IHyperlink[] hyperlinks = null;
	
	/**
	 * Takes the word delimited by white space around the offset as the link target. Returns null
	 * when the region or viewer is null.
	 */
	public IHyperlink[] detectHyperlinks( ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks)  {		
		
		//Return if the region or the text is null
		if(region == null || textViewer == null) {
			return null;
		}
	  
		int endPosition = 0;
		int startPosition = 0;
		int caretOffset = region.getOffset();
		int initialPosition = caretOffset;
		String retString = null;
		char ch;
	
		
		IDocument doc = textViewer.getDocument();
		
		if(doc != null) {
			try {
				//Move caret forward to the next word boundary			
				ch = doc.getChar(caretOffset);				
							
				// On a space, step one left so a click just after a word still selects that word.
				if(ch == ' ') {
					--caretOffset;
				}
				
				try {
				ch = doc.getChar(caretOffset);
				} catch (BadLocationException e) {

				}				
								
				//Stop at the end of the document
				while(!Character.isWhitespace(ch))  {					
					++caretOffset;					
					try {
					ch = doc.getChar(caretOffset);
					} catch (BadLocationException e) {
						break;
					}										
				}
										
				// endPosition is the next space, or the document length when no space follows.
				endPosition = caretOffset;
									
				//Move back to the initial caret postion
				caretOffset = initialPosition;							
							
				//Move caret backward to the next word boundary							 
				ch = doc.getChar(caretOffset);								
					
				if(ch == ' ') {
					--caretOffset;												
				}

				ch = doc.getChar(caretOffset);
						
				//Stop at the start of the document
				while(!Character.isWhitespace(ch))  {					
					--caretOffset;
					try {
					ch = doc.getChar(caretOffset);							
					} catch (BadLocationException e) {
						break;
					}
				}
										
				// startPosition is the previous space, or -1 at document start; the region below
				// adds 1 to skip it. Example: in "MOVE ABC TO", an offset on B gives start 4, end
				// 8, text "ABC" and region (5, 3).
				startPosition = caretOffset;					
				
				retString = doc.get(startPosition, endPosition - startPosition).trim();
				// A word containing a period loses its last character, so "PARA-1." becomes
				// "PARA-1".
				if (retString.contains(".")) {
					retString = retString.substring(0, retString.length() - 1);
				}
				
				} catch (BadLocationException e1) {
					e1.printStackTrace();
			}
		}		
		if (retString == null || retString.length() == 0 || (endPosition - startPosition) - 1 <= 0) {
			return null;
		}
		IRegion urlRegion = new Region(startPosition + 1 , (endPosition - startPosition) - 1);
		// The latest result is kept for getHyperlinks.
		hyperlinks = new IHyperlink[1];
		
		//The region or the highlighted text which is under the hypertext mode must 
		//be converted into a Hyperlink
		hyperlinks[0] = new COBOLHyperLink(urlRegion, retString, true);
		return hyperlinks;
	
	}
	
	public IHyperlink[] getHyperlinks() {
		return hyperlinks;
	}

}
