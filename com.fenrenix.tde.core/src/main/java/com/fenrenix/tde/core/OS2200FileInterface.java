/*
 * Links an Eclipse workspace to files and elements on a host, reached through CIFS shares and
 * terminal sessions, using only static methods and static state. Element lists come from
 * getNamesWithSubTypes: it logs in, runs CIFSUT `ls -2` and `@PRT,TL` on the work file, and
 * matches the two listings with parseLS2 and PastTOC. getInfo then merges that result with the
 * project's linked files. connectCifs and disconnectCifs map and unmap a share and record
 * connection state in fCifsConnMap, fHostUserIDMap, connDisConnMap and the workbench preference
 * store; the element create, rename, copy and delete methods call connectCifs and then work on the
 * share as plain files. Other methods convert between share paths such as \\HOST\share\QUAL\FILE
 * and host names such as QUAL*FILE., validate host names and choose editor ids. Several static
 * fields carry results between calls, so establishSession must run before executeCommand or
 * sessionLogout, and deleteOS2200Elt sets QSF before deleteObj reads it.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.core.events.TDECoreEventSource;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;
import com.fenrenix.telnet.ui.UserPrompt;
import com.fenrenix.telnet.ui.UserPromptData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.osgi.framework.Bundle;

/**
 * This class enables core interactions between the
 * Host side via Cifs and the Eclipse Dev Env 
 *
 */
public class OS2200FileInterface {
	
   // Define allowed characters for Fenrenix file names.
   private static String legalEltChars =
     "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-$";
   /**
    * Alphabet for full file names checked by legalOS2200FileName: the element characters plus '.',
    * '*', '#', parentheses and '+', so forms like STD#QUAL*FILE(+1). pass the character scan; the
    * '-' of a negative cycle comes from legalEltChars.
    */
   private static String legalFullFileChars =
     new StringBuilder().append(legalEltChars).append(".*#(+)").toString();

   /** Possible Cifs connection return codes */

   public static final long CONNECTIONSUCCESSFUL = 0L;
   /**
    * Written by UIActiveWindow inside its syncExec runnable and returned to the calling thread
    * once syncExec has finished; reset to null before each lookup.
    */
   public static IWorkbenchWindow iww = null;
   /**
    * Written by UIActivePage inside its syncExec runnable and returned from it; reset to null
    * before each lookup.
    */
   public static IWorkbenchPage iwp = null;
   /**
    * Subtype and elementType marker that PastTOC gives to table-of-contents entries that have no
    * matching file in the CIFS listing.
    */
   public static final String noCIFS = "NoCIFS";
   /**
    * Listing command sent inside CIFSUT; parseLS2 also skips a line equal to this text when the
    * session echoes the command.
    */
   public static final String ls2Com = "ls -2";
   /**
    * If this text appears in the response to the `cd` into the work file's directory,
    * getNamesWithSubTypes logs the work file as unreachable and does not parse the listings.
    */
   public static final String ERRMSG = "*ERROR";
   /**
    * Share used when a project's share state is stdShare in getInfo, and the share
    * getQualifierList, getFileList and getElementList connect with before listing.
    */
   public static final String DEFAULT_SHARE = "os2200";
   public static final String FACSTAT = "FAC STATUS: 4";
   
   /**
    * Connection and element status codes
    */
 
   public  static final long ERROR_INVALID_PASSWORD = 86L;
   /**
    * Status the connection call reports when the share name is unknown; getConnectErrorMsg appends
    * the host and share names to its text.
    */
   public static final long ERROR_NETWORK_NAME_NOT_FOUND = 67L;
   /**
    * Negative codes are set by this class rather than reported by the connection call;
    * getConnectErrorMsg turns most of them into fixed messages and any other negative value into a
    * generic message carrying the number.
    */
   public static final long USER_CANCELED = -1L;
   public static final long CONNECTION_INVALID = -1001L;
   public static final long HOST_INVALID = -1002L;
   public static final long DELETE_ACCESS_FAILURE = -1003L;
   public static final long DELETE_EXISTS_FAILURE = -1004L;
   /**
    * Same value as CONNECTIONSUCCESSFUL, so a create method returning 0 means both the connect and
    * the file step succeeded.
    */
   public static final long ELEMENT_CREATION_OK = 0L;
   public static final long ELEMENT_CREATION_FAILED = -1005L;
   public static final long ELEMENT_EXISTS = -1006L;
   public static final long ELEMENT_CREATION_FAILED_DUE_TO_EXCLUISVE_USE = -1007L;
   public static final long DELETE_DIRECTORY_FAILURE= -1008L;
   public static final long CONNECTION_TIMEOUT = -1111L;
   public static final long UNKNOWN_ERROR = -111L;
   /**
    * Same value that renameOS2200Elt returns as the literal -2 when the cached local copy is not
    * in sync with the share file.
    */
   public static final long OUTOFFSYNC_ERROR =-2L;
   public static final long CONNECTION_LOST = -1009L; 
   public static final long FILE_ACCESS_DENIED = -1010L;
   
   
   
 
   /**
    * Java literal for two backslashes, the start of a UNC share path such as \\HOST\os2200.
    */
   private static final String HOST_SHARE_PREFIX = "\\\\";
   /**
    * CIFSUT directory that holds one entry per share; named-share projects list and change into
    * /.cifs_shares/<share>.
    */
   private static final String CIFS_SHARES = "/.cifs_shares/";
   private static final String OS2200_FILE_SEPARATOR = "\\";   
   private static final String OS2200_PATH_SEPARATOR = "/";
   /**
    * Starts CIFSUT in a session, so the cd and ls commands sent after it run against the share
    * tree.
    */
   private static final String CIFSUT = "@Cifsut \n";
   private static final String GET_CIFS_SHARES = "cd /.cifs_shares \n";
   private static final String ALL_VERSIONS = "/************";
   private static final String DELETE_V = "@delete,aorv ";
	
   /**
    * Session opened by establishSession and used by executeCommand and sessionLogout; each
    * establishSession call replaces it, so those two must follow one.
    */
   public static ISession sesso = null;
   public static String QSF = "";
   
   /** Help restart Eclipse in case of connection error due to change of user password */
   public static boolean forceRestart = false;
   
   /**
	 * Session Object 
	 */
   public static ISession session = null;
	
	/**
	 * Internal editor IDs.
	 */
	
	public static final String COBOL_EDITOR_ID = "org.eclipse.cobol.ui.editor.COBOLEditor";
	
	public static final String READONLY_COBOL_EDITOR_ID = "com.fenrenix.readonly.editors.ReadOnlyCobolEditor";
	
	public static final String READONLY_UDT_EDITOR_ID = "com.fenrenix.readonly.editors.ReadOnlyUDTEditor";
	
	public static final String READONLY_PLUS_EDITOR_ID = "com.fenrenix.readonly.editors.ReadOnlyPLUSEditor";
	
	public static final String READONLY_ASM_EDITOR_ID = "com.fenrenix.readonly.editors.ReadOnlyASMEditor";
	
	public static final String READONLY_C_EDITOR_ID = "com.fenrenix.readonly.editors.ReadOnlyCEditor";
	
	public static final String READONLY_JAVA_EDITOR_ID = "com.fenrenix.readonly.editors.ReadOnlyJavaEditor";
	
	/**
	 * connectCifs and handle1219 set this to 1 when a 1219 status is reported to the user or the
	 * mapped drive cannot be removed; it stays -3 until then.
	 */
	public static int error1219=-3;
	
	public static boolean isOutlookConfigured = false;
	
	private static final String SSG = "@SSG,MN";
	private static final String SKEL = "SKEL";
	private static final String STAT = "*DISPLAY '[SYSTEM$,1,1,2] (HOST [SYSTEM$,1,4,2]) MHFS STATUS IS [SYSTEM$,1,4,1]'";
	private static final String CAT_ERROR = "E:244433 file is already catalogued.";
	
   /** CIFS connection state keyed by connection name */
   public static Map<String, Boolean> fCifsConnMap = new HashMap<String, Boolean>();
   private static Map<String, String> fHostUserIDMap = new HashMap<String, String>();
   /**
    * Maps an element name to the subtype that parseElementType read from attributes.txt;
    * getFileEditor loads it once when it is empty, and entries accumulate across loads.
    */
   public static HashMap<String,String> elementNameMap = new HashMap<String,String>();
   /**
    * Cache of copy-proc maps keyed by connection name; parseCopyProc reuses and refills the cached
    * map object for a connection.
    */
   public static HashMap<String,HashMap<String, ArrayList<String>>> Connectiob_CopyProc_Map = new HashMap<String,HashMap<String, ArrayList<String>>>();
   /**
    * Joined directly to userHome to locate per-connection copy-proc files and
    * telnetMap.properties; the leading backslash supplies the separator.
    */
   public static String copyProcDir = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\dd\\";
   public static String userHome = System.getProperty("user.home");;
		
	/**
	 * Maps a host account to the \\host\share string last passed to the connect call; handle1219
	 * falls back to it when the preference store has no path for the host.
	 */
	public static Map connDisConnMap = new HashMap();

	
	/** Element types */
	protected static final String COBOL = "COB";
	
	protected static final String ELT = "ELT";
	
	protected static final String C = "C";

	
	protected static final String JAVA ="JAVA";
	
	protected static final String PLS = "PLS";
	
	protected static final String FOR = "FOR";
	
	protected static final String ASM ="ASM";
	
	protected static final String MSM ="MSM";

	protected static final String H ="H";
	
	
	/**
	 * External editor IDs
	 *  
	 */
	public static final String C_EDITOR_ID = "org.eclipse.cdt.ui.editor.CEditor";
	public static final String JAVA_EDITOR_ID ="org.eclipse.jdt.ui.CompilationUnitEditor";
	public static final String DEFAULT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor";
	public static final String ASM_EDITOR_EDITOR = "org.eclipse.cdt.ui.editor.asm.AsmEditor";
	public static final String PLUS_EDITOR_ID = "com.fenrenix.tde.plus.editor.PlusEditor";
	public static final String UDT_EDITOR_ID = "com.fenrenix.os2200.editor.UDTEditor";
    public static final String C_EDITOR_INTERNAL_ID = "org.eclipse.cdt.internal.ui.editor.CEditor";
    public static final String UDT_EDITOR_INTERNAL_ID = "com.fenrenix.os2200.editor.editors.UDTEditor";
    public static final String JAVA_EDITOR_INTERNAL_ID = "org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor";
	public static final long LIMITED_FILE_SIZE = 5242880; //5 MB 

	
	/**
	 * Outputs of getFileEditor: the chosen editor id and the display file name (fileNameStr). Both
	 * are reset to null at the start of each call.
	 */
	public static String editorID;
	public static String fileNameStr;
	
	private static String CBSEltName;
	
	public static Properties telnetMacroProperties;
	
	/**
	 * Result of the last determineType call, overwritten on every call.
	 */
	public  static Type fileType;
	
	/** type */
    public static enum Type {
        DATA,     // 4 segments (:\\HOST  1st\\QUAL 3rdsegment\\FILE )
        PROGRAM,  // 4 segments (:\\HOST  1st\\QUAL 3rdsegment\\SHARED#FILE )
        ELEMENT,  // 5 segments (:\\HOST  1st\\QUAL 3rdsegment\\FILE 4thsegment\\ELEMENT.SUBTYPE.VER )
        NONE
    }
    
    /* type mode */ 
    private static final int stdShare      = 0;
    /**
     * Int share states used by determineType, getPath and the related path methods. Inside a
     * switch over the Share enum, labels with these same names resolve to Share's constants
     * instead.
     */
    private static final int cstShare      = 1;
    private static final int nShare        = 2;
    
    private static final String FILE_SEPARATOR  = "\\";
    /**
     * The regex is an optional ':' followed by one backslash, so \\HOST\os2200\Q splits into "",
     * "", HOST, os2200, Q; the two leading empty nodes are kept.
     */
    private static final String SPLIT_ON_SEPARATOR = ":?\\\\";
    private static final String ASTERISK        = "*";
    private static final String PERIOD          = ".";
    private static final String COLON           = ":";
    private static final String SLASH           = "/";
    private static final String EMPTY_STR       = "";
    private static final String SINGLE_SPACE    = " ";
    private static final String CRLF    = "\r\n";
    
    /**
     * Result slot for isEditOpen's runnable, which runs on the UI thread through syncExec and
     * writes here before the caller reads the value.
     */
    static boolean returnstat;
    
    /**
     * Set by openFileInReadEditor; getFileEditor and getEditorId take writability as a parameter
     * instead of reading this field.
     */
    public static boolean isFileWritable = true;
	
	/**
	 * Constructor for OS2200FileInterface
	 *
	 */
	public OS2200FileInterface(){
		super();
	}
	
