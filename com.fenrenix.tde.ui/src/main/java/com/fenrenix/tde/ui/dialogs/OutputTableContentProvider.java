package com.fenrenix.tde.ui.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the rows of the field size table: the input is a String[][] of {field, size} rows.
 */
public class OutputTableContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// Any other input, including null, shows an empty table instead of failing.
		return inputElement instanceof String[][] ? (String[][]) inputElement : new Object[0];
	}
}
