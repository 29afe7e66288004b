package org.eclipse.cobol.ui.freeformat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.common.COBOLAbstractUndoManager;
import org.eclipse.cobol.ui.common.EventData;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.cobol.ui.editor.COBOLSourceViewer;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.swt.custom.StyledText;

/**
 * This undo manager remembers change commands to undo and redo them on request.
 * Commands can be grouped such that several changes can be undone and redone in
 * a single step.
 *
 * A change is expressed as a text event that is sent whenever a change to the
 * document occurs. An event has the following information:
 * <ul>
 * <li> the offset at which the change occurs
 * <li> the length of text being replaced
 * <li> the replacing text
 * </ul>
 * Adjacent changes are grouped. If the start position of a subsequent edit
 * command is equal to the end position of the previous one, and the previous
 * change was made by the same editing command, both changes are grouped and are
 * undone and redone in a single step.
 *
 * The grouping of commands can be controlled by <code>beginCompoundChange</code>
 * and <code>endCompoundChange</code>. Changes between these two methods are
 * grouped and undone and redone in one step.
 */
public class COBOLFreeFormatUndoManager extends COBOLAbstractUndoManager{	

	/**
	 * Represents a executed text command.
	 */
	class TextCommand {
		/** The start of the text change. */
		protected int fStart= -1;
		/** The end of the text change. */
		protected int fEnd= -1;
		/** The text that has been inserted. */
		protected String fText;
		/** The old text. */
		protected String fPreservedText;

		/**
		 * Reinitializes the command object.
		 */
		protected void reinitialize() {
			fEnd= -1;
			fStart= -1;
			fPreservedText= null;
			fText= null;
		}

		protected void set(int start, int end) {
			fStart= start;
			fEnd= end;
			fText= null;
			fPreservedText= null;
		}
		
		/**
		 * Undo the specified text change. Restores the preserved text
		 * at the change location.
		 */
		protected void undo(StyledText text) {
			// The insertion is replaced by the preserved text. For example, undoing a change with
			// fStart 10, fText "ab" and preserved text "x" replaces 2 characters at 10 with "x"
			// and selects 1 character.
			text.replaceTextRange(fStart, fText.length(), fPreservedText);
			int length= fPreservedText == null ? 0 : fPreservedText.length();
			text.setSelectionRange(fStart, length);
			text.showSelection();
			fTextViewer.setSelectedRange(fStart, length);
			start = fStart;
			fEndChar = fStart + fText.length();
			deltaText = fPreservedText;
			oldText = fText;
			fOperationType = EventData.UNDO;
			updateAllViews();
		}
		
		/**
		 * Redo the specified text change. Applies the change
		 * to the specified text.
		 */
		protected void redo(StyledText text) {
			text.replaceTextRange(fStart, fEnd - fStart, fText);
			int length= fText == null ? 0 : fText.length();
			text.setSelectionRange(fStart, length);
			text.showSelection();
			fTextViewer.setSelectedRange(fStart, length);
			start = fStart;
			fEndChar = fEnd;
			deltaText = fText;
			oldText = fPreservedText;
			fOperationType = EventData.REDO;
			updateAllViews();
		}
		
		/**
		 * Updates the undo manager's command stack by removing all
		 * succeeding commands, adding this command and trimming the
		 * stack to the undo level.
		 */
		protected void updateCommandStack() {
								
			int length= fCommandStack.size();
			
			// Commands after the counter are the undone ones, and a new change discards them, so
			// redo is no longer possible. Each removal shifts the next one down to the same index.
			for (int i= fCommandCounter + 1; i < length; i++)
				fCommandStack.remove(fCommandCounter + 1);

			fCommandStack.add(this);
						
			// Trims the oldest entries from the bottom until the stack holds at most fUndoLevel
			// commands, then points the counter at the newly added top.
			while (fCommandStack.size() > fUndoLevel)
				fCommandStack.remove(0);
				
			fCommandCounter= fCommandStack.size() - 1;
		}
				
