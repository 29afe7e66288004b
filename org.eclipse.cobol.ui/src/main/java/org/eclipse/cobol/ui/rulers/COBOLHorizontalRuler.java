package org.eclipse.cobol.ui.rulers;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/*
 * This is the Class for the Displaying the ruler for the COBOLEditor
 */

public class COBOLHorizontalRuler extends Composite {

	private StyledText fStyledText;

	private COBOLEditor fEditor;

	private ISourceViewer fSourceViewer;

	private String fDisplayText;

	private ISelectionChangedListener fSelectionChangeListener = null;

	private FocusAdapter fFocusListener = null;

	private VerifyListener fVerifyListener = null;

	private VerifyKeyListener fVerifyKeyListener = null;

	private SelectionAdapter fSelectionAdapter = null;

	private MouseAdapter fMouseAdapter = null;
	
	private int fWidth;

	private static final char TAB = '\t';
	
	private static final String BLANK = "";			// Empty string.

	private static final char PLUS = '+';			// Plus Mark.

	private static final char MINUS = '-';			// Minus Mark.

	private static final char STAR = '*';			// Star Mark.
	
	private static final char AREA_A = 'A';			// Area A.

	private static final char AREA_B = 'B';			// Area B.
	
	private static final char PID_AREA = 'I';			// PID Area

	/**
	 * Columns are counted from 1, so Area B starts at column 12 in fixed format.
	 */
	private static final int START_AREA_B = 12;		// Start of Area B for Fixed Format PID.

	private static final int VARIABLE_FORMAT_END_AREA_B = 251;	// End of Area B for Variable Format PID.
	
	private static final int START_PID_AREA = 73;		// Start of PID Area.
	
	private static final int END_OF_PID_AREA = 80;		// End of PID Area.

	private String fRefFormat;

	private Color fFontColor = null;
	
	private int avgCharWidth;

	/**
	 * COBOLHorizontalRuler constructor - An initialzed COBOLHorizontalRuler is returned
	 * 
	 * @param parent A parent Composite
	 * @param editor A COBOLEditor pointer
	 */
	public COBOLHorizontalRuler(Composite parent, COBOLEditor editor) {
		super(parent, SWT.NO_BACKGROUND);
		// The ruler owns this black color and frees it in handleDispose.
		fFontColor = new Color(Display.getCurrent(), 0, 0, 0);
		fEditor = editor;
	}

	/**
	 * The setSourceViewer routine must be called before use of the COBOLHorizontalRuler.
	 */
	public void setSourceViewer(ISourceViewer sourceViewer) {
		fSourceViewer = sourceViewer;
		fStyledText = fSourceViewer.getTextWidget();
		addListeners();
	}

