package com.fenrenix.os2200.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Singleton that checks the available heap against the size of a file
 * and offers to open large files in an external editor (SciTE).
 */

public class MemChecker {
	
		
	private static final String SCITE_EXE = "SciTE.exe ";
	public static final String FREE_MEM_FACTOR = "FREE_MEM_FACTOR";
	public static final String FILE_SIZE_FACTOR = "FILE_SIZE_FACTOR";
	public static final String EXT_EDITOR_LOC = "EXT_EDITOR_LOC";
	public static final String CRLF = "\r\n";
	public static final float MB = 1024f * 1024f; //1 MB
	public static final int DEFAULT_MIN_FILE_SIZE_FACTOR = 6;
	public static final int DEFAULT_MAX_FILE_SIZE_FACTOR = 20;

	public static final int DEAULT_MIN_MEM_FACTOR = 10;
	public static final int DEAULT_MED_MEM_FACTOR = 20;
	public static final int DEAULT_MAX_MEM_FACTOR = 30;
	
	private final int TWENTY = 20;
	private final float BUFFER_SPACE = 0.0f;
	
	private final float CENT = 100f;
	private static MemChecker instance = null;
	private float freeMemory;
	private float maxMemory;
	private float totalMemory;

	private final String DOUBLE_QUOTE = "\"";
	
	private static Set<String> scitePIDs;

	/**
	 * Not synchronized, so the first call is expected to come from one thread. scitePIDs is
	 * created together with the instance.
	 */
	public static MemChecker getInstance(){
		if(instance == null){
			instance = new MemChecker();
			scitePIDs = new HashSet<String>();
		}
		return instance; 
	}
	
	private MemChecker(){
		
		//initialize the prefarance with a default values
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		// The free-memory threshold defaults to 20 percent of the maximum heap and a file needs 6
		// times its length free, until the user changes these preferences.
		ips.setDefault(FREE_MEM_FACTOR, DEAULT_MED_MEM_FACTOR);
		ips.setDefault(FILE_SIZE_FACTOR, DEFAULT_MIN_FILE_SIZE_FACTOR);
	}
	
	/**
	 * Does the system has enough memory ?? <p />
	 * 
	 * @param doGC   do calls system.gc to free unused objects
	 * @param doLog  Log 
	 * @return  true - if enough memory found
	 *          false - not enough memory found
	 */
	public boolean hasEnoughMemory(boolean doGC, boolean doLog){
		// Collecting first makes freeMemory count garbage that could be reclaimed, so the ratio is
		// less likely to fail on objects that are already dead.
		if(doGC){
			System.gc();
		}
		computeMemory();
		DecimalFormat format = new DecimalFormat("######.####");
		String freeMemoryMB = format.format(freeMemory/MB);
		String maxMemoryMB = format.format(maxMemory/MB);
		
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		int memFactor = ips.getInt(FREE_MEM_FACTOR);
		// Passes when free memory is above memFactor percent of the max heap, e.g. 300 MB free of
		// 1024 MB is about 0.29, above 0.20 at the default factor of 20.
		if((freeMemory-BUFFER_SPACE)/maxMemory > memFactor/CENT){
			return true;
		}
		if(doLog){
			if(UtilLogger.getLogger().isInfoEnabled()){
				UtilLogger.getLogger().info("In MemChecker.hasEnoughMemory() " +
				"Free Memory "+freeMemoryMB+"; Max memory "+maxMemoryMB);
				UtilLogger.getLogger().info("In MemChecker.hasEnoughMemory() " +
				"(freeMemory-bufferSpace)/maxMemory)"+((freeMemory-BUFFER_SPACE)/maxMemory));
			}		
			UtilLogger.getLogger().warn("In MemChecker.hasEnoughMemory(), there is not enough memory...");
		}
		return false;
	}
	
