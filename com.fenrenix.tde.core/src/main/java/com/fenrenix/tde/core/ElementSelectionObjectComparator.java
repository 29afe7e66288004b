package com.fenrenix.tde.core;

import java.util.Comparator;

/**
 * Orders elements by name, ignoring case, as OS2200FileInterface.addSortedItem does.
 */
public class ElementSelectionObjectComparator implements Comparator<ElementSelectionObject> {

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(ElementSelectionObject a, ElementSelectionObject b) {
		// Names differing only in case compare equal; a null elementName throws
		// NullPointerException.
		return a.elementName.toLowerCase().compareTo(b.elementName.toLowerCase());
	}
}
