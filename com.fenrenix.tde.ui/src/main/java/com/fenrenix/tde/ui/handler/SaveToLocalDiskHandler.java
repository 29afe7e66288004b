/*
 * Writes the active text editor's document to a file on local disk picked in a native save dialog,
 * then closes the editor and reopens the saved copy. execute drives the sequence: performSaveAs
 * writes the file and records it in dFile, and only when it returns true and the editor closes
 * does OpenAction reopen dFile through an OS2200FileEditorInput. The reopened editor keeps the
 * original editor's id and is writable unless the original was one of the read-only editor types.
 * Text produced by UDTEditor or TextEditor gets its line endings converted to CRLF on the way out.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.readonly.editors.ReadOnlyASMEditor;
import com.fenrenix.readonly.editors.ReadOnlyCEditor;
import com.fenrenix.readonly.editors.ReadOnlyCobolEditor;
import com.fenrenix.readonly.editors.ReadOnlyJavaEditor;
import com.fenrenix.readonly.editors.ReadOnlyPLUSEditor;
import com.fenrenix.readonly.editors.ReadOnlyUDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class supports the Save to Local Disk menu item
 */
public class SaveToLocalDiskHandler extends AbstractHandler {

  private Shell shell;
  /**
   * Set by performSaveAs to the chosen target and read by execute for the reopen; it keeps the
   * previous target after a cancel, but execute then skips the reopen.
   */
  private File dFile = null;

  private final String FILE_FILTER = "*.*";
  /**
   * Line-ending pieces used to turn LF into CRLF when writing.
   */
  private final String CR = "\r";
  private final String NEW_LINE = "\n";
  private final String CR_NL = "\r\n";

