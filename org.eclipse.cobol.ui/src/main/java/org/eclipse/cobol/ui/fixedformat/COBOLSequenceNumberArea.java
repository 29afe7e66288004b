package org.eclipse.cobol.ui.fixedformat;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * The sequence number area of a COBOL source: columns 1 to 6 of each line of the editor's document.
 */
public class COBOLSequenceNumberArea {

	private static final int WIDTH = 6;

	private final COBOLEditor fEditor;

	/**
	 * @param editor the editor whose document holds the area
	 */
	public COBOLSequenceNumberArea(COBOLEditor editor) {
		fEditor = editor;
	}

	/**
	 * @return whether some sequence number holds more than digits and blanks (pattern B), so it is
	 *         matched as text
	 */
	public boolean isPatternB() {
		// The pattern allows the line feeds added by the buffer. An empty document gives an empty
		// buffer, which is not pattern B.
		return !getSequenceNumbersBuffer().toString().matches("[0-9 \n]*"); //$NON-NLS-1$
	}

	/**
	 * @return the sequence numbers of all lines, each six characters (padded with blanks) followed by a
	 *         line feed
	 */
	public StringBuffer getSequenceNumbersBuffer() {
		IDocument document = fEditor.getCurrentSourceViewer().getDocument();
		StringBuffer buffer = new StringBuffer();
		try {
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				IRegion region = document.getLineInformation(line);
				// Line delimiters are not part of the region length. A line shorter than six
				// characters is read whole, so "12" becomes "12    " plus a line feed.
				String text = document.get(region.getOffset(), Math.min(WIDTH, region.getLength()));
				buffer.append(String.format("%-6s", text)).append('\n'); //$NON-NLS-1$
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
		return buffer;
	}

	/**
	 * Writes new sequence numbers in columns 1 to 6 of the first lines but the empty ones: line n
	 * (from 0) gets <code>init + n * step</code>, zero-padded to six digits.
	 * 
	 * @param init the first number
	 * @param step the increment
	 * @param lines the number of lines to number
	 */
	public void renumber(int init, int step, int lines) {
		IDocument document = fEditor.getCurrentSourceViewer().getDocument();
		try {
			for (int line = 0; line < lines && line < document.getNumberOfLines(); line++) {
				IRegion region = document.getLineInformation(line);
				if (region.getLength() == 0)
					continue;
				// Values are not cut to six digits: 1234567 is written as seven digits, and -5
				// becomes -00005.
				String number = String.format("%06d", init + line * step); //$NON-NLS-1$
				// A line shorter than six characters grows to the number's width. Later offsets
				// stay right because each line's region is read again after the previous replace.
				document.replace(region.getOffset(), Math.min(WIDTH, region.getLength()), number);
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