	/**
	 * Checks whether this file can cause memory problems and, if so,
	 * warns the user <p />
	 *  
	 * @param file
	 * @param openExternalEditor
	 * @return true - if its a large file. false not a large file
	 */
	public boolean isLargeFile(File file, boolean openExternalEditor){
	
	  IPreferenceStore ips = PlatformUI.getPreferenceStore();
	  int fileSizeFactor = ips.getInt(FILE_SIZE_FACTOR);
		
	  long fileLength = file.length();
	  //if the file is too big or there is not enough memory
	  if(isLargeFile(fileLength) || !hasEnoughMemory(false,true)){
		  
		 String message;
		 DecimalFormat format = new DecimalFormat("######.####");
		 String freeMemoryMB = format.format(freeMemory/MB);
		 String maxMemoryMB = format.format(maxMemory/MB);
		 String fileLengthMB =format.format(fileLength/MB);
		 
		 message = new String();

		 String rawMsg = Messages.getString("MemChecker.notEnoughMemory");
		 message = MessageFormat.format(rawMsg,file.getAbsolutePath());
		 message += CRLF;
		 
		 //if less fileSizeFactor
		 if((freeMemory/fileLength) < fileSizeFactor){ 
			 rawMsg = Messages.getString("MemChecker.lessFileSizeFactor") + CRLF + CRLF 
			          + Messages.getString("MemChecker.openInExternalEditor");
			 freeMemoryMB = format.format((freeMemory/MB));
		     // The memory a file of this size needs, e.g. a 50 MB file at factor 6 needs 300 MB.
		     float requiredMemory = fileSizeFactor * fileLength;
			 String requiredMemoryMB = format.format(requiredMemory/MB);
			 message += MessageFormat.format(rawMsg,freeMemoryMB,fileSizeFactor,fileLengthMB,requiredMemoryMB,file.getName());
	     }
		 else{ 
			 freeMemoryMB = format.format(freeMemory/MB);
			 maxMemoryMB = format.format(maxMemory/MB);
			 rawMsg = Messages.getString("MemChecker.lessMemSizeFactor") 
			 + CRLF + CRLF +Messages.getString("MemChecker.openInExternalEditor");
			 int memFactor = ips.getInt(FREE_MEM_FACTOR);
			 // This assignment replaces the message, so the notEnoughMemory line built above is
			 // left out of this branch.
			 message = MessageFormat.format(rawMsg, freeMemoryMB, maxMemoryMB, memFactor, file.getName());
		 }
		
		//ask user if he wants to view the file in external editor
         if(openExternalEditor){
            openInExternalEditor(file, message);
         }
		 UtilLogger.getLogger().warn(message);
		 return true;
	  }
	  return false;
	 }

	
	/**
	 * Runs the garbage collector and checks the free memory.
	 * 
	 * @return true if at least 20 MB of memory is free
	 *          
	 */
	public boolean hasAtleast20MBFreeMemory(){
		System.gc();
		computeMemory();
		
		// The cast truncates, so 19.9 MB counts as 19 and fails the 20 MB check.
		long freeavAilableMemory = (long)(freeMemory / MB);
		if(freeavAilableMemory < 20){
			return false;
		}
		
		return true;
	}

