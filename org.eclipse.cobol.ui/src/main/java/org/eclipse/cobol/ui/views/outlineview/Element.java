package org.eclipse.cobol.ui.views.outlineview;

/**
 * A named part of a COBOL source shown in the outline: a section, a paragraph or a COPY member.
 */
public class Element {

	private final String fData;

	/**
	 * @param data the name
	 */
	public Element(String data) {
		fData = data;
	}

	/**
	 * @return the name
	 */
	public String getData() {
		return fData;
	}

	/**
	 * The outline tree shows this text as the element's label.
	 */
	@Override
	public String toString() {
		return fData;
	}
}
