/*
 * Moves the caret to the next or previous error in a COBOL editor, the direction being fixed at
 * construction.
 */
package org.eclipse.cobol.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class COBOLGotoErrorAction extends TextEditorAction
{
	private boolean 	fForward = true;
	
	private static final String PREFIX = "Editor.GotoError.";

	public COBOLGotoErrorAction( boolean forward)
	{
		super( Messages.getResourceBundle(), PREFIX, null);
		
		fForward = forward;
	}
	
	/**
	 * The cast holds because setEditor ignores non-COBOL editors; until one is set the editor is
	 * null and nothing runs.
	 */
	public void run()
	{
		COBOLEditor editor = (COBOLEditor)getTextEditor(); 
		if(editor != null)
			editor.gotoError( fForward );
	}
		
	/*
	 * @see TextEditorAction#setEditor
	 */
	public void setEditor( ITextEditor editor )
	{
		// only set for COBOL editors
		if( editor instanceof COBOLEditor )
			super.setEditor( editor );
	}
	
	public void update()
	{
		setEnabled( true );
	}
}
