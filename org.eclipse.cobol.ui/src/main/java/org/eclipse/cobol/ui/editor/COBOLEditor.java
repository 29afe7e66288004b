package org.eclipse.cobol.ui.editor;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.actions.COBOLContentAssistantAction;
import org.eclipse.cobol.ui.actions.COBOLEditorRefreshAction;
import org.eclipse.cobol.ui.actions.COBOLGotoLineAction;
import org.eclipse.cobol.ui.actions.COBOLPrintAction;
import org.eclipse.cobol.ui.dialogs.RenumberDialog;
import org.eclipse.cobol.ui.fixedformat.COBOLSequenceNumberArea;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatSourceViewerConfiguration;
import org.eclipse.cobol.ui.rulers.COBOLHorizontalRuler;
import org.eclipse.cobol.ui.views.outlineview.COBOLContentOutlinePage;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The COBOL editor: COBOL colouring and content assist, a column ruler above the text, the
 * sequence number area, an outline of sections, paragraphs and COPY members, and Ctrl+click from a
 * COPY name to its member or from a paragraph name to the paragraph.
 */
public class COBOLEditor extends TextEditor {

	/** The editor's id. */
	public static final String ID = "org.eclipse.cobol.ui.editor.COBOLEditor"; //$NON-NLS-1$

