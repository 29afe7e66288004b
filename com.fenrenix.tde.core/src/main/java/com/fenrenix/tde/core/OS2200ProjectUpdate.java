package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

@SuppressWarnings({"rawtypes","unchecked"})
public final class OS2200ProjectUpdate {
	
	/**
	 * Constant for no character set conversion
	 */
	public static final String NoCharConversion = "<NONE>";

	/**
	 * Constants for persistent properties
	 */
	public static final String hostId = "hostID"; // Host alias name
	public static final String workFile = "workFile"; // name of the workfile for debugging (old)
	public static final String workFilenode = "workFilenode"; // encoded virtual node of workfile
	public static final String CIFSDir = "CIFSDir";
	public static final String buildStream = "buildStream"; // encoded virtual node of build stream
	public static final String breakpointFiles = "breakpointFiles"; // encoded virtual nodes of breakpoint files
	public static final String OS2200Share = "OS2200Share"; // cifs shared directory for the project
	public static final String ProjShare = "ProjectShare"; // cifs shared directory for the project
	public static final String ShareState = "ShareState"; // cifs share state
	public static final String ShareBreakpoints = "ShareBreakpoints"; // Share Breakpoints
	public static final String BreakpointShare = "BreakpointShare"; // cifs shared directory for breakpoint files
	public static final String DebugID = "DebugID"; // Debug ID
	public static final String DebugPortNumber = "DebugPortNumber"; // port number for debug connection
	public static final String DebugIPCallback = "DebugIPCallback"; // ip address for debug callback
	public static final String DebugLibFile = "DebugLibFile"; // name of debug lib file
	public static final String DebugBuild = "DebugBuildScript"; // Debug build script
	public static final String BuildType = "BuildType"; // Main or Debug build stream
	public static final String BuildTypeStandard = "Standard"; // Main build stream
	public static final String BuildTypeDebug = "Debug"; // Debug build stream
	public static final String MASMElementName = "MASMElementName"; // MASM Element to Build
	public static final String[] eltTypes = { "<default>", "ELT", "COB", "C", "H", "JAVA", "FOR", "ASM", "MSM", "PLS", "TXT" }; // Element types
	/**
	 * Ids for builder and nature.
	 */
	public static final String builderName = "com.fenrenix.tde.core.OS2200Builder";
	public static final String natureName = "com.fenrenix.tde.core.OS2200";
	public static final String CnatureName = "org.eclipse.cdt.core.cnature";
	private static String ID = "com.fenrenix.tde.core";
	
	// Preference ID Constants
	public static final String SessID = "com.fenrenix.tde.core";
	public static String DeletedFlag = Messages.getString("DeletedFlag");

	// Constants for Character conversion
	public static final String CharConv = "CharacterConversionNeeded";
	public static final String NativeName = "NativeName";
	public static final String Trans = "Translate";
	public static final String TranslateLJtoSJ = "TranslateLJtoSJ";
	public static final String SaveToggleState = "Saved";
	public static final String TransWritten = "TranslationWritten";
	public static final String Written = "Written";
	public static final String CharSet = "CharacterSet";
	public static final String TransMe = "TranslateMe";
	public static final String DoTrans = "YesDoTrans";
	public static final String OriginalLink = "OriginalLink";
	public static final String OriginalRaw = "OriginalRaw";

	public static final String ProjectSession = "ProjectSession";
	public static final String Pseudo2200Proj = "Pseudo2200Proj";

	// Cache Sync Settings
	public static final String LAZY_LODING_CHECK = "LazyLodingCheck";
	public static final String CACHESYNCON = "On";
	public static final String CACHESYNCOFF = "Off";
	public static final QualifiedName LAZY_LODING = new QualifiedName(ID, LAZY_LODING_CHECK);

	//Flex Build Stream Project Properties dialog options
	public static final String ShowFlexBuildStreamProjectProperties = "ShowFlexBuildStreamProjectProperties";
	public static final String DoShowFlexBuildStream = "DoNotShowFlexBuildStream";

	/** Session IDs - New Architecture */
	public static final QualifiedName ORIGINAL_RAW = new QualifiedName(SessID, OriginalRaw);
	public static final QualifiedName TRANS_WRITTEN = new QualifiedName(SessID, TransWritten);
	public static final QualifiedName ORIGINAL_LINK = new QualifiedName(SessID, OriginalLink);
	public static final QualifiedName CHAR_SET = new QualifiedName(SessID, CharSet);	

	// Host Machines monitor frequency
	public static final String HMV_STS_FREQUENCY = "hmvStatusFrequency";
	public static final QualifiedName SCHEDULED_HMV_STS_CHECK =  new QualifiedName(ID, HMV_STS_FREQUENCY );
	public static final QualifiedName SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES =  new QualifiedName(ID, ShowFlexBuildStreamProjectProperties);
	public static final QualifiedName DO_NOT_SHOW_FLEX_BUILD_STREAM =  new QualifiedName(ID, DoShowFlexBuildStream);

	// Status returned when the login account cannot be found
	public static final long ConnectionInvald = -1001L;

