package com.fenrenix.os2200.editor.content.renderer;

import java.util.ResourceBundle;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Runs a text operation (content assist) on the editor's text operation target; enabled while the
 * target can do it.
 */
public class UDTEditorContentAssistAction extends TextEditorAction {

	private final int fOperationCode;
	private ITextOperationTarget fOperationTarget;

	/**
	 * Creates the action.
	 *
	 * @param bundle the bundle holding the label, tool tip, image and description
	 * @param prefix the prefix of those keys
	 * @param editor the text editor
	 * @param operationCode the operation code of the text operation target
	 */
	public UDTEditorContentAssistAction(ResourceBundle bundle, String prefix, ITextEditor editor, int operationCode) {
		super(bundle, prefix, editor);
		fOperationCode = operationCode;
		// With no target found yet, the action starts out disabled.
		update();
	}

	@Override
	public void run() {
		if (fOperationTarget != null)
			fOperationTarget.doOperation(fOperationCode);
	}

	@Override
	public void update() {
		// The target is fetched once and cached; it is fetched again only after setEditor clears
		// it.
		if (fOperationTarget == null && getTextEditor() != null)
			fOperationTarget = getTextEditor().getAdapter(ITextOperationTarget.class);
		setEnabled(fOperationTarget != null && fOperationTarget.canDoOperation(fOperationCode));
	}

	@Override
	public void setEditor(ITextEditor editor) {
		super.setEditor(editor);
		// Dropping the cached target makes the next update fetch it from the new editor, so run
		// never acts on the previous editor's target.
		fOperationTarget = null;
	}
}
