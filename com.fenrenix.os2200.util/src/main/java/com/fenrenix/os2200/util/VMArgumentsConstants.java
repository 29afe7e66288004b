/*
 * Gathers option key names as string constants in an interface, so other classes share one
 * spelling.
 */
package com.fenrenix.os2200.util;

public interface VMArgumentsConstants {
	public static final String LOG_TELNET_RESPONSE = "logTelnetResponse";
	public static final String SHAREDRIVE_DELAY = "shareDriveDelay";
	public static final String OFEFILTERALL = "OFEFilterAll";
	public static final String PROMPT_MASMFILE_EXISTS_DIALOG = "promptMASMFileExistsDialog";
  public static final String FIX_DATA_FILEHANGING = "fixDatafileHang";
  public static final String ENABLE_SEARCHTRACE = "enableSearchTrace";
  /**
   * Unlike the camel-case keys above, these two use dotted names that end in "seconds".
   */
  public static final String COPYPROC_DELAY_LOCAL_ELEMENT = "copyProc.delay.seconds";
  public static final String DATAFILE_UPDATE_DELAY = "dataFileUpdate.delay.seconds";

}
