package com.fenrenix.os2200.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * DocumentProviderUtil class have the utility methods to clean the document 
 * provided to the document provider
 */
public class DocumentProviderUtil {
	
	static String END_OF_LINE = "\n"; //$NON-NLS-1$
	
	
	/**
	 * This method appends a new line to the end of the document if the last line is not empty.
	 * @param document, document to be cleaned
	 */
	public static void addEmptyNewLine(IDocument document){
		try {
			int documentLength = document.getLength();
			int noOfLines = document.getNumberOfLines();
			// Offset of the last line; on an empty document there is one line at offset 0, so
			// lastLine is "".
			int prevOffsetValue = document.getLineOffset(noOfLines-1);
			String lastLine = document.get(prevOffsetValue, documentLength-prevOffsetValue);
			// A last line made only of whitespace counts as empty and gets no newline.
			if(lastLine.trim().length() > 0 ){
				document.replace(documentLength, 0, END_OF_LINE);
			}
		} catch (BadLocationException e) {
			UtilLogger.getLogger().error(e.getLocalizedMessage(), e) ;
		}
	}

	public static void removeRecordSeperator(IDocument document) {
		int documentLength = document.getLength();
		// Matches the ASCII record separator character 0x1E.
		final Pattern recordSeperatorPattern = Pattern.compile("[\\x1E]"); //$NON-NLS-1$
		String result = document.get();
		Matcher recordSeperatorMatcher = recordSeperatorPattern.matcher(result);
    	if (recordSeperatorMatcher.find()){
    		result = recordSeperatorMatcher.replaceAll("");
    		try {
				// Replaces all but the final character of the original text with the cleaned text,
				// so the original last character survives at the end.
				document.replace(0, documentLength-1, result);
				documentLength = document.getLength();
				// Then drops that surviving final character, leaving only the cleaned text.
				document.replace(documentLength-1, 1, "");
				documentLength = document.getLength();
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
    	}
		
	}

}
