/*
 * Shows a dialog that moves the caret either to a 1-based line number or to the line whose
 * six-character sequence number matches the input. run counts the document lines, opens
 * GotoLineDialog with a NumberValidator, and forces line mode for the FREE reference format. In
 * sequence mode the validator does more than check: it scans the editor's sequence-number buffer
 * and leaves the 1-based index of the match in fSequenceLineNumber, which run reads after OK, so
 * the validator must have checked the accepted text. gotoLine then places the caret at the start
 * of a 0-based line.
 */
package org.eclipse.cobol.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.dialogs.GotoLineDialog;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.fixedformat.COBOLSequenceNumberArea;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class COBOLGotoLineAction extends TextEditorAction 
{
	/**
	 * Number of lines in the document, set by run; valid line input lies in 1..fLastLine.
	 */
	private int fLastLine;
	
	private static final String PREFIX= "Editor.GotoLine.";
	private COBOLSequenceNumberArea fCblSequenceNumberArea;
	private StringBuffer fSequenceNumbersBuffer;
	private int fSequenceLineNumber;
	private GotoLineDialog fGotoLineDialog;
	/**
	 * Static, so all instances share it as scratch space for padding; it is emptied after each
	 * use.
	 */
	private static StringBuffer ftempBuffer = null;

	private static final String SPACE = " ";
	private static final String BLANK = "";
    private static final String NULL = null;
	
	private static final String INVALID_RANGE = "dialog.invalid_range";
	private static final String INVALID_INPUT = "dialog.invalid_input";
	private static final String INVALID_SEQUENCE_NUMBER = "dialog.invalid_sequence_number";
	private static final String DIALOG_TITLE1	= "dialog.title1";
	private static final String DIALOG_TITLE2 = "dialog.title2";
	private static final String DIALOG_SEQUENCE_MESSAGE	= "dialog.message2";
	private COBOLEditor fCOBOLEditor;
	private static final String DIALOG_NO_SEQUENCE_NUMBER = "dialog.No_Seq_Numbers";
	private static final String DIALOG_LINE_MESSAGE	= "dialog.message1";
	
	
	private class NumberValidator implements IInputValidator 
	{
		public String isValid(String input) 
		{
			// A non-null result marks the input invalid; empty input is rejected with a single
			// space instead of a message.
			if( input == null || input.length() == 0)
	        	return SPACE;
			
			if (fGotoLineDialog.isBasedOnLine())
	        {
	        	try 
	        	{
	        			int i= Integer.parseInt(input);
	        			if(i <= 0 || fLastLine < i) 
	        			{
	        				return Messages.getString( PREFIX + INVALID_RANGE);
	
	        			}
	        	} 
	        	catch (NumberFormatException ex) 
	        	{ return Messages.getString( PREFIX + INVALID_INPUT);}
	        	
	        	return NULL;
	        }
	        else
	        {
	        	// Pattern B accepts non-numeric sequence numbers, so only the other patterns
	        	// require digits.
	        	if(!fCblSequenceNumberArea.isPatternB())
				{
	        		try 
		        			{ Integer.parseInt(input); } 
		        	catch (NumberFormatException ex) 
		        			{ return Messages.getString( PREFIX + INVALID_INPUT);}
				}
	        	
	        	// Short input is zero-padded, e.g. "42" becomes "000042"; input longer than six
	        	// characters falls to the invalid-input branch.
	        	if(input.length() < 6)
	        	{	
	        			input = addLeadingZeroes(ftempBuffer.append(input));
	        			ftempBuffer.delete(0,ftempBuffer.length());
	        	}										
				if(input.length() == 6)
				{
					fSequenceNumbersBuffer = fCblSequenceNumberArea.getSequenceNumbersBuffer();
					fSequenceLineNumber = 0;
					
					int length = fSequenceNumbersBuffer.length();
					
					// Entries are six characters plus one separator, so the step is 7: entry k
					// sits at offsets 7k..7k+5, and a match there leaves the count at k+1.
					for(int i = 0; i < length; i = i + 6 + 1)
					{
						String sequenceBufferNumber = fSequenceNumbersBuffer.substring(i, i + 6);
						
						fSequenceLineNumber += 1;
					
						if(input.equals(sequenceBufferNumber))
							return NULL;				
					}
        			return Messages.getString( PREFIX + INVALID_SEQUENCE_NUMBER);
        		}
				
				else
        			return Messages.getString( PREFIX + INVALID_INPUT);}
        	}
	}
	
	/**
	 * Creates a new goto line action.
	 *
	 * @param bundle the resource bundle
	 */
	public COBOLGotoLineAction(ResourceBundle bundle, COBOLEditor editor ) 
	{
		super( bundle, PREFIX, editor );		
		fCOBOLEditor = editor;
		
		fCblSequenceNumberArea = fCOBOLEditor.getSequenceNumberArea();
		if(ftempBuffer == null )
		{
			ftempBuffer = new StringBuffer();
		}
		
	}

	private void gotoLine(int i) 
	{

		ITextEditor editor= getTextEditor(); 
		IDocumentProvider provider = editor.getDocumentProvider();
		IDocument document= provider.getDocument(editor.getEditorInput());
 
		try 
		{
            // A line index outside the document makes getLineOffset throw, which is logged;
            // otherwise the zero-length selection puts the caret at the line start.
            int start = document.getLineOffset(i);
			editor.selectAndReveal(start, 0);
			IWorkbenchPage page= editor.getSite().getPage();
			page.activate(editor);
		} 
		catch (BadLocationException x) {CBDTUiPlugin.logError(x);}
		
	}
	
	
	/*
	 * @see IAction#run
	 */
	public void run() 
	{
		try
		{
			ITextEditor editor= getTextEditor(); 
  		 	IDocumentProvider docProvider = editor.getDocumentProvider();
			
			IDocument document= docProvider.getDocument(editor.getEditorInput());
			
			fLastLine= document.getLineOfOffset(document.getLength()) + 1;
			((COBOLEditor)editor).getReferenceFormat();
			
			String title = null;
			title = Messages.getString( PREFIX + DIALOG_TITLE2 );
				
			String firstMessage = null;
			String value = null;
			firstMessage = MessageFormat.format(Messages.getString( PREFIX + DIALOG_LINE_MESSAGE), new Object[] { new Integer(fLastLine) });
			value = BLANK;
			
			fGotoLineDialog = new GotoLineDialog(editor.getSite().getShell(), title, firstMessage, value, fLastLine, new NumberValidator(), fCOBOLEditor);
		
			if(fCOBOLEditor.getReferenceFormat().equals("FREE"))
				fGotoLineDialog .setBasedOnLine();				
			
			fGotoLineDialog.setBlockOnOpen(true);
			int buttonPressed = fGotoLineDialog.open();

			try
			{
				if (buttonPressed == Window.OK) 
				{
					int line = 1;
					
					if (fGotoLineDialog.isBasedOnLine()) 
					{
						if(fGotoLineDialog.getValue() != null)
							line = Integer.parseInt(fGotoLineDialog.getValue());
						
						// The dialog value is 1-based, while gotoLine takes a 0-based index.
						gotoLine( line - 1 );
					}
					else
					{
						// Zero means the validator counted no buffer entry, so the first line is
						// used.
						if(fSequenceLineNumber == 0)
							fSequenceLineNumber = 1;
						
						gotoLine(fSequenceLineNumber - 1);
					}
				}
			}
			catch(NumberFormatException x) {CBDTUiPlugin.logError(x); return;}
			
		} 
		
		catch (BadLocationException x) { CBDTUiPlugin.logError(x); return;} 
		catch (NullPointerException e){ CBDTUiPlugin.logError(e); return; }
	}
	
	/**
	 * Pads the buffer with leading zeroes up to six digits.
	 */
    private String addLeadingZeroes(StringBuffer tempBuffer) 
	{

        int len = 6 - tempBuffer.length();

		for(int j = 0; j < len; j++)
		{
			tempBuffer.insert(0, '0');
		}
		return tempBuffer.toString();
	}
}
