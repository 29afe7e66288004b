package org.eclipse.cobol.ui.editor;

import org.eclipse.cobol.ui.actions.COBOLGotoErrorAction;
import org.eclipse.cobol.ui.actions.COBOLShiftAction;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * The action bar contributor of the COBOL editor: next/previous error (Navigate, Ctrl+. and Ctrl+,),
 * shift right/left and refresh (F5) for the active COBOL editor.
 */
public class COBOLEditorActionContributor extends TextEditorActionContributor {

	/** The editor actions that the actions of this contributor take the place of. */
	static final String[] REPLACED = { ITextEditorActionConstants.NEXT, ITextEditorActionConstants.PREVIOUS,
			ITextEditorActionConstants.SHIFT_RIGHT, ITextEditorActionConstants.SHIFT_LEFT };

	/**
	 * Order matters: entry i replaces REPLACED[i] and gets the command at index i in the
	 * constructor, so the three arrays must stay in step.
	 */
	private final TextEditorAction[] fActions = { new COBOLGotoErrorAction(true), new COBOLGotoErrorAction(false),
			new COBOLShiftAction("ShiftRight.", ITextOperationTarget.SHIFT_RIGHT), //$NON-NLS-1$
			new COBOLShiftAction("ShiftLeft.", ITextOperationTarget.SHIFT_LEFT) }; //$NON-NLS-1$

	/**
	 * Binds the actions to their commands.
	 */
	public COBOLEditorActionContributor() {
		// Same order as fActions: next error, previous error, shift right, shift left.
		String[] commands = { IWorkbenchCommandConstants.NAVIGATE_NEXT, IWorkbenchCommandConstants.NAVIGATE_PREVIOUS,
				ITextEditorActionDefinitionIds.SHIFT_RIGHT, ITextEditorActionDefinitionIds.SHIFT_LEFT };
		for (int i = 0; i < fActions.length; i++)
			fActions[i].setActionDefinitionId(commands[i]);
	}

	@Override
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		// A part that is not a text editor detaches all four actions by giving them a null editor.
		ITextEditor editor = part instanceof ITextEditor ? (ITextEditor) part : null;
		IActionBars bars = getActionBars();
		for (int i = 0; i < fActions.length; i++) {
			fActions[i].setEditor(editor);
			bars.setGlobalActionHandler(REPLACED[i], fActions[i]);
		}
		bars.setGlobalActionHandler(ITextEditorActionConstants.REFRESH, getAction(editor, ITextEditorActionConstants.REFRESH));
		// Applies the handler changes made above to the action bars in one step.
		bars.updateActionBars();
	}
}
