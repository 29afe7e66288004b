package org.eclipse.cobol.ui.freeformat;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.views.outlineview.COBOLContentOutlinePage;
import org.eclipse.cobol.ui.views.outlineview.Element;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Default implementation of <code>IHyperlink</code> which works on regions of the document of the interest part. This
 * hyperlink implementation does not check for the validity of the region.
 */
public class COBOLHyperLink implements IHyperlink {

	/** The applicable hyperlink region */
	private final IRegion fRegion;

	/** The associated string value */
	private final String fURLString;

	/** The activate flag */
	private boolean factivate;

	/** The COBOL Editor instance **/
	private COBOLEditor cblEdit = null;

	/**
	 * The default constructor for the hyperlink.
	 * 
	 * @param urlRegion
	 *            is the region of the document for which the hyperlinks applies
	 * @param urlString
	 *            represents the textual information that comes along with the hyperlink
	 * @param activate
	 *            indicates the state of the hyperlinks.
	 */
	public COBOLHyperLink(IRegion urlRegion, String urlString, boolean activate) {
		fRegion = urlRegion;
		fURLString = urlString;
		factivate = activate;
	}

	/*
	 * @see IHyperlink#getHyperlinkRegion()
	 */
	public IRegion getHyperlinkRegion() {
		return fRegion;
	}

	/*
	 * @see IHyperlink#getTypeLabel()
	 */
	public String getTypeLabel() {
		return null;
	}

	/*
	 * @see IHyperlink#getHyperlinkText()
	 */
	public String getHyperlinkText() {
		return fURLString;
	}


	/*
	 * @see IHyperlink#open()
	 */
	public void open() {
		if (isActivated()) {
			IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			cblEdit = (COBOLEditor) workbenchPage.getActiveEditor();
			StyledText styText = cblEdit.getCurrentSourceViewer().getTextWidget();
			if (cblEdit.isCopyProcDeclration(styText)) {
				String file = cblEdit.getCursorString(styText);
				// A trailing period ends a COBOL sentence and is not part of the copy file name.
				if (file.endsWith(".")) {
					file = file.substring(0,file.length() - 1);
				}  	
				cblEdit.openCopyProcs(file);
			} else {
				// getInfo returns -1 when no outline element matches, and that value is passed on
				// unchanged.
				int line = getInfo(fURLString);			
				cblEdit.processLineNo(line);
				}
			}
	}


	/**
	 * Looks up the line number of the outline element matching
	 * the hyperlink text, or -1 if there is none.
	 */

	public int getInfo(String word) {
		// Retrieve the active workbench page.
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();

		cblEdit = (COBOLEditor) workbenchPage.getActiveEditor();
		COBOLContentOutlinePage fPage = cblEdit.getOutlinePage();
		String strSelection = fURLString;
		// The lookup uses the hyperlink text, not the word argument.
		if (strSelection == null)
			return -1;
		// For a new or modified editor, asking for the outline adapter builds or refreshes the
		// outline page before the parser map is read.
		if (fPage == null || cblEdit.isDirty()) {
			cblEdit.getAdapter(IContentOutlinePage.class);
			fPage = cblEdit.getOutlinePage();
		}

		if (fPage != null) {
			// Retrieve the map containing all elements and their locations.
			Map<Integer, Element> elementLineMap = fPage.getCOBOLParser()
					.getElementLineMap();

			// Retrieve all map entries.
			Set<Map.Entry<Integer, Element>> entries = elementLineMap
					.entrySet();

			// The match ignores case and stops at the first element found. If several elements
			// share the name, which one is returned depends on the map's iteration order.
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				Element element = (Element) mapEntry.getValue();

				if (strSelection.equalsIgnoreCase(element.getData())) {
					// Get the line number from the map entry.
					Integer lineNumber = (Integer) mapEntry.getKey();

					return lineNumber.intValue();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Indicates whether the hyperlink is activated.
	 * 
	 * @return <code>true</code> if the hyperlink is activated, <code>false</code> otherwise.
	 */
	public boolean isActivated() {
		return factivate;
	}

	/**
	 * Method to activate the hyperlink
	 * 
	 * @param activate
	 *            <code>true</code> is we need to hyperlink to be active, <code>false</code> otherwise.
	 */
	public void setActivated(boolean activate) {
		factivate = activate;
	}

}
