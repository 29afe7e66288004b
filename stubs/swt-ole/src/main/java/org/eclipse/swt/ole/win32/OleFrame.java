/*
 * STAND-IN for org.eclipse.swt.ole.win32, which exists only in the Windows SWT. There is no OLE on
 * this system: an OleFrame is a plain composite, and no OLE control can be created in it.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

/**
 * The frame that holds OLE controls.
 */
public class OleFrame extends Composite {

	/**
	 * @param parent the parent
	 * @param style the style
	 */
	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