	/**
	 * The paint method used to redisplay the ruler
	 * 
	 * @param g
	 *            graphics context to paint on
	 * @return void
	 */
	private void paintComponent(GC g) {
		
		if (isDisposed()) {
			return;
		}
		
		Point size = getSize();
		if (fWidth != size.x) {
			fWidth = size.x;
		}
		
		avgCharWidth = g.getFontMetrics().getAverageCharWidth();
		
		// Number of whole characters that fit across the ruler; for example, a width of 800 pixels
		// with 8-pixel characters gives 100.
		int maxChars = fWidth / avgCharWidth;
		
		int height = size.y;
			
		g.fillRectangle(0, 0, fWidth, height);
		
		g.setBackground(getBackground());
		
		// The two rows at the bottom keep the first fill and form a separator line under the
		// ruler.
		height -=  2;
		
		int overviewWidth = 0;
		
		if (fEditor.isOverviewRulerVisible()) {
			// Two extra pixels are reserved on top of the overview ruler's width.
			overviewWidth = fEditor.getOverviewRuler().getWidth() + 2;
		}
		
		// Painting is clipped so it stops short of the vertical scroll bar and the overview ruler.
		g.fillRectangle(0, 0, fWidth - fStyledText.getVerticalBar().getSize().x - overviewWidth, height);
		
		g.setClipping(0, 0, fWidth - fStyledText.getVerticalBar().getSize().x - overviewWidth, height);	
			
		if (fFontColor != null && !fFontColor.isDisposed())
			g.setForeground(fFontColor);
			
		fDisplayText = ruler(maxChars, fStyledText.getHorizontalPixel());
		
		int column = getCurrentColumn();
			
		int scroll = fStyledText.getHorizontalPixel();
		
		// The scroll offset is split into whole characters and a pixel remainder; for example, a
		// scroll of 45 with 8-pixel characters gives 5 characters and 5 pixels, and the text is
		// drawn 5 pixels left so the marks stay aligned with the editor's columns.
		int rem = scroll % avgCharWidth;
		scroll /= avgCharWidth;
			
		column -= scroll;

		// Left pixel of the caret's column cell, relative to the visible ruler.
		int x = (column - 1) * g.getFontMetrics().getAverageCharWidth() - rem;
		
		if (fFontColor != null && !fFontColor.isDisposed())
			g.setBackground(fFontColor);
			
		g.drawString(fDisplayText, 0 - rem, 0, true);
			
		if (fFontColor != null && !fFontColor.isDisposed())
			g.setBackground(fFontColor);
		// The caret column is drawn as a filled block, and its character is redrawn on top in the
		// background color so it shows inverted.
		g.fillRectangle(x, 0, g.getFontMetrics().getAverageCharWidth(), height);
		g.setForeground(getBackground());

		char c1 = (char) 0;
		int index = 0;
		index = column - 1;
		// A caret column that has scrolled out of view falls back to a blank.
		c1 = (index >= 0 && index < fDisplayText.length()) ? fDisplayText.charAt(index) : ' ';
		
		g.drawString(String.valueOf(c1), x, 0, true);
	}

	/**
	 * The ruler method used to build the ruler text for the COBOLRuler
	 * 
	 * @param maxCol
	 *            number of columns that fit in the ruler
	 * @param start
	 *            horizontal scroll offset in pixels
	 * @return String string for correct ruler format
	 */
	private String ruler(int maxCol, int start) {

		// The pixel offset becomes a count of whole characters, so the ruler starts at the first
		// visible column.
		start /= avgCharWidth;
			
		StringBuffer horizontalString = new StringBuffer(BLANK);
			
		int begin = 0;
			
		begin = 0;

		// The upper bound is inclusive, so one more character than maxCol is built; this covers a
		// column that is only partly shown.
		for (int i = begin + start; i <= maxCol + start; i++) {
			// Every tenth column shows the tens digit modulo 10, so 10 shows as 1, 100 as 0 and
			// 110 as 1. Every fifth column shows '+' and all others '-'.
			if ((i + 1) % 10 == 0) {
				horizontalString.append((i + 1) / 10 % 10);
			}
			else if ((i + 1) % 5 == 0) {
				horizontalString.append(PLUS);
			}
			else {
				horizontalString.append(MINUS);
			}
		}
			
		return horizontalString.toString();
	}

	/**
	 * Sets the reference format of the ruler
	 * 
	 * @param refFormat
	 *            reference format
	 * @return void
	 */
	public final void setMode(String refFormat) {
		fRefFormat = refFormat;
	}

	/**
	 * This method is used to calculate the current column position in the
	 * COBOLEditor.
	 * 
	 * @return the 1-based column of the caret
	 */
	private int getCurrentColumn() {

		int column = 0;
		
		int line = -1;
		
		try {
			int offset = fSourceViewer.getVisibleRegion().getOffset();
			
			// The caret offset is relative to the widget, so the start of the visible region is
			// added to get a document offset.
			int caret = offset + fStyledText.getCaretOffset();
			
			IDocument document = fSourceViewer.getDocument();
			
			if (document == null)
				return column;
			
			line = document.getLineOfOffset(caret);
			
			int lineOffset = document.getLineOffset(line);
			
			int tabWidth = fStyledText.getTabs();
			int increment = 1;
			int adjust = 0;
			
			for (int i = lineOffset; i < caret; i++) {
				if (TAB == document.getChar(i)) {
					// A tab moves the column forward to the next multiple of the tab width; for
					// example, a tab at column 3 with a width of 4 adds 1.
					while (((column + increment + adjust) % tabWidth) != 0) {
						increment++;
					}
					column += increment;
					increment = 1;
				}
				else {
					char[] ch = new char[1];
					ch[0] = document.getChar(i);
					// A character adds its length in bytes in the platform encoding, so a
					// multi-byte character takes more than one column.
					byte[] by = (new String(ch)).getBytes();
					column += by.length;
				}
			}
		} catch (BadLocationException x) {
			CBDTUiPlugin.logError(x);
			// On failure the method falls back to column 1.
			column = 0;
		} catch (NullPointerException e) {
			CBDTUiPlugin.logError(e);
			column = 0;
		}

		column += 1;

		return column;
	}