	/**
	 * Method to get a list of element names from Host.
	 * @param proj
	 * @param LoginName
	 * @return
	 */
	public static InfoPack getInfo(IProject proj,String LoginName, String workFile){
		
		// Chooses the share from the project's share state before delegating: stdShare keeps
		// DEFAULT_SHARE, cstShare reads the OS2200Share property and nShare reads ProjectShare.
		try{
			Properties props = OS2200ProjectUpdate.getProperties(proj);
				
		  //Get the share mode
			Share shareState = OS2200ProjectUpdate.getShareState(proj);
				
			String share = DEFAULT_SHARE;
		
			switch (shareState){
				case stdShare:
				  break;
				case cstShare:
				   share = props.getProperty("OS2200Share");
                   break;
			    case nShare:
			    	   share = props.getProperty("ProjectShare");
	               break;
			    default:
			       break;
			}
			
			// The share state is passed on too, because for nShare the listing path and the work
			// file name are taken from the share itself.
			InfoPack rtnPack = getInfo(proj, LoginName,workFile,share,shareState);
	        		
			return rtnPack; 
			
		} catch(CoreException ce){ 
	  		 // If the properties cannot be read, the error is logged and null is returned, not an
	  		 // empty InfoPack.
	  		 OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), ce);
	  		 return null;
		}
   		
	}
	
	   /**
      * Method to get a list of element names from Host.
      * @param proj
      * @param LoginName
      * @return
      */

	public static InfoPack getInfo(IProject proj,String LoginName, String workFile, String share, Share shareSt){
	  	
    	OS2200CorePlugin.logger.debug ("entering getInfo");
    	// If getNamesWithSubTypes throws, this empty pack and the empty list below are kept, and
    	// the project's links are still merged into them.
    	InfoPack rtnPack = new InfoPack();
     	ArrayList infolist = new ArrayList();
    	
     	try{
     		  rtnPack = OS2200FileInterface.getNamesWithSubTypes(proj,LoginName,workFile,share,shareSt);
     		  infolist = rtnPack.getInfoList();
     	} catch(CoreException ce){
     		OS2200CorePlugin.logger.error(Messages.getString("OS2200ProjectUpdate.21"),ce);
     	}
     			
    	// A null list returns the pack as getNamesWithSubTypes left it, without merging project
    	// links.
    	if (proj == null || infolist == null)return rtnPack;
		   
		try {
			
			// Only linked files at the project's top level are merged, because members() returns
			// only direct children.
			if (proj.exists()) {
			
			IResource[] reses = proj.members();

			for (int i = 0; i < reses.length; i++){
				
				if ((reses[i] instanceof IFile) && reses[i].isLinked() ){
																		
				   // For converted links the share location comes from getRawLoc instead of the
				   // link's raw location; the last segment of that path is the share file name
				   // matched against the host list.
				   boolean isTrans=  OS2200ProjectUpdate.isConverted((IFile)reses[i]);
									
				   IPath ptho = null;
						
				   if (isTrans){
					   String sPath = OS2200ProjectUpdate.getRawLoc((IFile)reses[i]);
					   ptho = new Path(sPath);
				   }
				   else	{ 
						ptho= reses[i].getRawLocation();
				   }
				   
				   if (ptho!= null){										
						String eltName = ptho.lastSegment();
						// findbyeltname matches without regard to case. A link with no listed
						// element is added in sorted position as a DeletedFlag row, so these links
						// still appear in the list.
						ElementSelectionObject eso = findbyeltname(infolist,eltName);	
						if (eso  == null){
							   eso = new ElementSelectionObject(OS2200ProjectUpdate.DeletedFlag + " "+ eltName,reses[i].getName(),OS2200ProjectUpdate.DeletedFlag);		 						   
							   addSortedItem(infolist,eso);
						}
						else eso.linkName = reses[i].getName();
						
						// The conversion name is set for converted links and for links with a
						// character conversion, and set to null for all others.
						if (isTrans || OS2200ProjectUpdate.hasCharConversion((IFile)reses[i]))
							eso.ConvName = OS2200ProjectUpdate.getCharConversion((IFile)reses[i]);
						else eso.ConvName = null;	
						
	               	    // editOpen tells whether an editor is open on the link; isEditOpen does
	               	    // this lookup on the UI thread.
	               	    eso.editOpen =       isEditOpen(proj,eso.linkName);   
						
				   } //endif ptho is not null
									
				}	
				
			}// for each resource
			
			}
				   
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(Messages.getString("OS2200Startup.9"), e);
       	}
    
		rtnPack.setInfoList(infolist);	  
		return rtnPack;
	}
	
	
		/**
		 * Finds the project member by link name and asks the active workbench page, on the UI
		 * thread through syncExec, whether an editor is open for it; the answer comes back through
		 * the static returnstat.
		 */
		public static boolean isEditOpen(IProject nProj, String linkName){
	      	  
	   	     IResource fRes = nProj.findMember(linkName);
	   	 
	   	     if (fRes != null){
	   	    	 	   	 
	   	    	if (fRes instanceof IFile){
	   	    		
	   	    		 Display dd = Display.getDefault();
	   		    	 dd.syncExec(new Runnable() {
	   	    		 public void run(){
	   	    			 // Reset inside the runnable, so a missing page or editor leaves the
	   	    			 // answer false.
	   	    			 returnstat = false;
	   	    			 
		   	    		  try {
		   	    	   		  IFile fFile = (IFile) fRes; 
		   	    	   		  IEditorInput iep = new FileEditorInput(fFile);
		   	    	   		  IWorkbenchPage wp = OS2200FileInterface.UIActivePage();
		   	    	   		  if (wp == null) return;
		   	    	   		  IEditorPart iPart = wp.findEditor(iep);
		   	    	   		  if (iPart == null)return;        
		   	    	   		  returnstat = true;
		   	    	      } catch (Exception e){	
		   	    	    	  OS2200CorePlugin.logger.debug ("isEditOpen " + e);
		   	    	      }	   		      
		   	    		 }
	   	    	    	 });
	   	    		  
	   	    	   }
	   	    	}
	   		
	   		     return returnstat;
	   	  }
	    

	/**
	 * Opens a terminal session for the login, enters CIFSUT and resolves the share's
	 * qualifier*file with getQSFfromCIFS. Returns null when the login account is unknown or Login
	 * returns non-empty error text.
	 */
	public static String getQSFName(String login,String nShare){
		
		 LoginAccount ll = LoginAccount.getLoginAccount(login);
		 
		 if (ll != null) {
		          ISession ss = Session.New(ll);
		          String errmsg = ss.Login();
		          if (errmsg.length() == 0) {                 
		             ss.SendCommand("@cifsut \n");
		             String workFile = getQSFfromCIFS(ss,nShare);
		             // @fin ends the CIFSUT run before logout; its output is only logged.
		             ss.SendCommand("@fin \n");
		             String msgO = ss.getOutput();
		             OS2200CorePlugin.logger.debug ( msgO);
		             ss.Logout();
		             return workFile;
		          }
		  }
		 
		 return null;

	}
	
	/**
	 * Passing false for ownerOnly applies each permission to all users where the file system
	 * allows it; the boolean results of the three calls are not checked.
	 */
	public static void grantFullAccessToAllUsers(File dFile) {
			
		      //Grant read permission to all users
			dFile.setWritable(true,false);
			dFile.setReadable(true,false);
			dFile.setExecutable(true,false);
	}
	
       public static InfoPack  getNamesWithSubTypes(IProject ip,String LoginName,String workfl,String share, Share shareSt) throws CoreException{

    	OS2200CorePlugin.logger.debug ("entering getNamesWithSubTypes");

		// Refreshes the static iww on the UI thread; the returned window is not used here.
		UIActiveWindow();

	    InfoPack rtnPack = new InfoPack();
		
		String workFile = workfl;
		// The pack starts with the given work file name; for nShare it is replaced below by the
		// name read from /.cifs_shares.
		rtnPack.setQSFName(workFile);
			       
	      ArrayList infolist = null;

	      LoginAccount ll = LoginAccount.getLoginAccount(LoginName);

	      if (ll != null) {
	          ISession ss = Session.New(ll);
	          
	          // Example: share os2200 and work file QUAL*FILE. give
	          // /.cifs_shares/os2200/QUAL/FILE; for nShare the share directory itself,
	          // /.cifs_shares/<share>, is listed.
	          String osPath = CIFS_SHARES + share + OS2200_PATH_SEPARATOR + getOS2200Path(workFile);
	          if (shareSt  == Share.nShare){
	        	  osPath = CIFS_SHARES + share;
	          }
	          
	          String errmsg;
              String cifsOut;
              String pwd;
              String dumper;
              String ls2;
              int mfdIdx;

	          try {
	                   // An empty string from Login means success; any other text is an error and
	                   // leads to the dialog in the else branch.
	                   errmsg = ss.Login();
	              if (errmsg.length() == 0) {                 
	                 ss.SendCommand("@CIFSUT \n");
	                 cifsOut = ss.getOutput();
	 				OS2200CorePlugin.logger.debug ( "response-to-CIFSUT: "+ cifsOut);
	              
	 				ss.SendCommand("pwd \n");
	 				pwd = ss.getOutput();
	 				 OS2200CorePlugin.logger.debug ( "response-to-CIFSUT: "+ pwd);
	 				
	              // Must come after CIFSUT is entered, because getQSFfromCIFS sends its ls inside
	              // CIFSUT.
	              if (shareSt == Share.nShare){
	             	     workFile = getQSFfromCIFS(ss,share);
	             	     rtnPack.setQSFName(workFile);
	              }
	              
	              //Get all the files which are in the share path that is selected.
	              ss.SendCommand("cd " + osPath + "\n");
	              dumper = ss.getOutput();
	              
	              OS2200CorePlugin.logger.debug ("response-to-cd: "+ dumper);	            
	              
	              ss.SendCommand(ls2Com + " \n");
	              ls2 = ss.getOutput();
	              
	              OS2200CorePlugin.logger.debug ("response-to-ls2: "+ ls2);
	            
	              //Workaround to handle delayed response. Sometimes it will take more time to send the response back to the client after executing the ls -2 command.
	              
	              mfdIdx = -1;
		          // A listing without ' STD#' or ' SHARED#' is treated as incomplete and the ls is
		          // sent once more; the second output is used whatever it contains.
		          if (ls2.contains(" STD#"))   mfdIdx = ls2.indexOf(" STD#");
	        	  else if (ls2.contains(" SHARED#"))   mfdIdx = ls2.indexOf(" SHARED#");
                  
	        	  if (mfdIdx < 0){
	        		  ss.SendCommand(ls2Com + " \n");
	                  ls2 = ss.getOutput();   
	                  OS2200CorePlugin.logger.debug ("response-to-ls2-A: "+ ls2);
	        	  }
	        	  
	              //Print the table of contents of the workfile.
	              
	              ss.SendCommand("@use $$ECLIPSEIDE," + workFile + "\n");
	              
	              // The @use above gives the work file the internal name $$ECLIPSEIDE, and this
	              // command prints its table of contents, which PastTOC reads.
	              ss.SendCommand("@PRT,TL $$ECLIPSEIDE.\n");
	              String opt = ss.getOutput();
	              
	              // Output without the trailer 'NEXT AVAILABLE LOCATION-' is treated as incomplete
	              // and requested once more.
	              if (opt.indexOf("NEXT AVAILABLE LOCATION-") < 0){
	            	  
	            	  //Listing took time. Request it again 
	            	  ss.SendCommand("@PRT,TL $$ECLIPSEIDE.\n");
		              opt = ss.getOutput();
		              OS2200CorePlugin.logger.debug ("second prttl: "+ opt);
	              }
	              
	              // An error in the cd response, or FAC STATUS text in the listing, skips parsing;
	              // the pack's list is then not set by this call.
	              if ((dumper.indexOf(ERRMSG) > -1) || (opt.indexOf(FACSTAT) > -1)){
	            	  String hostname = ll.getHostAccount().getHostId();
	                  Throwable re = new Throwable(dumper);
	                  OS2200CorePlugin.logger.error(Messages.getString("OS2200FileInterface.13",workFile,hostname),re);
	               }
	              else{         
	              
	              // Maps each host element name to its share file name, keeping only lines that
	              // belong to this work file.
	              Hashtable lsHsh = OS2200FileInterface.parseLS2(ls2,workFile);
	              
	              // Keeps the table-of-contents rows of interest, attaches their share names and
	              // inserts them in name order.
	              infolist = OS2200FileInterface.PastTOC(opt,lsHsh);
	               
	              rtnPack.setInfoList(infolist);
	              
	              //Send @fin 
	              ss.SendCommand("@fin \n");
	              String msgO = ss.getOutput();
	              OS2200CorePlugin.logger.debug(msgO);
	              ss.Logout(); 
	              }
	            } else {
	            	 // Login returned an error; the dialog names the host.
	            	 String hostname = ll.getHostAccount().getHostId();
	                 MessageDialog.openError(getShell(),
	                		  Messages.getString("OS2200FileInterface.11"),
	                		  Messages.getString("OS2200FileInterface.8",hostname));
	            }
	          } catch(Throwable t) {
	        	    // Any failure during the session shows a generic dialog and logs a message
	        	    // that names the project when one was given.
	        	    String err = Messages.getString("OS2200FileInterface.9");
	                if(ip!=null){
	        			err = Messages.getString("OS2200FileInterface.10", ip.getName());
	        		}
	                MessageDialog.openError(getShell(),
	                		Messages.getString("OS2200FileInterface.11"),
	                		Messages.getString("OS2200FileInterface.12"));
	                OS2200CorePlugin.logger.error(err,t);
	          }
	      }
	      else {
	        MessageDialog.openError(getShell(),
	        		Messages.getString("OS2200FileInterface.11"),
	        		Messages.getString("OS2200CorePlugin.13", LoginName));
	      }

	      return rtnPack;
      }
	 


   /**
    * Reads the /.cifs_shares listing in an already open CIFSUT session and returns the
    * qualifier*file behind the named share, ending in '.'. When the share line is missing or
    * empty, the returned text is a message string instead.
    */
   public static String getQSFfromCIFS(ISession ss,String share){

	   String shareName = share;
      
       ss.SendCommand("ls -2a /.cifs_shares \n");
           
           String sList = ss.getOutput();
          
          //Workaround to handle delayed response. Sometimes it will take more time to send the response back to the client after executing the ls -2 command.
           
           if (sList.contains("DATA IGNORED - IN CONTROL MODE"))   {
        	   // If the session answered that it is in control mode, CIFSUT is entered again and
        	   // the listing repeated.
        	   ss.SendCommand("@cifsut \n");
        	   ss.SendCommand("ls -2a /.cifs_shares \n");
               sList = ss.getOutput();
           }
               
           int mfdIdx = -1;
           
        	  if (sList.contains (" STD#"))   mfdIdx = sList.indexOf(" STD#");
        	  else if (sList.contains(" SHARED#"))   mfdIdx = sList.indexOf(" SHARED#");

              // Same completeness check as in getNamesWithSubTypes: with no ' STD#' or ' SHARED#'
              // the listing is sent once more, this time with -2 only.
              if (mfdIdx<0){
            	  	  ss.SendCommand("ls -2 /.cifs_shares \n");   
            	      sList = ss.getOutput();  
            	      OS2200CorePlugin.logger.debug("second-slist taken");
               }
              
              OS2200CorePlugin.logger.debug ("response-to-sList: "+ sList);
              
              //Now go down through list of work and get the qual file modulo the share name
              
            String[] sLines = sList.split("\n");
            int sLen = shareName.length();
            String  sLine = null;
       
            String QF = null;
            OS2200CorePlugin.logger.debug("searching for share " + sLen + " " + shareName);
            for (int inc = 0,len = sLines.length; inc < len; inc++)  {
                String lnOn = sLines[inc];
                OS2200CorePlugin.logger.debug("share search line: "+lnOn);
                // A line must be longer than the share name plus three characters and begin with
                // the share name, compared without regard to case; the first such line is used.
                if (lnOn.length() > sLen + 3) {
                   if (lnOn.substring(0,sLen).toUpperCase().equals(shareName.toUpperCase())) {
                      // Keeps the text after the share name and one more character.
                      sLine = lnOn.substring(sLen + 1);
                      break;
                   }
                }
              }
      
            if (sLine != null) {
                if (sLine.length()>0) {
                  int stdStart = -1; int len1 = 0;
                  if (sLine.contains(" STD#")) {stdStart = sLine.indexOf(" STD#"); len1 = 5;}
                  else if (sLine.contains(" SHARED#")) {
                	               stdStart = sLine.indexOf(" SHARED#"); len1 = 8;}
                  
                 // Example: line 'myshare  STD#QUAL*FILE(3)' for share myshare leaves '
                 // STD#QUAL*FILE(3)'; cutting at '(' gives QF = STD#QUAL*FILE. with the prefix
                 // kept and the cycle dropped. A line without ' STD#' or ' SHARED#' leaves QF
                 // null.
                 if (stdStart > -1){
                	     
                	      if (sLine.contains("(") && sLine.contains(")")) {
            	        		   len1 = sLine.indexOf("(");
	                	           QF = (sLine.substring(0,len1).trim() + "." );
	             		   			OS2200CorePlugin.logger.debug ("After stripping the cycle: "+QF);
	             		   		
             	        	} else {
	      						OS2200CorePlugin.logger.info ("Unable to remove the cycle: "+QF);
	      						QF = sLine.trim() + ".";
	             		   		}
                	     
                	     OS2200CorePlugin.logger.debug("Qf found in cifsshares: "+QF);
                  }
               }
               else {
                       
                    // An empty remainder returns the text of message OS2200FileInterface.60, not a
                    // file name.
                    QF = Messages.getString("OS2200FileInterface.60");
                    OS2200CorePlugin.logger.debug("sline found in cifsshares corrupt "+sLine);
               }
            }  
            else {               
                       // No line for the share returns the text of message OS2200FileInterface.61.
                       QF = Messages.getString("OS2200FileInterface.61");   
                        OS2200CorePlugin.logger.debug("qf not found in cifsshares c");
            }  
              
       
       return QF; 
   }
   
   
    /**
     * Keys the resulting table by host element name.
     */
    public static Hashtable parseLS2(String ls2Output,String workfl){
    	      return parseLS2(ls2Output,workfl, true);
    }
    
   /**
    * Parses CIFSUT `ls -2` output into a table between share file names and host element names,
    * for lines whose STD# or SHARED# file is the given work file; osFirst chooses host-name keys
    * (true) or share-name keys (false).
    */
   public static Hashtable parseLS2(String ls2Output,String workfl, boolean osFirst){

    	OS2200CorePlugin.logger.debug ("entering parseLS2");
   
         Hashtable lsHash = new Hashtable();
         String workfile = workfl;
         // Drops the cycle from the work file, so QUAL*FILE(3). becomes QUAL*FILE. and compares
         // with the cycle-free names built below.
         int p1 = workfile.indexOf("(");
         if (p1> -1)
        	      workfile =  workfile.substring(0,p1) + ".";
  
         String[] ls2Lines = ls2Output.split("\n");
      
         for (int rr=0; rr < ls2Lines.length; rr++){
            
           String lsLine = ls2Lines[rr].trim();
           
           if (lsLine == null)     continue;
           
           if (lsLine.length() == 0) continue;
        
           // Rows shorter than 10 characters are skipped.
           if (lsLine.length() < 10)  continue;
           
           if (lsLine.equals(ls2Com)) continue;

		   // A 132-character row is joined with the next row when exactly one of the two contains
		   // '*', and the next row is then consumed.
		   if ((lsLine.length() == 132) && (rr+1 <  ls2Lines.length) &&
				         ((lsLine.indexOf("*") == -1&& ls2Lines[rr + 1].indexOf("*") != -1) ||
			              (lsLine.indexOf("*") != -1 && ls2Lines[rr + 1].indexOf("*") == -1))) {
				lsLine += ls2Lines[rr + 1];
				rr++;
			}
			   
		   lsLine = lsLine.replace("\r", "");
	       lsLine = lsLine.trim();

          int stdStart = -1;
           int len = 0;
           String MFD = "";
           // ' STD#' is looked for before ' SHARED#'; len skips past the marker, and MFD keeps the
           // marker for the prefixed comparison below.
           if (lsLine.contains(" STD#")) {stdStart = lsLine.indexOf(" STD#"); len = 5; MFD = "STD#";}
           else if (lsLine.contains(" SHARED#")) {stdStart = lsLine.indexOf(" SHARED#"); len = 8;MFD = "SHARED#";}
          
           if (stdStart < 0)  continue;
       
          int lastPeriod = lsLine.lastIndexOf(".");
        
           // The last '.' must come after the marker; it separates the host file (with any cycle)
           // from the element name.
           if (lastPeriod < 1 || lastPeriod < stdStart)  continue;
        
          //pseudo: if line ends with ")" check for cycle
          //  replace "(" thru ")" with blank to get qf name
          //  if qf name match then
          //     get local file name, get remote name and enter into hashtable
          
          String clParen = lsLine.substring(lastPeriod - 1, lastPeriod);
          // qfName runs from just after the marker up to and including that '.'.
          String qfName = lsLine.substring(stdStart + len,lastPeriod+1);
        
          // Example: 'hello.c  STD#QUAL*FILE(2).HELLO' gives qfName QUAL*FILE(2).; the ')' before
          // the last '.' causes the cycle '(2)' to be removed, leaving QUAL*FILE., which matches
          // work file QUAL*FILE.
          if (clParen.equals(")")) {
        	   int opParenInd = lsLine.lastIndexOf("(");
        	   if (opParenInd == -1) continue;
        	   String cycle = lsLine.substring(opParenInd, lastPeriod);
               qfName = qfName.replace(cycle, "");
          }
          
        
         // The work file may be given with or without the STD# or SHARED# prefix; both forms are
         // compared without regard to case.
         if (qfName.equalsIgnoreCase(workfile)||(MFD + qfName).equalsIgnoreCase(workfile)) {
              //Get the local file name, i.e. one preceding the space
              //prior to the string "STD#" 
              int firstSpace = findSpaceBefore(lsLine,stdStart+len);
              String cfName = lsLine.substring(0, firstSpace).trim(); 
              
              // A leading '?' in the share name is dropped.
              byte[] by = cfName.getBytes();
              if (by[0] == '?')
            	     cfName = cfName.substring(1);
              
              // Names containing '..' and files ending in .rel or .abs are left out of the table.
              if (cfName.indexOf("..") > -1) continue;
               
              			 
              if (cfName.endsWith(".rel") || cfName.endsWith(".abs")) continue;
              
              
              //Get the name on the host. i.e. that after the dot after the slash
              //after "STD#"
              
              String osName = lsLine.substring(lastPeriod + 1).toUpperCase();
              
              //Some element names may be blank - skip these
              if (osName.length() == 0) continue;
              
              // In the example the host name is HELLO, so osFirst stores HELLO -> hello.c and
              // otherwise hello.c -> HELLO. A later line with the same key replaces the earlier
              // entry.
              if (osFirst)
           	        lsHash.put(osName, cfName);
              else lsHash.put(cfName, osName);
                          	        
         }
       }// end of for
   
     return lsHash;
  }
   
   /**
    * Returns the index of the nearest space at or before pos, or 0 when there is none; pos must be
    * a valid index into lin.
    */
   static int findSpaceBefore(String lin,int pos ){
	   
	   int on = pos;
	   while (true){
		   
		   if (lin.substring(on,on+1).equals(" "))
			   return on;
		   
		   if (on <= 0) return on;
		   
		   on -= 1;
	   }
	   
   }
   
   private static ArrayList PastTOC(String TOCOp,Hashtable lsHsh){
	  

		OS2200CorePlugin.logger.debug("entering PastTOC");
		
		ArrayList tocop = new ArrayList();
	 
	 	String[] lines = TOCOp.split("\n");
	 
	 	OS2200CorePlugin.logger.debug (" lines to parse " + lines.length);
	 	
	 	//Skip Header Lines
	 	String nwline = "";
	 	String nD = "";
	 	int oner = 0;
	 	boolean goon = true;
	 	// Skips header lines up to and including the first line whose first character is 'D'. If
	 	// no such line exists, every line is consumed and the list stays empty.
	 	do{
	 		   if (lines[oner].length() == 0){
			  
			   }else{
		   
				nD = lines[oner].substring(0,1);	 	
			 
				if (nD.trim().equals("D")){			  
					goon = false;
				}	    
	 	    }//end if correct length
	 		
			oner++;
		} while (! ((goon == false) || (oner > lines.length-1)));
	 
	 	for (int lnon = oner; lnon < lines.length; lnon++){
		
	 		    nwline = lines[lnon];
	 		    OS2200CorePlugin.logger.debug (lnon+" "+nwline);

				// The end marker and comment rows are found by prefix, so short or blank lines
				// reach the length check below.
				if (nwline.startsWith("NEXT"))break;			
				
		  		if (nwline.startsWith("*"))continue;
		
				// Rows of 42 characters or fewer are skipped; the fixed columns read next end at
				// index 41.
				if (nwline.length() <= 42) continue;
				
				  	// Fixed zero-based columns, each trimmed: name 3-14, version 17-28, subtype
				  	// 31-39, format 40-41.
				  	String     nm = nwline.substring(3,15).trim();
					
					String ver = nwline.substring(17,29).trim();
							
					String   subt =  nwline.substring(31,40).trim();
					
					String fmat = nwline.substring(40,42).trim();
					
					// A row is kept when its subtype contains SYMB or COB or its format is -Q; all
					// other rows are skipped.
					if (subt.indexOf("SYMB") >= 0 || "-Q".equals(fmat) || subt.indexOf("COB") >= 0){

						String osName = nm;
						
						// The host name is NAME, or NAME/VERSION when a version is present, in
						// upper case; this is the key looked up in the parseLS2 table.
						if (ver.length() != 0) {
				            osName = osName + "/" + ver;
				        }
					
						osName = osName.toUpperCase();
						
						String cfsName = (String)lsHsh.get(osName);
									
						ElementSelectionObject eso= null;
						
					    if (cfsName != null)
					    {///Elements that appear in current toc listing and in the CIFS listing
					    		OS2200CorePlugin.logger.debug (" PastTOC osName, cfsName, subtype " + osName + "," + cfsName + ","+subt);
					    		
					    		// When a share file is known, the row is typed from its subtype
					    		// and the host name is kept in nativeName.
					    		eso= SetType(cfsName,subt,fmat);
					    		eso.nativeName = osName;
					    }
					    else{ 
					    	//All others, for which no CIFS file name is known.
						    eso = SetType(osName+ Messages.getString("OS2200FileInterface.78"),noCIFS,"");
						    eso.elementType = noCIFS;
					    }
					   
					    // Rows are inserted in name order, so no final sort is needed.
					    addSortedItem(tocop,eso);
								
				}//end if on a subtype-of-interest
				
		}//end element for loop over nwlines
	 
	 	
	    return tocop;
	   	    
   }
   
   /** 
    * Method to assign proper types to os2200 symbolic subtypes  
    * @param    subType
    * @return   ElementSelectionObject
    */
   private static  ElementSelectionObject SetType(String name, String subType, String fmat)
   {
       String eName = name;
       String sType = "";
      
       // Subtype text is compared exactly, inner spaces included: 'COB  SYMB' and 'COB PROC' give
       // COB, 'PLS  SYMB' gives PLS, 'C    SYMB' gives C and 'FOR  SYMB' gives FOR; any other
       // subtype leaves the type empty.
       if (subType.equals("PLS  SYMB")) sType = PLS;
       if (subType.equals("C    SYMB")) sType = C;
       if (subType.equals("COB  SYMB")) sType = COBOL;
       if (subType.equals("COB PROC"))	sType = COBOL;
      
       if (subType.equals("FOR  SYMB")) sType = FOR;     
      
       if (sType.equals(ELT)) sType =  checkForTypeMatch(name);
       
       ElementSelectionObject eso = new ElementSelectionObject(eName,"",sType);
         
       return eso;
   }
   
   
   /**
    * Returns the text after the first '.' when, upper-cased, it equals an entry of
    * OS2200ProjectUpdate.eltTypes; otherwise returns ELT.
    */
   public static String checkForTypeMatch(String cfsName){
	
	  // Use the extension if it is a known element type, otherwise "ELT"
	  String nType = ELT;
	  int etInd;
	  
	  int perPnt = cfsName.indexOf(".");
	  // A '.' in first position or in last position gives ELT at once.
	  if (perPnt == 0 ||(perPnt + 1 >= cfsName.length())) return nType;
	  
	  // Everything after the first '.' counts as the extension, so prog.cob is tested as cob and
	  // a.b.cob is tested as b.cob.
	  String ext = cfsName.substring(perPnt + 1);
	  if (ext.length() <= 0 ) return nType;
	  
      for (etInd = 0; etInd < OS2200ProjectUpdate.eltTypes.length; etInd++){
    	  if ( ext.toUpperCase().equals(OS2200ProjectUpdate.eltTypes[etInd])){
    		  // The extension is returned in its original case, e.g. cob rather than COB.
    		  nType = ext;
    		  break;
    	  }
      }
      
      return nType;
  }
   
	/**
	 * Method to get a list of element names from a CIFS directory.
	 * 
	 * @param CIFSDir - Directory from where elements to be imported.
	 * @return - Array list of element names.
	 */
	public static ArrayList getElementNames(String CIFSDir){
        
		OS2200CorePlugin.logger.debug ("entering getElementNames");
		
		String[] eltnames = new String[0];
		ArrayList eltlist = new ArrayList();
		File f = new File(CIFSDir);
		// A path that is not a directory gives an empty list.
		if(!f.isDirectory()){
			return eltlist;
		}
			
		eltnames	 = f.list();
		
		for (int i=0;i<eltnames.length;i++){
			f = new File(eltnames[i]);
			if(!f.isDirectory()){
				eltlist.add(eltnames[i]);
			}
	    }
				
		return eltlist;
	}
	
	/**
	 * Method to get a list of link names.
	 * @param proj
	 * @return
	 */
	public static ArrayList getLinkNames(IProject proj){

		OS2200CorePlugin.logger.debug ("entering getLinkNames");
	     
		ArrayList linklist = new ArrayList();
		
		try {
			// The host id comes from the project's hostID login; a link is kept when its location
			// text starts with '//' followed by that id.
			Properties props = OS2200ProjectUpdate.getProperties(proj);
	        String login = props.getProperty("hostID");			   
	        LoginAccount l  = LoginAccount.getLoginAccount(login);
	        HostAccount h = l.getHostAccount();
	        String HostId = h.getHostId();

			     IResource[] reses = proj.members();

			     for (int i = 0; i < reses.length; i++)
			      {
				    if (reses[i] instanceof IFile)
				      {
				        IFile file = (IFile)reses[i];

				        if (file.isLinked())
				        {
				          IPath path = file.getLocation();
					         // IPath text uses forward slashes, so a UNC location \\HOST\share\X
					         // reads as //HOST/share/X here.
					         int myhost = path.toString().indexOf("//" + HostId);

					         if (myhost == 0)  linklist.add(reses[i].getName());
					         
				        }
				      }
			      }
        }					 
			 catch (CoreException e) {
				OS2200CorePlugin.logger.error(Messages.getString("OS2200Startup.9"), e);
			 }
	     
        return linklist;
	}
	
	 /**
	 * Method to construct full qualified cifs path using host name and share
	 * @param hostname
	 * @return
	 */
	public static String getRawShare(String hostname, String share){
        // Example: HOST1 and os2200 give \\HOST1\os2200.
        return HOST_SHARE_PREFIX + hostname + OS2200_FILE_SEPARATOR + share;
    }
	
	/**
	 * Method to convert CIFS path from a 2200 qualifier and file 
	 * @param hostname host name
	 * @param qualfile qualified file name in question
	 * @param share share of interest
	 * @return
	 */
	public static String getCIFSFromQualFile(String hostname, String qualfile, String share){
		
		 OS2200CorePlugin.logger.debug("");
		
		int astpos; 
        
        String CifsPath = "";
	    
		astpos = qualfile.indexOf('*');
	    // A '*' is needed after at least one character; otherwise the empty string is returned.
	    if(astpos > 0)
	    {
			String qual = qualfile.substring(0,astpos);
			String fname = qualfile.substring(astpos+1);
			// Everything from the first '.' of the file part onward is dropped, which removes the
			// trailing '.' or an element name.
			int dotpos = fname.indexOf('.');
			if(dotpos >=0)
			{
			  fname = fname.substring(0,dotpos);
			}
			
			// Example: HOST1, QUAL*FILE. and os2200 give \\HOST1\os2200\QUAL\FILE, which
			// toOSString then renders with the platform's separators.
			String cifsname =HOST_SHARE_PREFIX+hostname+"\\"+share+"\\"+qual+"\\"+fname;
		    CifsPath = new Path(cifsname).toOSString();
	     }    
            
         return CifsPath;
	}
	
	/**
	 * Method to get shared BK file path from a 2200 qualifier and file 
	 * @param hostID host name
	 * @param bkQFName qualified file name in question
	 * @param bkShare share of interest
	 * @return
	 */
	public static String getSharedBKFile(String hostID, String bkQFName, String bkShare){
		OS2200CorePlugin.logger.debug("");
		
		int astpos; 
        
        String CifsPath = "";
	    
		astpos = bkQFName.indexOf('*');
	    if(astpos > 0)
	    {
			String qual = bkQFName.substring(0,astpos);
			String fname = bkQFName.substring(astpos+1);
			int dotpos = fname.indexOf('.');
			if(dotpos >=0)
			{
			  fname = fname.substring(0,dotpos);
			}
			
			// Unlike getCIFSFromQualFile, qualifier and file are joined with '.' in a single
			// segment: QUAL*FILE. on share bk gives \\HOST1\bk\QUAL.FILE.
			String cifsname =HOST_SHARE_PREFIX+hostID+"\\"+bkShare+"\\"+qual+"."+fname;
		    CifsPath = new Path(cifsname).toOSString();
	     }     
         return CifsPath;
	}	
	
	public static String getCIFSDir(IProject project) {
		OS2200CorePlugin.logger.debug(" get CIFS directory by project");
		 try {
			 Properties props = OS2200ProjectUpdate.getProperties(project);
			 return getCIFSDir(props);
		 } catch (CoreException ce) {
			    // If the project properties cannot be read, null is returned; the exception goes
			    // to the info log.
			    OS2200CorePlugin.logger.error(Messages.getString("OS2200FileInterface.93"));
			    OS2200CorePlugin.logger.info(Messages.getString("OS2200FileInterface.94"),ce);
			    return null;
		 }
	}

	/**
	 * Method to get cifs directory from os2200 workfile 
	 * @param props
	 * @return cifs directory
	 */
	public static String getCIFSDir(Properties props){
		
		OS2200CorePlugin.logger.debug(" get CIFS directory by properties ");
		Share shrSt = null;
		String share, qualfile, logName = null;
		share = qualfile = logName = null;
		LoginAccount ll = null;
		HostAccount ha = null;
		String hostname = null;

		if(props!=null)
	    {
	      shrSt = OS2200ProjectUpdate.getShareState(props);
	      // Here stdShare reads the OS2200Share property just as cstShare does; nShare reads
	      // ProjectShare.
	      switch(shrSt)
	      {
	        case stdShare:   share = props.getProperty("OS2200Share");
	                           break;

	        case cstShare:   share= props.getProperty("OS2200Share");
	                           break;
	        case nShare: share = props.getProperty("ProjectShare");
	                     break;
	        default:
	                     break;
	                           
	      }
	        
	      // workFile gives the qualifier*file, and hostID names the login whose host account
	      // supplies the CIFS host id.
	      qualfile = props.getProperty("workFile");
	      logName = props.getProperty("hostID");
	    }
		if(logName!=null)
		     ll = LoginAccount.getLoginAccount(logName);
		
		if(ll!=null)
	         ha =	ll.getHostAccount();
		
		if(ha!=null)
	      hostname = ha.getCifsHostId();
					
	    return getCIFSDir(hostname, qualfile, share, shrSt);
	  
	}
	
	public static String getCIFSDir(String cifsHost, String qualfile, String share, Share shrSt){

        String CifsPath = "";
        
 	    // nShare gives the share root \\host\share; the other states go down to the work file's
 	    // directory through getCIFSFromQualFile.
 	    if (shrSt.equals(Share.nShare)){
 	    	String cifsname = HOST_SHARE_PREFIX+cifsHost+OS2200_FILE_SEPARATOR+share;
 	    	CifsPath = new Path(cifsname).toOSString();
 	    }
 	    else
 	    	CifsPath = OS2200FileInterface.getCIFSFromQualFile(cifsHost,qualfile, share);
		
 	    return CifsPath;    

	}
	
	
	
	/**
	 * Method to construct OS2200 qualifier dot file path 
	 * @param qualFile qualifier dot filename
	 * @return OS2200 path or empty string if qualfile does not contain asterisk
	 */
	public static String getOS2200Path(String qualFile){
		
		OS2200CorePlugin.logger.debug("entering getOS2200Path");
		
		// Example: QUAL*FILE. gives QUAL/FILE. A cycle is kept, so QUAL*FILE(2). gives
		// QUAL/FILE(2).
		int astpos = qualFile.indexOf('*');
		if(astpos<0){
		  return "";
	    }	
		String qual = qualFile.substring(0,astpos);
		String fname = qualFile.substring(astpos+1);
		int dotpos = fname.indexOf('.');
		if(dotpos >=0)
		{
		  fname = fname.substring(0,dotpos);
		}
		
		String osPath = qual + OS2200_PATH_SEPARATOR + fname;
		
		OS2200CorePlugin.logger.debug("returning from getOS2200Path "+ osPath  );

		return osPath;
	}
	
	public static String getOS2200ElementPath(String qualFileElement){
		
		OS2200CorePlugin.logger.debug("entering getOS2200Path");
		
		int astpos = qualFileElement.indexOf('*');
		if(astpos<0){
		  return "";
	    }	
		String qual = qualFileElement.substring(0,astpos);
		String fname = qualFileElement.substring(astpos+1);
		String elementName ="";
		// Example: QUAL*FILE.PROG/C gives QUAL\FILE\PROG.C, with the first '/' of the element part
		// turned into '.'; QUAL*FILE. has an empty element part and gives QUAL\FILE.
		int dotpos = fname.indexOf('.');
		if(dotpos >=0)
		{
			if (dotpos<fname.length())
			{
				elementName = fname.substring(dotpos+1);
				if (elementName.contains("/"))
				{
					elementName = elementName.replaceFirst("/", ".");
				}
			}
		  fname = fname.substring(0,dotpos);
		}
		
		String osPath = "";
		if(elementName.isEmpty())
		      osPath = qual + "\\" + fname;
	    else
	    	  osPath = qual + "\\" + fname+ "\\" + elementName;
			
		
		OS2200CorePlugin.logger.debug("returning from getOS2200Path "+ osPath  );

		return osPath;
	}
	
	/**
	 * Method to connect to the Host via CIFS
	 * @param host - Host Account
	 * @param cifsname - the CIFS sharename to be used
	 * @param show shows the error message when true and return status, when false
	 * @return - the connection status code, 0 on success.
	 */
	public static long connectCifs(HostAccount host, String cifsname,boolean show)
	{
	  // Records that the password came from the prompt below, so it is removed from the host
	  // account again if the connect fails.
	  boolean stuffedIt = false;
	  OS2200CorePlugin.logger.debug("Entering connectCIFS");
	  long ok = -1;
      // status of the CIFS connection, equal to 0 on success,
      // otherwise the reason for the failure.
      
      if(host!=null)

      	{	
      		
            String hostname = host.getCifsHostId();
            String uid = host.getCifsUserId();
            String pass = host.getCifsPassword();
            
            
            // An empty stored password prompts the user without echo; cancelling returns
            // USER_CANCELED before any connect attempt.
            if(pass.length() == 0)
            {
                UserPrompt uiPrompt = new UserPrompt(); 
    	        UserPromptData data = new UserPromptData();
    	        data.echo = false;
    	        data.Title  = Messages.getString("OS2200FileInterface.14",hostname);
    	        data.Prompt = Messages.getString("Session.29", uid);
    		        
    	        if(!uiPrompt.show(data))	   
                { 
    		      OS2200CorePlugin.logger.info(Messages. getString("msg_login_canceled"));
    		      OS2200CorePlugin.logger.debug("=========> password prompt cancelled");           
    	          return USER_CANCELED;
                }      
                
    	        stuffedIt = true;
    		    host.setCifsPassword(data.Reply);
    	        pass = data.Reply;	        
    	        OS2200CorePlugin.logger.debug(" =========> got password from prompt");
            }
             
            // Example: host HOST1, user *ABC and share os2200 give connect string \\HOST1\os2200
            // and user HOST1\ABC; every '*' is removed from the user id.
            String connectString = HOST_SHARE_PREFIX + hostname +OS2200_FILE_SEPARATOR+ cifsname;
               
            String usID = hostname + OS2200_FILE_SEPARATOR+uid.replace("*", "");
            
            OS2200CorePlugin.logger.debug("About to connect with " + connectString + " " + usID);
            
            boolean status = false;
            String connectCifsMsg = null;
            
			
			do{
				// Recorded per host account so that handle1219 can find the mapped path when the
				// preference store has none.
				connDisConnMap.put(host, connectString);
				
				long stime = System.currentTimeMillis();
	            // A new auth object is made for each attempt; its connect object supplies the
	            // status code and message read below.
	            OS2200AuthInterface stp = new OS2200AuthInterface();
	            stp.executeAuth(hostname, connectString, usID, pass);
	            ok = stp.getConnectObj().getId(); 
	            long ftime = System.currentTimeMillis();
	            
	            
	            OS2200CorePlugin.logger.debug(" *** Time consumed to connect to host " +hostname+" took "+ (ftime-stime)+" milliseconds"+" *** with status := "+ok) ;	            
	            // A timeout is shown and returned at once only when show is true. With show false
	            // it reaches the default case, which only logs it.
	            if(ok == CONNECTION_TIMEOUT && show){     				
					MessageDialog.openError(getShell(),
							Messages.getString("OS2200FileInterface.timeout"),Messages.getString("OS2200FileInterface.timeoutError",hostname));
					return CONNECTION_TIMEOUT;
				}
				   // UNKNOWN_ERROR shows a dialog and returns regardless of show.
				   if(ok == UNKNOWN_ERROR){    				
						MessageDialog.openError(getShell(),
								Messages.getString("OS2200FileInterface.unknownError"),Messages.getString("OS2200FileInterface.unknownErrorMsg",hostname));
						return UNKNOWN_ERROR;
					}
				connectCifsMsg = stp.getConnectObj().getMessage();
	              
				// Status codes are narrowed to int for the switch; negative codes such as -1111
				// still reach default.
				switch((int)ok){  
		     
					// Both password codes ask for a new password through promtForPassword, which
					// saves it, and then loop for another attempt; cancelling returns
					// USER_CANCELED.
					case (int) ERROR_INVALID_PASSWORD: 
					case 1326:
						 pass= promtForPassword(host);
				         if(pass==null){			        	
				             OS2200CorePlugin.logger.debug(" password change Cancelled "  );
				             return USER_CANCELED;
				         }
						 status = true;			
						break;
						
					case 0:
						 status = false;
						 setCifsConnMap(host.getConnectionName() , true);
						 fHostUserIDMap.put(hostname, usID+"/"+pass);
						 IPreferenceStore ips = PlatformUI.getPreferenceStore();
						 ips.setValue(hostname, connectString);
						 ips.putValue(hostname, connectString);
						 // The preference store is written to disk only when it reports unsaved
						 // changes; a save failure is printed and does not fail the connect.
						 if (ips.needsSaving()) {
			                    try {
									((IPersistentPreferenceStore) ips).save();
								} catch (IOException e) {
									e.printStackTrace();
								}
			                }
						 
						 TDECoreEventSource.getEventSource().handleHostConStatusEvent(host, true);
						 OS2200CorePlugin.logger.debug(connectCifsMsg);
					    
						break;
					
					// For 1219, the last successful credentials for this host decide the outcome.
					// Every branch here either returns or breaks out of the switch, so none falls
					// through to default.
					case 1219:  
							OS2200CorePlugin.logger.error(new StringBuilder("Error 1219 occured for user-id ").append(usID).toString());
							String strUsid=fHostUserIDMap.get(hostname);
							// Check whether user have changed his password. 
							if(strUsid != null && strUsid.trim().length()>0){
								String[] ary=strUsid.split("/");
								if(ary !=null && ary.length==2){
									// Same user (without regard to case) but a different password:
									// handle1219 offers to remove the mapped drive and restart,
									// and USER_CANCELED is returned.
									if(usID.equalsIgnoreCase(ary[0])){
										if(!pass.equalsIgnoreCase(ary[1])){
											handle1219(host);
											return USER_CANCELED;
										}else{	
											// Same user and password: an information dialog is
											// shown and status 1219 is returned.
											MessageDialog.openInformation(getShell(), Messages.getString("OS2200FileInterface_0"), Messages.getString("OS2200FileInterface_1"));
											status=false;
											break;
										}
										
									}else{
										// A different user id: the error dialog is shown whatever
										// show is, error1219 is set to 1, and 1219 is returned.
										MessageDialog.openError(getShell(), Messages.getString("msg.error"), Messages.getString("OS2200FileInterface_3")+hostname+Messages.getString("OS2200FileInterface_4"));
										error1219 =1;
										status=false;
										break;
									}
								}else{
									// The stored value did not split into exactly two parts on
									// '/', as happens when the password itself contains '/'.
									OS2200CorePlugin.logger.error(new StringBuilder("Error connecting to ").append(hostname).toString());
									MessageDialog.openError(getShell(), Messages.getString("msg.connection.error"), Messages.getString("OS2200FileInterface_6")+hostname);
									status=false;
									break;
								}
							
							}else{
								 // No successful connect is recorded for this host: the case is
								 // logged, and it is shown (setting error1219) only when show is
								 // true.
								 OS2200CorePlugin.logger.info(connectString +" was not disconnected. Please delete the mapped drive manually and restart eclipse.");
								 status = false;
								 
								 if(show){
								 MessageDialog.openError(getShell(), Messages.getString("msg.error"), Messages.getString("OS2200FileInterface_3")+hostname+Messages.getString("OS2200FileInterface_7"));
								 error1219 =1;
								 }
								 
								 break;
								
							}
					    
					 // Any other status shows the connection's own message, or a default message
					 // naming the host when that one is empty, but only if show is true; a timeout
					 // that reaches here is not shown.
					 default:
						//Unknown Message from Connect call, show the message returned by the connection
						if (ok != CONNECTION_TIMEOUT)
						{
							if (show){
								if(connectCifsMsg==null || connectCifsMsg.length()==0){
									connectCifsMsg=Messages.getString("OS2200FileInterface_8")+ hostname;
								}
								MessageDialog.openError(getShell(), Messages.getString("OS2200FileInterface_9") + hostname,
										connectCifsMsg);	
							}
						}
							OS2200CorePlugin.logger.debug(connectCifsMsg);
	
						status = false;
						break;
						
				  }//end Switch(ok)
					 
			} while(status); // loop if password was entered
			
			// A password from the first prompt is kept only if it connected; otherwise it is
			// cleared from the host account so the next call prompts again.
			if(stuffedIt && ok != CONNECTIONSUCCESSFUL)    	 
			{
			  host.setCifsPassword("");
			  OS2200CorePlugin.logger.debug("=========> password nulled");
			}
	   }  
      else{ 
		 // A null host account returns HOST_INVALID without any connect attempt.
		 ok = HOST_INVALID;
		 OS2200CorePlugin.logger.debug("null hostaccount!" );
      }
	   return ok;
	   
	}
	
	/**
	 * Checks the host's login in a terminal session and, once the user confirms, saves all
	 * editors, unmaps the share path and asks the workbench to restart; returns 0 when unmapping
	 * fails and -1 otherwise.
	 */
	private static int handle1219(HostAccount host){
		
		OS2200CorePlugin.logger.debug("");
		
		LoginAccount la=LoginAccount.getLoginAccount(host.getConnectionName());
		if(la !=null){ 	
		   
			  ISession ss = Session.New(la);
			  // The login only checks that the connection's credentials work; the session is not
			  // used for anything else here.
			  String retMsg = ss.Login();
			
			  if(retMsg.length()==0){			  
				   RuntimeExec runtimeObj=RuntimeExec.getRuntimeExecInst();				
				   IPreferenceStore ips = PlatformUI.getPreferenceStore();
				   // The path is the connect string that connectCifs stored under the CIFS host
				   // id; if that is empty, the one recorded in connDisConnMap is used.
				   String strPath= ips.getString(host.getCifsHostId());
				   if(MessageDialog.openConfirm(getShell(), Messages.getString("OS2200FileInterface_10"), Messages.getString("OS2200FileInterface_11")+host.getCifsHostId() +Messages.getString("OS2200FileInterface_12"))){
					    IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					    IWorkbenchPage activePage = workbenchWindow.getActivePage();
					    // saveAllEditors(true) asks the user before saving dirty editors, ahead of
					    // the restart.
					    activePage.saveAllEditors(true);				   
					    
						   if(strPath.length()==0){
							   strPath=(String)connDisConnMap.get(host);
						   }
						   
						   if(runtimeObj.disConnectMapDrive(strPath)){ 
							   OS2200CorePlugin.logger.info(strPath +" disconnected successfully.");
							   forceRestart = true;
							   
							   Workbench.getInstance().restart();
							   
							   }else{
								   error1219 =1;
								   OS2200CorePlugin.logger.debug(strPath +" was not disconnected. Please delete the mapped drive manually and restart eclipse.");
								   MessageDialog.openWarning(getShell(), Messages.getString("OS2200FileInterface_13"), Messages.getString("OS2200FileInterface_14"));
								   return 0;
							   }
					  
				   }
				  
			  }else{
				  	MessageDialog.openError(getShell(), Messages.getString("OS2200FileInterface_15"), Messages.getString("OS2200FileInterface_16"));
			  }
			  
			  
		}else return -1;
		return -1;
		
	}
	
	
	public static String getConnectErrorMsg(long stat,IProject proj)
	{
	  Properties props = null;
	  LoginAccount l = null;
	  
	  try
	  {
	    // Reads the project's login; if the properties cannot be read, the message is built with
	    // no host and the os2200 share.
	    props = OS2200ProjectUpdate.getProperties(proj);
	 	    
        String loginName = props.getProperty("hostID");
		            
        l = LoginAccount.getLoginAccount(loginName);
	  }
	  catch(CoreException c)
	  {
          OS2200CorePlugin.logger.error(c);
		  return getConnectErrorMsg(stat,(HostAccount)null,"os2200");
	  }
	  
	  // A missing login account also ends with a null host, through the LoginAccount overload.
	  return getConnectErrorMsg(stat,l);
	}
	
	/**
	 * Method to return an error message based on the cifs connection status
	 * @param stat
	 * @param login
	 * @return
	 */
	public static String getConnectErrorMsg(long stat,LoginAccount login)
	{
	  HostAccount h = null;
	
	  if(login!=null)
	  {
	    h = login.getHostAccount();
	  }
      
	  return getConnectErrorMsg(stat,h,"os2200");
	   
	}
	
	public static String getConnectErrorMsg(long stat,LoginAccount login, IFile file)
	{
	  HostAccount h = null;
		
	  if(login!=null)
	  {
	    h = login.getHostAccount();
	  }
	  
	  String shareName = null;
	  
	  if(file!=null)
	  {    
	    // The share name comes from the file's project; with no file it stays null.
	    shareName = OS2200ProjectUpdate.getShareName(file.getProject());	
	  }
	      
	  return getConnectErrorMsg(stat,h,shareName);
	   
	}
	
	public static String getConnectErrorMsg(long stat,HostAccount host,String share)
	{
		

	  // 0 gives the empty string; positive codes come from the connection and are described by
	  // getErrorMessage; negative codes are this class's own.
	  String eMsg = "";
	  OS2200CorePlugin.logger.debug("Error Message status: " + stat);

	  if(stat > 0)
	  {
	    // An invalid password names the CIFS host and user; with no host, code 86 falls back to
	    // the text from getErrorMessage.
	    if (stat == ERROR_INVALID_PASSWORD && host!=null)
	    {
	      eMsg = Messages.getString(
	          "OS2200FileInterface.57", host.getCifsHostId() + "/" + 
	          host.getCifsUserId());
	    }
	    else
	    {      
		  eMsg = getErrorMessage(stat);
		
	      // Example: 67 with host HOST1 and share os2200 appends message OS2200FileInterface.58
	      // filled with HOST1 and os2200.
	      if (stat ==ERROR_NETWORK_NAME_NOT_FOUND && host!=null)
	      {
	    	  
	    	  eMsg += Messages.getString("OS2200FileInterface.58", host.getCifsHostId(),
		    		share);
	      }
	   	}
	  }
	  else if(stat < 0)
	  {
	    // DELETE_EXISTS_FAILURE, CONNECTION_TIMEOUT and UNKNOWN_ERROR read the CIFS host id, so
	    // host must not be null for those codes.
	    if(stat == CONNECTION_INVALID)
	   	{
		  eMsg = Messages.getString("OS2200FileInterface.54");
	    }
	    else if(stat == HOST_INVALID)
	    {
          eMsg = Messages.getString("OS2200FileInterface.59");
        }
	    else if(stat == USER_CANCELED){
            eMsg = Messages.getString("msg_login_canceled");
        }
        else if (stat==DELETE_EXISTS_FAILURE)  
	    {
	  	  eMsg = Messages.getString("OS2200FileInterface.60",host.getCifsHostId());
	    }
        else if (stat==DELETE_ACCESS_FAILURE)
        {
      	  eMsg = Messages.getString("OS2200FileInterface.61",share);
        }
        else if (stat==DELETE_DIRECTORY_FAILURE)
        {
      	  eMsg = Messages.getString("OS2200FileInterface.95");
        }
	    else if (stat==CONNECTION_TIMEOUT)
		{
	  	  eMsg = Messages.getString("OS2200FileInterface_17") + host.getCifsHostId();
		}
	    else if (stat==UNKNOWN_ERROR)
		{
	  	  eMsg = Messages.getString("OS2200FileInterface_18") + host.getCifsHostId();
		}
        else if (stat==CONNECTION_LOST)
	    {
      	  eMsg = Messages.getString("OS2200FileInterface.62");
        }
        else if (stat==FILE_ACCESS_DENIED)
	    {
      	  eMsg = Messages.getString("OS2200FileInterface.63");
        }
	    else
	    {
          // Other negative codes, e.g. ELEMENT_EXISTS (-1006), give message OS2200FileInterface.55
          // with the number and are logged as errors.
          eMsg = Messages.getString("OS2200FileInterface.55", String.valueOf(stat));
	      OS2200CorePlugin.logger.error(eMsg);
	    }
	
	  }
		
	  return eMsg;
	}


       /** Disconnects the current user from the file share.
	 *  If projects are associated with the host, the user is asked to confirm first.
	 */
	public static long disconnectCifs(HostAccount ha, String shr)
	{
      long ok;
      
      String cifsHostname = ha.getCifsHostId();
      
      OS2200CorePlugin.logger.debug(cifsHostname);

      // Example: host HOST1 and share os2200 give \\HOST1\os2200, the string passed to the unmap
      // call.
      String disconString = HOST_SHARE_PREFIX + cifsHostname + OS2200_FILE_SEPARATOR + shr;      
      
      boolean confirm = false;
      
      // If projects are tied to this host, the user must confirm first, with the project names
      // listed one per line; declining returns -1 without disconnecting.
      List<String> list = OS2200ProjectUpdate.getProjListFromAssociatedHost(ha);
      RuntimeExec runEx = new RuntimeExec();
      if(list!=null){
    	  if(list.size()!=0){
    		  String listString ="";    		  
    		  for(String s:list)
    		  {
    			  listString = listString + s + "\n";
    		  }
    		  listString = Messages.getString("OS2200FileInterface_19")+ha.getCifsHostId()+"\n"+"\n"+ listString + "\n" +Messages.getString("OS2200FileInterface_20");
    		  confirm=	MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.getString("OS2200FileInterface_21"), listString);
    		  if(confirm){
    		      ok = runEx.disconnectCIFS(disconString);
    		      removeHostFromMap(ok, ha);
    		      return ok;
    		  }else{
    			  return -1;
    		  }
    	  }else{
    		  // Without associated projects the share is unmapped at once.
    		  ok = runEx.disconnectCIFS(disconString);
    		  removeHostFromMap(ok, ha);
    		  return ok;
    	  }
      	}else{
      		ok = runEx.disconnectCIFS(disconString);
		    removeHostFromMap(ok, ha);
		    return ok;
      	}

    }

