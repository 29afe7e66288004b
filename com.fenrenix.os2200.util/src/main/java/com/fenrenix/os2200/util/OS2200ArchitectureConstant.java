/*
 * Gathers shared constants: string keys and values for resource properties, icon file names, sync
 * and conflict labels and codes, exit codes, a copy buffer size and QualifiedName property keys.
 * Each QualifiedName pairs the SessID qualifier with the same local name as one of the plain
 * string keys, so a property can be named either way.
 */
package com.fenrenix.os2200.util;

import org.eclipse.core.runtime.QualifiedName;

public interface OS2200ArchitectureConstant
{
    /**
     * The qualifier string used in every QualifiedName at the end of this interface. Changing one
     * without the others splits the keys.
     */
    public final static String SessID = "com.fenrenix.tde.core";
    public final static String OriginalRaw = "OriginalRaw";
    public final static String TransWritten = "TranslationWritten";
    public final static String OriginalLink = "OriginalLink";
    public final static String CharSet = "CharacterSet";
    public final static String LBG = "LBG";
    public final static String COMPARE_TOOLS = "comparetools";
    
    public final static String ISSYNC = "SYNC";
    public final static String ISDIR = "ISDIR";
    /**
     * Same local name as ZEROKB_FILE, just as ISSYNC, ISDIR and ISCONNECTED match SYNC_FILE,
     * IS_DIRECTORY and IS_CONNECTED.
     */
    public final static String ISZeroKB = "0KB";
	public final static String ISCONNECTED = "ISCONNECTED";
	/**
	 * Capitalised values, so a case-sensitive compare with Boolean.toString output, which is lower
	 * case, does not match.
	 */
	public final static String TRUE = "True";
	public final static String FALSE = "False";
    
	/**
	 * Icon names for zero-size, out-of-sync and _L variants of each element kind, keyed by
	 * language prefix (C, H, J, COB, FOR, ASM, ELT).
	 */
	public final static String ZeroKBElementIcon = "file_obj_0KB.gif";
	
	public final static String H_ElementIcon = "h_file_obj.gif";
	public final static String ELT_OutOffSyncIcon = "file_obj_OutOfSync.gif";
	public final static String C_OutOffSyncIcon = "out_Off_Sync_c_file_obj.gif";
	public final static String H_OutOffSyncIcon = "out_Off_Sync_h_file_obj.gif";
	public final static String J_OutOffSyncIcon = "out_Off_Sync_jcu_obj.gif";
	public final static String COB_OutOffSyncIcon = "out_Off_Sync_Cobol_File_Icon.gif";
	public final static String FOR_OutOffSyncIcon = "out_Off_Sync_f_file_obj.gif";
	public final static String ASM_OutOffSyncIcon = "out_Off_Sync_s_file_obj.gif";
	public final static String H_L_ElementIcon = "h_file_obj_L.gif";
	public final static String ELT_L_ElementIcon = "element_icon_L.gif";
	public final static String C_L_ElementIcon = "c_file_obj_L.gif";
	public final static String J_L_ElementIcon = "jcu_obj_L.gif";
	public final static String COB_L_ElementIcon = "Cobol_File_Icon_L.gif";
	public final static String FOR_L_ElementIcon = "f_file_obj_L.gif";
	public final static String ASM_L_ElementIcon = "s_file_obj_L.gif";

	public final static String WorkingOffLine = "DisconnectEnabled.png";
	public final static String WorkingOnLine = "ConnectAsEnabled.png";

	public final static String ECLIPSE_DEFAULT = "ECLIPSE DEFAULT COMPARE TOOL";
   
	/**
	 * DOT and PERIOD hold the same text, as do STAR and ASTERISK.
	 */
	public final static String DOT = ".";
   public final static String STAR = "*";
   /**
    * Keeps the spaces on both sides so it can be joined between two words directly.
    */
   public final static String ON = " ON ";
   public final static String elementDeleted = "element_deleted";
   public final static String conflict = "conflict";
   public final static String harmonious = "harmonious";
  