	// Element case, absolute element filter, debug wait time and OFE retry settings
	public static final String DEFAULT_ELEMENT_CASE = Boolean.toString(true);
	public static final QualifiedName caseStatus = new QualifiedName(ID, DEFAULT_ELEMENT_CASE);
	public static final String DEFAULT_ABSFILE_DISPLAY = "absEltFltrStatus";
	public static final QualifiedName ABSFILE_DISPLAY_STATUS = new QualifiedName(ID, DEFAULT_ABSFILE_DISPLAY);
	public static final String DEFAULT_DEBUG_MAX_WAIT_TIME = "maxWaitTime";
	public static final QualifiedName MAX_DEBUG_WAIT_TIME = new QualifiedName(ID, DEFAULT_DEBUG_MAX_WAIT_TIME);
	public static final String DEFAULT_OFE_RETRY_ATTEMPT = "OFERetryAttempt";
	public static final QualifiedName OFE_RETRY_ATTEMPT = new QualifiedName(ID, DEFAULT_OFE_RETRY_ATTEMPT);

	// Link file and debug auto build settings
	public static final String LINK_FILE_NAME = "LinkFileName";
	public static final String LINK_FILE_MAP = "LinkFileMap";
	public static final String DEBUG_AUTO_BUILD = "DebugAutoBuild";
	public static final String DEBUG_AUTOMATICALLY_YES = "Yes";
	public static final String DEBUG_AUTOMATICALLY_NO = "No";
	
	public enum Share {
		stdShare (0),
		cstShare (1),
		nShare (2),
		unknown(3);

		private final int value;

		private Share(int value) {
			this.value = value;
		}

		/**
		 * @return the value
		 */
		public int value() { return value; }
	}

