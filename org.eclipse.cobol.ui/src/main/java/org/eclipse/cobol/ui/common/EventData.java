package org.eclipse.cobol.ui.common;

/**
 * The kinds of text change the COBOL undo managers record as their operation type.
 */
public interface EventData {
	/** Text typed. */
	int INSERT = 0;
	/** A change undone. */
	int UNDO = 1;
	/** A change redone. */
	int REDO = 2;
	/** Text inserted at once (paste or a multi-character insert). */
	int PASTE = 3;
	/** A character or line delimiter deleted. */
	int DELETE = 4;
	/** A selection deleted. */
	int SELECTDELETE = 5;
	/** Text replaced. */
	int REPLACE = 6;
}