  /**
   * Executes the save as option
   */
  public Object execute(ExecutionEvent event) throws ExecutionException {
    OS2200CorePlugin.logger.debug("Inside execute of save as to local");
    final IWorkbench workbench = PlatformUI.getWorkbench();
    final IWorkbenchWindow iworkbenchWindow = workbench
        .getActiveWorkbenchWindow();
    if (iworkbenchWindow != null) {
      final IWorkbenchPage page = iworkbenchWindow.getActivePage();
      if (page != null) {
        final IEditorPart editorPart = page.getActiveEditor();
        if (editorPart != null) {
        	// Reopening happens only if the write succeeded and closeEditor reports the editor
        	// closed; closing with save set to false does not write the editor's own input, since
        	// its content was just written to disk.
        	if(performSaveAs(editorPart))
	          if(page.closeEditor(editorPart, false))
	        	  OpenAction(dFile, editorPart);
        } else {
          MessageDialog.openError(Display.getDefault().getActiveShell(),
              Messages.getString("msg.error"), Messages.getString("NoActiveEditor")); //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
    }
    return null;
  }

  /**
   * Gets the location to save the file
   */
  private boolean performSaveAs(IEditorPart editorPart) {

	  final IEditorInput input = editorPart.getEditorInput();
	  
	  final Display display = Display.getDefault();
	  // The editor must implement ITextEditor, because the document is taken from its document
	  // provider with no type check.
	  final IDocument document = ((ITextEditor)editorPart).getDocumentProvider().getDocument(input);
	      
      shell = display.getActiveShell();
      FileDialog dialog = new FileDialog(shell,SWT.SAVE);
      //Filter on All Files
      String [] fileExtn = {FILE_FILTER};
      
      // The dialog starts with the input's name in upper case, or empty for any other kind of
      // input.
      String fileName = "";
      if (input instanceof OS2200FileEditorInput) {
        fileName = ((OS2200FileEditorInput) input).getFileName().toUpperCase();
      } else if (input instanceof IFileEditorInput) {
        final IFileEditorInput ifei = (IFileEditorInput) input;
        fileName = input.getName().toUpperCase();
      } else if (input instanceof FileStoreEditorInput) {
        fileName = ((FileStoreEditorInput)input).getName().toUpperCase();
      } else if (input instanceof NonExistingFileEditorInput) {
        fileName = ((NonExistingFileEditorInput)input).getName().toUpperCase();
      }
      
      dialog.setFileName(fileName);
      dialog.setFilterExtensions(fileExtn);
      String select = dialog.open();
 
      if (select!=null) {
    	  
    	  //Check file exists
          String savePath = dialog.getFilterPath() + File.separator + dialog.getFileName();
          dFile = new File(savePath);
          // For an existing file, a read-only target gives an error and false, and otherwise the
          // user must confirm the overwrite; declining returns false so the editor stays open.
          if(dFile.exists()) {
        	  //check if modifiable
	          if (!dFile.canWrite()) {
	        	  // The IOException is caught right away, so the user sees the dialog, the failure
	        	  // is logged and the method returns false.
	        	  try {
	        		  MessageDialog.openError(
	        				  Display.getDefault().getActiveShell(),
	        				  Messages.getString("msg.error"), //$NON-NLS-1$
	        				  dFile + " " + Messages.getString("msg.cannot.modify"));  //$NON-NLS-1$ //$NON-NLS-2$ 
	        		  throw new IOException("File: " + dFile + 
	    					  " " + Messages.getString("msg.cannot.modify"));  //$NON-NLS-1$ //$NON-NLS-2$ 
		    	  } catch (IOException e) {
		    		  OS2200CorePlugin.logger.error(e.getMessage(), e);
		    		  return false;
		    	  }
	          }
              //if open open the overwrite confirm dialog
         	  if (!MessageDialog.openQuestion(
                  Display.getDefault().getActiveShell(),
                  Messages.getString("msg.file.exists"), //$NON-NLS-1$
                  Messages.getString("msg.overwrite.file") + " " + dFile)) { //$NON-NLS-1$ //$NON-NLS-2$ 
        		 return false;
        	  }        		 
          }
          
          //Writes to file  
          Writer output = null;
          try {
        	  OS2200CorePlugin.logger.debug("Writing editor content");
        	    
        	  // The file is written in the workspace default encoding, whatever encoding the
        	  // editor input had.
        	  output = new BufferedWriter(new OutputStreamWriter(
        			  new FileOutputStream(dFile), ResourcesPlugin.getEncoding()));
        	  
        	  String fileContents = document.get();
        	  
        	  //LF or CRLF
        	  if(editorPart instanceof UDTEditor || editorPart instanceof TextEditor){
	        	if (!fileContents.contains(CR_NL))
	        		output.write(fileContents.replaceAll(NEW_LINE, CR_NL));
	        	else
	        		output.write(fileContents);	        		
        	  } else {
        		output.write(fileContents);
        	  } 
        	  
        	  //release the memory occupied by file contents
        	  fileContents = null;
        	  output.flush();        	  
          } catch (IOException e) {
        	  OS2200CorePlugin.logger.error(e.getMessage(), e);
        	  // A write failure returns false, which keeps the editor open; the finally block
        	  // still closes the writer.
        	  return false;
          } finally {
        	if(output != null){
        	  try {
        		  // A failure to close is only logged as a warning, and the method still reports
        		  // success.
        		  output.close();
        		  output = null;
        	  } catch (IOException e) {
	            	  OS2200CorePlugin.logger.warn(e.getMessage(), e);
        	  }
        	}
          }
          
          OS2200CorePlugin.logger.debug("Save as successful");
          
      } else { //Cancel pressed, do not close the editor
    	  return false;
      }
	  return true;	    
  }

  /**
   * @param file - File path
   * @return OS2200FileEditorInput - input of the editor name
   */
  private OS2200FileEditorInput getFileEditorInput(File file) {
    IFileStore fileStore = null;
    OS2200FileEditorInput input = null;
    try {
      // The local file is wrapped as an EFS store for the editor input; any failure is logged and
      // yields null, which OpenAction reports with an error dialog.
      fileStore = EFS.getStore(file.toURI());
      input = new OS2200FileEditorInput(fileStore);
    } catch (Exception e) {
      OS2200CorePlugin.logger.error(e.getMessage(), e);
    }
    return input;
  }

  /**
   * @param file - File path
   * @return boolean - whether the saved file could be opened in the editor
   */
  private boolean OpenAction(File file, IEditorPart editorPart) {

    final OS2200FileEditorInput input = getFileEditorInput(file);
    if (input != null) {
      boolean writable = true;
      IEditorPart part = null;

      // The saved local copy is opened as a plain file, not a data file, in the editor it was saved from.
      input.setDataFile(false);
      input.setEditorid(editorPart.getSite().getId());
      // The six read-only editor types reopen the copy as not writable, and every other editor
      // reopens it writable.
      if ((editorPart instanceof ReadOnlyUDTEditor) ||
          (editorPart instanceof ReadOnlyCobolEditor) ||
          (editorPart instanceof ReadOnlyJavaEditor) ||
          (editorPart instanceof ReadOnlyCEditor ) ||
          (editorPart instanceof ReadOnlyASMEditor)||
          (editorPart instanceof ReadOnlyPLUSEditor))
    	  writable = false;
      else
    	  writable = true;

      OpenFileinEditor openFile = new OpenFileinEditor();
      part = openFile.OpenAction(file, input, writable);
      // A null part means the editor could not be opened, so the method returns false.
      if(part == null){
    	  return false; //couldn't open in editor
      }
      return true;
    } else {
      MessageDialog.openError(Display.getDefault().getActiveShell(), Messages
          .getString("msg.error"), Messages.getString("msg.error.opening") //$NON-NLS-1$ //$NON-NLS-2$
          + " " + file.getName());  //$NON-NLS-1$
      return false;
    }
  }
}
