package com.fenrenix.tde.core;

/**
 * One host element as listed for selection: its name on the host, the name of its link in the
 * project, its type and character conversion.
 */
public class ElementSelectionObject {

	/** The element's name in the host file (its CIFS name). */
	public String elementName;
	/** The name of the project's link to the element; empty when not linked. */
	public String linkName;
	/** The element's type (file extension), or a flag such as "NoCIFS". */
	public String elementType;
	/** The character conversion of the element, or null for none. */
	public String ConvName;
	/** The element's OS 2200 name (NAME/VERSION) where it differs from its CIFS name. */
	public String nativeName = ""; //$NON-NLS-1$
	/** True while the element's link is open in an editor. */
	public boolean editOpen;

	/**
	 * @param elementName
	 *            the element's name in the host file
	 * @param linkName
	 *            the project link's name
	 * @param elementType
	 *            the element's type
	 */
	public ElementSelectionObject(String elementName, String linkName, String elementType) {
		// Arguments are stored as given, so a null linkName stays null rather than the empty
		// not-linked value.
		this.elementName = elementName;
		this.linkName = linkName;
		this.elementType = elementType;
	}

	/**
	 * @param elementName
	 *            the element's name in the host file
	 * @param linkName
	 *            the project link's name
	 * @param nativeName
	 *            the element's OS 2200 name
	 * @param elementType
	 *            the element's type
	 * @param convName
	 *            the character conversion
	 */
	public ElementSelectionObject(String elementName, String linkName, String nativeName, String elementType, String convName) {
		// Chaining leaves nativeName at "" and ConvName at null, the three-argument defaults,
		// until the next two lines replace them.
		this(elementName, linkName, elementType);
		// A null nativeName replaces the "" default with null.
		this.nativeName = nativeName;
		this.ConvName = convName;
	}
}