	/**
	 * The pattern matches a line holding COPY as a whole word followed by white space, in any
	 * case. "       copy MEMB." matches, while "COPYBOOK" does not. matches() needs the whole
	 * line, hence the .* at both ends.
	 */
	private static final Pattern COPY = Pattern.compile(".*\\bCOPY\\s.*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private final COBOLSequenceNumberArea fSequenceNumberArea = new COBOLSequenceNumberArea(this);

	private COBOLHorizontalRuler fHorizontalRuler;

	private StyledText fPrinterStyledText;

	private COBOLContentOutlinePage fOutlinePage;

	private COBOLPrintAction fPrintAction;

	/**
	 * Creates the editor with the COBOL document provider and the free-format configuration.
	 */
	public COBOLEditor() {
		// The provider and configuration are fixed here. The reference format is read later, in
		// createPartControl, and only for the ruler.
		setDocumentProvider(new COBOLFreeFormatDocumentProvider());
		setSourceViewerConfiguration(
				new COBOLFreeFormatSourceViewerConfiguration(CBDTUiPlugin.getDefault().getCOBOLTextFactory(), this));
	}

	/**
	 * Puts the column ruler above the text and a hidden text for printing below it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// With no margins or spacing, the ruler sits flush on the text.
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		composite.setLayout(layout);
		fHorizontalRuler = new COBOLHorizontalRuler(composite, this);
		final GridData rulerData = new GridData(SWT.FILL, SWT.TOP, true, false);
		fHorizontalRuler.setLayoutData(rulerData);
		Composite text = new Composite(composite, SWT.NONE);
		text.setLayout(new FillLayout());
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The text gets its own FillLayout composite, so the grid can give it all the space below
		// the ruler.
		super.createPartControl(text);
		final StyledText widget = getSourceViewer().getTextWidget();
		fHorizontalRuler.setFont(widget.getFont());
		// The ruler is one text line high plus 2 pixels: with a 15-pixel line it is 17 pixels.
		rulerData.heightHint = widget.getLineHeight() + 2;
		// the ruler starts where the text does, right of the vertical rulers
		widget.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The indent is the widget's offset from the composite plus its left margin; a
				// widget 40 pixels in with a 4-pixel margin gives 44. Laying out again resizes the
				// widget, so the layout runs only when the indent changes.
				int indent = widget.toDisplay(0, 0).x - composite.toDisplay(0, 0).x + widget.getLeftMargin();
				if (indent != rulerData.horizontalIndent) {
					rulerData.horizontalIndent = indent;
					composite.layout(true);
				}
			}
		});
		// the lines the user changes get the current auto tag
		widget.addExtendedModifyListener(new ExtendedModifyListener() {
			public void modifyText(ExtendedModifyEvent e) {
				// The end line comes from e.start + e.length, the inserted range, so a pure
				// deletion (length 0) tags only the start line.
				tagLines(widget.getLineAtOffset(e.start), widget.getLineAtOffset(e.start + e.length));
			}
		});
		// The viewer exists only after super.createPartControl, so the ruler is given it here.
		fHorizontalRuler.setSourceViewer(getSourceViewer());
		fHorizontalRuler.setMode(getReferenceFormat());
		fPrinterStyledText = new StyledText(composite, SWT.NONE);
		GridData printerData = new GridData();
		// exclude keeps the hidden print text from taking space in the grid.
		printerData.exclude = true;
		fPrinterStyledText.setLayoutData(printerData);
		fPrinterStyledText.setVisible(false);
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		// Both fields are set before the viewer is built, because getOverviewRuler() below reads
		// fOverviewRuler.
		fAnnotationAccess = getAnnotationAccess();
		fOverviewRuler = createOverviewRuler(getSharedColors());
		ISourceViewer viewer = new COBOLSourceViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(),
				styles);
		// This is called for its side effect of creating the decoration support for this viewer.
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	/**
	 * Adds content assist, go to line, print, refresh, renumber and auto-tag; next/previous error and
	 * shift come from {@link COBOLEditorActionContributor}.
	 */
	@Override
	protected void createActions() {
		super.createActions();
		IAction action = new COBOLContentAssistantAction(Messages.getResourceBundle(), "ContentAssistProposal.", this, //$NON-NLS-1$
				ISourceViewer.CONTENTASSIST_PROPOSALS);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction(ITextEditorActionConstants.CONTENT_ASSIST, action);
		action = new COBOLGotoLineAction(Messages.getResourceBundle(), this);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.LINE_GOTO);
		setAction(ITextEditorActionConstants.GOTO_LINE, action);
		// This must come after super.createActions(), which defines the print action whose text is
		// reused here.
		fPrintAction = new COBOLPrintAction(getAction(ITextEditorActionConstants.PRINT).getText(), this);
		fPrintAction.setActionDefinitionId(IWorkbenchCommandConstants.FILE_PRINT);
		setAction(ITextEditorActionConstants.PRINT, fPrintAction);
		setAction(ITextEditorActionConstants.REFRESH, new COBOLEditorRefreshAction(getSite()));
		// The ids in REPLACED get no editor action, so only the contributor's versions apply.
		for (String id : COBOLEditorActionContributor.REPLACED)
			setAction(id, null);
		setAction("Renumber", new Action(Messages.getString("renumberDialogTitle")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void run() {
				new RenumberDialog(getSite().getShell(), COBOLEditor.this).open();
			}
		});
		setAction("AutoTag", new Action(Messages.getString("msg.tagging")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void run() {
				new AutoTagDialog(getSite().getShell()).open();
			}
		});
	}

	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		addAction(menu, ITextEditorActionConstants.GROUP_EDIT, "Renumber"); //$NON-NLS-1$
		addAction(menu, ITextEditorActionConstants.GROUP_EDIT, "AutoTag"); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
		if (fHorizontalRuler != null)
			fHorizontalRuler.handleDispose();
		if (fPrintAction != null)
			fPrintAction.cleanUp();
		super.dispose();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (IContentOutlinePage.class.equals(adapter)) {
			if (fOutlinePage == null)
				fOutlinePage = new COBOLContentOutlinePage(this);
			// The page is made once and then refreshed on every request.
			fOutlinePage.update();
			return adapter.cast(fOutlinePage);
		}
		return super.getAdapter(adapter);
	}

	/**
	 * @return the outline page, or null before the outline was asked for
	 */
	public COBOLContentOutlinePage getOutlinePage() {
		return fOutlinePage;
	}

	/**
	 * @return the editor's source viewer
	 */
	public ISourceViewer getCurrentSourceViewer() {
		return getSourceViewer();
	}

	/**
	 * @return the reference format, the preference "Reference Format" ("FIXED" by default)
	 */
	public String getReferenceFormat() {
		return CBDTUiPlugin.getDefault().getPreferenceStore().getString("Reference Format"); //$NON-NLS-1$
	}

	/**
	 * @return the sequence number area (columns 1 to 6)
	 */
	public COBOLSequenceNumberArea getSequenceNumberArea() {
		return fSequenceNumberArea;
	}

	/**
	 * @return the hidden text the print action fills with the selection
	 */
	public StyledText getPrinterStyledText() {
		return fPrinterStyledText;
	}

	/**
	 * Shows a change made to the whole text (renumbering) in the outline and the ruler.
	 */
	public void fireChanges() {
		if (fOutlinePage != null)
			fOutlinePage.update();
		// fHorizontalRuler is set in createPartControl, so this needs that method to have run.
		fHorizontalRuler.redraw();
	}

	/**
	 * Shows the saved text in the outline.
	 */
	@Override
	protected void editorSaved() {
		super.editorSaved();
		fireChanges();
	}

	/**
	 * Puts the current auto tag (preference "CurrentAutoTag") in columns 73 to 80 of changed lines,
	 * padded with blanks to column 72, in place of the tag a line already ends with; without a tag the
	 * lines are left as they are.
	 * 
	 * @param first the first changed line, 0-based
	 * @param last the last changed line, 0-based
	 */
	private void tagLines(int first, int last) {
		String tag = CBDTUiPlugin.getDefault().getPreferenceStore().getString("CurrentAutoTag"); //$NON-NLS-1$
		// A blank tag means no tagging.
		if (tag.trim().length() == 0)
			return;
		IDocument document = getSourceViewer().getDocument();
		try {
			for (int line = first; line <= last; line++) {
				IRegion region = document.getLineInformation(line);
				String text = document.get(region.getOffset(), region.getLength());
				// keep is the number of leading columns that stay. A 50-character line keeps 50.
				// An 80-character line ending in tag "AB" gives 78, capped to 72. A longer line
				// that does not end in the tag also keeps 72.
				int keep = Math.min(72, text.length() > 72 && text.endsWith(tag) ? text.length() - tag.length() : text.length());
				// The tail from column keep+1 onward is replaced by the tag right-aligned to
				// column 80: for keep 50 and "AB", 28 blanks then "AB". %s never truncates, so a
				// tag wider than 80 - keep makes the line longer than 80.
				document.replace(region.getOffset() + keep, region.getLength() - keep, String.format("%" + (80 - keep) + "s", tag)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/**
	 * Colours the text again after it was read anew.
	 */
	public void applyNewTextFactory() {
		getSourceViewer().invalidateTextPresentation();
		fireChanges();
	}

	/**
	 * Goes to the next or previous error or warning.
	 * 
	 * @param forward whether to go forward
	 */
	public void gotoError(boolean forward) {
		gotoAnnotation(forward);
	}

	/**
	 * @param text the editor's text
	 * @return whether the caret's line is a COPY statement
	 */
	public boolean isCopyProcDeclration(StyledText text) {
		// The whole caret line is tested, so COPY anywhere on it counts.
		return COPY.matcher(text.getLine(text.getLineAtOffset(text.getCaretOffset()))).matches();
	}

	/**
	 * @param text the editor's text
	 * @return the word (delimited by blanks) at the caret
	 */
	public String getCursorString(StyledText text) {
		int caret = text.getCaretOffset();
		int line = text.getLineAtOffset(caret);
		String lineText = text.getLine(line);
		// This clamps the column to the line's length, so the caret may sit at the line end.
		int column = Math.min(caret - text.getOffsetAtLine(line), lineText.length());
		// Only blanks delimit the word, so punctuation stays part of it. In "   COPY MEMB." with
		// the caret at column 10, start is 8 and the result is "MEMB.". At column 0, lastIndexOf
		// returns -1 and start is 0.
		int start = lineText.lastIndexOf(' ', column - 1) + 1;
		int end = lineText.indexOf(' ', column);
		return lineText.substring(start, end < 0 ? lineText.length() : end);
	}

	/**
	 * Opens the copy member of a name: the file beside this one whose name, without extension, is the
	 * name.
	 * 
	 * @param name the member name
	 */
	public void openCopyProcs(String name) {
		IEditorInput input = getEditorInput();
		IFile file = input.getAdapter(IFile.class);
		try {
			if (file != null) {
				for (IResource member : file.getParent().members())
					if (member instanceof IFile && name.equalsIgnoreCase(member.getFullPath().removeFileExtension().lastSegment())) {
						IDE.openEditor(getSite().getPage(), (IFile) member, ID);
						return;
					}
			} else if (input instanceof IURIEditorInput) {
				File[] members = new File(((IURIEditorInput) input).getURI()).getParentFile().listFiles();
				for (File member : members)
					if (member.getName().replaceFirst("\\.[^.]*$", "").equalsIgnoreCase(name)) { //$NON-NLS-1$ //$NON-NLS-2$
						IDE.openEditor(getSite().getPage(), member.toURI(), ID, true);
						return;
					}
			}
			// The beep is reached when no member matched, or when the input is neither a workspace
			// file nor a URI input.
			getSite().getShell().getDisplay().beep();
		} catch (CoreException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/**
	 * Goes to a line.
	 * 
	 * @param line the 0-based line; a negative one (no such element) is ignored
	 */
	public void processLineNo(int line) {
		if (line < 0)
			return;
		try {
			// The caret moves to the start of the line with nothing selected; a line past the end
			// is logged.
			selectAndReveal(getSourceViewer().getDocument().getLineOffset(line), 0);
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	/**
	 * This override only widens the inherited method's access to public.
	 */
	@Override
	public boolean isOverviewRulerVisible() {
		return super.isOverviewRulerVisible();
	}

	/**
	 * This override only widens the inherited method's access to public.
	 */
	@Override
	public IOverviewRuler getOverviewRuler() {
		return super.getOverviewRuler();
	}
}
