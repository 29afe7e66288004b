package com.fenrenix.tde.core.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows what the host returned for the last PDP command.
 */
public class PDPCopyProcView extends ViewPart {

	private Text text;

	/**
	 * @see ViewPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	/**
	 * @see ViewPart#setFocus()
	 */
	public void setFocus() {
		text.setFocus();
	}

	/**
	 * Replaces the view's text.
	 * 
	 * @param output
	 *            the host's reply
	 */
	public void setOutputText(String output) {
		// Replaces the text, unlike the console view, which appends, so only the last command's
		// reply is shown; null clears the view.
		text.setText(output == null ? "" : output); //$NON-NLS-1$
	}
}