	/**
	 * Closes the opened windows
	 *  
	 */
	public void closeAllWindows(){
		
		Vector<String> currentScitePIDs = getAllScitePIDs();
		// With no SciTE process running there is nothing to close, whatever PIDs were recorded.
		if (currentScitePIDs.size() == 0) {
			
			//if there is no pid in the OS.. return;
			return;
		}
		
		if(scitePIDs.size() > 0){
			try {
				if (UtilLogger.getLogger().isInfoEnabled()) {
					UtilLogger.getLogger().info("ClosingTheExternalEditor");
				}
				
				// The dialog blocks until the user acknowledges it, and only then are the editors
				// killed.
				MessageDialog.openInformation(Display.getDefault()
						.getActiveShell(), Messages
						.getString("MemChecker.editorScalability"), Messages
						.getString("MemChecker.closingTheExternalEditor"));

				// When SciTE has exactly one process and this class recorded it, only that one is
				// killed. Otherwise every recorded PID gets taskkill, including PIDs whose
				// processes may have exited already.
				if (currentScitePIDs.size() == 1
						&& scitePIDs.containsAll(currentScitePIDs)) {
					String pid = currentScitePIDs.elementAt(0);
					if (UtilLogger.getLogger().isInfoEnabled()) {
						UtilLogger.getLogger().info("Stopping Scite using taskkill /PID " + pid);
					}
					Runtime.getRuntime().exec("taskkill /PID "+pid);
				} else {
					Iterator<String> iter = scitePIDs.iterator();
					while (iter.hasNext()) {
						String pid = iter.next();
						if (UtilLogger.getLogger().isInfoEnabled()) {
							UtilLogger.getLogger().info("Stopping Scite using taskkill /PID " + pid);
						}
						Runtime.getRuntime().exec("taskkill /PID "+pid);
					}
				}
			} catch (IOException e) {
				if(UtilLogger.getLogger().isInfoEnabled()){
					UtilLogger.getLogger().info(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * A file is treated as large if the free memory is less than
	 * the file size factor times the file length. <p />
	 * 
	 * @param fileLength
	 * @return  true - if its a large file. false is not a large file
	 */
	public boolean isLargeFile(long fileLength){
		
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		int fileSizeFactor = ips.getInt(FILE_SIZE_FACTOR);
		
		System.gc();
	   	computeMemory();
		//if less fileSizeFactor in left in the allocated ram
		//lets treat as a large file which could cause memory issue
		if((freeMemory/fileLength) < fileSizeFactor){
		  return true;
		}
		return false;
	}

	
	/**
	 * Let the user choose to open the editor in external editor <p />
	 *   
	 * @param file
	 * @param message
	 */
	private void openInExternalEditor(File file, String message){

		//ask user if he wants to view the file in external editor
		boolean confirm = MessageDialog.openQuestion(
			 Display.getDefault().getActiveShell(),
			 Messages.getString("MemChecker.editorScalability"),
			 message);

		if(confirm){
			openInExternalEditor(file);
		}
	}

	/**
	 * Open the file in the external editor
	 *   
	 * @param file
	 */
	public void openInExternalEditor(File file){
		
		final File f = file;
		String externalEditorLocation = getExternalEditorLoc();
		if(new File(externalEditorLocation).exists() ){
			//remember the pids of the editor instances that show the file
			Thread fileOpenThread = new Thread(new Runnable(){
				public void run(){
					try {
						//get the pid, before the program runs
						Vector<String> beforeScitePIDs = getAllScitePIDs();
						
						// The editor and the file are passed as separate arguments, so spaces in
						// either path stay intact.
						String[] cmd = new String[]{externalEditorLocation.trim(), f.getAbsolutePath()};
						if(UtilLogger.getLogger().isInfoEnabled()){
							UtilLogger.getLogger().info("Running " + DOUBLE_QUOTE + cmd[0] + DOUBLE_QUOTE
							+ " " + DOUBLE_QUOTE + cmd[1] + DOUBLE_QUOTE);
						}
						Runtime.getRuntime().exec(cmd);
						
						//get the pid of scite, after the program runs
						try {
							// The new process gets a second to appear in tasklist before the PIDs
							// are listed again. A slower start is missed and its PID is never
							// recorded.
							Thread.sleep( 1000 );
						} catch( InterruptedException e ) {
						}
						Vector<String> afterScitePIDs = new Vector<String>();
						afterScitePIDs = getAllScitePIDs();
						
						//verify if the editor is opened in the same instance or another instance
						afterScitePIDs.removeAll(beforeScitePIDs);
						
						//if no new pid is found, an existing instance is reused
						//upon opening this
						if(afterScitePIDs.size() == 0){
							if(beforeScitePIDs.size() > 0){
								if(UtilLogger.getLogger().isDebugEnabled())
								{
									UtilLogger.getLogger().debug("Reusing the existing scite instance");
								}
								// With no new PID the file went to an existing instance, so every
								// instance that was running is recorded, because the one that took
								// the file is unknown.
								scitePIDs.addAll(beforeScitePIDs);
							}
							
							//if its not 0 - means a new scite instance is created..
						}
						else if(afterScitePIDs.size() == 1){
							String myPID = afterScitePIDs.get(0);
							if(UtilLogger.getLogger().isDebugEnabled())
							{
								UtilLogger.getLogger().debug("Created a new scite instance... and its pid is "+myPID);
							}
							scitePIDs.add(myPID); 
						}
						
					} catch (IOException e) {
						UtilLogger.getLogger().error(e);
					}
				}
			});

			fileOpenThread.start();

			UtilLogger.getLogger().info("Opening "+file.getAbsolutePath()+"using an external editor.");
		}
		else{
			String rawMsg =  Messages.getString("MemChecker.noExternalEditor");
			String message = MessageFormat.format(rawMsg, externalEditorLocation);	
			UtilLogger.getLogger().error("Unable to locate an external editor " +
					externalEditorLocation);
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("MemChecker.editorScalability"), 
					message);
			
			
		}
		
	}

	
	/**
	 * Compute free memory, maximum memory and 
	 * total memory 
	 */
	private void computeMemory() {
		Runtime runtime = Runtime.getRuntime();
		freeMemory = runtime.freeMemory();
		maxMemory = runtime.maxMemory();
		totalMemory = runtime.totalMemory();
		
		//if total memory is less than the maximum memory ...
		//then add the difference which can be slapped into the heap
		//space to the free memory that the way the free memory is preferred
		if(totalMemory != maxMemory){
			// Heap the JVM has not claimed yet can still be grown into, so it counts as free, e.g.
			// max 1024 MB, total 512 MB and free 100 MB gives 612 MB.
			freeMemory += (maxMemory - totalMemory);
		}
	}
	

	/**
	 * Give the location of the external editor <p />
	 * 
	 * At this time just Scite to support external editor. So 
	 * this method is very specific to SciTE. <p />
	 * 
	 * @return
	 */
	private String getExternalEditorLoc(){
	    //Get the installed location of the eclipse
		String eclipseLoc = System.getProperty("eclipse.home.location");
		String fileURI = "file:/";
		// Strips the "file:/" URL prefix so the rest can be used as a file system path.
		if(eclipseLoc.startsWith(fileURI)){
			eclipseLoc = eclipseLoc.substring(fileURI.length());
		}
		
		//add the plugin dir of tde
		String location = eclipseLoc+"wscite/"+SCITE_EXE;
		return location;
	}


	/**
	 * Return the pids of all the scite running..
	 */
	private Vector<String> getAllScitePIDs(){
		
		 // This is just a list to hold the processes data.
        Vector<String> scitePIDs = new Vector<String>();
		try {
		     // Windows only. CSV output puts one process on each line after a header line.
		     Process proc = Runtime.getRuntime().exec("tasklist /FI \"IMAGENAME eq "+SCITE_EXE +"\" /FO CSV"); 
             BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
             String line;
             //skip the CSV header
             in.readLine();
             while((line=in.readLine())!= null){

                 //Get the pid of the process.
                 StringTokenizer tokenizer = new StringTokenizer(line, ",");
                 String pid = null;
                 int i = 0;
                 while (tokenizer.hasMoreTokens()) {
                	//pid is the second value... it can vary... so go ahead
                	pid = tokenizer.nextToken();
                	// Stops at the second comma-separated field, which is the PID column. It still
                	// has the CSV quotes around it.
                	if(i == 1){
                	   break;
                	}
                	i++;
                 }
                 if(UtilLogger.getLogger().isDebugEnabled()){
                   UtilLogger.getLogger().debug("Adding pid "+pid+" in getAllScitePIDs()");
                 }
                 scitePIDs.add(pid);
             }
             return scitePIDs;
         
		} catch (IOException e) {
			UtilLogger.getLogger().warn(e.getLocalizedMessage(),e);
		}
		return scitePIDs;
	}

	
}
