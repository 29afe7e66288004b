package org.eclipse.cobol.ui.text;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Makes the scanners that colour COBOL text: reserved words, literals, numbers and comments.
 */
public class COBOLTextFactory {

	/** The COBOL reserved words that are coloured and offered by content assist. */
	public static final String[] KEYWORDS = { "ACCEPT", "ADD", "ALSO", "AND", "AT", "BY", "CALL", "CLOSE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"COMPUTE", "CONTINUE", "COPY", "DATA", "DELETE", "DISPLAY", "DIVIDE", "DIVISION", "ELSE", "END", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"END-IF", "END-PERFORM", "ENVIRONMENT", "EVALUATE", "EXIT", "FD", "FILE", "FILE-CONTROL", "FROM", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"GIVING", "GO", "GOBACK", "IDENTIFICATION", "IF", "INPUT", "INPUT-OUTPUT", "INTO", "IS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"LINKAGE", "MOVE", "MULTIPLY", "NOT", "OPEN", "OR", "OUTPUT", "PERFORM", "PIC", "PICTURE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"PROCEDURE", "PROGRAM-ID", "READ", "RETURN", "REWRITE", "RUN", "SECTION", "SELECT", "SET", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"STOP", "STRING", "SUBTRACT", "THEN", "THRU", "TIMES", "TO", "UNTIL", "USING", "VALUE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"VARYING", "WHEN", "WORKING-STORAGE", "WRITE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * @return a new scanner for COBOL source text
	 */
	public RuleBasedScanner createCOBOLScanner() {
		// A new scanner gets its own tokens and colours. Only keywords are bold; literals,
		// comments and numbers keep the default style.
		IToken keyword = new Token(new TextAttribute(new Color(127, 0, 85), null, SWT.BOLD));
		IToken literal = new Token(new TextAttribute(new Color(42, 0, 255)));
		IToken comment = new Token(new TextAttribute(new Color(63, 127, 95)));
		IToken number = new Token(new TextAttribute(new Color(0, 0, 192)));
		// Words start with a letter and may hold digits and hyphens. This way "END-IF" or
		// "WORKING-STORAGE" is read whole and matched as one keyword, not as END followed by
		// "-IF". The last argument makes the match ignore case, so "move" is coloured like "MOVE".
		// Words not in the list give Token.UNDEFINED and stay uncoloured.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c);
			}

			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '-';
			}
		}, Token.UNDEFINED, true);
		for (String word : KEYWORDS)
			words.addWord(word, keyword);
		RuleBasedScanner scanner = new RuleBasedScanner();
		// The order of the rules matters. The "*>" comment comes first, and the quoted literals
		// come before the word rule, so a keyword inside a comment or a literal keeps that colour.
		// Only "*>" comments are coloured here; a fixed-format line with '*' in column 7 is
		// scanned as code.
		scanner.setRules(new IRule[] { new EndOfLineRule("*>", comment), //$NON-NLS-1$
				new SingleLineRule("\"", "\"", literal), new SingleLineRule("'", "'", literal), words, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new NumberRule(number) });
		return scanner;
	}
}