   public final static String UnInitialized = "UnInitialized";
   /**
    * The constant names and their display texts differ: FromCache reads Sync with Local and
    * FromHost reads Sync with Host.
    */
   public final static String FromCache = "Sync with Local";
   public final static String FromHost = "Sync with Host";
   public final static String FetchLatest = "Fetch Latest";
   
   public final static String ISNOTDIR = "ISNOTDIR";
   public final static String READONLYDIR = "READONLYDIR";
   public final static String DIRNOTREACHABLE = "DIRNOTREACHABLE";
   
   public final static String CACHED_DATA = "Data-Cache";
   public static final String ASTERISK = "*";
   public static final String PERIOD   = ".";
   public static final String HASH = "#";
   public static final String ZERO = "0";
   public static final String EMPTY_STRING = "";
   
	/**
	 * A regular expression character class that matches the single ASCII record separator
	 * character 0x1E, for use with split or matches.
	 */
	public static final String RECORD_SEPERATOR  = "[\\x1E]";
   
   
   //OPen conflict
   public static int openConflict = 1;
   
   //Save Conflict
   public static int saveConflict = 2;
   
   //sync with host
   public static int syncWithHost = 3;
   
   //Sync with Local
   public static int syncWithLocal = 4;
   
   //download conflict.. that is o download unintialized file...
   public static int downloadConflict = 5;
   

   /**
    * Modes of set AttribuMode
    */
   public static long problemWhileDownloading = 1;
   /**
    * Like every field of an interface, these are implicitly public static final even without the
    * keyword. unInitializedElement and problemWhileDownloading take the values 0 and 1.
    */
   public static long unInitializedElement = 0;

   /**
    * Element deleted
    */
   public static int cacheElementDeleted = 0;
   /**
    * cacheElementDeleted is 0 and hostElementDeleted is 1, so the two cases can be told apart by
    * value.
    */
   public static int hostElementDeleted = 1;

    /**
	 * Constant denoting success -- zero exit code.
	 */
	public static final int 		success = 0;
	
	/**
	 * Constant denoting failure -- nonzero exit code.
	 */
	public static final int 		failure = -1;
   
	/**
	 * Evaluated as int arithmetic and then widened, giving 16 * 1024 * 1024 = 16,777,216 bytes.
	 */
	public static final long DEFAULT_COPY_BUFFER_SIZE  = 16 * 1024 * 1024;
   
   
   public static final QualifiedName ZEROKB_FILE = new QualifiedName("com.fenrenix.tde.core", "0KB");
   public static final QualifiedName SYNC_FILE = new QualifiedName("com.fenrenix.tde.core", "SYNC");
   public static final QualifiedName IS_DIRECTORY = new QualifiedName("com.fenrenix.tde.core", "ISDIR");
   public static final QualifiedName IS_CONNECTED = new QualifiedName("com.fenrenix.tde.core", "ISCONNECTED");
   public static final QualifiedName ORIGINAL_RAW = new QualifiedName("com.fenrenix.tde.core", "OriginalRaw");
   public static final QualifiedName TRANS_WRITTEN = new QualifiedName("com.fenrenix.tde.core", "TranslationWritten");
   public static final QualifiedName ORIGINAL_LINK = new QualifiedName("com.fenrenix.tde.core", "OriginalLink");
   public static final QualifiedName CHAR_SET = new QualifiedName("com.fenrenix.tde.core", "CharacterSet");
   public static final QualifiedName LBG_TOOL = new QualifiedName("com.fenrenix.tde.core", "LBG");
   /**
    * Has the same local name, LBG, as LBG_TOOL, so both constants address one property.
    */
   public static final QualifiedName DD_Plugin = new QualifiedName("com.fenrenix.tde.core", "LBG");
   public static final QualifiedName COMP_TOOL = new QualifiedName("com.fenrenix.tde.core", "comparetools");
   
   
}
