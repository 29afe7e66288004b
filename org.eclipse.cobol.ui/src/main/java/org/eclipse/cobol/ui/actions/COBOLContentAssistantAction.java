package org.eclipse.cobol.ui.actions;

import java.util.ResourceBundle;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Text operation action to invoke the content assistant on the active editor.
 */
public class COBOLContentAssistantAction extends TextEditorAction
{
	COBOLEditor fEditor;
	/**
	 * -1 means no operation, so run does nothing and update never looks up a target.
	 */
	private int fOperationCode= -1;
	private ITextOperationTarget fOperationTarget;

	/**
	 * Creates a new content assist action.
	 *
	 * @param bundle the resource bundle
	 * @param prefix a prefix to be prepended to the various resource keys (described in <code>ResourceAction</code> constructor), or <code>null</code> for no prefix
	 * @param editor the text editor
	 * @param operationCode the operation code of the handle operation
	 * @see ResourceAction#ResourceAction(ResourceBundle, String)
	 */
	public COBOLContentAssistantAction(ResourceBundle bundle, String prefix, ITextEditor editor, int operationCode) 
	{
		super(bundle, prefix, editor);
		fEditor = (COBOLEditor)editor;
		fOperationCode= operationCode;
		// Sets the enabled state before the action is first shown.
		update();
	}
		
	/*
	 * @see IAction#run()
	 */	
	public void run() 
	{
		if (fOperationCode != -1 && fOperationTarget != null) 
			fOperationTarget.doOperation(fOperationCode);
	}
	
	/*
	 * @see IUpdate#update()
	 */	
	public void update() 
	{
		// The target is looked up once and cached; setEditor clears the cache so the next update
		// fetches it from the new editor.
		if (fOperationTarget == null && getTextEditor() != null && fOperationCode != -1) 
			fOperationTarget = (ITextOperationTarget)getTextEditor().getAdapter(ITextOperationTarget.class);
		
		boolean isEnabled = (fOperationTarget != null && fOperationTarget.canDoOperation(fOperationCode));
		setEnabled(isEnabled);	
	}

	/*
	 * @see TextEditorAction#setEditor(ITextEditor)
	 */	
	public void setEditor(ITextEditor editor) 
	{
		super.setEditor(editor);
		// Forces update to look up the target again for the new editor.
		fOperationTarget= null;
	}
	
	/*
	 * @see ResourceAction#isEnabled
	 */
	public boolean isEnabled()
	{
		// Enabled only for input that is writable and still exists. Read-only is taken from the
		// workspace file or the storage; if reading the storage fails, the error is logged and the
		// input counts as writable.
		boolean read_only = false;
		IEditorInput editorInput = fEditor.getEditorInput();
		if (editorInput instanceof IFileEditorInput)
		{
			IFileEditorInput input = (IFileEditorInput)editorInput;
			read_only = input.getFile().isReadOnly();
		}
		else if (editorInput instanceof IStorageEditorInput)
		{
			try
			{
				read_only = ((IStorageEditorInput) editorInput).getStorage().isReadOnly();
			}
			catch(CoreException e)
			{
				CBDTUiPlugin.logError(e);
			}
		}
		
		// The input's existence is only checked if it is not opened read-only. 
		if (!read_only)
			return editorInput.exists();
	
		// Reached only when the input is read-only, so this always returns false.
		return !read_only;
	}
}
