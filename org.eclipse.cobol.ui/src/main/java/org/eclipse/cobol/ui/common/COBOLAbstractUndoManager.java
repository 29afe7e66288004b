package org.eclipse.cobol.ui.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextEvent;

/**
 * The part the COBOL undo managers share: the viewer they listen to, the command stack and its
 * size, and the kind of the last change.
 */
public abstract class COBOLAbstractUndoManager implements IUndoManager {

	/** The viewer whose changes are recorded. */
	protected ITextViewer fTextViewer;

	/** The recorded commands, oldest first. */
	protected List fCommandStack;

	/** The most commands kept. */
	protected int fUndoLevel;

	/** The kind of the last change, one of {@link EventData}. */
	protected int fOperationType;

	/** The reference format this manager records changes for. */
	protected String fCurrentFormat;

	/**
	 * A single listener instance is used, so removeTextListener in disconnect removes the same
	 * object that connect added.
	 */
	private final ITextListener fTextListener = new ITextListener() {
		public void textChanged(TextEvent event) {
			processTextEvent(event);
		}
	};

	/**
	 * Records one change of the viewer's text; the subclasses record the change in their own
	 * commands and end here, where nothing further is shared.
	 * 
	 * @param e the change
	 */
	protected void processTextEvent(TextEvent e) {
	}

	/**
	 * Starts or stops recording the viewer's changes.
	 * 
	 * @param listen whether to record
	 */
	protected void listenToTextChanges(boolean listen) {
		// This needs fTextViewer to be set, so it is valid only between connect and disconnect.
		if (listen)
			fTextViewer.addTextListener(fTextListener);
		else
			fTextViewer.removeTextListener(fTextListener);
	}

	/**
	 * Repaints the viewer after a change, so its colouring shows the text that undo or redo put back.
	 */
	protected void updateAllViews() {
		// Nothing is repainted after disconnect or once the widget has been disposed.
		if (fTextViewer != null && fTextViewer.getTextWidget() != null && !fTextViewer.getTextWidget().isDisposed())
			fTextViewer.invalidateTextPresentation();
	}

	/**
	 * Sets the operation type of typed text.
	 * 
	 * @param text the inserted text
	 * @param length its length
	 */
	protected void updateInsertOperationType(String text, int length) {
		fOperationType = EventData.INSERT;
	}

	public void setMaximalUndoLevel(int undoLevel) {
		// A negative level is taken as 0.
		fUndoLevel = Math.max(0, undoLevel);
	}

	public void connect(ITextViewer textViewer) {
		fTextViewer = textViewer;
		// Each connect starts with an empty stack, so commands recorded for an earlier viewer are
		// dropped.
		fCommandStack = new ArrayList();
		listenToTextChanges(true);
	}

	public void disconnect() {
		// Listening stops before the viewer is cleared, because removing the listener needs the
		// viewer.
		listenToTextChanges(false);
		fCommandStack = null;
		fTextViewer = null;
	}
}