	/**
	 * This method is used to set the listeners for various events to refresh
	 * the COBOLRuler on the COBOLEditor.
	 * 
	 * @return void
	 */
	private void addListeners() {
		
		if (fSourceViewer != null) {
			  
			fSelectionChangeListener = new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					
					// Selection events trigger a repaint only when text is selected; caret moves
					// are handled by the key and mouse listeners.
					if (fSourceViewer.getTextWidget().getSelectionCount() > 0)
						redraw();
				}
			};
			
			fSourceViewer.getSelectionProvider().addSelectionChangedListener(fSelectionChangeListener);
			
			PaintListener fPaintListener = new PaintListener() {
				public void paintControl(PaintEvent e) {
					paintComponent(e.gc);
				}
			};
			
			addPaintListener(fPaintListener);

			fFocusListener = new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			
			fStyledText.addFocusListener(fFocusListener);
			
			fVerifyListener = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			
			fStyledText.addVerifyListener(fVerifyListener);

			fVerifyKeyListener = new VerifyKeyListener() {
				public void verifyKey(VerifyEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			
			fStyledText.addVerifyKeyListener(fVerifyKeyListener);

			fSelectionAdapter = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			
			fStyledText.getHorizontalBar().addSelectionListener(fSelectionAdapter);

			fMouseAdapter = new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}

				public void mouseDown(MouseEvent e) {
					if (!fStyledText.isDisposed())
						redraw();
				}
			};
			
			fStyledText.addMouseListener(fMouseAdapter);
		}
	}
	
	/**
	 * This method is used to dispose off the COBOLHorizontalRuler correctly.
	 * It performs both the removeListeners and sets the fields to null
	 * 
	 * @return void
	 */
	public void handleDispose(){
		try {
			// Listeners are removed before the widget fields are cleared, because removeListeners
			// still needs them.
			removeListeners();
			fStyledText = null;
			fSourceViewer = null;
			fDisplayText = null;
			if(fFontColor != null){
				fFontColor.dispose();
				fFontColor = null;
			}
		}
		catch (NullPointerException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/**
	 * This method is used to remove the listeners
	 * 
	 * @return void
	 */
	private void removeListeners() {
		// Only listeners that were added are removed, so calling this before setSourceViewer does
		// nothing.
		if (fSelectionChangeListener != null) {
			fSourceViewer.getSelectionProvider().removeSelectionChangedListener(fSelectionChangeListener);
			fSelectionChangeListener = null;
		}
		
		if (fFocusListener != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeFocusListener(fFocusListener);
			
			fFocusListener = null;
		}

		if (fVerifyListener != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeVerifyListener(fVerifyListener);
		
			fVerifyListener = null;
		}
		
		if (fVerifyKeyListener != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeVerifyKeyListener(fVerifyKeyListener);
			
			fVerifyKeyListener = null;
		}

		if (fSelectionAdapter != null) {
			if (!fStyledText.isDisposed())
				fStyledText.getHorizontalBar().removeSelectionListener(fSelectionAdapter);
			
			fSelectionAdapter = null;
		}

		if (fMouseAdapter != null) {
			if (!fStyledText.isDisposed())
				fStyledText.removeMouseListener(fMouseAdapter);
			
			fMouseAdapter = null;
		}
	}

	/**
	 * Method gets the background of the COBOLRuler correctly
	 * 
	 * @return Color from the Display.
	 */
	public Color getBackground() {
		checkWidget();
		// A system color is returned, so the caller must not dispose of it.
		return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

}
