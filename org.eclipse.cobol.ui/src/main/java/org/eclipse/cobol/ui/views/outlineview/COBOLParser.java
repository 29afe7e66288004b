package org.eclipse.cobol.ui.views.outlineview;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Finds the sections, paragraphs and COPY members of a COBOL source and the lines they are on.
 */
public class COBOLParser {

	/**
	 * A section or paragraph header: a name starting the line or Area A (columns 8 to 11, after a
	 * sequence area of digits or blanks and a blank indicator), alone or with SECTION, ending in a period;
	 * matched against columns 1 to 72, so the identification area (73 to 80) may hold anything.
	 */
	private static final Pattern HEADER = Pattern.compile("(?:[0-9 ]{6} {1,4})?([A-Za-z0-9][A-Za-z0-9-]*)( +SECTION)?\\s*\\.\\s*", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	/** A COPY statement and its member name. */
	private static final Pattern COPY = Pattern.compile("\\bCOPY\\s+([A-Za-z0-9][A-Za-z0-9-]*)", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	/** A fixed-format comment line: the indicator '*' in column 7, after a sequence area of digits or blanks. */
	private static final Pattern FIXED_COMMENT = Pattern.compile("[0-9 ]{6}\\*.*"); //$NON-NLS-1$

	/**
	 * Lines are put in ascending order, and the LinkedHashMap keeps that order for the outline.
	 */
	private final Map<Integer, Element> fElementLineMap = new LinkedHashMap<Integer, Element>();

	/**
	 * Reads the elements of a document again.
	 * 
	 * @param document the COBOL source
	 */
	public void parse(IDocument document) {
		// The map is cleared first so that headers deleted from the source leave the outline.
		fElementLineMap.clear();
		try {
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				IRegion region = document.getLineInformation(line);
				String text = document.get(region.getOffset(), region.getLength());
				// Comment lines are skipped so a commented-out COPY or header is not listed. Any
				// line whose first non-blank is '*' counts, which covers "*>".
				if (text.trim().startsWith("*") || FIXED_COMMENT.matcher(text).matches()) //$NON-NLS-1$
					continue;
				Matcher copy = COPY.matcher(text);
				// Only the header is cut to columns 1 to 72; COPY is searched on the whole line.
				// If a line holds both, COPY wins. For example, "000100 MAIN-PARA." gives
				// MAIN-PARA.
				Matcher header = HEADER.matcher(text.substring(0, Math.min(72, text.length())));
				if (copy.find())
					fElementLineMap.put(line, new Element(copy.group(1)));
				else if (header.matches())
					fElementLineMap.put(line, new Element(header.group(1)));
			}
		} catch (BadLocationException e) {
			// The exception is made unchecked, so the caller is left with a map filled only up to
			// the failing line.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the elements by their 0-based line, in the order of the source
	 */
	public Map<Integer, Element> getElementLineMap() {
		return fElementLineMap;
	}
}