private static void removeHostFromMap(long ok, HostAccount ha)
{
	// Status 0 and status 2250 are both treated as disconnected.
	if (ok == 2250 || ok == CONNECTIONSUCCESSFUL)
	{
		// Removing the connection-name key is what makes isCifsConnected report false; the
		// host#user key written next is a separate entry.
		if (fCifsConnMap.containsKey(ha.getConnectionName()))
		{
			boolean val = fCifsConnMap.remove(ha.getConnectionName());
		}
		
		setCifsConnMap(ha.getCifsHostId()+"#"+ha.getCifsUserId(),false);
		
		OS2200CorePlugin.logger.debug("==========> Successfully disconnected");
	}
	else{
		OS2200CorePlugin.logger.debug("==========> Failed to disconnect" + ok);
	}	
}


	/**
	 * Public method to get the message for a Cifs status
	 * @param stat the cifs connection status
	 * @return error message text.
	 */
	public static String getErrorMessage(long stat) {
		
      RuntimeExec runEx =  new RuntimeExec();
      // The text comes from RuntimeExec.getconnectCifsMsg; one trailing line feed is cut off, and
      // the code is appended after message OS2200FileInterface_err.
      String msg = runEx.getconnectCifsMsg(stat);
      char mm = msg.charAt(msg.length()-1);
      
      if(mm == (char)10) msg = msg.substring(0,msg.length()-1);
      
      msg = msg + Messages.getString("OS2200FileInterface_err") + stat;
 	  		
 	  return msg;
	}


 /**
	 * Search the specified list for an ElementSelectionObject with the
	 * specified element name
	 *
	 * @param list List to search
	 * @param eltname Element name to search for
	 *
	 * @return The first ElementSelectionObject with a matching
	 * elementName, or null if not found.
	 */
	public static ElementSelectionObject findbyeltname(List list, String eltname) {

		OS2200CorePlugin.logger.debug("Entering findeltbyname");

		for(int i = 0; i < list.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject)list.get(i);

			// Comparison ignores case, so PROG.C matches prog.c.
			if (eso.elementName.equalsIgnoreCase(eltname))
				return eso;
		}

		return null;
	}

	/**
	 * Search the specified list for an ElementSelectionObject with the specified link name
	 *
	 * @param list List to search
	 * @param linkname Link name to search for
	 *
	 * @return The first ElementSelectionObject with a matching
	 * linkName, or null if not found.
	 */

	public static ElementSelectionObject findbyLinkname(ArrayList list, String linkname) {

		for (int i = 0; i < list.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject) list.get(i);

			if (eso.linkName.equalsIgnoreCase(linkname))
				return eso;
		}

		return null;
	}

	/**
	 * Determine if the specified element name is legal OS2200
	 * syntax, e.g., "ABCD", "E456".
	 *
	 * @param name Element name to test
	 * @return True if name is valid
	 */
	public static boolean legalOS2200EltName(String name) {

		// Simple case of element name out of length.
		if (name == null || name.length() > 12) {
			return false;
		}

		String copy = name.toUpperCase();

		// The empty string passes, because the loop has nothing to reject; legalQual and
		// verifyEltName check for it themselves. Example: e45$ passes as E45$, while A_B fails on
		// '_'.
		for (int i = 0; i < copy.length(); i++) {
			// Check if the char in element name is invalid
			if (legalEltChars.indexOf(copy.charAt(i)) < 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Test if the specified file name is legal OS2200 syntax, e.g.,
	 * "QUAL*FILE.".
	 *
	 * @param name File name to test
	 *
	 * @return True if valid syntax
	 */
	public static boolean isValidOS2200FileName(String name) {

		if(name == null || name.indexOf("*") < 0) return false;

		// Example: QUAL*FILE. splits into QUAL and FILE.; QUAL*A*B. gives three parts and fails,
		// and a trailing '*' leaves a single part and fails.
		String[] parts = name.split("\\*");

		if(parts.length != 2) return false;
		

		if (!legalQual(parts[0])) return false;
		
		if (!legalFile(parts[1])) return false;

		return true;
	}

	/**
	 * Determine if the specified name is legal OS2200 syntax.
	 *
	 * Cases of name to pass the filter:
	 *  QUAL*FILE.
	 *  QUAL*FILE(+1).
	 *  STD#QUAL*FILE.
	 *  STD#QUAL*FILE(-4).
	 *  
	 * @param name Name string to test
	 *
	 * @return True if valid syntax
	 */
	public static boolean legalOS2200FileName(String name) {
		// Simple case of null file name.
		if(name == null) return false;

		// Characters are checked after upper-casing, so lower-case names pass.
		String copy = name.toUpperCase();

		// Check each character in the file name.
		for (int i = 0; i < copy.length(); i++) {
			// Check if the char in file name is invalid
			if (legalFullFileChars.indexOf(copy.charAt(i)) < 0) {
				return false;
			}
		}
		
		//Always End with ".".
		if(!name.endsWith(".")) return false;
		
		
		// The only '.' must be the last character, so QUAL*FILE.X. fails.
		if(name.indexOf(".") < name.length() -1) return false;

		if(name.indexOf("#") >= 0) {
			//Check to get the dirName and file.
			String[] parts = name.split("#");

			// Example: STD#QUAL*FILE(-4). splits into STD and QUAL*FILE(-4).; the first part must
			// be STD or SHARED, compared without regard to case.
			if(parts.length > 2) return false;
			//Check the directory name
			if(!legalOS2200DirName(parts[0]))return false;

			//Reset the name for qual*file.
			name = parts[1];
		}

		//Check for qual and file
		if(name.indexOf("*") < 0) return false;

		String[] parts = name.split("\\*");

		if(parts.length > 2) return false;
		
		if (!legalQual(parts[0])) return false;
		
		if (!legalFile(parts[1])) return false;

		return true;
	}

	private static boolean legalOS2200DirName(String dir) {
		if(dir.compareToIgnoreCase("STD") != 0 &&
				dir.compareToIgnoreCase("SHARED") != 0) 
		  return false;
		return true;
	}

	/**
	 * Determine if the specified qualifier is legal OS2200 syntax.
	 *
	 * @param qual qualifier to verify
	 *
	 * @return True if valid syntax
	 */
	public static boolean legalQual(String qual) {

		// Qualifier should not be less then 1 character. And also basic
		// requirement to check other.
		if(qual.length() < 1) return false;

		if (!legalOS2200EltName(qual))return false;


		return true;
	}

	   /**
	    * Determine if the specified file name is legal OS2200
	    * syntax, e.g., "FILE.", "FILE(+1).".
	    *
	    * @param file File name to test
	    * @return True if name is valid
	    */
	public static boolean legalFile(String file) {

		int lparen = 0;
		int cycstart = 0;
		int rparen = 0;
		int fcycle = 0;

		// Requires a trailing '.' with at least one character before it.
		if(file.endsWith(".") && file.length()>=2) {

			file = file.substring(0,file.lastIndexOf("."));

			lparen = file.indexOf("(");

			// A cycle needs '(' after at least one character, exactly one '(' and one ')', and ')'
			// as the last character before the '.'. A '(' at position 0 stays in the name and
			// fails the character check.
			if (lparen > 0) {
				if (file.lastIndexOf("(") != lparen) return false;

				rparen = file.indexOf(")");
				if (file.lastIndexOf(")") != rparen) return false;
				if (rparen <= lparen ||rparen < file.length() - 1) return false;

				// Valid format, check the cycle number.
				if (file.charAt(lparen+1) == '+')cycstart = lparen + 2;
				else cycstart = lparen + 1;
				
				// Example: FILE(+1). gives cycle 1 and FILE(-4). gives -4, both inside -31..999;
				// FILE(). counts as cycle 0, while FILE(1000). and FILE(+). fail.
				try{
					// Check there is no cycle number defined.
					if(rparen == lparen+1) fcycle = 0;
					else {
						fcycle = Integer.parseInt(file.substring(cycstart,rparen));
					}
						
					if (fcycle > 999 || fcycle < -31) return false;
				} catch (Exception e)
				{
					return false;
				}
				//Get the file name part.
				file = file.substring(0,lparen);
			}

		    // Finally, the name without its cycle must be a legal element name, e.g. FILE.
		    if (!legalOS2200EltName(file)) return false;
		}else{ 
		    return false;
		}
		
		return true;
	}
	   /**
	    * Connects to the project's share and creates an empty element file in the work file's
	    * directory. Returns the connect status if connecting fails, otherwise 0, ELEMENT_EXISTS or
	    * a creation failure code.
	    */
	   public static long createOS2200Elt(Properties props,String eltname){

		   OS2200CorePlugin.logger.debug("Entering createOS2200Elt");

		   long stat = 0;

		   String loginName = props.getProperty("hostID");
		   LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		   HostAccount hh = ll.getHostAccount();
		   String shr = OS2200ProjectUpdate.getShareName(props);
		   String cifsDir = getCIFSDir(props);		   

		stat = connectCifs(hh,shr,true);

		if (stat == 0){

			File f = new File(cifsDir + "/" + eltname);
			if(f.exists()){
					stat = ELEMENT_EXISTS;
			}
			else {
					try {
						// createNewFile returns false when the file already exists at that moment;
						// that case is reported as a plain creation failure.
						if (!f.createNewFile()) {
							stat = ELEMENT_CREATION_FAILED;
						}
						else{
							//Grant file write permission to all users
							f.setReadable(true, false);
							f.setExecutable(true, false);
							f.setWritable(true, false);
						}
					} catch (Exception ex) {
					 OS2200CorePlugin.logger.error(ex.getMessage(), ex);
					 // An exception whose message mentions another process using the file maps to
					 // the exclusive-use code.
					 if(ex.getMessage().contains("being used by another process")){
						 stat = ELEMENT_CREATION_FAILED_DUE_TO_EXCLUISVE_USE;
					 }else{
						 stat = ELEMENT_CREATION_FAILED;
					 }
					}
				}
			}
		
	        return stat;

	   }


	public static String readFile(String file) throws IOException {
		 FileChannel channel = null;
		    try {
		      channel = new FileInputStream(new File(file)).getChannel();
		      // One read call is made into a buffer sized from the channel; the bytes are decoded
		      // with the platform default charset.
		      ByteBuffer buffer = ByteBuffer.allocate((int)channel.size());
		      channel.read(buffer);
		      return new String(buffer.array());
		    } 
		    finally {
		      if(channel != null) channel.close();
		    }
	}

	/**
	 * @return a share path from its "\\" on, with the system's separator read as "\"; any other
	 *         path as it is
	 */
	public static String fromShare(String filePath) {
		// Example: on a system whose separator is '/', x/\\HOST/os2200/Q becomes \\HOST\os2200\Q;
		// a path without two backslashes is returned unchanged.
		int unc = filePath.indexOf(HOST_SHARE_PREFIX);
		return unc < 0 ? filePath : filePath.substring(unc).replace(File.separatorChar, '\\');
	}

	/////////////////////////////////////////////////////////////
	//Determine the format of the given input.
	
	public static Type determineType(String filePath, int shareState) {
		 
		        int pathNodes = 0;
		        File file = null;
		        // The static fileType is reset here and overwritten on every call, so it holds the
		        // result of the last call.
		        fileType = Type.NONE;

		        // A null path, a share state outside 0..2, or a path that does not exist gives
		        // NONE.
		        if ((filePath != null) && (shareState <= nShare) && (shareState >= stdShare)) {
		            file = new File(filePath);

		            if (file.exists()) {
		                // Counts path nodes: spaces are removed, backslashes become spaces, and
		                // the text is trimmed and split. So \\HOST\os2200\QUAL\FILE counts 4 and
		                // \\HOST\os2200\QUAL\FILE\PROG.C counts 5.
		                pathNodes = fromShare(filePath).replaceAll(" +", "").replace(FILE_SEPARATOR, SINGLE_SPACE).trim().split(SINGLE_SPACE).length;
		                switch (shareState) {
		                	case stdShare:
		                	case cstShare:
		                		 // Standard and custom shares: 4 nodes is a program file when it
		                		 // is a directory and a data file otherwise; 5 nodes is an element
		                		 // only when it is not a directory.
		                		 if (pathNodes == 4) {
		                	            
		                	            if (file.isDirectory()) {
		                	                fileType = Type.PROGRAM;
		                	            }
		                	            else {
		                	                fileType = Type.DATA;
		                	            }
		                	        }
		                	        else if (pathNodes == 5) {
		                	            
		                	            if (!file.isDirectory()) {
		                	                fileType = Type.ELEMENT;
		                	            }
		                	        }
		                		break;
		                	case nShare:
		                		 // Named shares: 2 nodes is the program file and 3 nodes an
		                		 // element, with no directory check.
		                		 if (pathNodes == 2) { //workfile
		                			 fileType = Type.PROGRAM;
		 	                	        }
		                		 	else if (pathNodes == 3) {
		 	                	            fileType = Type.ELEMENT;
		 	                	        }
		                		break;
		                	default:
		                			break;
		                }
		            }
		           
		        }
		        return fileType;
		  
	}
	
	public static String getPath(String filePath, int shareState) {
		String[] node = null;
        String inFormat = EMPTY_STR;
        Type type = null;

        int nodeLen = 0;

        // Splitting \\HOST\os2200\QUAL\FILE\PROG.C gives "", "", HOST, os2200, QUAL, FILE, PROG.C;
        // only the last nodes are used below.
        node = fromShare(filePath).split(SPLIT_ON_SEPARATOR);
        nodeLen = node.length;

        inFormat = filePath;

        type = determineType(filePath, shareState);

        // Create the File name according to the share state.
        switch (shareState) {
        case stdShare:
        case cstShare:
            if (type.equals(Type.DATA) || type.equals(Type.PROGRAM)) { // Specific to data and shared program file.
                if (nodeLen >= 2) {
                    // Data or program file: the last two nodes give QUAL*FILE.
                    inFormat = node[nodeLen - 2] + ASTERISK + node[nodeLen - 1] + PERIOD;
                }
            }
            else if (type.equals(Type.ELEMENT)) { // Specific to elements.
                if (nodeLen >= 3) {
                    // Element: QUAL*FILE. followed by the element name with '.' turned into '/',
                    // so PROG.C gives QUAL*FILE.PROG/C.
                    inFormat = node[nodeLen - 3] + ASTERISK + node[nodeLen - 2] + PERIOD + node[nodeLen - 1].replace(".", "/");
                }
            }           
            break;
           // Named shares, the NONE type and other share states return the path unchanged.
           default:
              break;
        }
       
		return inFormat;
	}
	
    public static String getOS2200Path(String filePath, int shareState) {

        String[] node = null;
        String inFormat = EMPTY_STR;
        Type type = null;

        int nodeLen = 0;

        // Same conversion as getPath, except the path is split as given, without fromShare's
        // handling.
        node = filePath.split(SPLIT_ON_SEPARATOR);
        nodeLen = node.length;

        inFormat = filePath;

        type = determineType(filePath, shareState);

        // Create the File name according to the share state.
        switch (shareState) {
        case stdShare:
        case cstShare:
            if (type.equals(Type.DATA) || type.equals(Type.PROGRAM)) { // Specific to data and shared program file.
                if (nodeLen >= 2) {
                    inFormat = node[nodeLen - 2] + ASTERISK + node[nodeLen - 1] + PERIOD;
                }
            }
            else if (type.equals(Type.ELEMENT)) { // Specific to elements.
                if (nodeLen >= 3) {
                    inFormat = node[nodeLen - 3] + ASTERISK + node[nodeLen - 2] + PERIOD + node[nodeLen - 1].replace(".", "/");
                }
            }           
            break;
           default:
              break;
        }
       
      
        
        return inFormat;
    }
    
    public static String getPathForsaveAs(String filePath, int shareState) {

		String[] node = null;
        String inFormat = EMPTY_STR;
        Type type = null;

        int nodeLen = 0;

        node = filePath.split(SPLIT_ON_SEPARATOR);
        nodeLen = node.length;

        inFormat = filePath;

        type = determineType(filePath, shareState);

        // Create the File name according to the share state.
        switch (shareState) {
        case stdShare:
        case cstShare:
            if (type.equals(Type.DATA) || type.equals(Type.PROGRAM)) { // Specific to data and shared program file.
                if (nodeLen >= 2) {
                    inFormat = node[nodeLen - 2] + ASTERISK + node[nodeLen - 1] + PERIOD;
                }
            }
            else if (type.equals(Type.ELEMENT)) { // Specific to elements.
            	 if (nodeLen >= 3) {
                     inFormat = node[nodeLen - 3] + ASTERISK + node[nodeLen - 2] + PERIOD + node[nodeLen - 1].replace(".", "/");
                 }
            }  else {
            	// For standard and custom shares, a path that is neither a file nor an element
            	// loses its first two segments instead.
            	Path p = new Path(filePath);
            	inFormat = p.removeFirstSegments(2).toString();
            }
            break;
           default:
              break;
        // default is written before this case, but Java matches case labels regardless of order,
        // so nShare still reaches this code.
        case nShare: //save as
        	if (type.equals(Type.ELEMENT)) { 
        		File f = new File(filePath);
        		// Named-share element: only the file name is kept, e.g. PROG.C.
        		inFormat = f.getName();
        	} else{
        		Path p = new Path(filePath);
            	// Anything else drops the first two segments, which for a share path such as
            	// \\HOST\SHARE\X are the host and the share.
            	inFormat = p.removeFirstSegments(2).toString();
        	}
      
        }
       
      
        
        return inFormat;
	}

/**
 * Connects and writes stInput as the element file's content. An existing file is replaced: the
 * share file and the project file of the same name are deleted first, and the project is
 * refreshed.
 */
public static long createOS2200EltFromString(IProject proj, Properties props,String eltname, String stInput, boolean overwrite){

		OS2200CorePlugin.logger.debug("Entering createOS2200Elt");

		long stat = 0;

		String loginName = props.getProperty("hostID");
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		HostAccount hh = ll.getHostAccount();
		String shr = OS2200ProjectUpdate.getShareName(props);
		String cifsDir = getCIFSDir(props);		   

		stat = connectCifs(hh,shr,true);

		if (stat == 0){

			File f = new File(cifsDir + File.separator + eltname);
			if(f.exists()){
				try {
					f.delete();
					// The project file is deleted with force, then the project is refreshed at
					// depth zero; a CoreException is printed and creation continues.
					IFile file = proj.getFile(eltname);
					file.delete(true, null);
					proj.refreshLocal(0, null);
					
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			
				try {
					// If createNewFile returns false after the delete, the result is
					// ELEMENT_CREATION_FAILED and nothing is written.
					if (!f.createNewFile()) {
						stat = ELEMENT_CREATION_FAILED;
						overwrite=false;
					}
					else{
						//Write the contents to the elt file.
						
						 FileOutputStream fs = new FileOutputStream(f);
						 // Content is encoded with the platform default charset.
						 fs.write(stInput.getBytes());
						 fs.close();
					}
				} catch(FileNotFoundException fnfe){
					fnfe.printStackTrace();
					stat = ELEMENT_CREATION_FAILED;
				}catch (IOException ioe) {
					OS2200CorePlugin.logger.error(ioe.getMessage(), ioe);
					stat = ELEMENT_CREATION_FAILED;
				}
			}

		return stat;

		   			 
    }

public static long renameOS2200Elt(Properties props,String oldEltName, String newEltName, IResource oldResource){

	long stat=0;
	// Equal names return 0 without connecting.
	if(oldEltName.equals(newEltName)){
		return stat;
	}
	   OS2200CorePlugin.logger.debug("Entering createOS2200Elt");
	  
	   
	   String loginName = props.getProperty("hostID");
	   LoginAccount ll = LoginAccount.getLoginAccount(loginName);
	   HostAccount hh = ll.getHostAccount();
	   String cifsDir = getCIFSDir(props);
	   String shr = OS2200ProjectUpdate.getShareName(props);
		

	stat = connectCifs(hh,shr,true);

	if (stat == 0)
	{
		
		
		// The local copy behind the old resource must be in sync with the share file first;
		// otherwise -2 (OUTOFFSYNC_ERROR) is returned and nothing is renamed.
		if(oldResource instanceof IFile){
			IFile fFile = (IFile) oldResource;
			File deletedEltFile = new File(fFile.getRawLocation().toOSString());
			if(!TDECoreUtilities.isPhysicallyInSync(deletedEltFile)){
				stat = -2;
				return stat;
			}
			
		}
		
		File orgFile = new File(cifsDir + "/" + oldEltName);
		File newFile = new File(cifsDir + "/" + newEltName);

		// An existing target name gives ELEMENT_EXISTS; a failed or throwing renameTo gives
		// ELEMENT_CREATION_FAILED.
		if(newFile.exists()){
			stat = ELEMENT_EXISTS;
		}else{
			 try {
				 if(orgFile.renameTo(newFile)){
					 
					 stat = 0;
					 // After the share rename, the cached local file is renamed in its own
					 // directory, its old TOC entry is removed, and a FileInfo is added that pairs
					 // the new local and share paths with their modification times.
					 if(oldResource instanceof IFile){
						 	IFile fFile = (IFile) oldResource;							
							File deletedEltFile = new File(fFile.getRawLocation().toOSString());
							
							//Now need to change the pathname of the cached file
							File newEltFile = new File(deletedEltFile.getParent() + "\\"+ newEltName);
							
						try {
								TDECoreUtilities.removeFromTOC(deletedEltFile.getName(), deletedEltFile.getParentFile());
								if(deletedEltFile.renameTo(newEltFile)){
									FileInfo fileInfo = new FileInfo(newEltFile.getPath(), newFile.getPath(), newEltFile.lastModified(), newFile.lastModified());
					   				TDECoreUtilities.getInstance().addFileInfo(fileInfo);
					   				OS2200CorePlugin.logger.info(deletedEltFile.getName() + " renamed successfully");
								}else{
									OS2200CorePlugin.logger.error("Delete failed from the cache....");
								}
						 }catch (IOException e) {
							 OS2200CorePlugin.logger.error(e.getMessage(), e);
						 }
							
					 }		
				 }else{
					stat = ELEMENT_CREATION_FAILED; 
				 }
			 } catch (Exception ex) {
			   OS2200CorePlugin.logger.debug(ex);
		       stat = ELEMENT_CREATION_FAILED;
			 }
		}
	}
	else{
		// Connect failures are logged and shown in a warning dialog run on the UI thread.
		String emsg = getConnectErrorMsg(stat,hh,shr);
		OS2200CorePlugin.logger.error(emsg);
		 DisplayUserMessage("Rename", emsg);
	}
	
        return stat;

   }

   public static long copyOS2200Elt(Properties props,String eltname){
	   
	   	OS2200CorePlugin.logger.debug("Entering copyOS2200Elt");

	   	long stat = 0;
		
	   	String cifsDir = getCIFSDir(props);
	   	String loginName = props.getProperty("hostID");
	   	LoginAccount ll = LoginAccount.getLoginAccount(loginName);
	   	HostAccount hh = ll.getHostAccount();
	   	String shr = OS2200ProjectUpdate.getShareName(props);

	stat = connectCifs(hh,shr,true);

	if (stat == 0)
	{

		// Creates an empty file named eltname in the work file's directory. Unlike
		// createOS2200Elt, no permissions are changed and every exception maps to
		// ELEMENT_CREATION_FAILED.
		File f = new File(cifsDir + "/" + eltname);

		if(f.exists()){
			stat = ELEMENT_EXISTS;
		}else{

			//OK, create the element
			try {
				if (!f.createNewFile()) {
					stat = ELEMENT_CREATION_FAILED;
				}
			} catch (Exception ex) {
			   OS2200CorePlugin.logger.debug(ex);
		       stat = ELEMENT_CREATION_FAILED;
			}
		}
	}
	else{
		// Connect failures are only logged here, not shown.
		String emsg = getConnectErrorMsg(stat,hh,shr);
		OS2200CorePlugin.logger.error(emsg);
	}
	
        return stat;
	   
	   
   }
   
   private static void DisplayUserMessage(String title, String message){
		final String tle = title;
		final String msg = message;
		 Display dd = Display.getDefault();
	    	 // syncExec runs the dialog on the UI thread and blocks the caller until it closes;
	    	 // the dialog has a null parent shell.
	    	 dd.syncExec(new Runnable() {
   	    		 public void run(){
   	    			 MessageDialog.openWarning(null, tle, msg);
	   	    	
	   		      }
	   		 });
   }

    /**
	 * Method to delete an element file
	 * @param eltname
	 * @return
	 */
	public static long deleteOS2200Elt(Properties props,String eltname, boolean deleteVersions){
		
		// Names are upper-cased because they are matched against upper-cased "ls -2" output below;
		// the share file keeps the name of the project's link.
		String linkName = eltname;
		eltname = eltname.toUpperCase();
        long stat = 0;
        
		String loginName = props.getProperty("hostID");
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		HostAccount hh = ll.getHostAccount();
		String cifsHost = hh.getCifsHostId();
		String cifsDir = getCIFSDir(props);
		String shr = OS2200ProjectUpdate.getShareName(props);
		Share shareSt = OS2200ProjectUpdate.getShareState(props);
		
		String osName = "";
		String loginStat = null;
		
		// Everything below needs the CIFS connection; a failed connect returns its status
		// unchanged.
		stat = connectCifs(hh,shr,true);

		if (stat == 0){
			File c = new File(cifsDir);
			File f = new File(cifsDir + File.separator + linkName);

			// With deleteVersions, the host element name osName is worked out here and later
			// passed to deleteObj.
			if(deleteVersions)
			{
				String osPath = "";
				
				// Named share: the listing runs in the share's own /.cifs_shares directory.
				if(shareSt == Share.nShare){
					osPath = CIFS_SHARES+shr; 
				}
				else if(shareSt == Share.cstShare){ 
					// Custom share: the host name is the upper-cased link name up to its first
					// '.', worked out without a host session; PROG.C gives PROG.
					if(eltname.contains("."))
						osName = eltname.substring(0, eltname.indexOf("."));
					else 
						osName = eltname;
					OS2200CorePlugin.logger.info("osName: " +osName);
				}
				else{
				// Standard share: the work file is rebuilt from the share directory, so
				// \\HOST1\os2200\QUAL\FILE gives QUAL*FILE. and the CIFSUT path /os2200/QUAL/FILE.
				String hostShare = HOST_SHARE_PREFIX+cifsHost+OS2200_FILE_SEPARATOR+shr+OS2200_FILE_SEPARATOR;
				String qualFile = cifsDir.substring(hostShare.length()).replace(OS2200_FILE_SEPARATOR, ASTERISK)+PERIOD;					
				osPath = OS2200_PATH_SEPARATOR+shr+OS2200_PATH_SEPARATOR+getOS2200Path(qualFile);
				}				
				
				try{
					if(shareSt != Share.cstShare){
						// Opens the shared static session; the finally block logs it out only if
						// Login returned an empty string.
						loginStat=establishSession(props);
	                	if(loginStat != null && loginStat.trim().length()==0)
	                    {
	                		String command = CIFSUT;					        
					        String cifsResult = executeCommand(command);
	                    	// Continues only if the reply to @Cifsut contains CIFSUT.
	                    	if(cifsResult.contains("CIFSUT")){
	                    		if(shareSt == Share.nShare){
	                    				command = GET_CIFS_SHARES;					        
	                    				String shrResult = executeCommand(command);
	                    				if(!shrResult.contains("ERROR")){
	                    					String ls = executeCommand("ls -2 \n");
	                    					// For a named share, the share's line in the
	                    					// /.cifs_shares listing gives QSF: the text after the
	                    					// first '#', with '.' added if missing. So 'myshare
	                    					// STD#QUAL*FILE.' gives QUAL*FILE., which deleteObj
	                    					// reads later.
	                    					if(ls.contains(shr+" ")){
	                    						ls = ls.substring(ls.indexOf(shr));
	                    						ls = ls.substring(0, ls.indexOf("\n")).trim();
	                    						ls = ls.substring(ls.indexOf(" ")).trim();
	                    						QSF = ls.substring(ls.indexOf("#") + 1).trim();
	                    						if(!QSF.endsWith("."))
	                    							QSF = QSF +".";
	                    						OS2200CorePlugin.logger.info("QSF: " +QSF);
	                    					}else{
	                    						OS2200CorePlugin.logger.info("Share doesn't exist in CIFS: " +shr);
	                    					} 
	                    				}else{
	                    					OS2200CorePlugin.logger.info("cd command ended in error(shrResult): " +shrResult);
	                    				}
	                    		}
	                    		command = "cd "+osPath +"\n";					        
	        					String dirResult = executeCommand(command);
	        					if(!dirResult.contains("ERROR")){
	        						// The listing is upper-cased to match the upper-cased eltname,
	        						// which is searched for followed by a space.
	        						String ls2 = executeCommand("ls -2 \n").toUpperCase();
	        						if(ls2 != null && ls2.contains(eltname+" ")){
	        							ls2 = ls2.substring(ls2.indexOf(eltname+" "));
		        						ls2 = ls2.substring(0, ls2.indexOf("\n")).trim();
		        						// Example: 'PROG.C  STD#QUAL*FILE.PROG/C' leaves
		        						// STD#QUAL*FILE.PROG/C; the text after its first '.' is
		        						// PROG/C, and cutting at '/' gives osName PROG.
		        						ls2 = ls2.substring(ls2.indexOf(" ")).trim();
		        						if(ls2.contains("."))
		        							osName = ls2.substring(ls2.indexOf('.')+1);
		        						if(osName.contains("/"))
		        							osName = osName.substring(0, osName.indexOf("/"));		        						
	        							OS2200CorePlugin.logger.info("osName: " +osName);
	        						}else if(ls2 != null && ls2.contains(eltname+"\r\n")){
	        							// A name followed directly by a line break is a directory
	        							// entry; osName stays empty, so no versions are deleted.
	        							OS2200CorePlugin.logger.info("Selected resource is a directory: " +eltname);
	        						}else{
	        							OS2200CorePlugin.logger.info("Element doesn't exist in the workfile: " +eltname);
	        						}
	        					}else{
	        						OS2200CorePlugin.logger.info("cd command ended in error(dirResult): " +dirResult);
	        					}
	                    	}else{
	                    		OS2200CorePlugin.logger.info("Couldn't get into Cifsut");
	                    	}
	                   }else{
	                	   OS2200CorePlugin.logger.error("Error while establishing session: " +loginStat);
	                   }		   
				  }
				}catch(Exception e){
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}finally{
					if(loginStat != null && loginStat.trim().length()==0){
						sessionLogout();
					}
				}
			}
			try {
				// A missing work file directory gives DELETE_EXISTS_FAILURE without touching
				// anything.
				if (c.exists()) {
					if (f.exists()) {	
						
			            //Check that the file can be opened for reading and writing before deleting it
			              
			              InputStream instream = null;
			              OutputStream outstream = null;
			              
			              try{            	  
			                 // The file is opened for reading and then for writing, closing it
			                 // each time; if either open fails, FILE_ACCESS_DENIED is returned
			                 // before any delete.
			                 instream = new FileInputStream(f);               
			                   
			              } catch(Exception e)
			              {
			            	    OS2200CorePlugin.logger.error(e.getMessage(), e);
			            	    return FILE_ACCESS_DENIED;
			              }
			              finally
			              {
			            	  try 
			                {
			                  if(instream != null)
			            	  {
			            	  instream.close();
			            	  }
			                  instream = null;
			            	}
			                catch(Exception e)
			                {
			            	  OS2200CorePlugin.logger.error(e.getMessage(), e);
			            	}
			                 
			              }
			              
			             
			            try{            	  
				        	 outstream =new FileOutputStream(f);	         
			                     
			              } catch(Exception e){
			            	  OS2200CorePlugin.logger.error(e.getMessage(), e);
			            	  return FILE_ACCESS_DENIED;
			              }
			              finally
			              {
			            	  try 
			                {
			            		  if(outstream != null)
			            		  {
			            	       outstream.close();
			            		  }
			                  outstream = null;
			            	  }
			                catch(Exception e)
			                {
			            	  OS2200CorePlugin.logger.error(e.getMessage(), e);
			            	}
			              }			            	                         
		            
	               				
						// A failed delete reports DELETE_DIRECTORY_FAILURE for a directory and
						// DELETE_ACCESS_FAILURE otherwise; host versions are then left alone.
						if (!f.delete()) {
							if (f.isDirectory())
								stat = DELETE_DIRECTORY_FAILURE;
							else
								stat = DELETE_ACCESS_FAILURE;
						}else{
							//Invoke delete versions
                            if(deleteVersions && osName.trim().length()>0)
                            {
                            	// Host versions are deleted only after the share file is gone, or
                            	// when it was already missing, and only when osName was found.
                            	deleteObj(props,osName);
                            	OS2200CorePlugin.logger.info("Versions deleted successfully: " +osName);
                            }		
                        }
					}else{                   
                     //Invoke delete versions
                     if(deleteVersions && osName.trim().length()>0)
                          deleteObj(props,osName);  		                       
	               }
				}else {
				   stat = DELETE_EXISTS_FAILURE;
				}
			} catch (Exception ex) {
				OS2200CorePlugin.logger.error(Messages.getString(
						"OS2200FileInterface.45", cifsHost), ex);
				// Any other exception maps to DELETE_ACCESS_FAILURE and is logged with the host
				// name.
				stat = DELETE_ACCESS_FAILURE;
			}
		}

		return stat;
}

    private static void deleteObj(Properties props, String osName){
    	
    	String loginName = props.getProperty("hostID");
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		HostAccount hh = ll.getHostAccount();
		String cifsHost = hh.getCifsHostId();
		String cifsDir = getCIFSDir(props);
		String shr = OS2200ProjectUpdate.getShareName(props);
		Share shareSt = OS2200ProjectUpdate.getShareState(props);
		
		String qualFile = "";
        // Named shares use the QSF found by deleteOS2200Elt; other share states rebuild QUAL*FILE.
        // from the share directory, as deleteOS2200Elt does.
        if(shareSt == Share.nShare){
      	  qualFile = QSF;
        }
        else{ 
        String hostShare = HOST_SHARE_PREFIX+cifsHost+OS2200_FILE_SEPARATOR+shr+OS2200_FILE_SEPARATOR;
        qualFile = cifsDir.substring(hostShare.length()).replace(OS2200_FILE_SEPARATOR, ASTERISK)+PERIOD;
        }
        String version = ALL_VERSIONS;
		
		String command = DELETE_V + qualFile + osName + version +"\n";
		// A new session is opened just for this command and logged out after it; the result is
		// only logged.
		String loginStat=establishSession(props);		
    	if(loginStat != null && loginStat.trim().length()==0)
        {
    		String result = executeCommand(command);
    		OS2200CorePlugin.logger.info("Result: "+result);
    		sessionLogout();
        }else{
        	OS2200CorePlugin.logger.error("Error while establishing session: "+loginStat);
        }
    }
    
    /**
     * Creates a new session for the project's hostID login, stores it in sesso, and returns
     * Login's text, which is empty on success.
     */
    public static String establishSession(Properties props){
    	
    	String loginName = props.getProperty("hostID");
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
	    sesso = Session.New(ll);
        return sesso.Login();
    }
    
    /**
     * Works on sesso, so establishSession must have set it; returns the output the session reports
     * after the command.
     */
    public static String executeCommand(String command){
    	sesso.SendCommand_ProtocolSpecific(command,false);
    	return sesso.getOutput();
    }
    
    public static void sessionLogout()
    {
    	sesso.Logout();
    }
    
	private static String stripSubType(String eltname){

		   // Strip off everthing after the last period
		   int idx = eltname.lastIndexOf('.');

		   if(idx >= 0)
		   {
		      return eltname.substring(0,idx);
		   }

		   return eltname;
		}
    

	public static IWorkbenchWindow UIActiveWindow() {		   
				    
				    	 Display dd = Display.getDefault();
				    	 iww = null;
				    	 // syncExec blocks until the UI thread has stored the active window in
				    	 // iww, so the value is in place when returned; it is null when no window
				    	 // is active.
				    	 dd.syncExec(new Runnable() {
				    	    		 public void run(){
				    	    			
				    	                 iww = OS2200CorePlugin.myWorkbench.getActiveWorkbenchWindow();	          	
				    	      }
				    	    	 });
			   return iww;
	} 

	public static IWorkbenchPage UIActivePage() {		   
		 
    	 Display dd = Display.getDefault();
    	 iwp = null;
    	 // Same pattern as UIActiveWindow, storing the active page in iwp.
    	 dd.syncExec(new Runnable() {
    	    		 public void run(){
    	    			
    	                 iwp = OS2200CorePlugin.myWorkbench.getActiveWorkbenchWindow().getActivePage();	          	
    	      }
    	    	 });
       return iwp;
       	  	
	}
	
	/**
	 * Inserts newelt into a list already sorted by lower-cased elementName, finding the position
	 * by binary search.
	 */
	public static void addSortedItem(List esolist,ElementSelectionObject newelt){
		
		int x =0;
		int first = 0;
		int last = esolist.size();
		String elt = newelt.elementName.toLowerCase();
		
		while ((last-first) > 0){
			
			// Example: names a, c, e and new d. x=1 (c) moves first to 2, then x=2 (e) moves last
			// to 2, and d is inserted at index 2.
			x = (((last-first)/2)+first);
			
			ElementSelectionObject eso = (ElementSelectionObject)esolist.get(x);
			int c = elt.compareTo(eso.elementName.toLowerCase());   
			if (c < 0)
			{
				 last = x;
				 continue;
			}
			else if (c > 0)
            { //Get beyond current elt
			  x=x+1;
			  first = x;
			  continue;
			}
			else {
				// A new item with an equal name is inserted in front of the existing one.
				esolist.add(x,newelt); 	
	    		return;
	        }
			
		} //So at exit, x is the insertion point
		
		esolist.add(x,newelt);
		return;	
		
	}
	
private static Shell getShell() {
    // On a thread with no current display, a new Display is created; each call makes a new child
    // shell of the active shell, for dialogs to use as their parent.
    Display display = Display.getCurrent();
    if (display == null) {
      display = new Display();
    }
    Shell shell = new Shell(display.getActiveShell(), SWT.NONE);
    return shell;
  }	

/**
 * This method pulls the file in as a string
 * 
 * @param CIFSName file to pull in
 * @return string containing the file contents
 */
    public static String getFileAsString(String CIFSName){
    	
        File f = new File(CIFSName);
        int fLen = (int) f.length();
    	// Empty or missing files return null.
    	if (fLen == 0){
    		return(null);
    	}
    	// The buffer holds the current length plus 1048576 bytes, the most this method reads.
    	int bufLen = fLen + 1048576;
    	byte[] fBuf = new byte[bufLen];

    	FileInputStream fStream = null;
    	int cntIn;
    	try{
    		fStream = new FileInputStream(CIFSName);
    	} 
    	catch(FileNotFoundException e){
            OS2200CorePlugin.logger.error(
                    Messages.getString("OS2200FileInterface.136",
                            CIFSName), e);
            OS2200CorePlugin.logger.info(Messages.getString("OS2200FileInterface.137") + CIFSName, e);
            e.printStackTrace();
    	}

    	
    	int countin = 0;
    	if(fStream!=null){
    		try{
    			OS2200CorePlugin.logger.debug("count " + fLen + " " + fBuf.length);
    			cntIn = 0; int strt = 0; countin=0;
    			// Reads until end of file, appending at strt; read errors are logged and the bytes
    			// read so far are kept.
    			while (cntIn != -1){
    				cntIn = fStream.read(fBuf,strt,fBuf.length - strt);
    				OS2200CorePlugin.logger.debug("*** counting bkfile cntIn " + cntIn);
    				if (cntIn != -1){
    					countin += cntIn;
    					strt += cntIn;
    				}

    			}
    		} 
    		catch (IOException e){
                OS2200CorePlugin.logger.error(
                        Messages.getString("OS2200FileInterface.136",
                                CIFSName), e);
                OS2200CorePlugin.logger.info(Messages.getString("OS2200FileInterface.137") + CIFSName, e);
                e.printStackTrace();
    		}
    		try {
    			fStream.close();
    		} catch (IOException e){
                OS2200CorePlugin.logger.error(
                        Messages.getString("OS2200FileInterface.136",
                                CIFSName), e);
                OS2200CorePlugin.logger.info(Messages.getString("OS2200FileInterface.137") + CIFSName, e);
                e.printStackTrace();
    		}
    	}
            	
        // Bytes are decoded with the platform default charset; if the stream could not be opened,
        // the empty string is returned.
        return(new String(fBuf,0,countin));    	
    }
    
   
   /**
    * Method that validates a certain file extension.
    * @param strFileExtn
    */
   public static boolean isValidExtension(String strFileExtn)
   {
   	for ( int index = 0; index < OS2200ProjectUpdate.eltTypes.length; index++ )
	{
	  // The extension is upper-cased before comparing, so it matches eltTypes entries written in
	  // upper case.
	  if ( strFileExtn.toUpperCase().equals(OS2200ProjectUpdate.eltTypes[index]) )
	  {
	   return true;
	  }
	}
   	
   return false;
   }
   
  /**
   * Records the CIFS connection state for a host.
   */
  private static void setCifsConnMap(String host, boolean value)
	{
      fCifsConnMap.put(host, value);
 }
  
 public static boolean isCifsConnected(HostAccount hostAcc)
 {
	 boolean isConnected = false;
	 String key = hostAcc.getConnectionName();
	 Boolean connectStatus = fCifsConnMap.get(key);
	 
	 // Keyed by connection name; a name that has never connected gives false.
	 if (connectStatus != null)
	 {
		 isConnected = connectStatus;
	 }

      return isConnected;
   }
 
  
  public static boolean createWorkFile(String workFileContents, String connString){
	  
	  LoginAccount ll = LoginAccount.getLoginAccount(connString);
	  
	  ISession ss = null; 
	       
	 if (ll != null){
		 
		          ss = Session.New(ll);
		          String errmsg = ss.Login();
		          if (errmsg.length() == 0) {
		        	  // Example: QUAL*FILE. sends '@cat,p QUAL*FILE.'. Unless the trimmed reply
		        	  // equals the already-catalogued text (without regard to case), '@save
		        	  // QUAL*FILE.' follows and true is returned.
		        	  String cmd = "@cat,p " + workFileContents;
		        	  ss.SendCommand(cmd + "\n"); 
		              String msgO = ss.getOutput().trim();
		              OS2200CorePlugin.logger.debug (msgO);
		              if (!msgO.equalsIgnoreCase(CAT_ERROR)){
		            	  cmd = "@save " + workFileContents;
		            	  ss.SendCommand(cmd + "\n"); 
		                   msgO = ss.getOutput().trim();
		                  OS2200CorePlugin.logger.debug (msgO);
		            	  ss.Logout();
		            	  return true;}
		           
		          }
		          
		  
	 }
	 
	 // An unknown login, a failed login or an already catalogued file end here with false; the
	 // session is logged out if one was created.
	 if (ss != null) ss.Logout(); 

	 return false;
	 
  }
  
  public static boolean isMASMEltExists(Properties projProps, String strMsmElt){
	  
      
		String loginName = projProps.getProperty("hostID");
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		HostAccount hh = ll.getHostAccount();
		String shr = OS2200ProjectUpdate.getShareName(projProps);
		String cifsDir = getCIFSDir(projProps);	
		// True only when the connect succeeds and the named file exists in the work file's
		// directory; connect failures are logged and give false.
		long stat = connectCifs(hh,shr,true);
			
		if (stat == 0){
			
			File f = new File(cifsDir + "/" + strMsmElt);
			if(f.exists())
				return true;
		} else {
			String emsg = getConnectErrorMsg(stat,hh,shr);
			OS2200CorePlugin.logger.error(emsg);
		}
	  return false;
  }
  
  public static boolean checkAndConnectCIFS(IProject proj, boolean show){
  	
   	 Properties projProps = null;
     try {
		projProps = OS2200ProjectUpdate.getProperties(proj);
		String loginName = projProps.getProperty("hostID");
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		
		if(ll!=null){ 	
		    ll.getHostAccount();
		    // Connects through OS2200ProjectUpdate.connectOS2200 only when the login account
		    // exists.
		    OS2200ProjectUpdate.connectOS2200(proj, show);
		}
		
	  } catch (CoreException e) {
		e.printStackTrace();
	  }
	// Returns false on every path.
	return false;
  }
	private static String promtForPassword(HostAccount host){
		String hostname = host.getCifsHostId();
        String uid = host.getCifsUserId();
        String pass = host.getCifsPassword();
			
        	UserPrompt uiPrompt = new UserPrompt(); 
	        UserPromptData data = new UserPromptData();
	        data.echo = false;
	        data.Title  = Messages.getString("OS2200FileInterface.14",hostname);
	        // The prompt text is the password-change message followed by the usual password prompt
	        // for the CIFS user; input is not echoed.
	        data.Prompt = Messages.getString("OS2200FileInterface_pwdChange") + Messages.getString("Session.29", uid);
		    
	        	
		    if(uiPrompt.show(data))	   
            {
			   	pass= data.Reply;	
				// The new password is stored through HostAccount.savePassword before connectCifs
				// uses it for the retry.
				HostAccount.savePassword(host,pass);
        		OS2200CorePlugin.logger.debug(" =========> got password from prompt");
        		return pass;
            } else {     			
            	OS2200CorePlugin.logger.info(Messages.getString("msg_login_canceled"));
            	OS2200CorePlugin.logger.debug("=========> password prompt cancelled");           
            	return null;
			}
			
		} 		
	
	public static List getHostNames(){
		
		// One CIFS host id per host account, in the order getHostAccounts returns them.
		HostAccount[] ha = HostAccount.getHostAccounts();
		int i=0;
		int len = ha.length;
		List strHostNames= new ArrayList(len);
		
		for(i=0;i<len;i++)
		{
			strHostNames.add(ha[i].getCifsHostId());
		}
				
		return strHostNames;
	}
	
	public static HashMap<String,String> parseElementType(){
		try 
		{
			
			// attributes.txt lies in this plugin's directory; each non-blank line holds an element
			// name and its subtype, separated by whitespace.
			String strPath = getPluginDirectoryPath()+"attributes.txt";
			BufferedReader compareFrom = new BufferedReader(new FileReader(strPath));
			String line = "";
			while( (line = compareFrom.readLine())!=null){
				String[] tempColumn;
				if(line.trim().length() > 0){
					tempColumn = line.split("\\s+");
					// Example: 'PROG  COB' maps PROG to COB, and a later line with the same name
					// replaces the subtype. Errors are printed, and the map is returned as far as
					// it was filled.
					if(tempColumn[0].trim().length() > 0 && tempColumn[1].trim().length() > 0){
						elementNameMap .put(tempColumn[0],tempColumn[1]);	
					}
				}

			}
			compareFrom.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return elementNameMap;
	}
	public static String getPluginDirectoryPath() {
	    IPath pluginDirectoryPath = null;
	    try {
	      final Bundle bundle = Platform
	          .getBundle("com.fenrenix.tde.core");
	      // toFileURL turns the bundle root into a file: URL; an IOException returns null.
	      final URL baseURL = FileLocator.toFileURL(bundle.getEntry("/"));
	      pluginDirectoryPath = new org.eclipse.core.runtime.Path(baseURL.getFile());

	    } catch (IOException e) {
	      e.printStackTrace();
	      return null;
	    }
	    return pluginDirectoryPath.toOSString();
	  }
	
	 static File getFile(String hostid,String workFile, String copyProcFile)
	    {
	    	
	    	if(workFile.contains("*"))
	    	{
	    		String qual = workFile.substring(0, workFile.indexOf("*"));
	    		String file = workFile.substring(workFile.indexOf("*")+1);
	    		if(file.contains(".")){
	    			// When the file part contains '.', its last character is dropped, so FILE.
	    			// gives FILE.
	    			file=file.substring(0, file.length()-1);
	    		}
	    		
	    		// Example: HOST1, QUAL*FILE. and COPYP give \\HOST1\os2200\QUAL\FILE\COPYP, with
	    		// the platform separator between parts; a work file without '*' gives null.
	    		final StringBuilder s = new StringBuilder("\\\\");
	    		s.append(hostid);
	    		s.append(File.separator);
	    		s.append(DEFAULT_SHARE);
	    		s.append(File.separator);
	    		s.append(qual);
	    		s.append(File.separator);
	    		s.append(file);
	    		s.append(File.separator);
	    		s.append(copyProcFile);
	    		
	    		final File element = new File(s.toString());
	    		return element;
	    	}
    		return null;
	    }
	 
	 public static String[] getQualifierList(String connString, String share){
			LoginAccount ll = LoginAccount.getLoginAccount(connString);

			String[] qualList = null;
			long stat = 0;
			HostAccount hh = ll.getHostAccount();

			// Connects with DEFAULT_SHARE, then lists the entries directly under \\host\share,
			// sorted without regard to case; null when the connect fails or the share path is
			// missing.
			stat = connectCifs(hh, DEFAULT_SHARE, true);
			if (stat == 0) {
				
				String cifsname =HOST_SHARE_PREFIX+hh.getCifsHostId()+OS2200_FILE_SEPARATOR+share+OS2200_FILE_SEPARATOR;
				String CifsPath = new Path(cifsname).toOSString();
				File f = new File(CifsPath);
				if (f.exists()) {
					qualList =	f.list();
					if (qualList != null) {
						Arrays.sort(qualList, String.CASE_INSENSITIVE_ORDER);
					}
				}
			}

			return qualList;
		}

	public static File[] getFileList(String connString, String share,String qual){

		LoginAccount ll = LoginAccount.getLoginAccount(connString);
		
		File[] qualList = null;
		long stat = 0;
		HostAccount hh = ll.getHostAccount();
		
		// Connects with DEFAULT_SHARE, then lists \\host\share\qual; a missing directory shows an
		// error dialog and returns null.
		stat = connectCifs(hh,DEFAULT_SHARE,true);
		if (stat == 0){
					String cifsname =HOST_SHARE_PREFIX+hh.getCifsHostId()+OS2200_FILE_SEPARATOR+share+OS2200_FILE_SEPARATOR+qual;
					String CifsPath = new Path(cifsname).toOSString();
					File  f = new File(CifsPath);
					if(f.exists()){
						qualList =	f.listFiles();
					}
					else{
						 MessageDialog.openError(getShell(), Messages.getString("msg.error"),
								 qual+Messages.getString("OS2200FileInterface_22"));
					}

		}
			                   	
		MyComparator icc = new MyComparator();
		
		if(qualList!=null)
		Arrays.sort(qualList,icc);
	
		
		return qualList; 
	}
	
	public static String[] getElementList(String connString, String share, String qual,String file){
		LoginAccount ll = LoginAccount.getLoginAccount(connString);

		String[] qualList = null;
		long stat = 0;
		HostAccount hh = ll.getHostAccount();

		// Lists the names under \\host\share\qual\file, sorted without regard to case; null when
		// the connect fails or the path is missing.
		stat = connectCifs(hh, DEFAULT_SHARE, true);
		if (stat == 0) {
			
			String cifsname =HOST_SHARE_PREFIX+hh.getCifsHostId()+OS2200_FILE_SEPARATOR+share+OS2200_FILE_SEPARATOR+qual+OS2200_FILE_SEPARATOR+file;
			String CifsPath = new Path(cifsname).toOSString();
			File f = new File(CifsPath);
			if (f.exists()) {
				qualList =	f.list();
			}
		}
		if (qualList != null) {
			Arrays.sort(qualList, String.CASE_INSENSITIVE_ORDER);
		}
		return qualList;
	}

/**
 * Merges the project's top-level linked files into an existing pack's list in the same way getInfo
 * does, without querying the host.
 */
public static InfoPack lnkProjWithElementNames(IProject proj, InfoPack rtnPack){
		   	 
			List list = rtnPack.getInfoList();
	    	if (list == null) {
	    		return rtnPack;
	    	}
	    	
	    	try {
				
				if (proj.exists()) {
				
				IResource[] reses = proj.members();

				for (int i = 0; i < reses.length; i++){
					
					if ((reses[i] instanceof IFile) && reses[i].isLinked() ){

						   boolean isTrans=  OS2200ProjectUpdate.isConverted((IFile)reses[i]);
											
						   IPath ptho = null;
								
						   if (isTrans){
							   String sPath = OS2200ProjectUpdate.getRawLoc((IFile)reses[i]);
							   ptho = new Path(sPath);
						   }
						   else	{ 
								ptho= reses[i].getRawLocation();
						   }
						   
						   if (ptho!= null){										
								String eltName = ptho.lastSegment();
								ElementSelectionObject eso = findbyeltname(list,eltName);	
								if (eso  == null){
									   eso = new ElementSelectionObject(OS2200ProjectUpdate.DeletedFlag + " "+ eltName,reses[i].getName(),OS2200ProjectUpdate.DeletedFlag);		 						   
									   addSortedItem(list,eso);
								}
								else eso.linkName = reses[i].getName();
								// Unlike getInfo, editOpen is looked up only for links without a
								// conversion, and ConvName is not cleared for the other links.
								if (isTrans || OS2200ProjectUpdate.hasCharConversion((IFile)reses[i]))
									eso.ConvName = OS2200ProjectUpdate.getCharConversion((IFile)reses[i]);
								else {
								    eso.editOpen =       isEditOpen(proj,eso.linkName);
								}						  
							} //endif ptho not null
										
					}	
					
					
				}// for each resource
				
				}
					   
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(Messages.getString("OS2200Startup.9"), e);
	       	}
	    
			// The info list must be an ArrayList, since it is cast back before being stored.
			rtnPack.setInfoList((java.util.ArrayList) list);	  
			return rtnPack;		
	}


	public static HashMap<String,ArrayList<String>> parseCopyProc(String connFileName){
		HashMap<String,ArrayList<String>> copyProcMap =  new HashMap<String,ArrayList<String>>();
	 
	 try{
		// Reuses this connection's cached map object and clears it before rereading, so holders of
		// that object see the new contents.
		if(Connectiob_CopyProc_Map.get(connFileName) !=null)
			 copyProcMap = Connectiob_CopyProc_Map.get(connFileName);
		
		copyProcMap.clear();
		// The file path is userHome + copyProcDir + connection name.
		File inFile= new File(userHome+copyProcDir+connFileName);
		String strPath = inFile.getPath();
		
	if(inFile.exists()){
		BufferedReader compareFrom = new BufferedReader(new FileReader(strPath));
		String line = "";
		while( (line = compareFrom.readLine())!=null)
		{
			if(line.trim().length() > 0)
			{
				// Example: lines 'A X', 'A Y' and 'B Z' give A -> [X, Y] and B -> [Z]; values are
				// appended in file order and duplicates are kept.
				String[] tempColumn = line.split("\\s+");
				if(tempColumn[0].trim().length() > 0 && tempColumn[1].trim().length() > 0)
				{
					ArrayList<String> ex = new ArrayList<String>(); 
					if(copyProcMap.containsKey(tempColumn[0].trim())){
						ex =copyProcMap.get(tempColumn[0].trim());
					}
					ex.add(tempColumn[1]);
					copyProcMap.put(tempColumn[0],ex);			
				}
			}

		}
		compareFrom.close();
		// Only a map read from an existing file is cached; a missing file returns null and leaves
		// the cached map cleared.
		Connectiob_CopyProc_Map.put(connFileName, copyProcMap);
		
	}else
		copyProcMap=null;
	 } catch (Exception e) {
		e.printStackTrace();
	}
	 
	 
	return copyProcMap;
    }


	public static HashMap<String,ArrayList<String>> getCopyProcMap(IFile file){
		HashMap<String,ArrayList<String>> copyProcMap = null;
		try {
			String connection = null; 
			// The project's hostID login names the copy-proc file; any failure is printed and
			// gives null.
			connection=OS2200ProjectUpdate.getProperties(file.getProject()).getProperty("hostID");
			
			if(connection !=null) copyProcMap=parseCopyProc(connection);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return copyProcMap;
	}
	
	public static boolean isCopyMapFileExsists(String connectionName){
		
		// Same path that parseCopyProc reads.
		File inFile= new File(userHome+copyProcDir+connectionName);
		
		if(inFile.exists()) {
			return true;
		}			
	    return false;
		
	}

	
	/**
	 * Method to load telnet macro properties
	 * @return telnetMacro properties
	 */
	public static Properties loadTelnetMacroProperties(){
		
		Properties prop = null;
		File inFile= new File(userHome+copyProcDir+"telnetMap.properties");
		try { 
			// Null when the file is missing; a load error is logged, and the properties read so
			// far are returned.
			if(inFile.exists()){
			  prop = new Properties();
			  FileInputStream fileInput = new FileInputStream(inFile);
			  prop.load(fileInput);
			}
		 } catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}			
		return prop;
	}
	/**
	 * Method to save telnet macro properties
	 * @param prop
	 * @return
	 */
	public static Properties saveTelnetMacroProperties(Properties prop){
		File parentFile= new File(userHome+copyProcDir);
		// Creates the directory chain first; the file is written with an empty comment, and the
		// same Properties object is returned.
		if(!parentFile.exists()) parentFile.mkdirs();
		File inFile= new File(userHome+copyProcDir+"telnetMap.properties");
		FileOutputStream fileOut = null ;
		
		try{
			fileOut = new FileOutputStream(inFile);
			prop.store(fileOut, "");
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e);
		}finally{
			try {
				if (fileOut != null) fileOut.close();
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e);
			}
		}
		return prop;
	}
	
	public static IEditorPart openFileInEditor(File file, OS2200FileEditorInput input) {

		OS2200CorePlugin.logger.debug("Trying to open " + file.getName() + " in OS2200FileInterface.openFileInEditor()");

		// Files that MemChecker judges too large are not opened, and null is returned.
		if(MemChecker.getInstance().isLargeFile(file, true)) {
			OS2200CorePlugin.logger.warn("Due to low memory unable to open " + file.getName() + " in OS2200FileInterface.openFileInEditor()");
			return null;
		}
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		IEditorPart part = null;

		try {
			 OS2200CorePlugin.logger.debug("get Editor Id  " + input.getEditorid());
         // The editor id comes from the input; failures are logged and give null.
         part = IDE.openEditor(page, input, input.getEditorid());
      }
      catch (Exception e) {
         OS2200CorePlugin.logger.error(e.getMessage(), e);
      }

      return part;
	}
	
	private static String getEditorType(String type, boolean isFileWritable){

		// Maps COB, C, ELT, PLS and ASM (without regard to case) to the writable or read-only
		// editor id; other types, FOR included, give null.
		if(type.equalsIgnoreCase(COBOL)){

			if(isFileWritable)
				return COBOL_EDITOR_ID;
			else
				return READONLY_COBOL_EDITOR_ID;
		}
		else if(type.equalsIgnoreCase(C)){

			if(isFileWritable)
				return C_EDITOR_ID;
			else
				return READONLY_C_EDITOR_ID;
		}
		else if(type.equalsIgnoreCase(ELT)){

			if(isFileWritable)
				return UDT_EDITOR_ID;
			else
				return READONLY_UDT_EDITOR_ID;
		}
		else if(type.equalsIgnoreCase(PLS)){
			if(isFileWritable)
				return PLUS_EDITOR_ID;
			else
				return READONLY_PLUS_EDITOR_ID;
		}
		else if(type.equalsIgnoreCase(ASM)){
			if(isFileWritable)
				return ASM_EDITOR_EDITOR;
			else
				return READONLY_ASM_EDITOR_ID;
		}
		
		return null;
	}
	
/**
 * Method to test if the file is readable or not
 * @param fl File to test
 * @param shareState share state
 * @return 
 */
	public static String isFileReadable(File fl,int shareState){
        String msg= null;   
        
    	FileInputStream fm = null;
         
        try {
        	// Returns null when the file opens. Otherwise it returns a message that shows the path
        	// in QUAL*FILE. form where getPath can convert it.
        	fm = new FileInputStream(fl);
        } catch (Exception e) {  
            
            String QF=getPath(fl.getAbsolutePath(),shareState);

            // The device-not-functioning failure gets its own message, which names the host file
            // when one is known.
            if (e.getMessage().contains("A device attached to the system is not functioning")){
            	   
            	msg = Messages.getString("OS2200FileInterface.FileReadable2");
            	   
            	if (!QF.isEmpty()){
              	   msg = Messages.getString("msg.file.rolledout.unavailable",QF);                    	   
                 } 
            
             } else{
            	 msg = e.getMessage();            	 
            	 // Other failures keep the parenthesised reason from the exception text, so
            	 // '\\HOST1\os2200\QUAL\FILE (Access is denied)' becomes 'QUAL*FILE. (Access is
            	 // denied)'.
            	 if (msg.contains(" (") && !QF.isEmpty()){
              	    msg = QF + " " + msg.substring(msg.indexOf(" (")); 
            	 }
            
             }       
        } finally
        {
        	if (fm != null)
        	{
        		try {
        			fm.close();
        			fm = null;
        			} 
        		catch (IOException e) {
        				OS2200CorePlugin.logger.error(e.getMessage());
        			}
        	}
        }
        return msg;    
    }
	
	private String getPosixMessage(String message){
		String newPosixMsg = null;
		message = message.replace('\\', '=');
		String[] newMsg = message.split("=");
    	if(newMsg.length == 7){
    		newPosixMsg = (newMsg[4]+"*"+newMsg[5]+"."+newMsg[6]);
    	}else if(newMsg.length == 6){
    		newPosixMsg = (newMsg[4]+"*"+newMsg[5]);
    	}
		return newPosixMsg;	
	}


	public static void getFileEditor(File file, boolean isFileWritable) {
		// Results are left in the static editorID and fileNameStr, which are cleared first.
		editorID = null;
	    fileNameStr = null;
		String extension = "";
		//Open elt file in UDT editor.
		String fileName = file.getName();
	    int i = fileName.lastIndexOf('.');

	    if (i > 0) {
	        extension = fileName.substring(i+1);
	    }
	    // A known extension chooses the editor by suffix and keeps the file name as it is.
	    if ((Arrays.asList(OS2200ProjectUpdate.eltTypes).contains(extension.toUpperCase())))
	    {
	    	editorID = getEditorId(file, isFileWritable);
	    	fileNameStr=fileName;
	    }
	    // Otherwise, the type comes from attributes.txt or from the file's content.
	    if(editorID == null && fileNameStr == null )
	    {
		String type = ELT;
		
		// attributes.txt is loaded only while the map is empty.
		if(elementNameMap.isEmpty()){
			parseElementType();
		}
		
		String subType =null;
		String eltName="";
		// The lookup name is the file name up to its first '.', and the display name replaces
		// every '.' with '-'.
		if(file.getName().contains(".")){
			eltName=	file.getName().substring(0,file.getName().indexOf("."));
			fileNameStr = fileName.replace(".", "-");
		}else{
			eltName=	file.getName();
			fileNameStr = fileName;
		}

		if(elementNameMap.containsKey(eltName)){
			subType=elementNameMap.get(eltName);
			// A listed name uses its subtype only when it is COB, C or ELT; a name listed with any
			// other subtype keeps ELT without reading the file.
			if(subType.equalsIgnoreCase(COBOL) || subType.equalsIgnoreCase(C) || subType.equalsIgnoreCase(ELT)){
				type = subType; 				
			}
		}else{
			// Unlisted names are typed by scanning their text with getEltType.
			type = getEltType(file);
		}
		
		editorID = getEditorType(type, isFileWritable);
		
		// Example: PROG.X1 listed as COB gives display name PROG-X1.COB and the COBOL editor, or
		// its read-only form.
		fileNameStr=fileNameStr+"."+type;
	    }

	}
	
    public static String getEditorId(File file, boolean isFileWritable) {
        String fileName = file.getName();

        // Suffixes are matched without regard to case; unknown suffixes give null.
        if (endsWithIgnoreCase(fileName, ".cob")) {
        	if(isFileWritable)
        		return COBOL_EDITOR_ID;
        	else
        		return READONLY_COBOL_EDITOR_ID;
        }
        else if (endsWithIgnoreCase(fileName, ".elt") || endsWithIgnoreCase(fileName, ".txt") ) {
        	if(isFileWritable)
        		return UDT_EDITOR_ID;
        	else
        		return READONLY_UDT_EDITOR_ID;
        }
        else if (endsWithIgnoreCase(fileName, ".H") || endsWithIgnoreCase(fileName, ".c") ) {
        	if(isFileWritable)
        		return C_EDITOR_ID;
        	else
        		return READONLY_C_EDITOR_ID;
        }
        else if (endsWithIgnoreCase(fileName, ".java") ) {
        	if(isFileWritable)
        		return JAVA_EDITOR_ID;
        	else
        		return READONLY_JAVA_EDITOR_ID;
        }
        else if (endsWithIgnoreCase(fileName, ".msm") || endsWithIgnoreCase(fileName, ".for")) {
        	// .msm and .for files open in the default text editor, or in the read-only UDT editor
        	// when not writable.
        	if(isFileWritable)
        		return DEFAULT_EDITOR_ID;
        	else
        		return READONLY_UDT_EDITOR_ID;
        }
        else if (endsWithIgnoreCase(fileName, ".ASM") ) {
        	if(isFileWritable)
        		return ASM_EDITOR_EDITOR;
        	else
        		return READONLY_ASM_EDITOR_ID;
        }
        else if (endsWithIgnoreCase(fileName, ".PLS") ) {
        	if(isFileWritable)
        		return PLUS_EDITOR_ID;
        	else
        		return READONLY_PLUS_EDITOR_ID;
        }
        
        return null;
    }
    

    
    public static boolean endsWithIgnoreCase(String str, String suffix) {
        return endsWith(str, suffix, true);
    }
    
    /**
     * Method to validate element names
     * @param eltname element name, optionally followed by /version
     * @return
     */
    public static boolean verifyEltName(String eltname)
    {
    	String elt,ver=null;
    	// Needed because legalOS2200EltName accepts the empty string.
    	if(eltname.length() <= 0)
    	{
    		return false;
    		
    	}
    		
		int verIndex = eltname.indexOf('/');
		// A '/' after the first character splits name and version; a '/' at position 0 stays in
		// the name, which then fails. Example: PROG/V1 passes, while PROG/ fails on its empty
		// version.
		if (verIndex > 0)
		{
			 elt = eltname.substring(0,verIndex);
			 ver = eltname.substring(verIndex+1);
		}
		else
		{
			elt = eltname;
			ver = null;
		}

          if(ver != null)
          {
			  if(ver.length()==0 )
				 return false;
			  if(!OS2200FileInterface.legalOS2200EltName(elt) || !OS2200FileInterface.legalOS2200EltName(ver)) 
				  return false;
		  }
		  else
		  {	
			  if (!OS2200FileInterface.legalOS2200EltName(elt))
    	      {
    		      return false;
    	      }	    	   
       } 
        return true;
    }
    
    
    private static boolean endsWith(String str, String suffix, boolean ignoreCase) {
        if (str == null || suffix == null) {
            // Two nulls count as a match; one null counts as no match.
            return (str == null && suffix == null);
        }
        if (suffix.length() > str.length()) {
            return false;
        }
        int strOffset = str.length() - suffix.length();
        // Example: PROG.COB with suffix .cob compares the last four characters and, ignoring case,
        // matches.
        return str.regionMatches(ignoreCase, strOffset, suffix, 0, suffix.length());
    }
    

   /**
    * Method to print cifs err msgs
    * @param project
    * @param check
    */
    public static void validatedWorkFileMsg(IProject project, String check){
		try {
			Properties propsPro = OS2200ProjectUpdate.getProperties(project);
			
			if(propsPro==null)
			{
				MessageDialog.openError(getShell(),Messages.getString("OS2200FileInterface.SaveProblems"),Messages.getString("OS2200FileInterface.SaveProb"));
				return;
			}
			
			String workFileName = propsPro.getProperty("workFile");
			LoginAccount la=LoginAccount.getLoginAccount(propsPro.getProperty("hostID"));
			
			// Missing properties, a missing work file or a missing login all show the generic
			// save-problem message.
			if(workFileName==null || workFileName.length()<=0 || la==null)
			{
				MessageDialog.openError(getShell(),Messages.getString("OS2200FileInterface.SaveProblems"),Messages.getString("OS2200FileInterface.SaveProb"));
				return;
			}
			
			String hostID = la.getHostAccount().getCifsHostId();
		
			
			// check is DIRNOTREACHABLE, ISNOTDIR or READONLYDIR for a specific message naming the
			// work file and CIFS host; any other value gives the generic text.
			if (check.equals("DIRNOTREACHABLE"))
				MessageDialog.openError(getShell(),Messages.getString("OS2200FileInterface.SaveProblems"),Messages.getString("OS2200FileInterface.IsNotReachableMSG",workFileName,hostID));
			else if (check.equals("ISNOTDIR"))
				MessageDialog.openError(getShell(),Messages.getString("OS2200FileInterface.SaveProblems"),Messages.getString("OS2200FileInterface.IsNotDirMSG",workFileName,hostID));
			else if (check.equals("READONLYDIR"))
				MessageDialog.openError(getShell(),Messages.getString("OS2200FileInterface.SaveProblems"),Messages.getString("OS2200FileInterface.SaveProblemsMSG",workFileName,hostID));
			else
				MessageDialog.openError(getShell(),Messages.getString("OS2200FileInterface.SaveProblems"),Messages.getString("OS2200FileInterface.SaveProb"));
		} catch (CoreException e) {
	        OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
 
    /**
     * Method to return the element type.
     * @param file
     * @return ELEMENT TYPE
     */
    public static String getEltType(File file){
    	
    	Scanner in = null;
    	String forCasesensitive=null;
    	String forNotCasesensitive=null;
    	    	
    	CBSEltName = null;
    	
    	try {
    		in = new Scanner(new FileReader(file));
    		
			while(in.hasNextLine()){

				 forCasesensitive = in.nextLine();
				 // The upper-cased copy has runs of spaces collapsed, so 'identification
				 // division.' still matches; the C markers are checked on the original line,
				 // case-sensitively.
				 forNotCasesensitive = forCasesensitive.toUpperCase().replaceAll(" +", " ");
				 
				 // The first line holding a marker decides: C and COBOL return at once, and the
				 // two other markers stop the scan with the default result ELT.
				 if(forCasesensitive.indexOf("#include ")>=0
					 ||forCasesensitive.indexOf("#define ")>=0
				     || forCasesensitive.indexOf("#ifndef ")>=0
				     || forCasesensitive.indexOf("typedef struct ")>=0)
				 {
					 return C;
				 }else if(forNotCasesensitive.indexOf("IDENTIFICATION DIVISION.")>=0
				  ||forNotCasesensitive.indexOf("IDENTIFICATION DIVISION .")>=0)
				 {
					return COBOL;
				 }
				 else if(forNotCasesensitive.indexOf("400000 = START OF COMMON STORAGE")>=0){
					 CBSEltName= file.getName();
					 break;
				 }
				else if(forNotCasesensitive.indexOf("*** TRANSACTION DETAILS BLOCK RECORD ***")>=0)
				 {
					CBSEltName= file.getName();
					break;
				 }
				 	 
			}
	
    	} catch (FileNotFoundException e) {
			// A missing file returns the empty string, which getEditorType maps to null.
			return EMPTY_STR;
		} catch (IOException io) {
			OS2200CorePlugin.logger.error(io);
		}finally {
			try
		    {
		      if(in != null) in.close();
		    }
		    catch(Exception e) 
		    {
		      OS2200CorePlugin.logger.error(e);
		    }
		}
    	
    	// Also reached when no line matched any marker.
    	return ELT;
    	
    }
	private static String derivefileName(String file, String share) {
		
		String qual = "";
		String fileName ="";
		if(file.contains("\\"+share+"\\")){
		file = file.substring(file.indexOf(share)+share.length()+1);
		if(file.contains("\\")){
			qual = file.substring(0, file.indexOf("\\"));
			fileName=file.substring(file.indexOf("\\")+1);
			
			if(fileName.contains("\\")){ //Subfilter/subfile
				fileName= fileName.substring(0, fileName.indexOf("\\"));
			}
		}
		}
		if(!qual.isEmpty()&&  !fileName.isEmpty())
			return qual+"*"+fileName+".";
		
		return "";
		
	}
	
	public static String getOS2200PathForCopyProc(String filePath)	{
		String path = "";
		if(filePath !=null){
			path = filePath;
			if(filePath.startsWith("\\\\")){
				Path p = new Path(filePath);
				// A path of five segments, such as \\HOST1\os2200\QUAL\FILE\COPYP, becomes
				// QUAL*FILE.COPYP; any other path is returned unchanged, and null gives the empty
				// string.
				if(p.segmentCount()==5){
					String qual = p.segment(2);
					String file=p.segment(3);
					String ele=p.segment(4);
					path=qual+"*"+file+"."+ele;
				}
		
			}
		}
		return path;
	}
	
	/**
	 * Method to get the current file name opened in the editor
	 * @return - file name (can be cifs or local file)
	 */
	public static String getCurrentFileName(){		
		String fileName = "";		
		try{
			
			IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = win.getActivePage();
			if (page != null) {
				IEditorPart editor = page.getActiveEditor();
				if (editor != null) {
					IEditorInput  input = editor.getEditorInput();
					// Workspace files report the name at their raw location, which for linked
					// files is the target's name. Inputs of the file-interface type use their
					// backing file, and external or new files use the input name; anything else
					// leaves the empty string.
					if (input instanceof IFileEditorInput) {
						IPath note = null;
						IFile file = ((IFileEditorInput) input).getFile();
						note = file.getRawLocation();
						fileName = note.toFile().getName();
					}else if(input instanceof OS2200FileEditorInput){
						fileName=((OS2200FileEditorInput) input).getfFile().getName();
					}else if(input instanceof  FileStoreEditorInput || input instanceof NonExistingFileEditorInput ){
						fileName = input.getName();
					}
				}
			}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getMessage());
		}
		return fileName;
	}
	
	public static LoginAccount getLoginAccount(String connName){
		return LoginAccount.getLoginAccount(connName);
	}
	
	public static IEditorPart openFileInReadEditor(File file,
			OS2200FileEditorInput input, boolean isfileWritable) {
		
		// Stores the flag in the static isFileWritable field.
		isFileWritable=isfileWritable;

		OS2200CorePlugin.logger.debug("Trying to open " + file.getName() + " in OS2200FileInterface.openFileInEditor()");

		if(MemChecker.getInstance().isLargeFile(file, true)) {
			OS2200CorePlugin.logger.warn("Due to low memory unable to open " + file.getName() + " in OS2200FileInterface.openFileInEditor()");
			return null;
		}
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		IEditorPart part = null;

		try {
			// The read-only COBOL editor id is used for every file, whatever the input's own
			// editor id, and the viewer is then set to not editable.
			part = page.openEditor(input, READONLY_COBOL_EDITOR_ID, true);
			ITextViewer viewer =  (ITextViewer)
			part.getAdapter(ITextOperationTarget.class);
			viewer.setEditable(false);
			
      }
      catch (Exception e) {
         OS2200CorePlugin.logger.error(e.getMessage(), e);
      }

      return part;
	}
}
