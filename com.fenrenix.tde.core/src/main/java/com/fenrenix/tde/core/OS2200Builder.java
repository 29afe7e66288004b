/*
 * An Eclipse incremental builder that, for requested (non-automatic) builds, sends a project's
 * build stream line by line over a host session and turns the returned listing into problem
 * markers. build picks the stream from project properties or a flexible dialog. doBuild sends it,
 * mirrors output to console views and waits for the host prompt after each line. The collected
 * text then goes to the end summary view and to parseErrors. parseErrors walks the text command by
 * command and hands each section to processACOB, processDML, processMAP, processLINK or
 * processUCS, which reach createMarkers through the two marker helpers. When breakpoint files are
 * configured, the @prt,i and @prt,f timestamps decide which breakpoint outputs are also fetched
 * and parsed. The steps pass their position, current command, element and source text through
 * shared instance fields, so they rely on being called in this order.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.dialog.OS2200BuildStreamDialog;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.core.views.OS2200ConsoleView;
import com.fenrenix.tde.core.views.OS2200EndSummaryView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.views.markers.ProblemsView;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * cleanupVars resets only part of the fields below at the start of each build. buildDate,
 * currentFile, currentECL, admlpMap, esoList, admlpFlag, mapFlag and linkFlag keep earlier values
 * until a later step overwrites them.
 */
public class OS2200Builder extends IncrementalProjectBuilder {
	
	/**
	 * Returned by parseElt and getWorkfileFromECL when the command text has no space past its
	 * first character, so no argument can be cut out.
	 */
	private static final String UNKNOWN = "<Unknown>";
	/**
	 * Matched exactly against the second stream line in doBuild. parseErrors searches the console
	 * log for it and skips its six characters to reach the reply line that holds the build
	 * timestamp.
	 */
	private static final String PRT_I = "@prt,i";
	/**
	 * Severity labels returned by decodeACOBSeverity. processACOB compares the result with WARNING
	 * and REMARK using equals, so the surrounding spaces are part of the match; any other label
	 * becomes an error marker.
	 */
	private static final String FATAL = " Fatal ";
	private static final String SEVERE = " Severe ";
	private static final String MINOR = " Minor ";
	private static final String WARNING = " Warning ";
	private static final String REMARK = " Remark ";
	private static final String DML = " @DML$. ";
	private final String EMPTY_STR= "";
	private final String HASH ="#";
	
	private boolean admlpFlag = false;
	private boolean mapFlag = false;
	private boolean acobFlag = false;
	private boolean ucobflag = false;
	/**
	 * Static, so a value written through setLinkFlag is seen by every instance of the builder,
	 * unlike the other flags.
	 */
	private static boolean linkFlag = false;
	/**
	 * processACOB declares locals with these same two names, so only the ADMLP branch of
	 * processUCSMarker reads and writes these fields.
	 */
	private String inFilePath = EMPTY_STR;
	private String prevFilePath = EMPTY_STR;
	
	
	IProject ip;
	private Date buildDate = null;
	private String currentEltName = EMPTY_STR;
	/**
	 * Set by compareWorkfiles when the work file in the command differs from the project's.
	 * createMarkers then derives the element name from the command again before looking up the
	 * file.
	 */
	private boolean isDifferentFromWorkfile = false;
	/**
	 * File that markers are attached to; createMarkers falls back to the project itself when this
	 * is null.
	 */
	private IFile currentFile = null;
	/**
	 * Command whose output is being parsed, already joined and normalised by parseECL. The
	 * element, work file and input names are cut out of it.
	 */
	private String currentECL = EMPTY_STR;
	/**
	 * Raw list loaded by parseErrors from the project's links. findFile casts each entry to
	 * ElementSelectionObject and needs this loaded before it runs.
	 */
	private ArrayList esoList=null;
	private String SOE;
	/**
	 * Command line met inside an ACOB section. parseErrors parses this text next instead of
	 * reading a new line, then clears it.
	 */
	private String nextECL;
	private LoginAccount ll;
	private String projectName;
	private String workFileName;
	private boolean debugBuild = false;
	/**
	 * Template whose four %-placeholders copyiBrkpts replaces for each breakpoint file before
	 * sending it on the session.
	 */
	private static final String copyi = "@copy,i  %bkFile, %wkfile%ename/%version . \n";
	private static final String bkfl = "%bkFile";
	private static final String wkfl = "%wkfile";
	private static final String enm = "%ename";
	private static final String vers = "%version";
	/**
	 * Credential prompt text. If it appears in output, doBuild warns the user and stops sending
	 * the remaining stream lines.
	 */
	private static final String enterup = "Enter your user-id/password and clearance level:";
	/**
	 * Maps the upper-cased output name of each ADMLP command to its upper-cased input name. It is
	 * rebuilt empty on each parseErrors call and lets ACOB errors on that output be shown against
	 * the input file.
	 */
	private Hashtable<String, String> admlpMap;
	private String inEltName = EMPTY_STR;
	private String inp = EMPTY_STR;
	private String onp = EMPTY_STR;
	private String inLines = EMPTY_STR;
	/**
	 * Index into inRec where the next source-line search starts. Several errors in one element
	 * therefore match successive source lines rather than the first copy of a repeated line.
	 */
	private int latestCount = 0;
	private int latestLineCount = 0;
	private int fstSpace,fstComma, fstPeriod;
	private String hostId = EMPTY_STR;
	/**
	 * Lines of the element source, read from the workspace file or the CIFS path, compared with
	 * listing text to find the real line number.
	 */
	private String[] inRec;
	private String[] inRecUCOB;
	private String buildStreamFile = EMPTY_STR;
	/**
	 * True while the input being parsed was taken from buildStreamFile rather than named in the
	 * command.
	 */
	private boolean fileInBuildStream = false;	
	private String fileContent = EMPTY_STR;
	/**
	 * Listing line number of the previous UCOB match. A repeat makes findLineNum step its search
	 * start back by one.
	 */
	private int previousLineNo = 0;
	/**
	 * A line that starts with Info_Msg and contains Held_Msg (case-insensitively) is treated as a
	 * hold notice and shown in the progress text together with its command.
	 */
	private final String Info_Msg = "I:00";
	private final String Held_Msg  = "held for";
	/**
	 * Stream lines that start with this after trimming, in any case, set buildStreamFile. Lines
	 * containing it anywhere get an extra two-second wait.
	 */
	private final String Add_Cmd = "@add";
	/**
	 * A stream line containing this stops waiting for a prompt as soon as any output line has been
	 * read.
	 */
	private final String Cons_Cmd = "@@";
	/**
	 * Digits 1 to 9 only, so processACOB does not treat a listing line beginning with 0 as
	 * numbered.
	 */
	private final String DIGITS = "123456789";

