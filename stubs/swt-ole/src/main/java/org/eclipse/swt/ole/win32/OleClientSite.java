/*
 * STAND-IN for org.eclipse.swt.ole.win32, which exists only in the Windows SWT. There is no OLE on
 * this system: an OleFrame is a plain composite, and no OLE control can be created in it.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

/**
 * A site for an OLE control. No program id is registered on this system, so the constructor raises
 * the SWTException SWT raises for an unknown program id.
 */
public class OleClientSite extends Composite {

	/**
	 * @param parent the frame
	 * @param style the style
	 * @param progId the program id of the control
	 */
	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
		dispose();
		OLE.error(OLE.ERROR_INVALID_CLASSID);
	}

	/**
	 * @param verb the verb
	 * @return the result of the verb
	 */
	public int doVerb(int verb) {
		// This always throws, while SWT runs the verb.
		OLE.error(OLE.ERROR_INVALID_CLASSID);
		return -1;
	}
}
