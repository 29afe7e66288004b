package org.eclipse.cobol.ui.views.outlineview;

import java.util.Map;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The outline of a COBOL source: its sections, paragraphs and COPY members; choosing one goes to its
 * line.
 */
public class COBOLContentOutlinePage extends ContentOutlinePage {

	private final COBOLEditor fEditor;

	private final COBOLParser fParser = new COBOLParser();

	/**
	 * @param editor the editor whose document is outlined
	 */
	public COBOLContentOutlinePage(COBOLEditor editor) {
		fEditor = editor;
	}

	/**
	 * @return the parser holding the elements of the document as last read
	 */
	public COBOLParser getCOBOLParser() {
		return fParser;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The outline is flat: the input is the array of elements, and no element has children.
		getTreeViewer().setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return (Object[]) input;
			}

			public Object[] getChildren(Object element) {
				return new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}
		});
		// This runs after super.createControl because the tree viewer only exists from then on.
		update();
	}

	/**
	 * Reads the editor's document again and shows its elements.
	 */
	public void update() {
		// If the document is null, the parser keeps the elements of its last read, and those are
		// shown again.
		IDocument document = fEditor.getDocumentProvider().getDocument(fEditor.getEditorInput());
		if (document != null)
			fParser.parse(document);
		// The outline can be updated before its control is made or after it is disposed; then only
		// the parser is refreshed.
		if (getTreeViewer() != null && !getTreeViewer().getControl().isDisposed())
			getTreeViewer().setInput(fParser.getElementLineMap().values().toArray());
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);
		// The selection is matched by identity against the current map. An element from an earlier
		// parse matches nothing and moves no line. The key passed on is the 0-based line.
		Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
		for (Map.Entry<Integer, Element> entry : fParser.getElementLineMap().entrySet())
			if (entry.getValue() == element)
				fEditor.processLineNo(entry.getKey());
	}
}
