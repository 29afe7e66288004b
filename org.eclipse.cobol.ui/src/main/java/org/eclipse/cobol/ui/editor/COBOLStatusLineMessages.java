package org.eclipse.cobol.ui.editor;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.action.IStatusLineManager;

/**
 * Class for handling messages on status line at the bottom of COBOL editor.
 */
public class COBOLStatusLineMessages {
	
	/* Singleton of this class */
	static private COBOLStatusLineMessages fStatusLineMessage = null;
	private IStatusLineManager fStatusLineMgr = null;
	
	/**
	 * Returns the singleton, creating it for the given status line manager if needed.
	 * 
	 * @return the singleton, or <code>null</code> if none exists and no manager is given
	 */
	static public COBOLStatusLineMessages getInstance(IStatusLineManager statusLineMgr) {
		// The manager passed here is used only when the singleton is first created; later calls
		// return the existing instance and ignore their argument.
		if (fStatusLineMessage==null) {
			if (null != statusLineMgr)
			  fStatusLineMessage = new COBOLStatusLineMessages(statusLineMgr);
		}
		return fStatusLineMessage;
	}

	/**
	 * Creates a message handler for the given status line manager.
	 */
	public COBOLStatusLineMessages(IStatusLineManager statusLineMgr) {
		super();
		fStatusLineMgr = statusLineMgr;
	}
    
	/**
	 * Sets the error message for this status line.
	 * @param messageId Message ID
	 */
	public void setErrorMessage(String messageId) {
		String message =  null;
		if (messageId != null) {
		    message = Messages.getString(messageId);
			if (fStatusLineMgr != null) {
				// The plain message is cleared first so only the error text shows on the status
				// line.
				fStatusLineMgr.setMessage(null);
				fStatusLineMgr.setErrorMessage(message);
			}
		}
	}
	
	/**
	 * Sets the error message for this status line.
	 * @param message Message text
	 */	
	public void setErrorMessageText(String message) {
		if (message != null && fStatusLineMgr != null) {
			fStatusLineMgr.setMessage(null);
			fStatusLineMgr.setErrorMessage(message);
		}
	}
	
	/**
	 * Sets the message for this status line.
	 * @param messageId Message ID
	 */
	public void setMessage(String messageId) {
		String message =  null;
		if (messageId != null) {
			message = Messages.getString(messageId);
			if (fStatusLineMgr != null) {
				fStatusLineMgr.setMessage(message);
				// Clearing the error text matters because an error message takes precedence over a
				// plain message on the status line.
				fStatusLineMgr.setErrorMessage(null);
			}
		}
	}
	
	/**
	 * Clears both the error message and the message for this status line.
	 */
	public void clearMessage() {
		if (fStatusLineMgr != null) {
			fStatusLineMgr.setMessage(null);
			fStatusLineMgr.setErrorMessage(null);
		}
	}
	
	/**
	 * Disposes this object
	 */
	public void handleDispose() {
    	// Clearing the static field lets the next getInstance call create a fresh handler for a
    	// new status line manager.
    	fStatusLineMessage = null;
    	fStatusLineMgr = null;	
	}
	
}