		/**
		 * Initializes the current command. If the undo manager collects changes
		 * of a compound change, the current command is a compound text command.
		 * Otherwise, it is a normal text command.
		 */
		protected TextCommand createCurrent() {
			return fFoldingIntoCompoundChange ? new CompoundTextCommand() : new TextCommand();
		}
		
		/**
		 * Commits the current change to the command stack.
		 * If the current change is empty, the commit is ignored.
		 */
		protected void commit() {
			// A command whose start was never set holds no change, so it is reset rather than
			// pushed onto the stack.
			if (fStart < 0) {
				reinitialize();
			} else {
				fText= fTextBuffer.toString();
				fTextBuffer.setLength(0);
				fPreservedText= fPreservedTextBuffer.toString();
				fPreservedTextBuffer.setLength(0);
				updateCommandStack();
			}
			fCurrent= createCurrent();
		}
	}
	
	/**
	 * Represents a compound change, i.e. a set of commands that have
	 * to be undone and redone in an atomic way.
	 */ 
	class CompoundTextCommand extends TextCommand {
		
		private List fCommands= new ArrayList();
		
		CompoundTextCommand() {
			super();
		}
				
		/**
		 * Adds the given command to this compound command.
		 */
		protected void add(TextCommand c) {
			fCommands.add(c);
		}
		
		/*
		 * @see TextCommand#undo(StyledText)
		 */
		protected void undo(StyledText text) { 
		
			// The parts are undone last to first, so each undo sees the text exactly as its own
			// change left it.
			ListIterator iter= fCommands.listIterator(fCommands.size());
									
			while (iter.hasPrevious()) {
				TextCommand c= (TextCommand) iter.previous();
				c.undo(text);
			}
		}
		
		/*
		 * @see TextCommand#redo(StyledText)
		 */
		protected void redo(StyledText text) { 
		
			ListIterator iter= fCommands.listIterator();
									
			while (iter.hasNext()) {
				TextCommand c= (TextCommand) iter.next();
				c.redo(text);
			}
		}	
		
		/*
		 * @see TextCommand#updateCommandStack()
		 */
		protected void updateCommandStack() {
			// store the current change as a part of this compound command
			TextCommand c= new TextCommand();
			c.fStart= fStart;
			c.fEnd= fEnd;
			c.fText= fText;
			c.fPreservedText= fPreservedText;
			add(c);
			
			// While still folding, parts only accumulate here; the compound is pushed onto the
			// stack once, when folding ends.
			if (!fFoldingIntoCompoundChange)
				super.updateCommandStack();
		}
		
		/*
		 * @see TextCommand#createCurrent()
		 */
		protected TextCommand createCurrent() {
			if (!fFoldingIntoCompoundChange)
				return new TextCommand();
			// While folding continues, this same compound object stays current and its start and
			// end are reset for the next part.
			reinitialize();
			return this;
		}
	}
	
	class PretendedUndoManagerState {
		
		protected int cmdCounter= -1;
		
		protected int stackSize= -1;
	}
	
	/** The text buffer holding the  text change. */
	private StringBuffer fTextBuffer= new StringBuffer();
	
	/** The text buffer holding the preserved text. */
	private StringBuffer fPreservedTextBuffer= new StringBuffer();
	
	/** The state used when pretending to commit for undo/redo checks. */
	private PretendedUndoManagerState fPretendedState= new PretendedUndoManagerState();
	
	/** The flag indicating whether the document is currently insert text. */
	private boolean fInserting= false;

	/** The flag indicating whether the document is currently deleting. */
	private boolean fDeleting= false;
	
	/** The flag indicating whether the document is currently overwriting. */
	private boolean fOverwriting= false;
	
	/** The flag indicating whether we remember changes in the current command object. */
	private boolean fFoldingIntoCompoundChange= false;
	
