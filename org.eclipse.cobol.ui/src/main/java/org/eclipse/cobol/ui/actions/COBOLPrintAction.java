/*
 * Prints the editor text: a non-empty selection goes through the editor's printer StyledText,
 * otherwise the whole document is handed to the text operation target's PRINT operation. For
 * selections, print copies the editor widget's font and style ranges onto the printer widget,
 * repositioning the ranges to line up with the printed text, and runs the print job on a separate
 * thread that disposes the Printer when finished.
 */
package org.eclipse.cobol.ui.actions;

import java.util.ArrayList;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.common.COBOLSequenceNumberHandler;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

public class COBOLPrintAction extends Action
{
	private COBOLEditor editor;
	/**
	 * Fetched once from the editor's adapter at construction; cleanUp clears it along with the
	 * editor reference.
	 */
	private ITextOperationTarget fOperationTarget;
	private static final String PRINT = "Printing"; //$NON-NLS-1$
	
	public COBOLPrintAction(String label, COBOLEditor e){
		super(label);
		
		editor = e;
		
		fOperationTarget=(ITextOperationTarget)e.getAdapter(ITextOperationTarget.class);
	}
	
	public void run(){
		Document temp;
		
		try{
			new COBOLSequenceNumberHandler();
			
			temp = new Document(editor.getCurrentSourceViewer().getDocument().get());
			
			String selectionString;
			
			if(temp.get().length() != 0)
				temp.getNumberOfLines();
			
			StringBuffer combinedBuffer = null;
			
			try{
				selectionString = editor.getCurrentSourceViewer().getTextWidget().getSelectionText();
			
				// A null or empty selection falls through to the editor's own print operation.
				if ((selectionString != null) && !(selectionString.equals(""))){
					combinedBuffer = new StringBuffer(selectionString);
					
					print(combinedBuffer);
				}
				else
					fOperationTarget.doOperation(ITextOperationTarget.PRINT);
			}catch (StringIndexOutOfBoundsException e){CBDTUiPlugin.logError(e);}
		}
		catch (NullPointerException e){CBDTUiPlugin.logError(e);}
	}
	
	private void print(StringBuffer combinedBuffer){
		PrinterData pData;
		Runnable r;
		final Printer printer;
		
		final StyledText pText;
		
		pText = editor.getPrinterStyledText();
				
		pText.setText(combinedBuffer.toString());
		
		pText.setFont(editor.getCurrentSourceViewer().getTextWidget().getFont());
		
		PrintDialog dialog = new PrintDialog(pText.getShell(),SWT.NONE);
		
		// A null PrinterData means the dialog was cancelled, so nothing is printed.
		pData = dialog.open();
	
		if (pData != null) {
			
			StyleRange [] ranges;
			
			ranges = editor.getCurrentSourceViewer().getTextWidget().getStyleRanges();
			
			StyleRange [] changed = null;
			
			if (editor.getCurrentSourceViewer().getTextWidget().getSelectionText().length()>0){
				changed = getFormattedRangesForSelectedText();
			} else {
				changed = getFormattedRanges(ranges);
			}
			
			if ((changed != null) && (changed.length > 0)){
			
				pText.setStyleRanges(changed);
			}
					
				// The Printer is disposed on the printing thread once the print runnable returns,
				// so it lives as long as the job.
				printer = new Printer(pData);
	
				r = pText.print(printer);
				
				Thread printingThread = new Thread(PRINT) {
					public void run() {
						r.run();
						printer.dispose();
					}
				};
			
				printingThread.start();
		}
	}
	
	private StyleRange[] getFormattedRanges(StyleRange [] ranges){
		StyleRange [] changed = null;
		
		try{
			if (ranges != null) {
			
				changed = new StyleRange[ranges.length];
				
				for (int i=0;i<ranges.length;i++){
					StyleRange cRange = (StyleRange)ranges[i].clone();
				
					int line=editor.getCurrentSourceViewer().getDocument().getLineOfOffset(cRange.start);
				
					// shift by the six-character sequence number area of each line up to this one
					cRange.start = cRange.start+((line+1)*6);
		
					changed[i] = cRange;
				
				}
			}
			
		} catch (BadLocationException e){CBDTUiPlugin.logError(e);}
		  catch (Exception e){CBDTUiPlugin.logError(e);}
		  
		return changed;
	}
	
	private StyleRange[] getFormattedRangesForSelectedText(){
		int length = editor.getCurrentSourceViewer().getTextWidget().getSelectionText().length();
		
		int offsetpos = editor.getCurrentSourceViewer().getTextWidget().getCaretOffset();
		
		// Treats the caret as the end of the selection, so a 5-character selection with the caret
		// at 20 scans offsets 15..19.
		int startpos = offsetpos-length;
		int printstartpos = 0;
		
		StyleRange [] result;
		
		ArrayList listOfStyleRanges = new ArrayList(10);
		
		try{
			for (;startpos<offsetpos;startpos++){	
				StyleRange cRange = editor.getCurrentSourceViewer().getTextWidget().getStyleRangeAtOffset(startpos);
				
				if (cRange != null){
					// Found ranges are packed one after another from 0 in the order found, e.g.
					// lengths 3 and 4 start at 0 and 3.
					cRange.start = printstartpos;
				
					printstartpos = cRange.start + cRange.length;
				
					listOfStyleRanges.add(cRange.clone());
				}
			}
		}catch (Exception e){CBDTUiPlugin.logError(e);}
		
		
		result = new StyleRange[listOfStyleRanges.size()]; 
			
		result = (StyleRange[])listOfStyleRanges.toArray(result);
			
		return result;
	}
	
	/**
	 * After this call run reaches null references, and run logs the resulting
	 * NullPointerException.
	 */
	public void cleanUp(){
		editor = null;
		fOperationTarget = null;
	}
}
