/*
 * Contract for a callback given a dump log location and the editor document.
 */
package com.fenrenix.os2200.cbs.dump;

import org.eclipse.jface.text.IDocument;

public interface IRegisterCBSDump {

	void regDump(String cbsLogLocation, IDocument cbsDocument);
	
}
