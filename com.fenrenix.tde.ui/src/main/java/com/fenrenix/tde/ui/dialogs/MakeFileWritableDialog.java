package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This is the class to display the Dialog for Make Writable operation.
 */
public class MakeFileWritableDialog {

	/**
	 * This is the method which displays the confirmation Dialog after the user
	 * makes changes to a read-only file.
	 * 
	 * @param e
	 * @param page
	 * @param editorId
	 */
	public static void makeFileWritable(KeyEvent e, IWorkbenchPage page, String editorId) {

		// Only keys that can change the text (character, punctuation and keypad ranges) offer to
		// make the file writable; navigation and modifier keys fall outside these ranges.
		if ((e.keyCode >= 0x1 && e.keyCode <= 0x7A) || (e.keyCode >= 0x2C && e.keyCode <= 0x3D)
				|| (e.keyCode >= 0xBA && e.keyCode <= 0xDE)
				// or keypad character
				|| (e.keyCode >= 0x1000020 && e.keyCode <= 0x100003B)) {

			IEditorPart editor = page.getActiveEditor();
			String fileLocation = null;
			String filePath = null;

			// fileLocation stays null when the input is neither kind of file input, and new
			// File(null) then throws.
			if (editor != null) {

				IEditorInput input = editor.getEditorInput();

				if (input instanceof IFileEditorInput) {

					// get the file path
					filePath = ((IFileEditorInput) input).getFile().getFullPath().toOSString();
					// get file location
					IFile iFileLoc = ((IFileEditorInput) editor.getEditorInput()).getFile();
					fileLocation = iFileLoc.getLocation().toOSString();

				} else if (input instanceof OS2200FileEditorInput) {

					// get file location
					fileLocation = ((OS2200FileEditorInput) input).getFile().getPath();
					// the file path is the same as the location
					filePath = fileLocation;
				}

				File file = new File(fileLocation);

				// check the writability of the file
				boolean isFileWritable = file.canWrite();

				// The dialog appears only when the file on disk can already be written, so that
				// the editor is reopened over the writable file.
				if (isFileWritable) {

					if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
							Messages.getString("make.file.writable"), Messages.getString("make.file.writable.confirm", filePath))) {

						IEditorPart part = page.getActiveEditor();
						// The caret offset is saved before closing so it can be restored in the
						// reopened editor.
						int getCursorLocation = 0;
						if (part instanceof ITextEditor) {
							ITextEditor texteditor = ((ITextEditor) part);
							ISelectionProvider selectionprovider = texteditor.getSelectionProvider();
							ISelection selection = selectionprovider.getSelection();
							if (selection instanceof ITextSelection) {
								ITextSelection textSelection = (ITextSelection) selection;
								getCursorLocation = textSelection.getOffset();
							}
						}

						// Closing with save set to true writes any pending edits before the editor
						// is reopened.
						page.closeEditor(part, true);

						// open the editor again. This is because editor need to
						// get refreshed
						try {
							// Matches on both input and editor id when looking for an already open
							// editor.
							part = page.openEditor(input, editorId, true, IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
						// The caret is restored in the active editor of the active window, on the
						// assumption that openEditor with activate set made the new editor active.
						AbstractTextEditor abseditor = (AbstractTextEditor) PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	                       abseditor.selectAndReveal(getCursorLocation, 0);
						} catch (PartInitException e1) {
							OS2200CorePlugin.logger.error(e1.getMessage(), e1);
						}
					}
				}
			}
		}
	}
}
