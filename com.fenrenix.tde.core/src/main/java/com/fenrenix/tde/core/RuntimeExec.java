package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mappings of host file shares this workbench holds (what "net use" lists on a Windows
 * desktop), with the system's status codes and texts. A share \\host\share is reached through
 * java.io.File by the name the code forms, relative to the working directory, where the host's
 * share is laid out (OS2200AuthInterface).
 */
public class RuntimeExec {

	/** Status: no mapping of that name. */
	public static final long NOT_CONNECTED = 2250;

	/** The mapped shares, by lower-cased UNC name: the user (host\\user) each was mapped with. */
	static final Map<String, String> MAPPED = new ConcurrentHashMap<String, String>();

	/**
	 * All mapping state is in the static MAPPED map, so every instance sees the same shares.
	 */
	private static final RuntimeExec INSTANCE = new RuntimeExec();

	/**
	 * @return the shared instance
	 */
	public static RuntimeExec getRuntimeExecInst() {
		return INSTANCE;
	}

	/**
	 * Ends the mapping of a share.
	 * 
	 * @param unc
	 *            the share, \\host\share
	 * @return 0, or 2250 when the share was not mapped
	 */
	public long disconnectCIFS(String unc) {
		// key() normalises the name, so "\\HOST\Share" and "\\host\share" end the same mapping. A
		// null name returns 2250 without touching the map.
		return unc != null && MAPPED.remove(key(unc)) != null ? 0 : NOT_CONNECTED;
	}

	/**
	 * Ends the mapping of a share.
	 * 
	 * @param unc
	 *            the share, \\host\share
	 * @return true when it was mapped
	 */
	public boolean disConnectMapDrive(String unc) {
		return disconnectCIFS(unc) == 0;
	}

	/**
	 * @param status
	 *            a status code of a share mapping
	 * @return its text, ending with a new line
	 */
	public String getconnectCifsMsg(long status) {
		String text = Messages.getString("RuntimeExec." + status); //$NON-NLS-1$
		// A text beginning with "!" counts as no entry for this status. The generic
		// "RuntimeExec.other" text, carrying the number, is used instead.
		if (text.startsWith("!")) { //$NON-NLS-1$
			text = Messages.getString("RuntimeExec.other", String.valueOf(status)); //$NON-NLS-1$
		}
		return text + "\n"; //$NON-NLS-1$
	}

	/**
	 * @param unc
	 *            a share, \\host\share, with any separators
	 * @return the name it is mapped under
	 */
	static String key(String unc) {
		// Where File.separatorChar is '/', "//Host/Share" becomes "\\host\share". On Windows only
		// the case changes.
		return unc.replace(File.separatorChar, '\\').toLowerCase();
	}
}
