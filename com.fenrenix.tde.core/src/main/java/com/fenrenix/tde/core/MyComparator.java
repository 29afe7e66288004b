package com.fenrenix.tde.core;

import java.io.File;
import java.util.Comparator;

/**
 * Orders host files by name, ignoring case.
 */
public class MyComparator implements Comparator<File> {

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(File a, File b) {
		// Only names are compared, not paths, so files with equal names in different folders
		// compare as 0.
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