	/**
	 * @param projIn - the project to apply the property/ies to
	 * @param propList - the properties to be applied
	 * @throws CoreException
	 */
	public static void setProperties(IProject projIn,Properties propList) throws CoreException{
		OS2200CorePlugin.logger.debug("Entering setProperties");
		// If the property is non-null then there is something to set
		Enumeration<Object> eSet = propList.keys();
		while (eSet.hasMoreElements()){
			ProjectProperties pp = new ProjectProperties();
			String key = (String)eSet.nextElement();
			String prop = propList.getProperty(key);
			pp.setPropertyFor(projIn, key, prop);
		}
	}
	/**
	 * @param projIn
	 * @param esoList
	 * @throws CoreException
	 * @throws OperationCanceledException 
	 */
	public static ArrayList<String> linkNotes;
	public static void setLinks(IProject projIn, ArrayList esoList, IProgressMonitor monitor)
		throws CoreException, OperationCanceledException{

		OS2200CorePlugin.logger.debug("Entering setLinks");
		// linkNotes is reset on every call, before the null check, so displayLinkNotes only shows
		// notes from the latest setLinks or addLinks.
		linkNotes = new ArrayList<String>();
		if (esoList == null) return;

		Properties pp = OS2200ProjectUpdate.getProperties(projIn);                    	
		ProjectProperties po = new ProjectProperties();
		String cifsdir = OS2200FileInterface.getCIFSDir(pp);	

		IResource[] reses = projIn.members(); // get the members 

		// Delete all links that are not in the list
		OS2200CorePlugin.logger.debug("SetLInks Delete Members Loop");
		// The work total counts only unlisted links to delete and listed names with no member;
		// links flagged DeletedFlag but still listed are deleted here yet not counted, so worked()
		// can go past the total.
		monitor.beginTask("", getWorkCount(reses, esoList)); 
		for (int i = 0; i < reses.length; i++){
			monitor.subTask("");
			if (reses[i].isLinked()){
				String lName = reses[i].getName();
				ElementSelectionObject ees = 
						OS2200FileInterface.findbyLinkname(esoList, lName);
				// A listed entry whose elementType equals DeletedFlag is handled like an unlisted
				// one, so its link is deleted.
				if ((ees == null) || (ees.elementType.equals(DeletedFlag))){ // is the member not in the list
					monitor.subTask(Messages.getString("OS2200ProjectUpdate.1", reses[i].getName()));
					reses[i].delete(true,null);		// delete the member
					monitor.worked(1);
				}
			}
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
		}

		IPath projPath= projIn.getFullPath();

		// Create all links that are in the list but not in the members
		OS2200CorePlugin.logger.debug("SetLInks Create members loop");
		List<String> errors = new ArrayList<String>(10);
		Path CIFSPath = new Path(cifsdir);
		String fullFilePath = TDECoreUtilities.getFullProjectpath(CIFSPath).toOSString();
		for (int i = 0; i < esoList.size(); i++){
			monitor.subTask("");
			ElementSelectionObject eso = (ElementSelectionObject)esoList.get(i);
			// have we got a name
			if ((eso.linkName != null) && (eso.linkName.length() != 0) && (!eso.editOpen)){
				IPath newFilePath = projPath.append(eso.linkName);
				// we want a factory - this is very dependent the IFile man
				IFile newFileHandle =
						projIn.getWorkspace().getRoot().getFile(newFilePath);
				String fullFileName = new StringBuilder(fullFilePath)
				.append(File.separator).append(eso.elementName).toString();
				
				File src = new File(new StringBuilder(cifsdir).append(File.separator).append(eso.elementName).toString());
				File targetFile = new File(fullFileName);
				// The target file under the project path is created from the CIFS copy before the
				// link points at it.
				TDECoreUtilities.getInstance().createUnInitializedFile(src, targetFile);
				
				IPath fullPath = new Path(fullFileName);
				monitor.subTask(Messages.getString("OS2200ProjectUpdate.2",eso.linkName));
				try{
					if (eso.ConvName != null) { // conversion to rationalise
						po.setPropertyFor(newFileHandle, CharConv, eso.ConvName);
					}
					else {
						// Writing null here clears any conversion left from an earlier link of the
						// same name; addLinks leaves it as is.
						po.setPropertyFor(newFileHandle, CharConv, null);
					}

					// Native names use "/" where element names use ".", so "A/B" matches element
					// "a.b" ignoring case and no NativeName is stored.
					String ntName = eso.nativeName.replace("/", ".");
					if (!ntName.equalsIgnoreCase(eso.elementName)) {
						po.setPropertyFor(newFileHandle, NativeName, eso.nativeName);
						if (eso.nativeName.length() != 0) linkNotes.add(Messages.getString("OS2200ProjectUpdate.20",eso.elementName,eso.nativeName));
					}
					else {
						po.setPropertyFor(newFileHandle, NativeName, null);
					}
					if (!newFileHandle.exists()) // check for existence first
						newFileHandle.createLink(fullPath, 16, new NullProgressMonitor());
					else { // already exists (most likely!)
						if (!newFileHandle.isLinked()) { // is it a link -- it should be!
							linkNotes.add(Messages.getString("OS2200ProjectUpdate.0",newFileHandle.getName()));
						}
					}
					
					monitor.worked(1);
				}
				catch (Exception e){
					// collect case clashes to report them together
					if(e.getMessage().contains("A resource exists with a different case"))
						errors.add ("   " 
								+ e.getMessage().substring(e.getMessage().indexOf(":")+2,e.getMessage().length()));
					OS2200CorePlugin.logger.info("exception creating link",e);
				}
			}
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
		}

		monitor.done();
		//Display all collected exceptions in one go and notify the user
		if(errors.size()>0)
		{
			for (String s:errors )
				listString=listString+s+"\n";
			listString=listString+"And hence these elements would not be updated.";
			// syncExec runs the dialog on the UI thread, since this method may run in a worker
			// job.
			Display.getDefault().syncExec(new Runnable() {
				
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.getString("OS2200ProjectUpdate.3"), listString);
				}});
		}
		// Restore the header after every call, so the next report does not repeat this call's
		// errors.
		listString="A resource exists with a different case exists. \n";
		OS2200CorePlugin.logger.debug("Exiting setLinks");
	}

	public static void displayLinkNotes() {

		if ((linkNotes != null) && (linkNotes.size() > 0)){
			String linkMsgs = "";
			Iterator lns = linkNotes.iterator();
			while (lns.hasNext()){
				linkMsgs += (String)lns.next() + "\n";
			}
			Shell sh = OS2200FileInterface.UIActiveWindow().getShell();
			MessageDialog.openInformation(sh, Messages.getString("OS2200ProjectUpdate.29"),Messages.getString("OS2200ProjectUpdate.30") + "\n" + linkMsgs);
		}
	}
	private static String listString="A resource exists with a different case exists. \n";

	// Unlike setLinks, this only adds links and removes none; any failure while creating a link is
	// ignored.
	public static void addLinks(IProject projIn, List esoList, IProgressMonitor monitor)
		throws CoreException, OperationCanceledException{

		OS2200CorePlugin.logger.debug("Entering addLinks");
		linkNotes = new ArrayList<String>();
		if (esoList == null) return;

		String cifsdir = OS2200FileInterface.getCIFSDir(projIn);	
		ProjectProperties po = new ProjectProperties();


		IPath projPath= projIn.getFullPath();
		// Create all links that are in the list
		OS2200CorePlugin.logger.debug("AddLInks Create members loop");
		Path CIFSPath = new Path(cifsdir);
		String prjPath = TDECoreUtilities.getFullProjectpath(CIFSPath).toOSString();
		for (int i = 0; i < esoList.size(); i++){
			ElementSelectionObject eso = (ElementSelectionObject)esoList.get(i);
			// have we got a name
			monitor.setTaskName(Messages.getString("OS2200ProjectUpdate.18") + eso.linkName);
			if ((eso.linkName != null) && (eso.linkName.length() != 0) && (!eso.editOpen)){

				IPath newFilePath = projPath.append(eso.linkName);
				// we want a factory - this is very dependent the IFile man
				IFile newFileHandle =
						projIn.getWorkspace().getRoot().getFile(newFilePath);
				try {
					OS2200CorePlugin.logger.debug("Appending TOC file " + prjPath + " with " + eso.elementName);
					// The element name is appended to the TOC file before the link is made; an IO
					// failure is logged and the link is still attempted.
					TDECoreUtilities.appendTOC(eso.elementName, new File(prjPath));
				} catch (IOException e1) {
					OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
				}
				String fullFileName = new StringBuilder(prjPath).append(File.separator).append(eso.elementName).toString();
				IPath fullPath = new Path(fullFileName);
				try{
					if (eso.ConvName != null) { // conversion to rationalise
						po.setPropertyFor(newFileHandle, CharConv, eso.ConvName);
					}
					String ntName = eso.nativeName.replace("/", ".");
					if (!ntName.equalsIgnoreCase(eso.elementName)) {
						po.setPropertyFor(newFileHandle, NativeName, eso.nativeName);
						if (eso.nativeName.length() != 0) linkNotes.add(Messages.getString("OS2200ProjectUpdate.20",eso.elementName,eso.nativeName));
						OS2200CorePlugin.logger.debug("adding native name " + eso.nativeName);
					}
					if (!newFileHandle.exists()) // check for existence first
						newFileHandle.createLink(fullPath, 16, new NullProgressMonitor());
					else { // already exists (most likely!)
						if (!newFileHandle.isLinked()) { // is it a link -- it should be!
							linkNotes.add(Messages.getString("OS2200ProjectUpdate.0", newFileHandle.getName()));
						}
					}
					monitor.worked(1);
				}
				catch (Exception e){//just need to swallow that up
				}
			}
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
		}

		OS2200CorePlugin.logger.debug("Exiting addLinks");
	}

	/**
	 * Gets the work count for the setLinks operation.
	 *  
	 * @param reses
	 * @param esoList
	 * @return
	 */
	private static int getWorkCount (IResource[] reses, ArrayList esoList){

		int workcount = 0;

		// Count links that are not in the list
		for (int i = 0; i < reses.length; i++){
			if (reses[i].isLinked()){
				String lName = reses[i].getName();
				ElementSelectionObject ees = 
						OS2200FileInterface.findbyLinkname(esoList, lName);
				if (ees == null){ // is the member not in the list
					workcount++;		// delete the member
				}
			}
		}

		// Count links that are in the list but not in the members
		for (int e = 0; e < esoList.size(); e++){
			ElementSelectionObject eso = (ElementSelectionObject)esoList.get(e);
			// have we got a name
			if ((eso.linkName != null) && (eso.linkName.length() != 0) && (!eso.editOpen)){
				boolean found = false;

				for (int r  = 0; r < reses.length; r++){
					if (reses[r].getName().equalsIgnoreCase(eso.linkName)){
						found = true;
						break;
					}

				}
				if (!found) workcount++;

			}

		}
		return workcount;
	}

	/**
	 * Reads the persistent properties of the project
	 * @param projIn IProject to read properties from
	 */

	public static Properties getProperties(IProject projIn)
		throws CoreException {
		OS2200CorePlugin.logger.debug("Entering getProperties");
		Properties props = new Properties();
		ProjectProperties pp = new ProjectProperties();
		String propval;

		// set hostID from persistent properties
		if ((propval = pp.getPropertyFor(projIn,hostId)) == null) {
			props.setProperty(hostId, "");
		} else {
			props.setProperty(hostId, propval);
		}

		// set work file from persistent properties
		if ((propval = pp.getPropertyFor(projIn,workFile)) == null) {
			props.setProperty(workFile, "");
		} else {
			props.setProperty(workFile, propval);
		}

		// set buildStream from persistent properties
		if ((propval = pp.getPropertyFor(projIn,buildStream)) == null) {
			props.setProperty(buildStream, "");
		} else {
			props.setProperty(buildStream, propval);
		}

		// set breakpointFiles from persistent properties
		if ((propval = pp.getPropertyFor(projIn, breakpointFiles)) == null) {
			props.setProperty(breakpointFiles, "");
		} else {
			props.setProperty(breakpointFiles, propval);
		}

		// set OS2200Share from persistent properties
		if ((propval = pp.getPropertyFor(projIn, OS2200Share)) == null) {
			props.setProperty(OS2200Share, "os2200");
		} else {
			props.setProperty(OS2200Share, propval);
		}

		// set ProjectShare from persistent properties
		if ((propval = pp.getPropertyFor(projIn, ProjShare)) == null) {
			props.setProperty(ProjShare, "");
		} else {
			props.setProperty(ProjShare, propval);
		}

		// set ShareState from persistent properties
		if ((propval = pp.getPropertyFor(projIn, ShareState)) == null) {
			props.setProperty(ShareState, "");
		} else {
			props.setProperty(ShareState, propval);
		}

		// set Share Breakpoints from persistent properties
		if ((propval = pp.getPropertyFor(projIn, ShareBreakpoints)) == null) {
			props.setProperty(ShareBreakpoints, Boolean.toString(false));
		} else {
			props.setProperty(ShareBreakpoints, propval);
		}

		// set BreakpointShare from persistent properties
		if ((propval = pp.getPropertyFor(projIn, BreakpointShare)) == null) {
			props.setProperty(BreakpointShare, "");
		} else {
			props.setProperty(BreakpointShare, propval);
		}

		// set Debug ID from persistent property
		if ((propval = pp.getPropertyFor(projIn,DebugID)) == null) {
			props.setProperty(DebugID, "");
		} else {
			props.setProperty(DebugID, propval);
		}

		// set Debug Port Number from persistent property
		if ((propval = pp.getPropertyFor(projIn,DebugPortNumber)) == null) {
			props.setProperty(DebugPortNumber, "");
		} else {
			props.setProperty(DebugPortNumber, propval);
		}

		// set Debug IP Address for Callback from persistent property
		if ((propval = pp.getPropertyFor(projIn,DebugIPCallback)) == null) {
			props.setProperty(DebugIPCallback, "");
		} else {
			props.setProperty(DebugIPCallback, propval);
		}	

		// set MASM Element Name from persistent properties
		if ((propval = pp.getPropertyFor(projIn, MASMElementName)) == null) {
			props.setProperty(MASMElementName, "");
		} else {
			props.setProperty(MASMElementName, propval);
		}

		// set Debug Library File from persistent properties
		if ((propval = pp.getPropertyFor(projIn, DebugLibFile)) == null) {
			props.setProperty(DebugLibFile, "");
		} else {
			props.setProperty(DebugLibFile, propval);
		}

		// set Debug Build Script from persistent properties
		if ((propval = pp.getPropertyFor(projIn, DebugBuild)) == null) {
			props.setProperty(DebugBuild, "");
		} else {
			props.setProperty(DebugBuild, propval);
		}

		// set Main/Debug Build Stream from persistent properties
		if ((propval = pp.getPropertyFor(projIn, BuildType)) == null) {
			props.setProperty(BuildType, "Main");
		} else {
			props.setProperty(BuildType, propval);
		}
		
		// set Link File Name from persistent property
		if ((propval = pp.getPropertyFor(projIn, LINK_FILE_NAME)) == null) {
			props.setProperty(LINK_FILE_NAME, "");
		} else {
			props.setProperty(LINK_FILE_NAME, propval);
		}
		
		// set Debug Auto Build Script property from persistent properties
		if ((propval = pp.getPropertyFor(projIn, DEBUG_AUTO_BUILD)) == null) {
			props.setProperty(DEBUG_AUTO_BUILD, DEBUG_AUTOMATICALLY_NO);
		} else {
			props.setProperty(DEBUG_AUTO_BUILD, propval);
		}

		return props;
	}

	/**
	 * @param projIn
	 * @return
	 */
	public static Share getShareState (IProject projIn){
		OS2200CorePlugin.logger.debug("");
		ProjectProperties pp = new ProjectProperties();
		String propval = pp.getPropertyFor(projIn,ShareState);
		// The stored value must be a Share constant name such as "cstShare"; any other text makes
		// valueOf throw IllegalArgumentException.
		if (propval != null && !propval.equals("")) {
			return Share.valueOf(Share.class, propval);
		}
		return Share.stdShare; // default to standard share
	}

	/**
	 * @param props
	 * @return
	 */
	public static Share getShareState (Properties props){
		OS2200CorePlugin.logger.debug("");
		String propval = props.getProperty(ShareState);
		if (propval != null && !propval.equals("")) {
			return Share.valueOf(Share.class, propval);
		}
		return Share.stdShare; // default to standard share
	}

	public static String getShareName (IProject projIn){
		Share ss = getShareState(projIn);
		ProjectProperties pp = new ProjectProperties();
		switch (ss){
		case stdShare : return "os2200";
		case cstShare : return pp.getPropertyFor(projIn, OS2200Share);
		case nShare   : return pp.getPropertyFor(projIn, ProjShare);
		}
		// Reached only for Share.unknown; this overload returns null there while the Properties
		// overload returns "os2200".
		return null;

	}

	public static String getShareName (Properties props){
		Share ss = getShareState(props);
		switch (ss){
		case stdShare : return "os2200";
		case cstShare : return props.getProperty(OS2200Share);
		case nShare   : return props.getProperty(ProjShare);
		} 
		return "os2200";
	}

	/**
	 * @param projIn IProject to get esolist of
	 * @return esolist of all the linked IFiles
	 */
	public static ArrayList getLinks(IProject projIn){

		OS2200CorePlugin.logger.debug("Entering getLinks");
		ArrayList esolist = new ArrayList();

		IResource [] reses;
		try {
			reses = projIn.members();
			for (int i = 0; i < reses.length; i++){
				Object o = reses[i];
				if (o instanceof IFile){
					IFile f = (IFile)o;
					// is it a link
					if (f.isLinked()){
						String extn = f.getFileExtension();
						if (extn == null) extn = "";
						ElementSelectionObject eso = new ElementSelectionObject
								(f.getRawLocation().toOSString(), f.getName(), extn);
						esolist.add(eso);
					}
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.debug("ESOLIST couldn't be created properly. ESOLIST-size: " + esolist.size());
		}
		return esolist;
	}

	/**
	 * @param delFile file to be deleted
	 * @return
	 */
	public static long deleteFileFromOS2200Project(IFile delFile, boolean deleteVersions){
		long stat = 0;
		OS2200CorePlugin.logger.debug("Entering deleteFileFromOS2200Project");

		// find the project from the file that was deleted
		try {
			delFile.getFullPath();
			IProject flProj = delFile.getProject();

			if (flProj != null && flProj.isOpen()){
				// if project is TDE 2200 delete from shared
                if (flProj.getNature(natureName) != null) {
                    Properties pops = OS2200ProjectUpdate.getProperties(flProj);

                    IPath rawPath = delFile.getRawLocation();
                    String lname = rawPath.lastSegment();
                    stat = OS2200FileInterface.deleteOS2200Elt(pops, lname, deleteVersions);
                    // The local link is removed only after the host delete returns 0, so a failed
                    // host delete leaves the workspace file in place.
                    if (stat == 0) {
                        delFile.delete(IResource.FORCE,new NullProgressMonitor());
                    }
                }
			}
		} catch (CoreException CE){
			OS2200CorePlugin.logger.error("Error possibly due to incorrect installation",CE);
		}
		return stat;
	}

	/**
	 * Sets the builders for the project
	 * 
	 * @param projIn
	 * @throws CoreException
	 */
	public static void setBuilder(IProject projIn, IProjectDescription projDesc)
			throws CoreException {
		OS2200CorePlugin.logger.debug("Entering setBuilder 1");
		// setup the builder - 
		ICommand[] CMs = projDesc.getBuildSpec();
		ICommand command = projDesc.newCommand();
		command.setBuilderName(builderName);
		// The OS2200 builder goes first in the build spec, before any existing builders. Calling
		// this twice adds it twice.
		ICommand[] nc = new ICommand[CMs.length+1];
		System.arraycopy(CMs, 0, nc, 1, CMs.length);
		nc[0] = command;
		projDesc.setBuildSpec(nc);
	}

	public static void setBuilder(IProject projIn) throws CoreException {
		OS2200CorePlugin.logger.debug("Entering setBuilder 2");
		IProjectDescription projDesc = projIn.getDescription();
		setBuilder(projIn,projDesc);
		projIn.setDescription(projDesc
				, IResource.FORCE
				, null
		);
	}

	/**
	 * Adds nature, creates project and opens project
	 * 
	 * @param projIn project
	 * @param locationPath location of project
	 * @param projDesc project description
	 * @param monitor progress monitor
	 * @throws CoreException
	 */
	public static void finishProject(IProject projIn, IPath locationPath,
			IProjectDescription projDesc, IProgressMonitor monitor) throws CoreException {
		OS2200CorePlugin.logger.debug("Entering finishProject");
		IWorkspace workspace = OS2200CorePlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		// Auto-building is switched off for the whole workspace, not just this project, and it is
		// not turned back on here.
		description.setAutoBuilding(false);
		workspace.setDescription(description);
		projDesc.setLocation(locationPath);
		projDesc.getLocationURI();
		String[] natures = projDesc.getNatureIds();
		// Appends the OS2200 and CDT C natures after any existing ones. This must happen before
		// create() so the project starts with them.
		String[] newNatures = new String[natures.length + 2];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = natureName;
		newNatures[natures.length+1] = CnatureName;
		projDesc.setNatureIds(newNatures);
		projDesc.getLocationURI();
		projIn.create(projDesc, new NullProgressMonitor());
		projIn.open(new NullProgressMonitor());
		IProjectDescription pd = projIn.getDescription();
		pd.getLocationURI();
	}

	public static long connectOS2200 (IProject projIn,boolean show)
		throws CoreException {
		OS2200CorePlugin.logger.debug("Entering connectOS2200");
		Properties projProps = OS2200ProjectUpdate.getProperties(projIn);
		
		String osshare = projProps.getProperty(OS2200Share); // default shared
		String nShare = projProps.getProperty(ProjShare); // default shared
		// A non-empty ProjectShare overrides OS2200Share as the share to connect.
		if (!nShare.equals(""))	osshare = nShare;

		String loginName = projProps.getProperty(hostId); // alias name
		// If no alias is stored, the alias is taken from the preference entry named after the
		// project, as the text after its last "#".
		if ((loginName != null) && (loginName.length() == 0)){
			IPreferenceStore ips = PlatformUI.getPreferenceStore();
			String strhost=ips.getString(projIn.getName());
			loginName=strhost.substring(strhost.lastIndexOf("#")+1).trim();
		}
		
		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		if (ll != null){
			HostAccount hh = ll.getHostAccount();

			long stat = 0;
			stat = OS2200FileInterface.connectCifs(hh, osshare,show);
			if (stat == 0){
				// check to see if the share is valid on this platform			
				String hostname = hh.getCifsHostId();
				// Builds a UNC path, \\host\share, to check that the share is reachable from this
				// machine; if not, stat becomes -1009.
				File hostPath = new File(new StringBuilder(File.separator).append(File.separator).append(hostname).append(File.separator).append(osshare).toString());
				if (!hostPath.exists()) stat = -1009;
				else {
					//Store the list of projects associated to a host
					setHostProjMap(ll.getName(), projIn.getName());
				}
			}
			if(stat==0)
			{//connection successful
				projIn.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True");
			}
			else
			{
				projIn.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False");
			}
			return stat;
		}
		// -1001 is the same as ConnectionInvald: no login account was found for the alias.
		return -1001; // return invalid alias
	}

	// fetch the connection errors; OFE, Telnet Connection Exceptions
	public static void displayOpenError (long stat, IProject proj){

		// what to tell the user what went wrong, suppress what is not needed
		if ((stat == 0) || (stat == -1)) return; 

		/**
		 * Error message that needs to be displayed
		 */
		String eMsg = "";

		/**
		 * Properties of the particular project
		 */
		Properties props = null;

		/**
		 * loginAccount of a particular project
		 */
		LoginAccount l = null;
		try
		{
			props=OS2200ProjectUpdate.getProperties(proj);
			String loginName = props.getProperty(hostId); // alias name
			l = LoginAccount.getLoginAccount(loginName);
		}
		catch(CoreException c)
		{
			OS2200CorePlugin.logger.error(c);
			return;
		}

		eMsg = Messages.getString("OS2200ProjectUpdate.25",proj.getName(),props.getProperty(hostId),OS2200FileInterface.getConnectErrorMsg(stat, l));
		String title = Messages.getString("OS2200CorePlugin.8");
		
		final String msg=eMsg;
		Display dd= Display.getDefault();			
		
		dd.syncExec(new Runnable() {
			
			@Override
			public void run() {
				// title is captured by the inner class without a final modifier, so it must stay
				// effectively final.
				MessageDialog.openError(null,title,msg);
			}
		});
		
		OS2200CorePlugin.logger.info(eMsg);
	}

	public static boolean isConverted(IFile inFile){
		try {
			// Only whether TranslationWritten exists matters; its value is ignored. A read failure
			// counts as not converted.
			String prop = inFile.getPersistentProperty(new QualifiedName(ID, TransWritten));
			if (prop == null) return false;
			return true;
		}
		catch (CoreException e){
		}
		return false;
	}

	public static boolean hasCharConversion(IFile inFile){
		try {
			ProjectProperties pp = new ProjectProperties();
			String prop = pp.getPropertyFor(inFile, CharConv);
			if ((prop == null) || (prop.equals(NoCharConversion))) return false;
			return true;
		}
		catch (Exception e){
		}
		return false;
	}

	public static boolean hasKanji(IFile inFile){
		try {
			ProjectProperties pp = new ProjectProperties();
			String prop = pp.getPropertyFor(inFile, CharConv);
			if ((prop == null) || (!prop.equals(OS2200CharSetPlugin.JAPANESE))) return false;
			return true;
		}
		catch (Exception e){
		}
		return false;
	}

	public static String getCharConversion(IFile inFile){
		String prop = null;
		try {
			ProjectProperties pp = new ProjectProperties();
			prop = pp.getPropertyFor(inFile, CharConv);
			// convert for legacy linked files
			if ((prop == null) && (inFile.getName().startsWith(" "))) prop = OS2200CharSetPlugin.JAPANESE;

		}
		catch (Exception ce){
			OS2200CorePlugin.logger.error(ce.getMessage() + "");
			return NoCharConversion;
		}
		return (prop != null) ? prop : NoCharConversion;
	}

	public static String getRawLoc(IFile inFile){
		try {
			String prop = inFile.getPersistentProperty(new QualifiedName(ID, OriginalRaw));
			if (prop == null)
				prop = inFile.getRawLocation().toOSString() ; // guess default
			return prop;
		}
		catch (CoreException e){
		}
		return null;
	}
	
	public static long disconnectOS2200 (IProject projIn)
		throws CoreException {

		OS2200CorePlugin.logger.debug("");

		Properties projProps = OS2200ProjectUpdate.getProperties(projIn);

		String loginName = projProps.getProperty(hostId);

		String shr = getShareName(projProps);

		LoginAccount ll = LoginAccount.getLoginAccount(loginName);
		if (ll != null){
			ll.getHostAccount().getCifsHostId();
			long status = OS2200FileInterface.disconnectCifs(ll.getHostAccount(),shr);		

			return status;	
		}

		return -1001;
	}

	/**
	 * Save markers in resource
	 * @param resToSave - the resource whose markers are to be saved
	 * @return - ArrayList of the markers' attributes
	 */
	public static ArrayList<Map> saveMarkers(IResource resToSave){
		ArrayList<Map> marksOut = new ArrayList<Map>();
		try{
			// A null type with depth infinite collects every marker on the resource and its
			// children. On failure an empty list is returned, not a partial one.
			IMarker[] marksIn = resToSave.findMarkers(null, true, IResource.DEPTH_INFINITE); // get the markers

			for (IMarker marker:marksIn){
				Map atts = marker.getAttributes();
				marksOut.add(atts);
			}
		}
		catch (CoreException e){
			OS2200CorePlugin.logger.info("Error saving markers",e);
			return new ArrayList<Map>();
		}

		return marksOut;
	}

	/**
	 * Take markers and copy them to resource specified
	 * @param makeList
	 * @param resToChange
	 */
	public static void copyMarks(ArrayList<Map> makeList, IResource resToChange){
		try{
			for (Map atts : makeList){
				// Every copied marker is recreated as a PROBLEM marker, whatever its original
				// type.
				MarkerUtilities.createMarker(resToChange, atts, IMarker.PROBLEM);
			}
		}
		catch (CoreException e){
			OS2200CorePlugin.logger.info("Error saving markers",e);
		}

	}
	
	/**
	 * maps the connection name with the project associated to them
	 * key: CifsConnection Name
	 * values: Project Names
	 */
	private static Map<String,LinkedList<String>> fCifsConnMap = new HashMap<String,LinkedList<String>>(); 
	
	// Adds the project to the connection's list once; a duplicate name is ignored.
	public static void setHostProjMap(String ConName,String projName)
	{
		if(fCifsConnMap.containsKey(ConName)){
			List<String> projList=fCifsConnMap.get(ConName);
			if(!projList.contains(projName)){
				projList.add(projName);
			}
		}
		else{
			List<String> projList=new LinkedList<String>();
			projList.add(projName);
			fCifsConnMap.put(ConName, (LinkedList<String>) projList);
		}
		
	}
	// Returns the live list, not a copy, or null when the host has no entry.
	public static List<String> getProjListOfHost (String host)
	{
		List<String> projList= null;
		if(fCifsConnMap!=null && fCifsConnMap.containsKey(host))
		{
			projList=fCifsConnMap.get(host);			
		}

		return projList;
		
	}
	//Remove the projName from the associated host list
	public static void updateHostProjMap(String ConName,String projName)
	{
		if(fCifsConnMap.containsKey(ConName)){
			List<String> projList=fCifsConnMap.get(ConName);
			if(projList.contains(projName)){
				projList.remove(projName);
				// The connection key is dropped once its last project is removed, so
				// getProjListOfHost then returns null.
				if(projList.size()==0) fCifsConnMap.remove(ConName);
			}
		}
		
	}
	
	/**
	 * Gets the list of projects associated with the host specified
	 * 
	 * @param HostAccount
	 * @return List String
	 */
	public static List<String> getProjListFromAssociatedHost (HostAccount ha){
		
		OS2200CorePlugin.logger.info("");
		
		IProject [] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects(); 
		if (projects.length <= 0) return null;

		List<String> list= new ArrayList<String>(10);
		String hostId       = ha.getCifsHostId();
//		Validate the project name and add them to the list
		
		final IPreferenceStore ips = PlatformUI.getPreferenceStore();
		String strhost = null;
		String hostname = null;
		for (int i = 0; i < projects.length; i++){	
			try {
				strhost=ips.getString(projects[i].getName());
				if(strhost != null && strhost.trim().length() > 0)
				{
					// An entry with no "#" makes indexOf return -1 and substring throw; that
					// project is logged and skipped.
					hostname=strhost.substring(0,strhost.indexOf("#"));
					if((hostname!=null)&& (hostId.equalsIgnoreCase(hostname))){
						String conName = strhost.substring(strhost.lastIndexOf("#")+1, strhost.length());
//						Confirm that the connection names match also
						if(conName.equalsIgnoreCase(ha.getConnectionName())){
							list.add(projects[i].getName().toUpperCase());
						}
					}
					
				}	
				
			}
			catch (Exception e){
				OS2200CorePlugin.logger.info("Error getting the project list for "+hostId+" : ", e);
			}
		}
		
		return list;
	
	}	
	/**
	 * Gets the editors associated with the project specified
	 * 
	 * @param IProject
	 * @return IEditorPart[]
	 */
	public static IEditorPart[] getDirtyEditorsAssociatedToProj (IProject project){
			
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] ierefs = activePage.getEditorReferences();
		List ll = new ArrayList();
		for (int i = 0; i < ierefs.length; i++){	
			FileStoreEditorInput input1 = null;
			IFileEditorInput input = null;
			IEditorPart part = null;
			try {
				IEditorInput iei = ierefs[i].getEditorInput();
				if (iei instanceof FileStoreEditorInput) {
					input1 = (FileStoreEditorInput)iei;
				} else {
					if (iei instanceof IFileEditorInput) 
						input = (IFileEditorInput)iei;
					if(input!=null){
						IFile file = input.getFile();
						IProject proj = file.getProject(); //get project of file
						if (project.getName().equalsIgnoreCase(proj.getName())) {				
							part = ierefs[i].getEditor(true);
							ll.add(part);
						}
					}
				}
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		IEditorPart [] dirty = new IEditorPart[ll.size()];
		for(int i = 0; i < ll.size(); i++){
			dirty[i] = (IEditorPart)ll.get(i);
		}
		return dirty;
	
	}
	
	private static boolean uiPluginExecuted = false;
	
	/**
	 * @return the uiPluginExecuted
	 */
	public static boolean isUiPluginExecuted() {
		return uiPluginExecuted;
	}

	/**
	 * @param uiPluginExecuted the uiPluginExecuted to set
	 */
	public static void setUiPluginExecuted(boolean uiPluginExecuted) {
		OS2200ProjectUpdate.uiPluginExecuted = uiPluginExecuted;
	}

	/**
	 * Gets the linked work file properties stored in the Project properties
	 * 
	 * @param IProject
	 * @return String 
	 */	
	public static String getWorkFileForProj(IProject project){
		String workfile = null;
		try {
			Properties props=OS2200ProjectUpdate.getProperties(project);
			workfile = props.getProperty(OS2200ProjectUpdate.workFile);	
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e);
		}
		return workfile;
	}

	/**
	 * The kinds of OS 2200 project, kept in the project property "ProjectType".
	 */
	public enum ProjectType {
		/** a project whose elements live on the host */
		RemoteProject
	}
}