	/**
	 * Nine spaces used to pad a line number on the left so its last digit lands in column 8.
	 */
	private final String SPACES = "         ";
	boolean selection = false;	
	static ProblemsView hView = null;
	/**
	 * Build stream text chosen in the flexible dialog, or the buildStream property when the dialog
	 * property is absent.
	 */
	private String flexBldStream =null;
	/**
	 * Reset to true by cleanupVars. Only a cancelled dialog sets it false, which ends the build.
	 */
	private boolean buildStreamContinue;
	/**
	 * Written by doSaveBeforeBuild from the save dialog inside a display runnable, and read after
	 * syncExec returns.
	 */
	private boolean saveElementStatus;
	
	
	/**
	 * Entry point called by the platform. Every normal return is null, so no other project's
	 * deltas are requested, and the last-built state is discarded so no delta is kept for this
	 * builder. The steps run in order: reset state, optional stream dialog, read properties, send
	 * the stream through doBuild, clear old problem markers, show the summary, parse the log, then
	 * handle breakpoint files.
	 */
	@SuppressWarnings("rawtypes")
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		
		try{
			OS2200CorePlugin.logger.debug(EMPTY_STR);
			// Runs first so text and counters from a previous build cannot leak into this one.
			cleanupVars();
			final IProject proj= this.getProject();
			String buildStreamProperties =EMPTY_STR;  
			try{
				// Boolean.valueOf gives true only for the text "true" in any case. Any other
				// non-null value leads to the property-based branch further down; null leads to
				// the buildStream property.
				buildStreamProperties = proj.getPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES);
				if(null!=buildStreamProperties &&Boolean.valueOf(buildStreamProperties)){
					OS2200CorePlugin.logger.debug("Opening Flexible Buildstream dialog");
					// syncExec runs the dialog on the display thread and blocks here until it
					// closes, so buildStreamContinue and flexBldStream are set before the test
					// below.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {			
							OS2200CorePlugin.logger.debug(EMPTY_STR);	

							OS2200BuildStreamDialog buildStreamdialog = new OS2200BuildStreamDialog(PlatformUI.
									getWorkbench().getDisplay().getActiveShell());
							buildStreamdialog.setProject(proj);
							
							if (buildStreamdialog.open() == Window.CANCEL)
							{ 
								OS2200CorePlugin.logger.info("User cancelled Flexible Buildstream dialog");
								buildStreamContinue = false;
							}	
							if(buildStreamContinue)
							{
																
								setFlexBldStream(buildStreamdialog.getFileContents());

							}																
						}
					});
					// A cancelled dialog returns before anything is sent. Forgetting the built
					// state makes the next request a full build.
					if(buildStreamContinue==false){
						// forget the last built state
						forgetLastBuiltState();
						return null;}					 
				}
					
			}finally{
					// Closes the monitor whether or not the dialog ran; a new task is begun later,
					// when commands are sent.
					monitor.done();
			}
			// The dialog check runs before this test, so the dialog can open on any kind of build.
			// Automatic builds then stop here without contacting the host.
			if (kind == IncrementalProjectBuilder.AUTO_BUILD) {
				return null;
			}
			ip = getProject();
			OS2200CorePlugin.logger.debug(new StringBuilder().append("build called by system ").append(ip.getName()).toString());
			forgetLastBuiltState();
			// Only the progress title uses projectName. Markers, console ids and doBuild use
			// ip.getName() unchanged.
			if(PreferenceStoreHelper.elementInUpperCase())
				projectName=ip.getName().toUpperCase();
			else
				projectName=ip.getName();
			Properties propsIP = OS2200ProjectUpdate.getProperties(ip);
			// With no dialog property, the stream branch below takes flexBldStream, so the plain
			// buildStream property is loaded into it here.
			if(buildStreamProperties==null)
				flexBldStream = propsIP.getProperty("buildStream");					
			String hostID = propsIP.getProperty("hostID");
			// The login account is looked up by the hostID property value, as runECL does with its
			// hostID argument.
			String loginName = propsIP.getProperty("hostID");
			workFileName = propsIP.getProperty("workFile");
			ll = LoginAccount.getLoginAccount(loginName);
		
			HostAccount ha = (ll != null) ? ll.getHostAccount() : null;
			String CifsHostID = (ll != null) ? ha.getCifsHostId() : null;
			ISession sesso = getSavedSession();
			String bType = (String) propsIP.getProperty("BuildType");
			hostId = CifsHostID;
			// A missing BuildType property throws here. The catch at the end of the method logs it
			// and returns null.
			debugBuild = bType.equals("Debug");
			if (ll != null) {     
				
				// The breakpointFiles property must exist. An empty value means no breakpoint
				// files; anything else turns on the @free and @prt,i prefix and the breakpoint
				// handling.
				boolean haveBrkptFiles = propsIP.getProperty("breakpointFiles").length() != 0;

				String buildStream = EMPTY_STR;
				//check whether build called through normal or debug/flexible mode
				if(buildStreamProperties != null && !(Boolean.valueOf(buildStreamProperties))){
					OS2200CorePlugin.logger.debug("Buildstream fetched from project properties");
					if (debugBuild) {	
						OS2200CorePlugin.logger.debug("Debug build stream is called.");
						buildStream = propsIP.getProperty("DebugBuildScript");
					}
					else
					{
						OS2200CorePlugin.logger.debug("Build stream is called.");
						buildStream = propsIP.getProperty("buildStream");
					}
				}
				else{
					OS2200CorePlugin.logger.debug("Buildstream fetched from flexible buildstream dialog");
					buildStream = flexBldStream;
				}
				String addStream = EMPTY_STR;
				if (haveBrkptFiles) {
					// These two lines must stay first and in this order. doBuild sends index 0,
					// then treats index 1 as @prt,i and retries it when FURPUR is not in its
					// reply.
					addStream = "@free \n@prt,i\n";
				}
				addStream += buildStream;
					
				// A stream of only whitespace sends nothing and shows a warning instead.
				if(!addStream.trim().equals(EMPTY_STR))
				{
					String[] lines = addStream.split("\n");
					ArrayList<ElementSelectionObject> elemsToWatch = new ArrayList<ElementSelectionObject>();
					OS2200CorePlugin.logger.debug("about to start build for " +ip.getName()+", login: "+ hostID);
					
					String bldMonitorMsg = Messages.getString("OS2200Builder.17");
					if(debugBuild)
						bldMonitorMsg = Messages.getString("OS2200Builder.8");
					// Total work is twice the line count because doBuild reports one unit before
					// sending each line and one after reading its output.
					monitor.beginTask(bldMonitorMsg, lines.length*2);
					String monTask = bldMonitorMsg + " "  + Messages.getString("OS2200Builder.52") + " "
					         + projectName;
					monitor.setTaskName(monTask);	

					Properties projProps;
					projProps = OS2200ProjectUpdate.getProperties(ip);
					// Returns all output gathered, or a message text when saving was refused.
					String result = doBuild(ll, lines, monitor, sesso, ip.getName(), projProps);
					
					// Existing problem markers, including subtypes, are removed across the project
					// before the new log is parsed, so only this run's errors remain.
					ip.deleteMarkers("org.eclipse.core.resources.problemmarker", true,
							IResource.DEPTH_INFINITE);
					
					// Kind 1 with the summary cleared for the main log; the breakpoint outputs
					// below use kind 2 and are added to it.
					showSummary(new BuildOutput(result, 1, null, ip), true);
					// Passing haveBrkptFiles tells parseErrors that the log holds the @prt,i
					// reply, whose FURPUR line sets buildDate and the line where parsing starts.
					boolean success = parseErrors(ip, result, haveBrkptFiles);
					
					if (success && haveBrkptFiles) {
				
						// Entries are separated by carriage returns and each is split on commas.
						// "A" gives file A; "A,B" adds view B; "A,,X" gives file A, no view and
						// the delete flag. Other field counts leave the slot null and false.
						String breakpointFVList[] = propsIP.getProperty("breakpointFiles").split("\r");
						String breakpointAsCIFS[] = new String[breakpointFVList.length];
						String[] breakpointFilesList = new String[breakpointFVList.length];
						String[] breakpointViewList = new String[breakpointFVList.length];
						boolean[] breakpointDelFileList = new boolean[breakpointFVList.length];
						for (int i = 0; i < breakpointFVList.length; i++) {
							String fv = breakpointFVList[i];
							String[] pts = fv.split(",");
							switch (pts.length) {
							case 1:
								breakpointFilesList[i] = fv;
								breakpointViewList[i] = null;
								breakpointDelFileList[i] = false;
								break;
							case 2:
								breakpointFilesList[i] = pts[0];
								breakpointViewList[i] = pts[1];
								breakpointDelFileList[i] = false;
								break;
							case 3:
								breakpointFilesList[i] = pts[0];
								if (!pts[1].equals(EMPTY_STR))
									breakpointViewList[i] = pts[1];
								else
									breakpointViewList[i] = null;
								breakpointDelFileList[i] = true;
								break;
							}
						} /*
						 * for cases where there is more than
						 * one breakpoint file, need an array
						 * for storing them
						 */
						Date[] breakpointDate = new Date[breakpointFilesList.length];
						boolean[] breakpointNewer = new boolean[breakpointFilesList.length];
						boolean fsBrkpts = Boolean.valueOf(projProps.getProperty("ShareBreakpoints"));
						String fsBkShare = projProps.getProperty("BreakpointShare");
						// Breakpoint files are handled when sharing is off, or when it is on and a
						// share name is set. Sharing with a blank share name skips them all.
						if (!fsBrkpts || (fsBkShare != null && !fsBkShare.equals(EMPTY_STR))) {
							for (int n = 0; n < breakpointFilesList.length; n++) {
								breakpointNewer[n] = false;
								// Without sharing, the file is read through the project's share;
								// with sharing, through the breakpoint share.
								if (!fsBrkpts) {
									breakpointAsCIFS[n] = OS2200FileInterface.getCIFSFromQualFile(
											CifsHostID, breakpointFilesList[n], OS2200ProjectUpdate
													.getShareName(ip));
								} else {
									breakpointAsCIFS[n] = OS2200FileInterface.getSharedBKFile(
											CifsHostID, breakpointFilesList[n], fsBkShare);
								}
								String bkFile = breakpointFilesList[n];
								// The @prt,f reply carries the file's last-reference time, which
								// getPRTfTimestamp reads.
								String PrtFResponse = runECL(hostID, sesso, monitor,
										new StringBuilder().append("@prt,f ").append(bkFile).toString());
								
								breakpointDate[n] = getPRTfTimestamp(PrtFResponse);
								// A file counts as newer when its time equals or follows
								// buildDate. If either time is missing, it stays false.
								if (breakpointDate[n] != null && buildDate != null) {
									breakpointNewer[n] = buildDate.before(breakpointDate[n]);
									if (!breakpointNewer[n])
										breakpointNewer[n] = buildDate
												.equals(breakpointDate[n]);
								}
							
								
							}
							String brkFile = null;
							String pName = ip.getName();
							
							for (int n = 0; n < breakpointFilesList.length; n++) {

								// success is reset for each file, and a failed parse stops the
								// loop; parseErrors returns false for null or empty text. A file
								// is read when it is newer, and every file is read when buildDate
								// is null.
								success = true;
								if (breakpointNewer[n] || buildDate == null) {
								    
									brkFile = OS2200FileInterface.getFileAsString(breakpointAsCIFS[n]);
									success = parseErrors(ip, brkFile, false);
									showSummary(new BuildOutput(brkFile, 2, breakpointFilesList[n], ip), false);
					
									// The view's secondary id is the project name plus the entry's
									// view field, so each view name gets its own console instance.
									if (breakpointViewList[n] != null) {
										printResultInConsole(
												brkFile,
												"com.fenrenix.tde.core.views.OS2200BreakpointConsoleView",
												true,
												pName + "/" + breakpointViewList[n],
												breakpointFilesList[n], breakpointDelFileList[n]);
		
									} else if (breakpointDelFileList[n]) {
										// With no view but the delete flag set, the host file is
										// deleted right away with @delete,c.
										runECL(
												hostID,
												sesso,
												monitor,
												new StringBuilder().append("@delete,c ")
														.append(breakpointFilesList[n]).toString());
										
									}
								}
								if (!success)
									break;
							}
						}
					} //End of BreakPoint Processing Code
				monitor.done();
				}		
				else
				{
				   DisplayUserMessage(Messages.getString("OS2200Builder.17"), 
						   Messages.getString("OS2200Builder.19", ip.getName()));

				}

			} else {
				// No login account for the hostID value: warn, and add a project-level error
				// marker so the failure also shows in the problems list.
				String title = Messages.getString("OS2200Builder.17");
				String msg = Messages.getString("OS2200CorePlugin.13",
						loginName);
				OS2200CorePlugin.logger.info(msg);
				// Display error message if there is no valid login account available
				DisplayUserMessage(title, msg);
		
				HashMap attributes = new HashMap();
				attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
				MarkerUtilities.setMessage(attributes, msg);
				try {
					MarkerUtilities.createMarker(ip, attributes,
							"org.eclipse.core.resources.problemmarker");
				} catch (Exception ex) {
					OS2200CorePlugin.logger.warn(Messages.getString("OS2200Builder.6"), ex);
				}
			}
		}catch(Throwable t){
			OS2200CorePlugin.logger.error(Messages.getString("OS2200Builder.8") + ip.getName(), t);
			if (t instanceof OperationCanceledException)
				throw new OperationCanceledException();
			return null;
		}
		return null;
	}
	
	/**
	 * Resets the per-build text and counters. Fields not named here keep their values from earlier
	 * builds until the build overwrites them.
	 */
	private void cleanupVars() {
		inFilePath = EMPTY_STR;
		prevFilePath = EMPTY_STR;
		projectName = EMPTY_STR;
		workFileName = EMPTY_STR;
		fileInBuildStream = false;		
		inEltName = EMPTY_STR;
		inp = EMPTY_STR;
		onp = EMPTY_STR;
		inLines = EMPTY_STR;
		latestCount = 0;
		latestLineCount = 0;
		fstSpace = 0; fstComma = 0; fstPeriod = 0;
		hostId = EMPTY_STR;
		inRec = null;
		inRecUCOB = null;
		buildStreamFile = EMPTY_STR;		
		fileContent = EMPTY_STR;
		previousLineNo = 0;
		flexBldStream = null;
		buildStreamContinue = true;
		
		
	}

	/**
	 * Reuses the session stored on the project under the ProjectSession key. An inactive session
	 * is removed from the project so later builds do not try it again. Null in any failing case
	 * makes doBuild and runECL open and log out a session of their own.
	 */
	ISession getSavedSession() {
		try {
			IProject ip = getProject();

			ISession sesso = (ISession) ip.getSessionProperty(new QualifiedName(
					"com.fenrenix.tde.core", "ProjectSession"));

			if (sesso == null) {
				return null;
			}

			boolean thing = sesso.active();
			if (thing)
				return sesso;
			ip.setSessionProperty(new QualifiedName("com.fenrenix.tde.core",
					"ProjectSession"), null);
			OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.3"));
			return null;
		} catch (Exception e) {
			OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.4"), e);
		} catch (Throwable t)
		{
			OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.4"), t);
		}
		return null;
	}

	/**
	 * Writes to the main console view instance named after the project.
	 */
	private void printResultInConsole(final String output, boolean clearIt) {
		printResultInConsole(output, "com.fenrenix.tde.core.views.OS2200ConsoleView", clearIt, ip.getName() ,null,false);
	}
	
	/**
	 * Adds one build output to the end summary view on the display thread. An already open view is
	 * cleared for this project when clearSummary is true; a view opened here by showView is not
	 * cleared.
	 */
	private void showSummary(final BuildOutput opSet, boolean clearSummary) {
		
		final BuildOutput fBOp = opSet;
		final boolean fclearSummary = clearSummary;
		Display dd = Display.getDefault();
		dd.syncExec(new Runnable() {
			public void run() {
				OS2200CorePlugin.logger.debug("writing to the summary: "); 
				IWorkbench iW = PlatformUI.getWorkbench();
				IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
				if ( (windows != null) && (windows.length > 0) ) {
					IWorkbenchPage pg = windows[0].getActivePage();
					IViewReference vr = pg.findViewReference("com.fenrenix.tde.core.views.OS2200EndSummaryView");
					OS2200EndSummaryView eView = null;
					if ( vr != null ) {
						eView = (OS2200EndSummaryView) vr.getView(true);
						if ( (eView != null) && (fclearSummary) ) {
							eView.clear(ip.getName());
						}
					}	
					if ( eView == null ) {
						try {
							eView = (OS2200EndSummaryView) pg.showView("com.fenrenix.tde.core.views.OS2200EndSummaryView");
						} catch (PartInitException e) {
							OS2200CorePlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "com.fenrenix.tde.core", IStatus.OK, EMPTY_STR, e));
						} catch (Throwable t) {
							OS2200CorePlugin.logger.error("Error creating summary part" + t.getMessage());
						}
					}
					eView.addOutput(fBOp);
				}
			}
		});
				
	}

	
	/**
	 * Writes output to the console view with id consoleID and secondary id name, on the display
	 * thread. A view opened here gets the raw file and the text without clearing. An open view
	 * gets the raw file, is cleared only when clearIt is true, then gets the text. A null fileName
	 * attaches no raw file.
	 */
	private void printResultInConsole(final String output, final String consoleID, boolean clearIt, final String name,final String fileName,final boolean delFile) {
		try {
			OS2200CorePlugin.logger.debug("output " + output + " clearit" + Boolean.toString(clearIt));
			final String displayO   = output;
			final boolean clearOn = clearIt;
			final String vName = name;
			final String fNamer = fileName; 
			final String consoleID2 = consoleID;
			final boolean delFileF = delFile;
			boolean setFile = false;
			if ( fNamer != null ) {
				setFile = true;
			}
			final boolean stFile = setFile;
			// Read into a final local so the runnable uses the account current at call time.
			final LoginAccount login = ll;
			Display dd = Display.getDefault();
			dd.syncExec(new Runnable() {
				public void run() {
					OS2200CorePlugin.logger.debug("writing to the console: " + displayO); 
					IWorkbench iW = PlatformUI.getWorkbench();
					IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
					if ( (windows != null) && (windows.length > 0) ) {
						IWorkbenchPage pg = windows[0].getActivePage();
						IViewReference vr = pg.findViewReference(consoleID2, vName);
						OS2200ConsoleView console = null;
						if ( vr != null ) {
							console = (OS2200ConsoleView) vr.getView(true);
						}	
						if ( console == null ) {
							try {
								console = (OS2200ConsoleView) pg.showView(consoleID2, vName, IWorkbenchPage.VIEW_ACTIVATE);
								if ( stFile ) {
									console.setRawFile(fNamer, login, delFileF);
								}
								console.setOutputText(displayO);
							} catch (PartInitException e) {
								OS2200CorePlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "com.fenrenix.tde.core", IStatus.OK, EMPTY_STR, e));
							} catch (Throwable t) {
								OS2200CorePlugin.logger.error(Messages.getString("OS2200Builder.8") + t.getMessage());
							}
						} else {
							if ( stFile ) {
								console.setRawFile(fNamer, login, delFileF);
							}
							if ( clearOn ) {
								console.clearOutputText();
							}
							console.setOutputText(displayO);
						}
					}
				}
			});

	
		} catch(Throwable t) {
				OS2200CorePlugin.logger.error(Messages.getString("OS2200Builder.8"), t);
		}
			
	}
	
	/**
	 * Public entry that always clears the console before writing.
	 */
	public void callPrintResultInConsole(String output, String consName) {
		printResultInConsole(output, "com.fenrenix.tde.core.views.OS2200ConsoleView", true, consName, null, false);
		
	}

	public String doBuild(LoginAccount nn, String[] streamLines, IProgressMonitor monitor, ISession sesso,
			String projName, Properties projProps) {
		boolean localEcho = true;
		acobFlag = false;
		ucobflag = false;
		fileInBuildStream = false;
		buildStreamFile = EMPTY_STR;
		latestLineCount = 0;
		previousLineNo = 0;
		// A refused save returns a message string instead of output, and build then parses that
		// text.
		if (!doSaveBeforeBuild(projName)) {
			return Messages.getString("OS2200Builder_errorWhileSavingElement");
		}
		String OpString = EMPTY_STR;
		ISession ss = null;
		monitorMonitor mm = null;
		try {
			String shr = OS2200ProjectUpdate.getShareName(projProps);
			if (sesso == null) {
				ss = Session.New(nn);
			} else {
				ss = sesso;
				localEcho = ss.getLocalEcho();
				ss.setLocalEcho(false);
			}
			OS2200CorePlugin.logger.debug("got the session object");
			// An empty write with clearing on empties the project console before new output
			// arrives.
			printResultInConsole(OpString, "com.fenrenix.tde.core.views.OS2200ConsoleView", true, projName, null, false);
			OS2200CorePlugin.logger.debug("sending commands");
			String errormsg = EMPTY_STR;
			Session ssn = (Session) ss;
			// Login returns error text; an empty string means the session is ready.
			if (!ssn.loggedon) {
				errormsg = ss.Login();
			}
			if (errormsg.length() == 0) {
				// The watcher must be stopped with stopme on every exit; the normal path and the
				// catch both do so.
				mm = new monitorMonitor(monitor, ss);
				new Thread(mm, "BuildMonitor").start();
				int strtInd = 0;
				boolean haveBrkptFiles = projProps.getProperty("breakpointFiles").length() != 0;
				String outpP = EMPTY_STR;
				boolean isDisconnected = false;
				// With breakpoint files, the first line is sent and waited for synchronously. Its
				// reply is read but not kept in OpString.
				if (haveBrkptFiles) {
					ss.SendCommand_ProtocolSpecific(streamLines[strtInd] + "\n", false);
					outpP = ss.getOutput();
					if (monitor.isCanceled() || outpP.toLowerCase().contains("session path closed")) {
						isDisconnected = true;
					}
					strtInd++;
					// If the second line is exactly @prt,i it is sent, and a reply without FURPUR
					// gets @free and one more @prt,i. Both lines are then consumed and the main
					// loop starts at index 2; otherwise it starts at index 1.
					if (!isDisconnected && streamLines[strtInd].equals(PRT_I)) {
						OS2200CorePlugin.logger.debug("sending line in PRTI" + streamLines[strtInd]);
						monitor.worked(1);
						monitor.subTask(streamLines[strtInd]);
						ss.SendCommand_ProtocolSpecific(streamLines[strtInd] + "\n", false);
						outpP = ss.getOutput();
						if (monitor.isCanceled() || outpP.toLowerCase().contains("session path closed")) {
							isDisconnected = true;
						}
						if (!isDisconnected && outpP.indexOf("FURPUR") < 0) {
							OS2200CorePlugin.logger.debug("furpur not found for prt,i");
							ss.SendCommand_ProtocolSpecific("@free \n", false);
							outpP = ss.getOutput();
							if (monitor.isCanceled() || outpP.toLowerCase().contains("session path closed")) {
								isDisconnected = true;
							}
							ss.SendCommand_ProtocolSpecific(streamLines[strtInd] + "\n", false);
							outpP = ss.getOutput();
							if (monitor.isCanceled() || outpP.toLowerCase().contains("session path closed")) {
								isDisconnected = true;
							}
							OS2200CorePlugin.logger.debug("second try at prt,i \n" + outpP);
						}
						Session osr = (Session) ss;
						// parseECL and checkForLSS recognise commands echoed after ">@", so the
						// session's SOE character is turned into '>' in the output that is kept.
						outpP = outpP.replace(osr.SOE.charAt(0), '>');
						OpString += outpP;
						strtInd++;
						printResultInConsole(outpP, "com.fenrenix.tde.core.views.OS2200ConsoleView", false, projName,
								null, false);
						OS2200CorePlugin.logger.debug("received output in prti \n" + outpP);
					}
				}
				String outp = EMPTY_STR;
				int lnind = strtInd;
				// The loop stops at the end of the stream, on cancel, on the closed-session text,
				// or when a credential prompt breaks out of it.
				while (lnind < streamLines.length && !monitor.isCanceled()
						&& !outp.toLowerCase().contains("session path closed") && !isDisconnected) {
					OS2200CorePlugin.logger.debug("sending line" + streamLines[lnind]);
					monitor.worked(1);
					monitor.subTask(streamLines[lnind]);
					// Records the argument of an @add line, which is the text after its first
					// space; "@add q*f.src" gives "q*f.src".
					if (streamLines[lnind].trim().toLowerCase().startsWith(Add_Cmd)) {
						String file = streamLines[lnind].substring(streamLines[lnind].indexOf(" ")).trim();
						buildStreamFile = file;
					}
					ss.SendCommandAsync(streamLines[lnind] + "\n");
					// give the host time to process ECL statements
					if (streamLines[lnind].startsWith("@") && !streamLines[lnind].startsWith("@.")
							&& !streamLines[lnind].startsWith(".")) {
						Thread.sleep(1000);
					}
					// An @add line that starts with @ waits three seconds in all: one from the
					// check above and two here.
					if (streamLines[lnind].toLowerCase().contains(Add_Cmd)) {
						Thread.sleep(2000);
					}
					// split drops trailing empty strings, so for empty output arrOutput is empty
					// and idx is -1. Otherwise the last element is the last non-empty line, whose
					// bytes are kept in by for the '?' test.
					outp = ss.getOutput() + "\n";
					String[] arrOutput = outp.split("\n");
					int idx = arrOutput.length - 1;
					byte[] by = null;
					if (idx >= 0) {
						by = arrOutput[idx].getBytes();
					}
					String ECL = " ";
					String ECLErr = " ";
					String ECLOut = " ";
					boolean isSOE = true;
					boolean isRevisit = false;
					boolean waitForSOE = false;
					// keep reading output until the host shows its prompt
					while (isSOE) {
						if (idx >= 0) {
							// waitForSOE is computed only when breakpoint files are used. It is
							// true when the last line does not end in '>' and is not a hold
							// notice.
							if (!arrOutput[idx].trim().endsWith(">")
									&& (!arrOutput[idx].startsWith(Info_Msg)
											|| !arrOutput[idx].toLowerCase().contains(Held_Msg))
									&& haveBrkptFiles) {
								waitForSOE = true;
							} else {
								waitForSOE = false;
							}
							// The wait ends when the last line ends in '>', when its last byte is
							// '?', or at once for a stream line containing @@.
							if (arrOutput[idx].trim().endsWith(">") || by[by.length - 1] == '?'
									|| (waitForSOE && by[by.length - 1] == '?')
									|| streamLines[lnind].toLowerCase().contains(Cons_Cmd)) {
								waitForSOE = false;
								monitor.subTask(streamLines[lnind]);
								isSOE = false;
								break;
							}
							// Output read while waiting is appended to OpString and the console
							// before the next read.
							OpString += outp;
							printResultInConsole(outp, "com.fenrenix.tde.core.views.OS2200ConsoleView", false,
									projName, null, false);
						}
						// On the first pass the command is taken from the line before the last. If
						// that line is a hold notice, the notice plus the last line become ECLErr
						// and the command is taken from two lines up. A command not starting with
						// @ is replaced by the stream line. The progress text shows the stream
						// line, the echoed command when it differs, and any hold notice.
						if (!isRevisit) {
							if (idx > 0) {
								ECL = arrOutput[idx - 1].trim();
								if (ECL.startsWith(Info_Msg) && ECL.toLowerCase().contains(Held_Msg)) {
									ECLErr = ECL + "\n" + arrOutput[idx].trim();
									if (idx >= 2) {
										ECL = arrOutput[idx - 2].trim();
									}
								} else {
									ECLErr = arrOutput[idx].trim();
								}
								if (!ECL.startsWith("@")) {
									ECL = streamLines[lnind].trim();
								}
								if (ECLErr.startsWith(Info_Msg) && ECLErr.toLowerCase().contains(Held_Msg)) {
									if (streamLines[lnind].trim().equalsIgnoreCase(ECL)) {
										monitor.subTask(streamLines[lnind] + "\n" + ECLErr);
									} else {
										monitor.subTask(streamLines[lnind] + ": " + ECL + "\n" + ECLErr);
									}
								} else {
									monitor.subTask(streamLines[lnind]);
								}
							} else if (idx == 0) {
								ECL = arrOutput[idx].trim();
								if (!streamLines[lnind].trim().equalsIgnoreCase(ECL) && ECL.startsWith("@")) {
									monitor.subTask(streamLines[lnind] + ": " + ECL);
								} else {
									monitor.subTask(streamLines[lnind]);
								}
							}
						} else if (idx > 0) {
							// Later passes re-read the newest lines but keep the earlier command
							// unless the new line before the last starts with @.
							ECLOut = arrOutput[idx - 1].trim();
							if (ECLOut.startsWith(Info_Msg) && ECLOut.toLowerCase().contains(Held_Msg)) {
								ECLErr = ECLOut + "\n" + arrOutput[idx].trim();
								if (idx >= 2) {
									ECLOut = arrOutput[idx - 2].trim();
								}
							} else {
								ECLErr = arrOutput[idx].trim();
							}
							if (ECLOut.startsWith("@")) {
								ECL = ECLOut;
							}
							if (ECLErr.startsWith(Info_Msg) && ECLErr.toLowerCase().contains(Held_Msg)) {
								if (streamLines[lnind].trim().equalsIgnoreCase(ECL)) {
									monitor.subTask(streamLines[lnind] + "\n" + ECLErr);
								} else {
									monitor.subTask(streamLines[lnind] + ": " + ECL + "\n" + ECLErr);
								}
							} else {
								monitor.subTask(streamLines[lnind]);
							}
						} else if (idx == 0) {
							ECLErr = arrOutput[idx].trim();
							if (ECLErr.startsWith(Info_Msg) && ECLErr.toLowerCase().contains(Held_Msg)) {
								if (streamLines[lnind].trim().equalsIgnoreCase(ECL)) {
									monitor.subTask(streamLines[lnind] + "\n" + ECLErr);
								} else {
									monitor.subTask(streamLines[lnind] + ": " + ECL + "\n" + ECLErr);
								}
							} else {
								monitor.subTask(streamLines[lnind]);
							}
						}
						isRevisit = true;
						// Between reads the loop pauses one second only when breakpoint files are
						// used or the line contains @@; otherwise it reads again at once.
						if (haveBrkptFiles || streamLines[lnind].toLowerCase().contains(Cons_Cmd)) {
							Thread.sleep(1000);
						}
						outp = ss.getOutput() + "\n";
						arrOutput = outp.split("\n");
						idx = arrOutput.length - 1;
						if (idx >= 0) {
							by = arrOutput[idx].getBytes();
						}
						// Cancel or a closed session ends the wait even without a prompt.
						if (monitor.isCanceled() || outp.toLowerCase().contains("session path closed")
								|| isDisconnected) {
							isSOE = false;
						}
					}
					if (outp.indexOf(enterup) >= 0) {
						DisplayUserMessage(Messages.getString("OS2200Builder.17"),
								Messages.getString("OS2200Builder.51"));
						break;
					}
					// Pauses while the reply shows *WAIT-LAST, polling at most five times, a
					// second apart.
					PastLastInput(outp, ss);
					Session os = (Session) ss;
					outp = outp.replace(os.SOE.charAt(0), '>');
					OpString += outp;
					printResultInConsole(outp, "com.fenrenix.tde.core.views.OS2200ConsoleView", false, projName, null,
							false);
					OS2200CorePlugin.logger.debug("received output ");
					monitor.worked(1);
					lnind++;
				}
				// Shared breakpoint files are copied while the session is still open, before @fin.
				if (haveBrkptFiles && Boolean.valueOf(projProps.getProperty("ShareBreakpoints"))) {
					copyiBrkpts(ss, projProps);
				}
				SOE = ((Session) ss).SOE;
				mm.stopme();
				// Only a session opened here is finished and logged out, and form feeds are
				// stripped from the @fin reply before it is kept. A borrowed session only gets its
				// echo setting back.
				if (sesso == null) {
					ss.SendCommand("@fin \n");
					String msgO = ss.getOutput();
					msgO = msgO.replaceAll("\f", EMPTY_STR);
					printResultInConsole(msgO, "com.fenrenix.tde.core.views.OS2200ConsoleView", false, projName, null,
							false);
					OpString += msgO;
					OS2200CorePlugin.logger.debug(msgO);
					ss.Logout();
				} else {
					ss.setLocalEcho(localEcho);
				}
				// After the commands, the project's share is connected. A nonzero result is turned
				// into a message and shown as a warning.
				long conResults = OS2200FileInterface.connectCifs(nn.getHostAccount(), shr, true);
				if (conResults != 0) {
					String emsg = OS2200FileInterface.getConnectErrorMsg(conResults, nn.getHostAccount(), shr);
					DisplayUserMessage(Messages.getString("OS2200Builder.17"),
							Messages.getString("OS2200Builder.20", emsg));
				}
			} else {
				DisplayUserMessage(Messages.getString("OS2200Builder.17"),
						Messages.getString("OS2200Builder.18", errormsg));
			}
		} catch (Throwable t) {
			// On failure the watcher is stopped, and the session is closed or restored as on the
			// normal path; errors while doing so are only logged. OpString keeps whatever was
			// gathered.
			if (mm != null) {
				mm.stopme();
			}
			if (ss != null) {
				try {
					if (sesso == null) {
						if (((Session) ss).loggedon) {
							ss.Logout();
						}
					} else {
						ss.setLocalEcho(localEcho);
					}
				} catch (Throwable e) {
					OS2200CorePlugin.logger.debug("Error closing build session", e);
				}
			}
			String err = Messages.getString("OS2200Startup.9", projName);
			DisplayUserMessage(Messages.getString("OS2200Builder.17"), Messages.getString("OS2200Builder.18"));
			OS2200CorePlugin.logger.error(err, t);
			printResultInConsole(err, false);
		}
		// Runs on every path, so the editor area is visible and the active editor has focus after
		// the console views were opened.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					IWorkbench iW = PlatformUI.getWorkbench();
					IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
					if ( (windows != null) && (windows.length > 0) ) {
						IWorkbenchPage pg = windows[0].getActivePage();
						pg.setEditorAreaVisible(true);
						if (pg.getActiveEditor() != null) {
							pg.getActiveEditor().setFocus();
						}
					}
				} catch (Throwable t) {
					OS2200CorePlugin.logger.debug("Error re-opening editor pane", t);
				}
			}
		});
		return OpString;
	}

	/**
	 * Offers to save dirty editors whose file belongs to the named project, in the first window's
	 * active page, and returns the dialog's result; with no such editors it returns true. The
	 * project of the last file-based dirty editor seen is then refreshed so files written to disk
	 * are picked up by the workspace.
	 */
	private boolean doSaveBeforeBuild(String projName) {
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		saveElementStatus = true;
		IProject activeProject = null;
		if ( (windows != null) && (windows.length > 0) ) {
			IEditorPart[] pg = windows[0].getActivePage().getDirtyEditors();
			final ArrayList<IEditorPart> saveFilesList = new ArrayList<IEditorPart>();
			if (pg != null && pg.length > 0) {
				for (int i = 0; i < pg.length; i++) {
					if (pg[i].getEditorInput() instanceof IFileEditorInput) {
						IFileEditorInput input = (IFileEditorInput) pg[i].getEditorInput();
						IFile file = input.getFile();
						activeProject = file.getProject();
						if (projName.equals(activeProject.getName())) {
							saveFilesList.add(pg[i]);
						}
					}
				}
			}
			if (saveFilesList.size() > 0) {
				Display disp = Display.getDefault();
				disp.syncExec(new Runnable() {
					public void run() {
						// The list is cleared after the dialog returns, still on the display
						// thread.
						SaveMessageDialog dialog = new SaveMessageDialog(new Shell(), saveFilesList);
						dialog.open();
						saveElementStatus = dialog.saveStatus;
						saveFilesList.clear();
					}
				});
			}
		}
		try {
			if (activeProject != null) {
				activeProject.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(activeProject.getName() + "not able to refresh\n" + e.getMessage());
		}
		return saveElementStatus;
	}

	/**
	 * Sends one command and returns its reply. It borrows iSession, or opens and closes a session
	 * for the account named by hostID. A reply without FURPUR is sent once more and replaces the
	 * first. Errors are shown as warnings, and OpString keeps what was gathered before them.
	 */
	private String runECL(String hostID, ISession iSession, IProgressMonitor monitor, String ECLLine) {
		boolean localEcho = true;
		Display dd = Display.getDefault();
		String OpString = EMPTY_STR;
		try {
			ISession ss = null;
			OS2200CorePlugin.logger.debug("starting the inner build for login" + hostID);
			LoginAccount nn = LoginAccount.getLoginAccount(hostID);
			if (nn != null) {
				if (iSession == null) {
					ss = Session.New(nn);
				} else {
					ss = iSession;
					localEcho = ss.getLocalEcho();
					ss.setLocalEcho(false);
				}
				OS2200CorePlugin.logger.debug("got the session object");
				printResultInConsole(OpString, false);
				OS2200CorePlugin.logger.debug("sending commands");
				String errormsg = EMPTY_STR;
				Session ssn = (Session) ss;
				if (!ssn.loggedon) {
					errormsg = ss.Login();
				}
				if (errormsg.length() == 0) {
					monitorMonitor mm = new monitorMonitor(monitor, ss);
					new Thread(mm, "BuildMonitor").start();
					OS2200CorePlugin.logger.debug("sending line" + ECLLine);
					monitor.worked(1);
					monitor.subTask(ECLLine);
					ss.SendCommand_ProtocolSpecific(ECLLine + "\n", false);
					String outp = ss.getOutput();
					PastLastInput(outp, ss);
					if (outp.indexOf("FURPUR") < 0) {
						ss.SendCommand_ProtocolSpecific(ECLLine + "\n", false);
						outp = ss.getOutput();
						PastLastInput(outp, ss);
						OS2200CorePlugin.logger.debug("second brkpt prt,f \n" + outp);
					}
					OpString += outp;
					printResultInConsole(outp, false);
					OS2200CorePlugin.logger.debug("received as output " + outp);
					monitor.worked(1);
					// SOE is refreshed from whichever session ran the command.
					SOE = ((Session) ss).SOE;
					mm.stopme();
					if (iSession == null) {
						ss.SendCommand_ProtocolSpecific("@fin \n", false);
						String msgO = ss.getOutput();
						OS2200CorePlugin.logger.debug(msgO);
						ss.Logout();
					} else {
						iSession.setLocalEcho(localEcho);
					}
				} else {
					DisplayUserMessage(Messages.getString("OS2200Builder.17"),
							Messages.getString("OS2200Builder.18", errormsg));
				}
			} else {
				DisplayUserMessage(Messages.getString("OS2200Builder.17"),
						Messages.getString("OS2200CorePlugin.13", hostID));
			}
		} catch (Throwable t) {
			String err = Messages.getString("OS2200Startup.9") + ip.getName();
			DisplayUserMessage(Messages.getString("OS2200Builder.17"), Messages.getString("OS2200Builder.18"));
			OS2200CorePlugin.logger.error(err, t);
			printResultInConsole(err, false);
		}
		dd.syncExec(new Runnable() {
			public void run() {
				IWorkbench iW = PlatformUI.getWorkbench();
				IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
				if ( (windows != null) && (windows.length > 0) ) {
					IWorkbenchPage pg = windows[0].getActivePage();
					pg.setEditorAreaVisible(true);
					if (pg.getActiveEditor() != null) {
						pg.getActiveEditor().setFocus();
					}
				}
			}
		});
		return OpString;
	}

	// Interrupts the host process when the build is cancelled
	private class monitorMonitor implements Runnable{
		
		/**
		 * Monitor and session are given at construction; goaway is set by stopme from the build
		 * thread.
		 */
		IProgressMonitor im;
		ISession is;
		boolean goaway=false;
		
		public monitorMonitor(IProgressMonitor m,ISession s) {
			im=m;
			is=s;
		}
	
		
		public void stopme(){
			goaway=true;
		}

		/**
		 * Polls the monitor every 100 ms until it is cancelled, stopped or interrupted. The host
		 * process is interrupted only when the monitor reports cancellation, so stopme after a
		 * normal finish sends nothing.
		 */
		public void run() {
			while(	 !	 im.isCanceled() && !goaway) {
				try {
					Thread.sleep(100);
					
				} catch (InterruptedException ie){
					break;
				}			
			}if(im.isCanceled()){
				is.InterruptProcess();
			}			
		}
	}
	
	
	/*
	 * Waits while the host output still shows *WAIT-LAST.
	 */
	private void PastLastInput(String outp, ISession ss) {
		try {
			String chkop = outp;
			if ( chkop.indexOf("*WAIT-LAST") >= 0 ) {
				int notimes = 0;
				// At most five one-second polls; an interrupt ends the waiting quietly.
				while ( (notimes < 5) && ( chkop.indexOf("*WAIT-LAST") >= 0 ) )	 {
					notimes++;
					Thread.sleep(1000);
					chkop = ss.getOutput();
				}
			}
		} catch (InterruptedException ie) {
		}
	}
	
	// Shows a warning dialog to the user
	private void DisplayUserMessage(final String title, final String message){
		final String tle = title;
		final String msg = message;
		Display dd = Display.getDefault();
		dd.syncExec(new Runnable() {
			public void run() {
				// syncExec makes the caller wait until the user dismisses the dialog.
				MessageDialog.openWarning(null, tle, msg);
			}
		});

	}

	   
	/**
	 * Walks the log and creates problem markers. Each pass reads one command, or the command ACOB
	 * found inside its section, then hands the following lines to that command's processor, which
	 * returns the index where the next command starts. Returns true when the walk passes the last
	 * line. Returns false for null or empty text, for a processor returning index 0, or on any
	 * exception, which is logged.
	 */
	private boolean parseErrors(IProject ip, String printFile, boolean console) {
		try{
			int curLine = 0;
			if (printFile != null && !printFile.equals(EMPTY_STR)) {
				OS2200CorePlugin.logger.debug(ip.getName());
				// findFile reads esoList, so the links are loaded before any processor runs.
				esoList=	OS2200ProjectUpdate.getLinks(ip);
				// CRLF becomes LF and form feeds are removed, so splitting on LF gives clean
				// lines.
				printFile = printFile.replaceAll("\r\n", "\n");
				printFile = printFile.replaceAll("\f", EMPTY_STR);
				String[] lines = printFile.split("\n");
				if ( console ) {
					String partPrint = EMPTY_STR;
					String[] partLines = null;
					if ( printFile.contains(PRT_I) ) {
						partPrint = printFile.substring(printFile.indexOf(PRT_I)+6).trim();
					}
					if ( (partPrint != null) && !(partPrint.isEmpty()) ) {
						partLines = partPrint.split("\n");
						if ( (partLines != null) && (partLines.length > 0) ) {
							if ( partLines[0].startsWith("FURPUR")) {
								capturePRTiTimestamp(partLines[0]);
								curLine = ( printFile.substring(0,printFile.indexOf(partLines[0])).split("\n").length );
							} else {			
								OS2200CorePlugin.logger.info("Didnt find FURPUR against @prt,i in console build log.");
							}
							
						} else {
							OS2200CorePlugin.logger.info("Didnt find enough lines after @prt,i in console build log.");
						}
					} else {
						OS2200CorePlugin.logger.info("Didnt find @prt,i in console build log.");		
					}
				}
				admlpMap = new Hashtable<String, String>();
				nextECL = null;
				currentECL = null;
				do {
					if (curLine >= lines.length) {
						return true;
					}
					// nextECL is joined from its own text without moving curLine and is not
					// upper-cased. A normal line is read at curLine, which then advances.
					if (nextECL != null) {
						currentECL = parseECL(nextECL, lines, curLine);
						nextECL = null;
					} else {
						currentECL = parseECL(lines, curLine++).toUpperCase();

					}
							
					currentECL = currentECL.trim();
					
					//Check for ADD Statement
					if(currentECL.trim().toLowerCase().startsWith(Add_Cmd))
					{
						String file = currentECL.substring(currentECL.indexOf(" "));
						buildStreamFile = file.trim();
						previousLineNo = 0;
						latestLineCount = 0;
					}
						

					// Order matters: the ACOB, ADMLP, MAP and LINK tests run before the general @
					// case, which only handles output that has an LSS- line before the next
					// command.
					if (checkForAcob(currentECL)) {
						acobFlag = true;
						curLine = processACOB(lines, curLine, console);
						acobFlag = false;
					} else if (checkForADMLP(currentECL)) {
						admlpFlag = true;
						// parseADMLP records the output-to-input name pair before the section is
						// scanned, so later ACOB errors on the output element can be shown against
						// the input.
						parseADMLP(currentECL);
						curLine = processDML(lines, curLine);
						admlpFlag = false;
					} else if (checkForMAP(currentECL)) {
						curLine = processMAP(lines, curLine);
					} else if (checkForLINK(currentECL)) {
						curLine = processLINK(lines, curLine);
					} else if (currentECL.startsWith("@")) {
						if (curLine < lines.length) {
							int nLine = checkForLSS(lines, curLine);
							if (nLine != -1) {
								// UCOB is flagged so processUCS can fall back to the @add file and
								// findLineNum can match source text.
								if(currentECL.trim().toUpperCase().startsWith("@UCOB"))
									ucobflag=true;
								curLine = processUCS(lines, nLine);
								ucobflag=false;
							}
						}
					}
				} while (curLine != 0);
				return false;
			}
		return false;
		}catch(Throwable t){
			OS2200CorePlugin.logger.error(t.getMessage(), t);
				return false;
		}
	}

	/**
	 * Sets isDifferentFromWorkfile by comparing the project work file with the one in currentECL.
	 * The comparison ignores case and anything up to and including a '#', so "X#Q*W." and "Q*W."
	 * match. A mismatch also clears currentEltName.
	 */
	private void compareWorkfiles() {
		String workfileFromECL = getWorkfileFromECL(currentECL);

		String workfile = workFileName;
		isDifferentFromWorkfile = false;
		// Compare the workfile name ignoring # sign.
		if(workfile.contains(HASH)) {
			workfile = workfile.substring(workfile.indexOf(HASH) + 1);
		}
		if(workfileFromECL.contains(HASH)) {
			 workfileFromECL = workfileFromECL.substring(workfileFromECL.indexOf(HASH) + 1);
		}
		if (!(workfile.equalsIgnoreCase(workfileFromECL))) {
			OS2200CorePlugin.logger.info("workFileName: " + workfile +
					               " differs from workfileFromECL: " + workfileFromECL);
			isDifferentFromWorkfile = true;
			currentEltName = EMPTY_STR; 
		}
	}
	
	private String getWorkfileFromECL(String ECL) {
		if (ECL == null) {
			return EMPTY_STR;
		}
		OS2200CorePlugin.logger.debug(ECL);
		String retval = UNKNOWN;
		int idx = ECL.indexOf(' ');
		if (idx > 0) {
			ECL = ECL.substring(idx + 1);
			idx = ECL.indexOf(',');
			if (idx >= 0) {
					ECL = ECL.substring(0, idx);
			}
			idx = ECL.indexOf('.');
			if (idx >= 0) {
				ECL = ECL.substring(0, idx+1);
			}
			ECL = ECL.trim();
			retval = ECL;
		}
		OS2200CorePlugin.logger.debug("returns " + retval);
		return retval;
	}

	boolean checkForAcob(String currentECL) {
		
		if (currentECL.toUpperCase().startsWith("@ACOB"))
			return true;
		if (currentECL.toUpperCase().startsWith("@")) {
			int dtAc = currentECL.toUpperCase().indexOf(".ACOB");
			if (dtAc > 0) {
				int aSgn = currentECL.indexOf("@");
				if (currentECL.substring(aSgn, dtAc).indexOf(" ") < 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Same test as checkForAcob, for MAP.
	 */
	boolean checkForMAP(String currentECL) {
		if (currentECL.toUpperCase().startsWith("@MAP"))
			return true;
		if (currentECL.toUpperCase().startsWith("@")) {
			int dtAc = currentECL.toUpperCase().indexOf(".MAP");
			if (dtAc > 0) {
				int aSgn = currentECL.indexOf("@");
				if (currentECL.substring(aSgn, dtAc).indexOf(" ") < 0)
					return true;

			}
		}
		return false;
	}

	/**
	 * Same test as checkForAcob, for LINK.
	 */
	boolean checkForLINK(String currentECL) {
		if (currentECL.toUpperCase().startsWith("@LINK"))
			return true;
		if (currentECL.toUpperCase().startsWith("@")) {
			int dtAC = currentECL.toUpperCase().indexOf(".LINK");
			if (dtAC > 0) {
				int aSgn = currentECL.indexOf("@");
				if (currentECL.substring(aSgn, dtAC).indexOf(" ") < 0)
					return true;

			}
		}
		return false;
	}

	/**
	 * Same test as checkForAcob, for ADMLP.
	 */
	boolean checkForADMLP(String currentECL) {
		if (currentECL.toUpperCase().startsWith("@ADMLP"))
			return true;
		if (currentECL.toUpperCase().startsWith("@")) {
			int dtAc = currentECL.toUpperCase().indexOf(".ADMLP");
			if (dtAc > 0) {
				int aSgn = currentECL.indexOf("@");
				if (currentECL.substring(aSgn, dtAc).indexOf(" ") < 0)
					return true;

			}
		}
		return false;
	}

	void parseCurrentECL(String currentECL) {
		fstSpace = currentECL.indexOf(" ");
	
		if (fstSpace > 0) {
			//First strip comma onwards then strips on input
			fstComma = currentECL.indexOf(",", fstSpace);
			fstPeriod = currentECL.indexOf(".", fstSpace);
			if (fstComma > 0) {
				if (fstPeriod > 0 && fstPeriod < fstComma)
					inp = currentECL.substring(fstPeriod + 1, fstComma);
				else inp = currentECL.substring(fstSpace, fstComma);
				inp = inp.trim();
				if ( inp.length() != 0 ) {
					fileInBuildStream = false;
				}
				// An empty input field during ACOB or ADMLP takes the @add file's name after its
				// first period, and the last argument after its period as output. buildStreamFile
				// "Q*F.SRC" with "@ACOB ,Q*F.OUT" gives inp "SRC" and onp "OUT".
				if((inp.length() == 0) && ((acobFlag || admlpFlag)) && (buildStreamFile != null))
				{
					fileInBuildStream = true;
					inp = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);
					onp = currentECL.substring(currentECL.lastIndexOf(",")+1).trim();
					onp = onp.substring(onp.indexOf(".")+1);
					
					return;
				}
				String nxtTerm = currentECL.substring(fstComma + 1);
				if (nxtTerm.contains(",")) {
					nxtTerm = nxtTerm.substring(0, nxtTerm.indexOf(",")).trim();
				}
				if (nxtTerm.contains(".")) {
					onp = nxtTerm.substring(nxtTerm.indexOf(".") + 1).trim();
				} else {
					onp = nxtTerm.trim();
				}
			} else {
				if (fstPeriod > 0) {
					inp = currentECL.substring(fstPeriod + 1).trim();
					onp = inp;
				}

			}
		}
	}
	
	void parseADMLP(String currentECL) {
		parseCurrentECL(currentECL);
		admlpMap.put(onp.toUpperCase(), inp.toUpperCase());
	}

	/**
	 * Returns the index of the first line from curline that has "LSS-" past column 0, or -1 if a
	 * line starting with @ or >@, or the end, comes first.
	 */
	int checkForLSS(String[] lines, int curline) {
		for (int oLine = curline; oLine < lines.length; oLine++) {
			String mLine = lines[oLine];
			if (mLine.indexOf("LSS-") > 0) {
				return oLine;
			}
			if (mLine.startsWith("@") || mLine.startsWith(">@")) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Marks errors in a generic command section until the next line starting with "END " or @,
	 * whose index is returned so parseErrors reads that command next. *ERROR, *INT, ** O and FILE
	 * ERROR lines give errors, *WARNING gives a warning, and *REMARK, *INFO and ++OC give info
	 * markers.
	 */
	private int processUCS(String lines[], int curLine) {
        currentEltName = parseElt(currentECL);
        
		if ( currentEltName.trim().length() != 0 ) {
			fileInBuildStream = false;
		}
        
		//Condition for UCOB Statement
		if(ucobflag && (currentEltName.trim().length() == 0) && (!buildStreamFile.isEmpty()))
		{
			fileInBuildStream = true;
			currentEltName = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);	
			currentFile = findFile(currentEltName); 		
			// findFile, or getFileAsString for an empty file, can return null; then no element
			// content is read.
			fileContent = (currentFile == null) ? null : OS2200FileInterface.getFileAsString(currentFile.
						getLocation().toOSString());
			inRecUCOB = (fileContent == null) ? new String[0] : fileContent.split("\n");
			
		}
		
		while (curLine < lines.length) {
			if (lines[curLine].startsWith("END ") || lines[curLine].startsWith("@")) {
				return curLine;
			}

			if (lines[curLine].startsWith("*ERROR")) {
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				curLine++;
				continue;
			}
			if (lines[curLine].startsWith("*WARNING")) {
				processUCSMarker(IMarker.SEVERITY_WARNING, lines, curLine);
				curLine++;
				continue;
			}
			if (lines[curLine].startsWith("*REMARK")) {
				processUCSMarker(IMarker.SEVERITY_INFO, lines, curLine);
				curLine++;
				continue;
			}
			if (lines[curLine].startsWith("*INFO")) {
				processUCSMarker(IMarker.SEVERITY_INFO, lines, curLine);
				curLine++;
				continue;
			}
			if (lines[curLine].startsWith("*INT")) {
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				curLine++;
				continue;
			}
			if (lines[curLine].startsWith("** O")) {
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				curLine++;
				continue;
			}
			if (lines[curLine].startsWith("++OC")) {
				processUCSMarker(IMarker.SEVERITY_INFO, lines, curLine);
				curLine++;
				continue;
			}
				
			if (lines[curLine].trim().equals("FILE ERROR")) {
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				curLine++;
				continue;
			}
			curLine++;
		}

		return curLine;
	}
	
	private int processDML(String lines[], int curLine) {
		while ( ( curLine < lines.length)
			      && !(lines[curLine].startsWith("END ADMLP")) 
			      && !( lines[curLine].startsWith("@") &&  ( !( (lines[curLine].trim().equalsIgnoreCase("@EOF")) 
			    		  || (lines[curLine].trim().equalsIgnoreCase("@FIN")) || (lines[curLine].trim().startsWith("@."))  ) ) ) ) {	 
			if ( lines[curLine].startsWith("ERROR") ) {
				admlpFlag = true;
				setAdmlpFlag(admlpFlag);
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				admlpFlag = false;
			}
			curLine++;
		}
		return curLine;
	}
	
	private int processMAP(String lines[], int curLine) {
		while ( ( curLine < lines.length ) 
			      && !(lines[curLine].startsWith("END MAP")) 
			      && !( lines[curLine].startsWith("@") &&  ( !( (lines[curLine].trim().equalsIgnoreCase("@EOF")) 
			    		  || (lines[curLine].trim().equalsIgnoreCase("@FIN")) || (lines[curLine].trim().startsWith("@."))  ) ) ) ) {
			if ( lines[curLine].startsWith("*ERROR") ) {
				mapFlag = true;
		        setMapFlag(mapFlag);
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				mapFlag = false;
			}
			curLine++;
		}
		return curLine;
	}

	private int processLINK(String lines[], int curLine) {
		while ( ( curLine < lines.length ) 
			      && !(lines[curLine].startsWith("END LINK")) 
			      && !( lines[curLine].startsWith("@") &&  ( !( (lines[curLine].trim().equalsIgnoreCase("@EOF")) 
			    		  || (lines[curLine].trim().equalsIgnoreCase("@FIN")) || (lines[curLine].trim().startsWith("@."))  ) ) ) ) {
			if ( lines[curLine].startsWith("*ERROR") ) {
				linkFlag = true;
		        setLinkFlag(linkFlag);
				processUCSMarker(IMarker.SEVERITY_ERROR, lines, curLine);
				linkFlag = false;
			}
			curLine++;
		}
		return curLine;
	}

	/**
	 * Scans an ACOB listing section as a small state machine and returns the index after it. State
	 * 0 reports up to three early project errors and waits for the "ACOB " header (state 1) or the
	 * object listing (state 2, which has no case and only skips lines). State 1 remembers the last
	 * source line in errLine. On each diagnostic line it finds that source line in the real source
	 * and makes one marker.
	 */
	private int processACOB(String[] lines, int curLine, boolean console){
		int endNumCol = 0;
		int lineno = 0;
		int prelineno = 0;
		int projectErrorCount = 0;
		int numDigits;
		int state = 0;
		int cSCLN = 0;
		int lastIndex = 0;
		String errLine = EMPTY_STR;
		String inQual = EMPTY_STR;
		String inFile = EMPTY_STR;
		String inFilePath = EMPTY_STR;
		String prevFilePath = EMPTY_STR;
		String shareName = EMPTY_STR;
		String prevECL = EMPTY_STR;
		boolean skipNextLine = false;
		boolean isDMSProg = false;
		while (curLine < lines.length) {
			String errIDNumber = EMPTY_STR;
			String errSeverity = EMPTY_STR;
			String errLocation = EMPTY_STR;
			String errText = EMPTY_STR;
			String errMsg = EMPTY_STR;
			String errRWMSF = EMPTY_STR;
			String trimLine = EMPTY_STR;
			numDigits = 0;
			
			String thisLine = lines[curLine];
			if (thisLine.startsWith("END ACOB")) { // Should always be
													// end of valid ACOB section
													// of Print File
				curLine += 1;
				// A following line starting with COMP is consumed too, so the returned index is
				// past it.
				thisLine = lines[curLine];
				if (thisLine.startsWith("COMP")) {
					curLine += 1;
				}
				break; // Reached end of ACOB section
			}
			if (thisLine.startsWith("COMPILE TIME")) {  // Case of aborted compile.
				curLine += 1;
				break; // Reached end of ACOB section
			}
			// A command echoed inside the section is kept in nextECL for parseErrors, and the scan
			// still continues.
			if (thisLine.startsWith("@")
					|| thisLine.indexOf(">@") >= 0) {
				int stn = thisLine.indexOf("@");
				nextECL = thisLine.substring(stn);
			}
			switch (state) {
			// Early Processing, look for beginning of project-level errors
			case 0:
				if (projectErrorCount < 3) {
					if (thisLine.contains("ILLEGAL")
							|| thisLine.contains("ERROR")
							|| thisLine.startsWith("SI  ")) {
						String earlyErrMsg = " Project error " + lines[curLine]
								+ " from ECL: " + currentECL;
						processACOBMarker(IMarker.SEVERITY_ERROR,
								earlyErrMsg, 1);
						projectErrorCount++;
						break;
					}
				}
				if (thisLine.startsWith("ACOB ")) {
					state = 1;
					break;
				}
				if (thisLine.contains("ASCII COBOL OBJECT LISTING")) {
					state = 2;
					break;
				}
				break;
			case 1:
				// If three digits, space and three digits, look for real number
				trimLine = thisLine.trim();
				// Realigns a line whose first token starts with 1-9 and whose second token starts
				// with a digit, so that second token ends at column 8, the range the line-number
				// parse reads. "12 345 MOVE A" becomes six spaces plus "345 MOVE A".
				if ((trimLine.length() > 0) 
				     && (DIGITS.indexOf(trimLine.charAt(0)) >= 0)
				     && (trimLine.contains(" "))) {
					trimLine = trimLine.substring(trimLine.indexOf(" ")).trim();
					if (DIGITS.indexOf(trimLine.charAt(0)) >= 0) {
						if (trimLine.contains(" ") ) {
							numDigits = trimLine.substring(0, trimLine.indexOf(" ")).length();
						} else {
							numDigits = trimLine.length();
						}
						if ( numDigits <= SPACES.length() ) {
							trimLine = SPACES.substring(numDigits) + trimLine;
							thisLine = trimLine;
						}
						trimLine = EMPTY_STR;
					}
				}
				// Diagnostic lines have "**" in columns 1-2 and fixed fields: id in columns 3-7,
				// severity letter at 20, location in 27-37, and message text from 45.
				if (thisLine.length() > 45
						&& thisLine.substring(1, 3).equalsIgnoreCase("**")) {
					errIDNumber = thisLine.substring(3, 8).trim();
					errSeverity = thisLine.substring(20, 21);
					errLocation = thisLine.substring(27, 38).trim();
					errText = thisLine.substring(45, thisLine.length()).trim();
					cSCLN = 0;
					if (errLine.length() > 0) {
						String InputName = EMPTY_STR;
						// The command is re-parsed only when it changes; an ADMLP mapping for the
						// input name replaces that name in inEltName.
						if (prevECL.equals(EMPTY_STR) || !prevECL.equals(currentECL)) {
							parseCurrentECL(currentECL);
							InputName = admlpMap.get(inp);
							prevECL = currentECL;
							if (InputName != null && InputName != EMPTY_STR)
								inEltName = InputName;
							else
								inEltName = inp; 
							currentEltName = parseElt(currentECL);
						}
						
						// A work file such as "Q*F." gives qualifier "Q" and file "F", with its
						// last character dropped. The source path is \\host\share\element when the
						// share state is nShare, and \\host\share\Q\F\element otherwise.
						int whrstar = workFileName.indexOf("*");
						
					    
						if (whrstar > 0) {

							inQual = workFileName.substring(0, whrstar);
							inFile = workFileName.substring(whrstar+1,
									                        workFileName.length()-1);
		                    
						    shareName = OS2200ProjectUpdate.getShareName(ip);
	
						    if ((OS2200ProjectUpdate.getShareState(ip)).toString().equalsIgnoreCase("nShare"))
		                    {
		                    	inFilePath =  new StringBuilder()
						                                    .append("\\\\").append(hostId)
						                                    .append("\\").append(shareName)
						                                    .append("\\").append(currentEltName).toString();
		                    }
		                    else
		                    {
							
		                    	inFilePath = new StringBuilder()
			                                              .append("\\\\").append(hostId)
			                                              .append("\\").append(shareName)
			                                              .append("\\") .append(inQual)
			                                              .append("\\").append(inFile)
			                                              .append("\\").append(currentEltName).toString(); 
		                    }
						}
						// Source is re-read only when none is loaded or the path changed. The
						// workspace file is tried first and the CIFS path is the fallback; null
						// text gives an empty inRec.
						if (inLines == null || inLines == EMPTY_STR || !(inFilePath.equals(prevFilePath)))
						{
							currentFile = findFile(currentEltName); 
							if (currentFile == null)
							    inLines = OS2200FileInterface.getFileAsString(inFilePath);
							else
							{
								inLines = OS2200FileInterface.getFileAsString(
											    currentFile.getLocation().toOSString());
								if (inLines == null)
								    inLines = OS2200FileInterface.getFileAsString(inFilePath);
							}
						
							prevFilePath = inFilePath;
							latestCount = 0;
							inRec = (inLines == null) ? new String[0] : inLines.split("\n");
							OS2200CorePlugin.logger.debug("Read the input file");
							// Input from the @add file resumes where the previous section for that
							// file stopped.
							if(fileInBuildStream)
							{
								latestCount = latestLineCount;
							}
							

						}
						
						/*Added to locate same error message if CSCLN is same*/
						if(lineno == prelineno) {
							latestCount = latestCount - 1; 
						} else {
							prelineno = lineno;
						}
						
						// Compares the remembered listing text, trimmed and ignoring case, with
						// source lines from latestCount onward; the first hit gives the 1-based
						// line.
						for (int i = latestCount; i < inRec.length; i++) {
							if (errLine.equalsIgnoreCase(inRec[i].trim())) {
								cSCLN = i + 1;
								latestCount = (i + 1);
								break;
							}
							if (isDMSProg) {
								/*
								 * Cater for asterisks in "DMSPRUEF" LINE COMMAND
								 * area and also consecutive spaces difference
								 * between ACOB Program and that of the one fetched
								 * from the CIFS share
								 */
								if ((errLine.startsWith("*")
										&& (errLine
												.substring(1)
												.trim()
												.equalsIgnoreCase(
														inRec[i].trim())))) {
									cSCLN = i + 1;
									latestCount = (i + 1);
									break;
								}
								if (isDMSProg) {
									// cater for additional blank between 6th
									// character and actual start of source.

									if ((errLine.length() >= 9)
											&& (errLine.charAt(6) == '*')
											&& (
													(new StringBuilder()
														.append(errLine.substring(0,6))
														.append(" ")
														.append(errLine.substring(7)).toString()
													)
													.equalsIgnoreCase(inRec[i].trim()))) {
										cSCLN = i + 1;
										latestCount = (i + 1);
										break;
									}

								}
							}
						}
					}
					// To find CSCLN using errMsg
					if(cSCLN==0){
						lastIndex = errText.length();
						// Falls back to the number in the last five characters of the message.
						// Text ending in "00042" gives 42, and a non-number leaves 0.
						String last6 = errText.substring(lastIndex -5, lastIndex).trim();	
						if (last6.length() > 0) {
							try {
								cSCLN = Integer.parseInt(last6.trim());
							} catch (Exception e) {
								cSCLN = 0;
							}
						}
					}
					// Only Warning and Remark lower the severity; Minor, Severe, Fatal and unknown
					// letters all make error markers. The message reads severity, id, text, line
					// and [location].
					if (errLine.length() > 0) {
						errRWMSF =  decodeACOBSeverity(errSeverity);
						errMsg = new StringBuilder()
						            .append(errRWMSF).append("  ")
						            .append(errIDNumber).append("  ")
						            .append(errText).append("  ")
						            .append(cSCLN).append("[")
						            .append(errLocation).append("]").toString();
						int severity = IMarker.SEVERITY_ERROR;
						if (errRWMSF.equals(WARNING))
							severity = IMarker.SEVERITY_WARNING;
						else if (errRWMSF.equals(REMARK))
							severity = IMarker.SEVERITY_INFO;
						processACOBMarker(severity, errMsg,
								cSCLN);
						// This break leaves the switch only; the line index still advances below.
						break;
					}
				}
				// Source listing lines have blanks in columns 0-2 and 10-12 and something in
				// columns 6-9. The first such line in the section fixes endNumCol.
				if (thisLine.startsWith("   ", 0)
						&& thisLine.startsWith("   ", 10)) {
					if (!thisLine.startsWith("    ", 6)) {

						if (endNumCol <= 0) {
							endNumCol = setNumBounds(thisLine);
						}
						if (endNumCol > 0) {
							try {
								String currLine = EMPTY_STR;
								// Source text starts after the number column, but never later than
								// column 23.
								if(endNumCol<23)
									currLine = thisLine.substring(endNumCol,
										thisLine.length()).trim();
								else
									currLine = thisLine.substring(23,	thisLine.length()).trim();	
								lineno = Integer.parseInt(thisLine.substring(6,
										9).trim());
								/*
								 * For code that is not in ACOB, the above will throw 
								 * an exception so the statement below will not exec
								 */ 				
								boolean checkCALL = currLine.startsWith("CALL ");
								// A CALL of 'DBMS' or 'RDAMOVE' is not remembered as source text
								// and marks the program as DMS, which turns on the looser matches
								// above. A CALL ending in " USING" makes the next source line be
								// skipped too.
								boolean chkDMSCall = false; 
						if (checkCALL) {
									chkDMSCall = currLine.contains("'DBMS'")
									|| currLine.contains("'RDAMOVE'");
									isDMSProg = chkDMSCall;
									skipNextLine = currLine.endsWith(" USING");
								}
								if (!chkDMSCall) {
									if (!skipNextLine) {
										errLine = currLine.trim();
									} else {
										skipNextLine = false;
									}
								}
							} catch (NumberFormatException nfe) {
							}
						}
					}
				}
				if (thisLine.contains("ASCII COBOL OBJECT LISTING")) {
					state = 2;
					break;
				}
				break;
			}
			curLine++;
		}
		// Saves the search position so the next section for the same @add file continues from it.
		if(fileInBuildStream)
		{
			latestLineCount = latestCount;
		}
		return curLine;
	}
	/**
	 * This function tries to figure out the starting (and hence ending) column
	 * for line numbers in a "standard" ACOB listing. The goal here is to ignore
	 * any input record counter printed by ACOB, which can lead to errors if the
	 * input course record has line numbers echoed in a column that corresponds
	 * (incorrectly) to the numbers printed by ACOB.
	 */
	int setNumBounds(String firstLine) {
		// Looks at the first two blank-separated tokens. In "     12 00034 MOVE" they end at
		// columns 7 and 13, only 6 apart, so "00034" must parse and 13 is returned. Fewer than two
		// tokens, or a token that is not a number, gives 0.
		int onCol = 0;
		int strtCol1 = 0;
		int endCol1 = 0;
		int strtCol2 = 0;
		int endCol2 = 0;
		while ((onCol < firstLine.length()) && (firstLine.charAt(onCol) == ' ')) {
			onCol++;
		}
		if (onCol < firstLine.length()) {
			strtCol1 = onCol;
			while ((onCol < firstLine.length())
					&& (firstLine.charAt(onCol) != ' ')) {
				onCol++;
			}
			if (onCol < firstLine.length()) {
				endCol1 = onCol;
				while ((onCol < firstLine.length())
						&& (firstLine.charAt(onCol) == ' ')) {
					onCol++;
				}
				if (onCol < firstLine.length()) {
					strtCol2 = onCol;
					while ((onCol < firstLine.length())
							&& (firstLine.charAt(onCol) != ' ')) {
						onCol++;
					}
					endCol2 = onCol;
				} else
					return 0;
			} else
				return 0;
		} else
			return 0;
		/*
		 * If the second field ends far from the first, the first field holds
		 * the line number, else the second one does
		 */
		if ((endCol2 - endCol1) > 7) {
			String nm = firstLine.substring(strtCol1, endCol1);
			try {
				Integer.parseInt(nm);
				return endCol1;
			} catch (NumberFormatException nfe) {
				return 0;
			}
		} else {
			String nm = firstLine.substring(strtCol2, endCol2);
			try {
				Integer.parseInt(nm);
				return endCol2;
			} catch (NumberFormatException nfe) {
				return 0;
			}
		}
	}
	/**
	 * Decode the Severity
	 */
	private String decodeACOBSeverity(String errSeverity) {
		
		if (errSeverity.equalsIgnoreCase("R"))
			return REMARK;
		if (errSeverity.equalsIgnoreCase("W"))
			return WARNING;
		if (errSeverity.equalsIgnoreCase("M"))
			return MINOR;
		if (errSeverity.equalsIgnoreCase("S"))
			return SEVERE;
		if (errSeverity.equalsIgnoreCase("F"))
			return FATAL;
		// Letters other than R, W, M, S and F, in any case, log an error and return "[x]Unknown",
		// which processACOB turns into an error marker.
		OS2200CorePlugin.logger.error("[" + errSeverity
				+ "]Unknown error flag from ACOB.");
		String unknownErr = "[" + errSeverity + "]Unknown";
		return unknownErr;
	}

	private void capturePRTiTimestamp(String FURPURLine) {
		// Parsing starts at the first " 20" in the line. If that text is absent, buildDate keeps
		// its value; if parsing fails from there, buildDate becomes null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM d E HHmm:ss");
		int dateStart = FURPURLine.indexOf(" 20");

		if (dateStart >= 0) {
			ParsePosition pp = new ParsePosition(dateStart);
			buildDate = sdf.parse(FURPURLine, pp);
		}
	}

	public void callcapturePRTiTimestamp(String s) {
		capturePRTiTimestamp(s);
	}

	private Date getPRTfTimestamp(String FURPURLine) {
		// Parsing starts after "LAST REF: ". Text that does not fit the M/d/y AT HH:mm:ss pattern
		// makes parse return null, which leaves breakpointNewer false for that file.
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/y' AT 'HH:mm:ss");
		Date prtFDate = null;
		int dateStart = FURPURLine.indexOf("LAST REF: ") + "LAST REF: ".length();
		if (dateStart >= 0) {
			ParsePosition pp = new ParsePosition(dateStart);
			prtFDate = sdf.parse(FURPURLine, pp);
		} else {
			return buildDate;
		}
		return prtFDate;
	}

	public boolean waitForCifsFree(ISession sess, String qf) {
		String asgr = new StringBuilder()
		                  .append("@asg,axz ").append(qf)
			              .append("\n").toString();
		String rs = EMPTY_STR;
		int done = 0;
		// Sends @asg,axz up to 20 times, 500 ms apart, while the reply contains "rejected" or
		// "Error"; any other reply stops the loop at once. done holds the index of the last
		// rejected try, and false is returned only when that index is 5.
		for (int ab = 0; ab < 20; ab++) {
			sess.SendCommand(asgr);
			rs = sess.getOutput();
			if ((rs.indexOf("rejected") > -1) || (rs.indexOf("Error") > -1)) {
				try {
					Thread.sleep(500);
					done = ab;
				} catch (InterruptedException e) {
					break;
				}
			} else {
				break;
			}
		}
		if (done == 5) {
			OS2200CorePlugin.logger.info("workfile " + qf
					+ " for project" + ip.getName()
					+ " " + "may not have been freed");
			return false;
		}
		return true;
	}

	public Date callgetPRTfTimestamp(String s) {
		return getPRTfTimestamp(s);
	}

	public Date getbuildDate() {
		return buildDate;
	}

	private String parseECL(String orgString, String[] lines, int idx) {
		 int cpos = 0;
		 currentEltName = EMPTY_STR;
		 String aline = orgString;
		 // Decremented so the loop's first increment reads lines[idx] itself as the continuation
		 // of orgString.
		 idx--;
		 boolean next = false;
		 OS2200CorePlugin.logger.debug(aline);
		 while ((aline.indexOf(';') >= 0 ) || next) { 
			 aline = aline.replaceAll(";", " ");
			 cpos = aline.indexOf(" . ");
			 if (cpos >= 0) {
				 aline = aline.substring(0, cpos);
			 } 
			 idx++;
			 if (lines[idx].trim().length() == 0) 
			     next = true;
			 else { 
				 aline += lines[idx];
				 next = false;
			 } 
		} 
		aline.replaceAll(";", " ");
		cpos = aline.indexOf(" . ");
		if ( cpos >= 0 ) { 
			 aline = aline.substring(0, cpos);
		}
		
	    cpos = aline.indexOf(':');
	    if (cpos >= 0) {
	    	 aline = new StringBuilder().append("@").append(aline.substring(cpos+1)).toString(); 
	    	}
	    aline = aline.replaceAll(", ", ",");
	     OS2200CorePlugin.logger.debug(new StringBuilder().append("return ").append(aline).toString());
	    return aline;	    
		
	}
	
	
	private String parseECL(String[] lines, int idx) {
		int cpos = 0;
		currentEltName = EMPTY_STR;
		String aline = lines[idx];
	    
		if ( (  !aline.startsWith("@") ) &&  (!( aline.indexOf(">@") >= 0))) {
			return aline;
		 }
		if (aline.indexOf(">@") >= 0){
	    int posp = aline.indexOf(">@");
		aline = aline.substring(posp+1);
		}
		
		boolean next = false;
		OS2200CorePlugin.logger.debug(aline);
		while ((aline.indexOf(';') >= 0 ) || next) { 
			aline = aline.replaceAll(";", " ");
			cpos = aline.indexOf(" . ");
			if (cpos >= 0) {
				aline = aline.substring(0, cpos);
			} 
			idx++;
			
			if (lines[idx].trim().length() == 0) 
					next = true;
			else { 
			  aline += lines[idx];
			  next = false;
			} 
		} 
		aline.replaceAll(";", " ");
		cpos = aline.indexOf(" . ");
		if ( cpos >= 0) { 
			aline = aline.substring(0, cpos);
		}
		cpos = aline.indexOf(':');
		if (cpos >= 0) {
			aline = new StringBuilder().append("@").append(aline.substring(cpos+1)).toString();
		}
		aline = aline.replaceAll(", ", ",");
		OS2200CorePlugin.logger.debug(new StringBuilder().append("return ").append(aline).toString());
		return aline;	    	
	 }
	
	private void processUCSMarker(int severity, String[] lines, int idx) {
		OS2200CorePlugin.logger.debug(EMPTY_STR);
		if (idx < lines.length)
			OS2200CorePlugin.logger.debug("process marker " + lines[idx]);
		String errorMessage = EMPTY_STR;
		OS2200CorePlugin.logger.debug("process marker current elt" + currentEltName);
		if (currentFile != null)
			OS2200CorePlugin.logger.debug("process marker currentEltName " + currentFile.getName());
		if (currentEltName.trim().isEmpty()) {
			currentEltName = parseElt(currentECL);			
			if(fileInBuildStream)
			{
				currentEltName = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);
			}			
			OS2200CorePlugin.logger.debug("process marker current elt" + currentEltName);
		}
		compareWorkfiles();
		currentFile = findFile(currentEltName);
		if (currentFile != null)
			OS2200CorePlugin.logger.debug("process marker currentEltName " + currentFile.getName());
		errorMessage = getMessage(lines, idx);
		
		// Messages starting with (LINK or (Map lose every '(' and have ")*" turned into ':'.
		if (errorMessage.startsWith("(LINK")) {
			errorMessage = errorMessage.replace("(", EMPTY_STR);
			errorMessage = errorMessage.replace(")*", ":");
		} else if (errorMessage.startsWith("(Map")) {
			errorMessage = errorMessage.replace("(", EMPTY_STR);
			errorMessage = errorMessage.replace(")*", ":");
		}
		
		// Continuation lines start with a space. A line of only spaces and "v" ends them, and the
		// numbered line after it gives the line number.
		idx++;
		if (!admlpFlag) {
			while (lines[idx].startsWith(" ")) {
				if (lines[idx].replaceAll(" ",EMPTY_STR).equals("v")) {
					idx++;
					break;
				}
				idx++;
			}
		}
		int linenum = findLineNum(lines, idx);
		// 0 becomes 1 so the marker shows on the first line.
		if (linenum == 0)
			linenum = 1;
		
		if (isMapFlag())
			linenum = 0;
		
		if (isLinkFlag())
			linenum = 0;
		
		if (isAdmlpFlag()){
			int value = errorMessage.indexOf("-");
			String sub = errorMessage.substring(value+2).trim();
			sub.toCharArray();
			String linetxt = errorMessage.substring(2, value).trim();
			try {
				linenum = Integer.parseInt(linetxt);
			}catch(NumberFormatException nfe){
				linenum = 1;
				OS2200CorePlugin.logger.warn(nfe.getMessage(), nfe);
			}
			// With input from the @add file, the nearest non-blank line at or above two lines
			// before idx is compared, from column 13, with the source to replace the line number.
			// No match gives 0.
			if (fileInBuildStream) {
				String errLine = EMPTY_STR;
				String inQual = EMPTY_STR;
				String inFile = EMPTY_STR;
				int whrstar = workFileName.indexOf("*");
				int n=2;
				while (errLine.trim().length() <= 0) {
					errLine = lines[idx - n];
					n++;
				}
				int cSCLN = 0;
				if (whrstar > 0) {

					inQual = workFileName.substring(0, whrstar);
					inFile = workFileName.substring(whrstar + 1, workFileName.length() - 1);

					String shareName = OS2200ProjectUpdate.getShareName(ip);

					if ((OS2200ProjectUpdate.getShareState(ip)).toString()
							.equalsIgnoreCase("nShare")) {
						inFilePath = new StringBuilder()
						                .append("\\\\").append(hostId).append("\\")
					                    .append(shareName).append("\\")
					                    .append(inp).toString();
					} else {

						inFilePath = new StringBuilder()
						                .append("\\\\").append(hostId).append("\\")
						                .append(shareName).append("\\").append(inQual)
						                .append("\\").append(inFile).append("\\")
						                .append(inp).toString();
					}
				}
				if (inLines == null || inLines == EMPTY_STR
						|| !(inFilePath.equals(prevFilePath))) {
					
					currentFile = findFile(currentEltName); 
					if (currentFile != null )
					    inLines = OS2200FileInterface.getFileAsString(
							    currentFile.getLocation().toOSString());
					else
					    inLines = OS2200FileInterface.getFileAsString(inFilePath);
					prevFilePath = inFilePath;
					latestCount = 0;
					inRec = inLines.split("\n");
					OS2200CorePlugin.logger.debug("Read the input file");

				}
				for (int i = latestCount; i < inRec.length; i++) {
					if ( errLine.substring(13).trim().equals(inRec[i].trim())) {
						cSCLN = i + 1;
						latestCount = (i + 1);
						break;
					}
				}
				linenum = cSCLN;
			}
		}
		createMarkers(severity,errorMessage,linenum);	

	}
	/**
	 * Creates a problem marker with the given severity and line, logging failures instead of
	 * throwing. With no current file, it looks the element up again, deriving its name from the
	 * command when the work file differed, and prefixes the element name to the message. If the
	 * file is still missing, the marker goes on the project, and MAP errors also get a "MAP Error"
	 * prefix.
	 */
	private void createMarkers(int severity, String errorMessage,int linenum){
		try {
			 Map attributes = new HashMap();
			 attributes.put(IMarker.SEVERITY,
							new Integer(severity));
			 MarkerUtilities.setLineNumber(attributes, linenum);
			if (currentFile == null) {
				if (isDifferentFromWorkfile) {
					currentEltName = parseElt(currentECL);
				}
				currentFile = findFile(currentEltName);
				errorMessage = new StringBuilder().append(currentEltName)
				                                  .append("  ").append(errorMessage).toString();
                
			}
			if(currentFile == null && isMapFlag())
				 errorMessage = new StringBuilder().append("MAP Error").append(errorMessage).toString();
			MarkerUtilities.setMessage(attributes, errorMessage);
			try {
				IResource res;
				if (currentFile == null)
					res = ip;
				else
					res = currentFile;
				MarkerUtilities.createMarker(res, attributes,
						"org.eclipse.core.resources.problemmarker");
			
			} catch (Exception ex) {
				OS2200CorePlugin.logger.warn(ex.getMessage(), ex);
			}
			
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns FILE ERROR lines unchanged. Otherwise it takes the text after the first '(' (or the
	 * first space), turns its first ')' into " -", and, except for ADMLP, appends indented
	 * continuation lines until a "v" line. "*ERROR (1234) Bad name" gives "1234 - Bad name".
	 */
	private String getMessage(String lines[], int idx) {
		if (lines[idx].trim().equals("FILE ERROR"))
			return lines[idx];
		int cptr = 0;
		if (lines[idx].contains("("))
			cptr = lines[idx].indexOf("(");
		else
			cptr = lines[idx].indexOf(' ');
		String msg = lines[idx].substring(cptr + 1).trim();
		if (msg.contains(")"))
			msg = msg.replaceFirst("\\)", " -");
		idx++;
		if (!admlpFlag) {
			while (lines[idx].startsWith(" ")) {
				if (!lines[idx].trim().equals("v")) {
					msg = msg + " " + lines[idx].trim();
					
					idx++;
				} else {
					return msg;
				}
			}
			return msg;
		} else {
			
			return msg;
		}
	}

/* 
 * Gets the correct existing error line number.
 * It gets line number as in print file it searches the particular error
 * string value in the input file associated to the error and it pulls the line
 * number at which the error string is getting matched
 */
	
	private int findLineNum(String[] lines, int startindex) {
		// Returns the first positive leading number found from startindex on, skipping lines
		// without leading digits; "00045 MOVE X" gives 45. For UCOB input from the @add file, the
		// number is replaced by the 1-based source line whose trimmed text equals the rest of the
		// listing line. No match gives 0 and the scan moves on.
		int linenum = 0;
		for (int idx = startindex; idx < lines.length; idx++) {
			int cptr = 0;
			try {
				while (Character.isDigit(lines[idx].charAt(cptr))) {
					cptr++;
				}
			} catch (Exception e) {
				cptr = 0;
			}			
			if (cptr > 0) {	 
				try {
					linenum = Integer.parseInt(lines[idx].substring(0, cptr));
					/* To find CSCLN using errMsg */
					String errLine = EMPTY_STR;
					if(ucobflag && fileInBuildStream)
					{
						errLine = lines[idx].substring(cptr).trim();
						OS2200CorePlugin.logger.debug("Read the input file");
						int cSCLN = 0;
						// A repeated listing number steps the search start back one so it can
						// match the same source line again.
						if (previousLineNo == linenum)
						{
							latestLineCount -= 1;
						}
						for (int i = latestLineCount; i < inRecUCOB.length; i++) 
						{
							if (errLine.equals(inRecUCOB[i].trim())) {
								cSCLN = i + 1;
								latestLineCount = cSCLN ;
								break;
							}
						}						
						previousLineNo = linenum;
						linenum = cSCLN;
					}
				} catch (Exception e) {
					linenum = 0;
				}
				if (linenum > 0)
					return linenum;
			}
		}
		return linenum;
	}

	private String parseElt(String ECL) {
		if (ECL == null) {
			return EMPTY_STR;
		}
		OS2200CorePlugin.logger.debug(ECL);
		String retval = UNKNOWN;
		int idx = ECL.indexOf(' ');
		if (idx > 0) {
			ECL = ECL.substring(idx + 1);
			idx = ECL.indexOf(',');
			if (idx >= 0) {
					ECL = ECL.substring(0, idx);
			}
			idx = ECL.indexOf('.');
			if (idx >= 0) {
				ECL = ECL.substring(idx + 1);
			}
			ECL = ECL.trim();
			ECL = ECL.replace('/', '.'); // For elements containing dot and slash.
			retval = ECL;
		}
		OS2200CorePlugin.logger.debug("returns " + retval);
		return retval;
	}

	/**
	 * Checks every link for one whose element's last path segment equals eltname, ignoring case,
	 * and returns that link's project file; a later match replaces an earlier one. Element names
	 * not starting with a backslash are first turned into the raw location of the linked file, and
	 * are skipped when the link is not a file. Returns null when nothing matches.
	 */
	private IFile findFile(String eltname) {
		IFile retval = null;
		for (int i = 0; i < esoList.size(); i++) {
			ElementSelectionObject eso = (ElementSelectionObject)esoList.get(i);
			String esoelt = eso.elementName;
			OS2200CorePlugin.logger.debug("find file esoelt element " + esoelt);
			if(!esoelt.startsWith("\\")){
				IResource reso = ip.findMember(eso.linkName);
				if (reso == null || !(reso instanceof IFile))
					OS2200CorePlugin.logger.debug("reso not right");
				if (reso != null && (reso instanceof IFile)) {
					IFile tmp = (IFile) reso;
					esoelt = OS2200ProjectUpdate.getRawLoc(tmp);
				}else{
					continue;
				}
			}	
			IPath pth = new Path(esoelt);
			String esoRes = pth.lastSegment();
			OS2200CorePlugin.logger.debug("find file esoRes " + esoRes);
			if (esoRes.equalsIgnoreCase(eltname)) {
				String linkname = eso.linkName;
				IResource ourfile = ip.findMember(linkname);
				if (ourfile != null && ourfile instanceof IFile)
					retval = (IFile) ourfile;
			}
		}
		return retval;
	}

	private void processACOBMarker(int severity, String errorMessage, int lineNumber) {
		if (currentEltName == EMPTY_STR) {
			currentEltName = parseElt(currentECL);
			// The @add file is used only during an ACOB section with an empty element name.
			if(acobFlag && currentEltName.trim().length() == 0 && (!buildStreamFile.isEmpty()))
			{				
				currentEltName = buildStreamFile.substring(buildStreamFile.indexOf(".")+1);
			}
		}
		compareWorkfiles();
		currentFile = findFile(currentEltName);
		// Display the error in the element which is found in admlpMap
		if (currentFile == null)
			currentFile = getADMLPOp(currentEltName);

		if (lineNumber == 0) {
			lineNumber = 1;
		}
		createMarkers(severity,errorMessage,lineNumber);		
	}

	// For displaying acob/admlp/proj-errors against given input file(s).
	IFile getADMLPOp(String currentEltName) {
		// Undoes parseElt's '/' to '.' change and upper-cases the name to match the keys
		// parseADMLP stored. "ELT.V1" looks up "ELT/V1" and returns the file of the mapped input
		// name, or null.
		String realElt = currentEltName.replace(".", "/");
		realElt = realElt.toUpperCase();
		String orgFileName = admlpMap.get(realElt);
		if(orgFileName != null && orgFileName != EMPTY_STR)
		{
			IFile orgFile = findFile(orgFileName);
			return orgFile;
		}
		return null;
	}

	@SuppressWarnings("unused")
	void copyiBrkpts(ISession ss, Properties projProps) {
		OS2200CorePlugin.logger.debug(EMPTY_STR);
		String bkShare = projProps.getProperty("BreakpointShare");
		if ((bkShare != null) && (!bkShare.equals(EMPTY_STR))) {
			ss.SendCommand("@cifsut \n");
			ss.getOutput();
			String wkFile = OS2200FileInterface.getQSFfromCIFS(ss, bkShare);
			String bkList = projProps.getProperty("breakpointFiles");
			String[] bks = bkList.split("\r");
			int whrstar, whrd, whrc;
			String qname, fname;
			for (String bkfile : bks) {
				whrstar = bkfile.indexOf("*");
				if (whrstar > 0) {
					whrc = bkfile.indexOf(",");
					if (whrc > 0) {
						bkfile = bkfile.substring(0, whrc);
					}
					qname = bkfile.substring(0, whrstar);
					fname = bkfile.substring(whrstar + 1);
					whrd = fname.indexOf(".");
					if ( whrd > 0) {
						fname = fname.substring(0, whrd);
					}
					String cpydo = copyi.replace(bkfl, bkfile);
					cpydo = cpydo.replace(wkfl, wkFile);
					cpydo = cpydo.replace(enm, qname);
					cpydo = cpydo.replace(vers, fname);
					ss.SendCommand(cpydo);
					String op = ss.getOutput();
					op = new StringBuilder().append(op).toString();
				}
			}
		}
	}
	public boolean isAdmlpFlag() {
		return admlpFlag;
	}

	public void setAdmlpFlag(boolean admlpFlag) {
		this.admlpFlag=admlpFlag;
	}
	
	public boolean isMapFlag() {
		return mapFlag;
	}
	public void setMapFlag(boolean mapFlag) {
		this.mapFlag=mapFlag;
	}
	
	public boolean isLinkFlag() {
		return linkFlag;
	}
	/**
	 * Writes the static field, so the value is shared by every instance.
	 */
	public void setLinkFlag(boolean linkFlag) {
		this.linkFlag=linkFlag;
	}
	
	/**
	 * Called from the dialog runnable in build with the dialog's text.
	 */
	public void setFlexBldStream(String strBldStream)
	{
		flexBldStream = strBldStream;
	}
	
}//end class