	/** The current command object. */
	private TextCommand fCurrent;
	
	/** The previous delete command object. */
	private TextCommand fPreviousDelete;
	
	/** The command stack counter. */
	private int fCommandCounter= -1;
	
	
	/**
	 * Creates a new COBOLFreeFormatUndoManager with the given level.
	 *
	 * @param undoLevel the length of this manager's history
	 */
	public COBOLFreeFormatUndoManager(int undoLevel) {
		super();
		setMaximalUndoLevel(undoLevel);
		fCurrentFormat=  "FREE";
	}
	
	public void beginCompoundChange() {
		fFoldingIntoCompoundChange= true;
		commit();
	}

	public void endCompoundChange() {
		fFoldingIntoCompoundChange= false;
		commit();
	}

	
	/**
	 * Tells this undo manager to redo the last undone change
	 * operation.
	 */
	private void internalRedo() {
		
		StyledText text= fTextViewer.getTextWidget();
		if (text != null) {
			++fCommandCounter;
			TextCommand cmd= (TextCommand) fCommandStack.get(fCommandCounter);
			// Text listening is turned off while the change is replayed; otherwise the replay
			// would be recorded as a new command.
			listenToTextChanges(false);
			setUndoing(true);
			cmd.redo(text);
			setUndoing(false);
			listenToTextChanges(true);		
			fCurrent= new TextCommand();
		}
	}
	
	/**
	 * Tells this undo manager to undo the last change
	 * operation. 
	 * This means, it undoes the command at the current stack
	 * position and moves the position one step back.
	 */
	private void internalUndo() {
				
		StyledText text= fTextViewer.getTextWidget();	
		if (text != null) {
			TextCommand cmd= (TextCommand) fCommandStack.get(fCommandCounter);
			--fCommandCounter;
			listenToTextChanges(false);
			setUndoing(true);
			cmd.undo(text);
			setUndoing(false);
			listenToTextChanges(true);		
			fCurrent= new TextCommand();
		}
	}

	/*
	 * @see COBOLSourceViewer#setUndoing(boolean)
	 */
	private void setUndoing(boolean undoit) {
		if (fTextViewer instanceof COBOLSourceViewer) {
			COBOLSourceViewer csv = (COBOLSourceViewer) fTextViewer;
			csv.setUndoing(undoit);
		}
	}
	
