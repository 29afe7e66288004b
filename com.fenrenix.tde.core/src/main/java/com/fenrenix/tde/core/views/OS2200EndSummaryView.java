package com.fenrenix.tde.core.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.BuildOutput;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the end lines ("END ACOB ...", "END MAP ...") of the processors a build ran, one row each,
 * with the project and the build stream or breakpoint file they came from.
 */
public class OS2200EndSummaryView extends ViewPart {

	private Table table;

	/**
	 * @see ViewPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		table = new Table(parent, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setHeaderVisible(true);
		// Column titles come from message keys. Only the summary column is wide: 500 pixels
		// against 150.
		for (String key : new String[] { "OS2200EndSummaryView.project", "OS2200EndSummaryView.source", "OS2200EndSummaryView.summary" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(Messages.getString(key));
			column.setWidth(key.endsWith("summary") ? 500 : 150); //$NON-NLS-1$
		}
	}

	/**
	 * @see ViewPart#setFocus()
	 */
	public void setFocus() {
		table.setFocus();
	}

	/**
	 * Removes the rows of a project.
	 * 
	 * @param projectName
	 *            the project's name
	 */
	public void clear(String projectName) {
		// getItems returns a copy, so disposing rows during the loop does not skip any.
		for (TableItem item : table.getItems()) {
			// Rows are matched on the project column only, so rows from other projects are kept.
			if (item.getText(0).equals(projectName)) {
				item.dispose();
			}
		}
	}

	/**
	 * Adds a row for each processor end line of a build output.
	 * 
	 * @param out
	 *            the output
	 */
	public void addOutput(BuildOutput out) {
		// Breakpoint output is labelled with its file; any other kind gets the localized build
		// label.
		String source = out.kind == BuildOutput.BREAKPOINT ? out.file : Messages.getString("OS2200EndSummaryView.build"); //$NON-NLS-1$
		// String.valueOf turns a null output into "null", which has no end line, so nothing is
		// added. Both LF and CRLF endings are split.
		for (String line : String.valueOf(out.output).split("\r?\n")) { //$NON-NLS-1$
			// Leading blanks are ignored, so an indented end line counts too; the row keeps the
			// trimmed text.
			if (line.trim().startsWith("END ")) { //$NON-NLS-1$
				new TableItem(table, SWT.NONE).setText(new String[] { out.project.getName(), source, line.trim() });
			}
		}
	}
}
