/*
 * STAND-IN for org.eclipse.swt.ole.win32, which exists only in the Windows SWT. There is no OLE on
 * this system: an OleFrame is a plain composite, and no OLE control can be created in it.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;

/**
 * OLE constants and the error SWT raises for OLE failures.
 */
public class OLE {

	/** Verb: activate the object in place. */
	public static final int OLEIVERB_INPLACEACTIVATE = -5;

	/** Error: the class id of the program id is not registered. */
	public static final int ERROR_INVALID_CLASSID = 1004;

	/**
	 * Raises the SWTException of the given OLE error.
	 * @param code the OLE error code
	 */
	public static void error(int code) {
		// Any code other than ERROR_INVALID_CLASSID gets one shared message here, unlike SWT.
		throw new SWTException(code, code == ERROR_INVALID_CLASSID ? "Class ID not found in registry" : "OLE error"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