	private boolean isWhitespaceText(String text) {
		if (text == null || text.length() == 0)
			return false;				
		String[] delimiters= fTextViewer.getDocument().getLegalLineDelimiters();				
		int index= TextUtilities.startsWith(delimiters, text);
		// Text that begins with a line delimiter counts as whitespace only if the rest is blanks
		// or tabs. Text without a leading delimiter is never accepted.
		if (index > -1) {												
			for (int i = delimiters[index].length(); i < text.length(); i++) {
				char c = text.charAt(i);
				if (!(c== ' ' || c== '\t')) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the state an undo manager would have if its current command would
	 * be committed.
	 */
	private PretendedUndoManagerState pretendCommit() {
		
		if (fCurrent.fStart < 0) {
			fPretendedState.stackSize= fCommandStack.size();
			fPretendedState.cmdCounter= fCommandCounter;
		} else {
			// Predicts the stack after a commit without changing it: the entries up to the counter
			// plus the new one. For example, with counter 3 and undo level 10 the result is size 4
			// and counter 3.
			int sz= Math.max(fCommandCounter, 0) + 1;
			if (sz > fUndoLevel)
				sz -= fUndoLevel;
			fPretendedState.stackSize= sz;
			fPretendedState.cmdCounter= sz - 1;
		}
		
		return fPretendedState;
	}
	
	
	// ---------------- text listener methods
	
	int start = -1;
	
	int fEndChar = -1;

	String deltaText = "";
	
	String oldText = "";
					  
	/*
	 * @see COBOLAbstractUndoManager#processTextEvent(TextEvent)
	 */
	protected void processTextEvent(TextEvent e) {
		// Events are ignored unless this manager is tracking the free format.
		if (!fCurrentFormat.equals("FREE")) {
			return;
		}
		if (e.getDocumentEvent() == null)
			return;
		
		start= e.getOffset();
		int end= e.getOffset() + e.getLength();
		String newText= e.getText();		
		oldText= e.getReplacedText();
		deltaText =  newText;		
		
		if (newText == null)
			newText= ""; //$NON-NLS-1$
		if (oldText == null)
			oldText= ""; //$NON-NLS-1$
	
		int length= newText.length();
		
		if (start == end) {
			// remembers the insert and paste operation			
			if (length == 1 || isWhitespaceText(newText)) {
				// Typing continues the current command only if it lands right after the text
				// buffered so far. For example, with start 5 and 3 buffered characters, the next
				// insert must be at offset 8.
				if (!fInserting || start != fCurrent.fStart + fTextBuffer.length()) {
					// a non-adjacent insertion starts a new command
					commit();
					fInserting= true;
				}
				
				if (fCurrent.fStart < 0)
					fCurrent.fStart= fCurrent.fEnd= start;
					
				if (length > 0)
					fTextBuffer.append(newText);
				
				updateInsertOperationType(newText, length);
			} else if (length > 0) {
				commit();
				// a multi-character insertion is recorded as its own command
				fCurrent.fStart= fCurrent.fEnd= start;
				fTextBuffer.append(newText);				
				fOperationType = EventData.PASTE;	
				
			}
			
		// remebers the delete operation	
		} else if (length == 0) {				
				length= oldText.length();
				String[] delimiters= fTextViewer.getDocument().getLegalLineDelimiters();
				if (length == 1 || TextUtilities.equals(delimiters,oldText) > -1) {
					// Consecutive deletes and backspaces are merged into the
					// current command, any other deletion starts a new one
					if (fPreviousDelete.fStart == start && fPreviousDelete.fEnd == end) {
						if (fCurrent.fStart == end && fCurrent.fEnd == start) {
							fCurrent.fStart= start;
							fCurrent.fEnd= end;
						}
						fPreservedTextBuffer.append(oldText);
						// Each forward delete widens the preserved range by one character, so undo
						// restores the whole span.
						fCurrent.fEnd++;
					} else if (fPreviousDelete.fStart == end) {
						fPreservedTextBuffer.insert(0, oldText);
						fCurrent.fStart= start;
					} else {
						commit();
						fDeleting= true;
						fPreservedTextBuffer.append(oldText);
						fCurrent.fStart= start;
						fCurrent.fEnd= end;
					}
					
					fPreviousDelete.set(start, end);	
					fOperationType = EventData.DELETE;
				} else if  (length > 0) {
					commit();
					// a multi-character deletion is recorded as its own command
					fCurrent.fStart= start;
					fCurrent.fEnd= end;
					fPreservedTextBuffer.append(oldText);			
					fOperationType = EventData.SELECTDELETE;
				}	
		// remembers both the replace select & overlap operation
		} else {
			fOperationType = EventData.REPLACE;
			if (length == 1) {
				length= oldText.length();

				String[] delimiters= fTextViewer.getDocument().getLegalLineDelimiters();
				if (length == 1 || TextUtilities.equals(delimiters, oldText) > -1) {
					// single character overwrite; adjacent overwrites are merged
					if (!fOverwriting || start != fCurrent.fEnd) {
						commit();
						fOverwriting= true;
					}
						
					if (fCurrent.fStart < 0)
						fCurrent.fStart= start;
				
					fCurrent.fEnd= end;
					fTextBuffer.append(newText);
					fPreservedTextBuffer.append(oldText);	
					
					// Returns early so the generic end-position update below is skipped for a
					// merged overwrite.
					super.processTextEvent(e);
					return;
				}
			}
			// any other replacement is recorded as its own command
			commit();	
			fCurrent.fStart= start;
			fCurrent.fEnd= end;
			fTextBuffer.append(newText);
			fPreservedTextBuffer.append(oldText);
		}
		
		fEndChar = end;
		super.processTextEvent(e);

	}
	

	public void connect(ITextViewer textViewer) {
		// Connecting again is ignored while a viewer is attached, so the existing commands and
		// buffers are kept.
		if (fTextViewer == null) {
			super.connect(textViewer);
			fTextBuffer= new StringBuffer();
			fPreservedTextBuffer= new StringBuffer();
			fCurrent= new TextCommand();
			fPreviousDelete= new TextCommand();
		}
	}
		
	public void disconnect() {
		if (fTextViewer != null) {
			super.disconnect();
			fCurrent= null;
			fTextBuffer= null;
			fPreservedTextBuffer= null;
		}
	}
	
	/*
	 * @see IUndoManager#reset()
	 */
	public void reset() {
		
		if (fCommandStack != null)
			fCommandStack.clear();
		
		fCommandCounter= -1;
		
		if (fCurrent != null)
			fCurrent.reinitialize();
		
		fFoldingIntoCompoundChange= false;
		
		fInserting= false;
		fDeleting= false;
		fOverwriting= false;		
		
		if (fTextBuffer != null)
			fTextBuffer.setLength(0);
		// This buffer is reset without a null check, so reset after disconnect throws
		// NullPointerException here.
		fPreservedTextBuffer.setLength(0);
	}
	
	/*
	 * @see IUndoManager#redoable()
	 */
	public boolean redoable() {
		
		if (fCommandStack != null) {	
			PretendedUndoManagerState state= pretendCommit();		
			// Redo is possible only if an entry exists above the predicted counter.
			return (state.cmdCounter + 1 >= 0) && (state.cmdCounter + 1 < state.stackSize);
		}
		
		return false;
	}
	
	/*
	 * @see IUndoManager#undoable()
	 */
	public boolean undoable() {

		if (fCommandStack != null) {
			PretendedUndoManagerState state= pretendCommit();
			return (state.cmdCounter >= 0) && (state.cmdCounter < state.stackSize);
		}

		return false;
	}
	
	/*
	 * @see IUndoManager#redo()
	 */
	public void redo() {
		if (redoable()) {
			// Pending typing is committed first so it becomes the top entry before the stack is
			// walked.
			commit();
			internalRedo();
		}
	}
	
	/*
	 * @see IUndoManager#undo()
	 */
	public void undo() {
		if (undoable()) {
			commit();
			internalUndo();
		}
	}
	

	
	/*
	 * @see IUndoManager#commit()
	 */
	public void commit() {
		try {
			fInserting= false;
			fDeleting= false;
			fOverwriting= false;
						
			// The delete tracker is reset so a later delete is never merged across a commit.
			fPreviousDelete.reinitialize();
			fCurrent.commit();			
		} catch (NullPointerException ex) {
			// catch NPE and log it 
			CBDTUiPlugin.logError(ex);
		}
	}

	/**
	 * Gives the current text change.
	 */
	public String getCurrentText() {
		return fTextBuffer.toString();
	}
	/**
	 * Gives the EndCharacter of an accomplished operation. For example
	 * End Position of the cursor for the delete operation.
	 */
	public int getEndPosition() {
		return fEndChar;
	}
	
	/**
	 * Gives the previous Text of an accomplished operation. For example
	 * deleted Text for the delete operation.
	 */
	public String getPrevText() {
		return oldText;
	}
	
	/**
	 * Gives the start position of the last operation.
	 */	
	public int getStartPosition() {
		return start;
	}
	   
	/**
	 * Gives the current Changed text
	 */
	public String getDeltaText() {
		return deltaText;
	}		
}
