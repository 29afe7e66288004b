package com.fenrenix.tde.ui.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels a field size row (String[] {field, size}) column by column.
 */
public class OutputTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Each element must be a String[]; a column past its end shows as an empty cell.
		String[] row = (String[]) element;
		return columnIndex < row.length ? row[columnIndex] : ""; //$NON-NLS-1$
	}
}
