/*
 * Static helpers for Eclipse editors that show files kept on a remote host: they build a display
 * path for an editor input, reload the active editor from its source, and run a size command over
 * a telnet session. getPathIn2200Format picks a conversion by input type and hands share paths to
 * parseShare; both write the shared static tooltip field before returning it. reloadEditor checks
 * the active editor, copies or checks the backing file, closes the editor without saving and
 * reopens it through openInternal, OS2200FileInterface or IDE, depending on the input type. For
 * data files it first calls executeCIFSUTSizeCommand, whose non-empty result is shown as an error
 * after reopening.
 */
package com.fenrenix.tde.core.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.dialogs.DialogUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class EditorRelatedUtils {

	/**
	 * Pieces joined by parseShare into strings shaped like A*B.C ON H; SLASH is also the separator
	 * that getPathIn2200Format swaps for backslashes.
	 */
	private static final String ON = " ON ";
	private static final String STAR = "*";
	private static final String DOT = ".";
	private static final String SLASH = "/";

	/**
	 * Last path built by getPathIn2200Format or parseShare. Every caller shares it and each call
	 * overwrites it, so use the returned value rather than reading this field.
	 */
	private static String tooltip = null;

	/**
	 * Limit for opening files in the editor
	 */
	private static final long LIMITED_FILE_SIZE = 5 * 1024 * 1024;

	/**
	 * Set by popUpEditor and openEditor from OpenStrategy.activateOnOpen(); only popUpEditor
	 * passes it on to IDE.openEditor.
	 */
	private static boolean activate;

	/**
	 * Active page of the first workbench window, stored by popUpEditor and openEditor; openEditor
	 * reads it again in its error handler to find a shell. reloadEditor declares its own local
	 * page instead.
	 */
	private static IWorkbenchPage page;

	/**
	 * Editor ID that openEditor forces for files at or over the size limit that the user agrees to
	 * open.
	 */
	private static final String EditorID = "com.fenrenix.os2200.editor.UDTEditor";			//$NON-NLS-1$

	protected static final String EMPTY_STR = "";								//$NON-NLS-1$
	private static final String SINGLE_SPACE = " ";								//$NON-NLS-1$

	/**
	 * Prefix of host output that stops executeCIFSUTSizeCommand from sending any further commands.
	 */
	private static final String ERROR_CONDITION = "*ERROR";						//$NON-NLS-1$
	/**
	 * Marks the command line whose FILE_PARAM placeholder gets the host-stripped path; matched
	 * with startsWith against each entry of CIFSUT_SIZE_COMMANDS.
	 */
	private static final String CIFSUT_SIZE = "SIZE ";							//$NON-NLS-1$
	/**
	 * A non-zero send result for this line or FIN_COMMAND is ignored by executeCIFSUTSizeCommand;
	 * only failures of the other commands produce a message.
	 */
	private static final String TERMINATE_CIFSUT = "@";							//$NON-NLS-1$
	private static final String FIN_COMMAND = "@FIN";							//$NON-NLS-1$
	private static final String FILE_PARAM = "<FILE>";							//$NON-NLS-1$
	
	/**
	 * Sent in this order, one per loop pass. Each entry ends with a newline, which the loop trims
	 * off only when comparing or reporting a failed command.
	 */
	private static final String[] CIFSUT_SIZE_COMMANDS = {"@CIFSUT\n", 
															"SIZE " + FILE_PARAM + " 34359738367\n",	//$NON-NLS-1$ 	//$NON-NLS-2$
															TERMINATE_CIFSUT + "\n", 
															FIN_COMMAND + "\n"
														};

	/**
	 * This method will be used to get the file path in OS2200 format from the
	 * cache path
	 *
	 * @param input
	 *            IEditorInput
	 * @param inPosixFormatBuffer
	 *            StringBuffer, buffer that receives the file path in local
	 *            format, may be null.
	 * @return String
	 *
	 */
	@SuppressWarnings("restriction")
	public static String getPathIn2200Format(IEditorInput input,
			StringBuffer inPosixFormatBuffer) {
		// Chooses a conversion by the runtime type of input. Each handled branch stores its result
		// in tooltip and, when a buffer is given, appends a local form of the path to it; the
		// upper-case preference changes only the returned string, while the buffer keeps whatever
		// the branch appended. Any other input type returns its own tool tip text unchanged.
		IPath path = null;
		if (input instanceof IFileEditorInput) {
			IFileEditorInput inp = (IFileEditorInput) input;
			// The raw location is the file's place on disk; TDECoreUtilities converts it from the
			// local cache layout, while the buffer receives it unconverted.
			path = inp.getFile().getRawLocation();
			tooltip = TDECoreUtilities.getOS2200FormatfromCachePath(path);
			if (inPosixFormatBuffer != null) {
				inPosixFormatBuffer.append(path.toOSString());
			}
			
			path = null;

			if (PreferenceStoreHelper.elementInUpperCase()) {
				return tooltip.toUpperCase();
			}
			return tooltip;
		} else if (input instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput) input;
			Share mShare = os2200fei.getFileShare();
			// The file's URI path is mapped back by OS2200FileInterface.fromShare; a result
			// starting with two backslashes is parsed with Windows rules so the backslashes act as
			// segment separators.
			String osPath = OS2200FileInterface.fromShare(os2200fei.getfFile().toURI().getPath());
			path = osPath.startsWith("\\\\") ? Path.forWindows(osPath) : new Path(osPath); //$NON-NLS-1$
			
			// A drive-letter path such as C:\dir\x is shown as it is; anything else goes through
			// parseShare with no workfile.
			if (path.toOSString().contains(":\\")) {
				tooltip = path.toOSString();
				tooltip = tooltip.substring(0, tooltip.length());
				if (inPosixFormatBuffer != null) {
					inPosixFormatBuffer.append(tooltip);
				}
			} else {
				tooltip = parseShare(null, mShare, path, inPosixFormatBuffer);
			}
			path = null;
			
			if (PreferenceStoreHelper.elementInUpperCase()) {
				return tooltip.toUpperCase();
			}

			return tooltip;

		} else if (input instanceof FileStoreEditorInput) {
			FileStoreEditorInput inp = (FileStoreEditorInput) input;
			// The raw URI path is still percent-encoded: /C:/dir/a%20b.txt loses its leading
			// slash, becomes C:\dir\a%20b.txt after the swap, then C:\dir\a b.txt after decoding.
			// Paths starting with // or \\ keep their leading pair and so end in UNC form.
			tooltip = inp.getURI().getRawPath();
			
			if (!(tooltip.startsWith("//") || tooltip.startsWith("\\\\"))) //$NON-NLS-1$		//$NON-NLS-2$
				tooltip = tooltip.substring(1, tooltip.length());
			if (tooltip.contains(SLASH)) {
				// The replacement needs four backslashes in source because replaceAll treats a
				// backslash in the replacement as an escape; each slash becomes one backslash.
				tooltip = tooltip.replaceAll(SLASH, "\\\\"); //$NON-NLS-1$
			}
			try {
				// Decoding runs after the slash swap, so an encoded %2F stays a slash in the
				// result, and URLDecoder also turns any plus sign into a space. If the encoding is
				// unsupported, the still-encoded path is kept.
				tooltip = URLDecoder.decode(tooltip, ResourcesPlugin.getEncoding());
			} catch (UnsupportedEncodingException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
			if (inPosixFormatBuffer != null) {
				inPosixFormatBuffer.append(tooltip);
			}
			if (PreferenceStoreHelper.elementInUpperCase()) {		
				return tooltip.toUpperCase();
			}
			return tooltip;

		} else {
			return input.getToolTipText();
		}
	}

	/**
	 * This method will return the file path in OS2200 format.
	 *
	 * @param workfile
	 *            if workfile is not null then workfile name will be used.
	 * @param mShare
	 * @param path
	 * @return String
	 */
	private static String parseShare(String workfile, Share mShare, IPath path,
			StringBuffer posixFormatBuffer) {
		// Builds a display string from the segment positions of a share path. The workfile
		// argument, when given, replaces the second segment in the nShare case;
		// getPathIn2200Format always passes null.
		OS2200CorePlugin.logger.info(EMPTY_STR);
		String eltName = null;
		try {
			// A null share is handled here too. With four segments, H/X/Q/F gives Q*F. ON H; with
			// five, H/X/Q/F/E.S gives Q*F.E/S ON H, the dots of the last segment turned into
			// slashes. Six or more segments return the path in OS form.
			if (mShare == null || !mShare.equals(Share.nShare)) {
				int pathlength = path.segmentCount();

				if (pathlength <= 5) {
					eltName = path.lastSegment();

					if (eltName.contains(DOT)) {
						eltName = eltName.replace(DOT, SLASH);
					}
					if (pathlength == 4) {
						tooltip = path.segment(2) + STAR + path.segment(3)
								+ DOT + ON + path.segment(0);
					} else {
						tooltip = path.segment(2) + STAR + path.segment(3)
								+ DOT + eltName + ON + path.segment(0);
					}
					if (posixFormatBuffer != null) {
						posixFormatBuffer.append(path.toOSString().toUpperCase());
					}
				} else {
					tooltip = path.toOSString();
				}
				return tooltip;
			}
			// nShare case: five or more segments return the OS form. Shorter paths use segment 1
			// and the last segment, so A/B/C.D gives B.C/D ON A, or W C/D ON A run together as
			// WC/D ON A with workfile W, since no dot is added after the workfile.
			try {
				eltName = path.lastSegment();
				int pathlength = path.segmentCount();
				if (pathlength >= 5) {
					tooltip = path.toOSString();
				} else {
					if (eltName.contains(DOT)) {
						eltName = eltName.replace(DOT, SLASH);
					}
					// The buffer receives the upper-cased local form here, unlike the
					// IFileEditorInput branch of getPathIn2200Format, which appends it as is.
					if (posixFormatBuffer != null) {
						posixFormatBuffer.append(path.toOSString().toUpperCase());
					}
					if (workfile != null) {
						
						tooltip = workfile + eltName + ON + path.segment(0);
					
					} else {
						tooltip = path.segment(1) + DOT + eltName + ON
								+ path.segment(0);
					}
				}
				return tooltip;
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		// Reached only when a step above threw; the caller then gets the path in OS form.
		return path.toOSString();
	}

	/**
	 * This method will reload the file in editor
	 */
	public static void reloadEditor() {
		// The whole reload runs synchronously under a busy cursor; the dialogs and editor calls
		// inside need the display thread. Any uncaught exception is only logged.
		try {
			OS2200CorePlugin.logger.info("");											//$NON-NLS-1$
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {
				@Override
				public void run() {

					// Only the first workbench window is consulted, and the local page declared
					// below hides the static page field.
					IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					if (iWindow != null) {
						IWorkbenchPage page = iWindow.getActivePage();
						if (page != null) {
							IEditorPart iep = page.getActiveEditor();
							if (iep == null) {
								MessageDialog.openInformation(
												PlatformUI.getWorkbench().getDisplay().getActiveShell(),
												Messages.getString("EditorReload.1"),							//$NON-NLS-1$
												Messages.getString("EditorReload.10"));							//$NON-NLS-1$
								return;
							}
							IEditorInput input = iep.getEditorInput();

							// Compare editors and inputs for non-existing files are refused with
							// an information dialog and left open untouched.
							if (input instanceof CompareEditorInput
									|| input instanceof OS2200NonExistingFileEditorInput) {
								MessageDialog.openInformation(
												PlatformUI.getWorkbench().getDisplay().getActiveShell(),
												Messages.getString("EditorReload.1"),								//$NON-NLS-1$
												Messages.getString("EditorReload.8"));								//$NON-NLS-1$
								return;
							} else {
								
								// Declining leaves the dirty editor open with its changes;
								// accepting lets the later closeEditor call with save set to false
								// discard them.
								if (iep.isDirty()) {
									boolean cont = MessageDialog.openQuestion(
											PlatformUI.getWorkbench().getDisplay().getActiveShell(),
											Messages.getString("EditorReload.1"),								//$NON-NLS-1$
											Messages.getString("EditorReload.2"));								//$NON-NLS-1$
									if (!cont)
										return;
								}
								try {
									if (input instanceof IFileEditorInput) {
										IFileEditorInput inp = (IFileEditorInput) input;
										if (inp != null) {
											IFile file = inp.getFile();
											// The remote copy happens here, after the
											// unsaved-changes prompt above, so declining that
											// prompt leaves the local file untouched.
											boolean confirm = MessageDialog.openQuestion(
													PlatformUI.getWorkbench().getDisplay().getActiveShell(),
													Messages.getString("EditorReload.1"),							//$NON-NLS-1$
													Messages.getString("EditorReload.9"));							//$NON-NLS-1$
											if (!confirm) {
												return;
											} else {
												FileInfo info = TDECoreUtilities.getInstance()
														.getFileInfo(file.getRawLocation().toOSString());
												// When no FileInfo is known for the location,
												// nothing is copied, yet the editor is still closed
												// and reopened from the local file.
												if (info != null) {
													String message = TDECoreUtilities.getInstance()
															.copyToLocal(new File(info.getRemoteFile()),
																	new File(info.getLocalFile()));
													// copyToLocal reports failure through a non-empty
													// message: the exclusive-lock handler gets it,
													// SYNC_FILE is set to False and the reload stops
													// with the editor still open. An empty message sets
													// SYNC_FILE to True and the reload goes on.
													if (message.trim().length() > 0) {
														OS2200CorePlugin.logger.info(message);
														ExclusiveFileLockChecker.HandleForExclusiveFileHold(
																message,
																OS2200ProjectUpdate.getWorkFileForProj(file.getProject()),
																message);
														file.setPersistentProperty(
																OS2200ArchitectureConstant.SYNC_FILE, "False");	//$NON-NLS-1$
														message = null;
														return;
													} else {
														OS2200CorePlugin.logger.debug(
																"Copied successfully from the OS 2200 system."	//$NON-NLS-1$
																+ info.toString());
														file.setPersistentProperty(
																OS2200ArchitectureConstant.SYNC_FILE, "True");	//$NON-NLS-1$
														message = null;
													}
												}
											}
										}
									} else if (input instanceof OS2200FileEditorInput) {
										OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
										if (os2200FEI != null) {
											// For this input type and the file-store type below
											// nothing is copied; the file only has to be readable,
											// otherwise verifyAccessibility shows an error and the
											// reload stops with the editor still open.
											if (!verifyAccessibility(os2200FEI
													.getFileLocation())) {
												return;
											}
										}
									} else if (input instanceof FileStoreEditorInput) {
										FileStoreEditorInput fsei = (FileStoreEditorInput) input;
										if (fsei != null) {
											String filterPath = fsei.getURI().getPath();
											if (!verifyAccessibility(filterPath)) {
												return;
											}
										}
									}

								} catch (Exception e) {
									// Any failure while preparing stops the reload before the
									// editor is closed.
									OS2200CorePlugin.logger.error(e.getMessage(), e);
									return;
								}

								// Closed without saving; the same input object is then used to
								// reopen the file according to its type.
								page.closeEditor(page.findEditor(input), false);
								if (input instanceof IFileEditorInput) {
									IFileEditorInput inp = (IFileEditorInput) input;
									if (inp != null) {
										IFile file = inp.getFile();
										if (OS2200CorePlugin.logger.isDebugEnabled()) {
											OS2200CorePlugin.logger.debug(
													file.getRawLocation().toOSString() + " is a Project file.");//$NON-NLS-1$	//$NON-NLS-2$
										}
										// openInternal refreshes the workspace resource first, so
										// the contents just copied from the host are the ones
										// shown.
										openInternal(file);
									}
								} else if (input instanceof OS2200FileEditorInput) {
									OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
									String returnStr = EMPTY_STR;
									
									// The size command runs before reopening and only for data
									// files; its result stays empty on success and for other
									// files.
									if (os2200FEI != null && os2200FEI.isDataFile()) {
										returnStr = executeCIFSUTSizeCommand(os2200FEI.getFile().getAbsolutePath(), os2200FEI.getHostAcc());
									}
									

									if (OS2200CorePlugin.logger.isDebugEnabled()) {
										OS2200CorePlugin.logger
												.debug(os2200FEI.getFile().getAbsolutePath()
														+ " is a OFCS file.");									//$NON-NLS-1$
									}
									OS2200FileInterface.openFileInEditor(os2200FEI.getFile(),os2200FEI);
									// A failure message is shown only after the editor has
									// reopened, so the reload itself is not held back by it.
									if (returnStr.length() > 0 ) {
										MessageDialog.openError(
												PlatformUI.getWorkbench().getDisplay().getActiveShell(),
												Messages.getString("EditorReload.1"),							//$NON-NLS-1$
												returnStr);
									}
								} else if (input instanceof FileStoreEditorInput) {
									FileStoreEditorInput fsei = (FileStoreEditorInput) input;
									String filterPath = fsei.getURI().getPath();
									if (OS2200CorePlugin.logger.isDebugEnabled()) {
										OS2200CorePlugin.logger
												.debug(filterPath
														+ " is a Local File system file.");						//$NON-NLS-1$
									}
									IFileStore fileStore = EFS
											.getLocalFileSystem().getStore(new Path(filterPath));
									// Directories and paths that no longer exist are skipped
									// without a message, leaving no editor open for that input.
									if (!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists()) {
										try {
											IDE.openEditorOnFileStore(page, fileStore);
										} catch (PartInitException e) {
											OS2200CorePlugin.logger.error(e.getMessage(), e);
										}
									}
								}
							}
						}
					}
				}
			});

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Logs into the host through a telnet Session, sends CIFSUT_SIZE_COMMANDS in order with the
	 * host-stripped path, and logs out in finally whenever a session was created. Returns an empty
	 * string on success; otherwise a localized message made of commonError, reason and a specific
	 * cause. Invalid arguments return such a message before any session is created.
	 */
	public static String executeCIFSUTSizeCommand(String filePath, LoginAccount loginAcct) {

		if (filePath == null || filePath.trim().length() <= 0) {
			// Invalid file-path
			OS2200CorePlugin.logger.warn(	"CIFS has read the 'remembered' size of the data file " +			//$NON-NLS-1$		
											"as CIFSUT Size command could not be executed.\n\n" + 				//$NON-NLS-1$	
											"Reason:\n" + 														//$NON-NLS-1$
											"The file-path is empty or NULL.");									//$NON-NLS-1$	
			return new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))							//$NON-NLS-1$
												.append(Messages.getString("CIFSUTSizeCmd.reason"))				//$NON-NLS-1$		
												.append(Messages.getString("CIFSUTSizeCmd.invalidFilePath"))	//$NON-NLS-1$		
												.toString();																																
		}
		
		filePath = filePath.trim();

		// This check also keeps the timing log in finally, which calls loginAcct.getName(), from
		// running on a null account.
		if (loginAcct == null) {
			// Invalid LoginAccount
			OS2200CorePlugin.logger.warn(	"CIFS has read the 'remembered' size of the data file " +			//$NON-NLS-1$		
											"as CIFSUT Size command could not be executed.\n\n" + 				//$NON-NLS-1$	
											"Reason:\n" + 														//$NON-NLS-1$
											"The loginAccount is NULL.");										//$NON-NLS-1$		

			return new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))							//$NON-NLS-1$			
												.append(Messages.getString("CIFSUTSizeCmd.reason"))				//$NON-NLS-1$			
												.append(Messages.getString("CIFSUTSizeCmd.sessionNotEstablished"))//$NON-NLS-1$	
												.toString();	
		}

		long startTime = System.currentTimeMillis();

		String returnStr = EMPTY_STR;

		ISession session = null;

		try {

			session = Session.New(loginAcct);

			if (session != null) {

				String errmsg = session.Login();

				// Login returns its error text; only an empty string counts as success.
				if (errmsg.length() == 0) {

					// Initialize variables for use in for Loop.

					String command = EMPTY_STR;
					int result = 0;
					String output = EMPTY_STR;

					// The first path node is dropped, so with / as separator /HOST/Q/F is sent as
					// /Q/F.
					filePath = removeHOSTIDFromPath(filePath);

					// Write commands
					for (int i = 0; i < CIFSUT_SIZE_COMMANDS.length; i++) {
						// output holds the reply to the last command sent successfully. Once it
						// starts with *ERROR no later command is sent; each remaining pass,
						// including those for @ and @FIN, logs and overwrites returnStr with the
						// last sent command and that reply.
						if (!output.startsWith(ERROR_CONDITION)) {
							command = CIFSUT_SIZE_COMMANDS[i];

							if (command.startsWith(CIFSUT_SIZE)) {
								command = command.replace(FILE_PARAM, filePath);
							}

							// A non-zero result leaves output as it was, so the error check above
							// still sees the earlier reply.
							result = session.SendCommand_ProtocolSpecific(command, false);

							if (result == 0) {
								output = session.getOutput();
							} else {
								command = command.trim();

								// A failure of any other command sets returnStr, but the loop goes
								// on and a later pass can overwrite that message.
								if (!command.equals(TERMINATE_CIFSUT) && !command.equals(FIN_COMMAND)) {
									// Command could not be executed.
									OS2200CorePlugin.logger.warn(	"CIFS has read the 'remembered' size of the data file " +			//$NON-NLS-1$		
																	"as CIFSUT Size command could not be executed.\n\n" + 				//$NON-NLS-1$	
																	"Reason:\n" + 														//$NON-NLS-1$
																	"The following command could not be executed:\n" + 					//$NON-NLS-1$
																	command);														
									returnStr = new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))					//$NON-NLS-1$	
																		.append(Messages.getString("CIFSUTSizeCmd.reason"))			//$NON-NLS-1$		
																		.append(Messages.getString("CIFSUTSizeCmd.commandNotExecuted", command))//$NON-NLS-1$	
																		.toString();	
	
								}
							}
						} else {
							// Previous command output reported an error condition.
							OS2200CorePlugin.logger.warn( 	"CIFS has read the 'remembered' size of the data file " +				//$NON-NLS-1$
															"as CIFSUT Size command could not be executed.\n\n" +					//$NON-NLS-1$
															"Reason:\n" + 															//$NON-NLS-1$
															"The following command ended up in error:" +							//$NON-NLS-1$
															"\n" + command + "\n" + output);										//$NON-NLS-1$	//$NON-NLS-2$
							
							returnStr = new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))							//$NON-NLS-1$	
																.append(Messages.getString("CIFSUTSizeCmd.reason"))					//$NON-NLS-1$		
																.append(Messages.getString("CIFSUTSizeCmd.commandErred", command, output))			//$NON-NLS-1$	
																.toString();	
						}
					}
				} else {
					OS2200CorePlugin.logger.warn(	"CIFS has read the 'remembered' size of the data file " +					//$NON-NLS-1$
													"as CIFSUT Size command could not be executed.\n\n" +						//$NON-NLS-1$
													"Reason:\n" + 																//$NON-NLS-1$
													"Could not login to the telnet session.\n" + errmsg);						//$NON-NLS-1$	
							
					returnStr = new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))							//$NON-NLS-1$	
																.append(Messages.getString("CIFSUTSizeCmd.reason"))					//$NON-NLS-1$		
																.append(Messages.getString("CIFSUTSizeCmd.loginFailed", errmsg))		//$NON-NLS-1$	
																.toString(); 
				}

			} else {
				// The telnet session could not be created for the host.
				OS2200CorePlugin.logger.warn(	"CIFS has read the 'remembered' size of the data file " +					//$NON-NLS-1$
												"as CIFSUT Size command could not be executed.\n\n" +						//$NON-NLS-1$
												"Reason:\n" + 																//$NON-NLS-1$
												"The telnet session could not be established for the following host:\n" +	//$NON-NLS-1$
												loginAcct.getName());														
				
				returnStr = new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))							//$NON-NLS-1$	
																.append(Messages.getString("CIFSUTSizeCmd.reason"))					//$NON-NLS-1$		
																.append(Messages.getString("CIFSUTSizeCmd.sessionNotEstablished", loginAcct.getName()))			//$NON-NLS-1$	
																.toString();	
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.warn(	"CIFS has read the 'remembered' size of the data file " +					//$NON-NLS-1$
											"as CIFSUT Size command could not be executed.\n\n" +						//$NON-NLS-1$
											"Reason:\n" + 																//$NON-NLS-1$
											e.getMessage(), e);															
			returnStr = new StringBuilder(Messages.getString("CIFSUTSizeCmd.commonError"))								//$NON-NLS-1$	
																.append(Messages.getString("CIFSUTSizeCmd.reason"))						//$NON-NLS-1$		
																.append(e.getMessage())																			
																.toString();	
		} finally {

			if (session != null) {
				session.Logout();
			}

			// Elapsed time is logged in whole seconds by integer division, so 2500 ms is logged as
			// 2.
			long endTime = System.currentTimeMillis();

			OS2200CorePlugin.logger.debug("Time taken to establish Telnet session and execute CIFSUT Size command for file" + filePath +	//$NON-NLS-1$
											" on host " + loginAcct.getName().trim() + ": " +									//$NON-NLS-1$ //$NON-NLS-2$
											((endTime - startTime) / 1000) + " seconds.");										//$NON-NLS-1$

		}

		return returnStr;

	}

	/**
	 * Drops the first node of a path split on the platform File.separator, after removing every
	 * space, so names lose any embedded spaces. With \ as separator, \HOST\Q\F becomes \Q\F. A
	 * path with a single node joins to nothing, so the original path is returned; a path with no
	 * separator returns an empty string.
	 */
	private static String removeHOSTIDFromPath(String filePath) {
		String[] filePathNodes = null;
		String returnPath = "";														//$NON-NLS-1$

		if (filePath.contains(File.separator)) {
			filePathNodes = filePath.replaceAll(" +", "") 							//$NON-NLS-1$	//$NON-NLS-2$	
							.replace(File.separator, " ") 							//$NON-NLS-1$		
							.trim().split(" ");										//$NON-NLS-1$

			// Starting at 1 skips the first node; each kept node is given a leading separator.
			for (int i = 1; i < filePathNodes.length; i++) {
				returnPath += File.separator + filePathNodes[i];
			}

			returnPath = returnPath.length() > 0 ? returnPath : filePath;

		} else {
			// ERROR: Invalid format of the file-path. We need <HOST-ID>/<QUALIFIER>/<FILE-NAME>...
		}

		return returnPath;

	}

	/**
	 * Opens a workspace file after a reload: the listed source extensions and files under the size
	 * limit go straight to popUpEditor, larger ones need confirmation and then go to openEditor.
	 * Any exception is logged and the file stays closed.
	 */
	private static void openInternal(IFile file) {
		OS2200CorePlugin.logger.info(EMPTY_STR);
		try {
			// Refreshing first brings the workspace in line with the file just written to disk, so
			// getContents below does not meet an out-of-sync resource. A refresh failure is only
			// logged and the open continues.
			file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

		try {
			String extension = file.getFileExtension();
			if (extension == null) {
				extension = EMPTY_STR;
			}
			// These extensions always open in the default editor, with no size check. A file
			// without an extension goes through the size check below.
			if (extension.equalsIgnoreCase("ELT")						//$NON-NLS-1$
					|| extension.equalsIgnoreCase("C")					//$NON-NLS-1$
					|| extension.equalsIgnoreCase("H")					//$NON-NLS-1$
					|| extension.equalsIgnoreCase("ASM")				//$NON-NLS-1$
					|| extension.equalsIgnoreCase("FOR")) {				//$NON-NLS-1$
				popUpEditor(file);
				return;

			}
			// The size comes from the channel of the contents stream, which depends on the
			// workspace returning a FileInputStream; the stream and channel are closed before any
			// editor opens.
			InputStream is = file.getContents();
			FileChannel fc = ((FileInputStream) is).getChannel();
			long size = fc.size();
			fc.close();
			fc = null;
			is.close();
			is = null;
			OS2200CorePlugin.logger.debug("Opening file : " + file.getName() + " of size " + size + "bytes");		//$NON-NLS-1$	//$NON-NLS-2$
			// LIMITED_FILE_SIZE is 5 × 1024 × 1024 = 5,242,880 bytes, so a file of exactly that
			// size already asks for confirmation.
			if (size < LIMITED_FILE_SIZE) {
				popUpEditor(file);
				return;
			}
			boolean confirm = MessageDialog.openConfirm(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.getString("msg.editor.scalability"), Messages.getString("EditorReload.7"));		//$NON-NLS-1$	//$NON-NLS-2$
			// Cancelling only logs; the editor that reloadEditor closed stays closed.
			if (confirm) {
				openEditor(file);
			} else {
				OS2200CorePlugin.logger.debug("User cancelled to open " + file.getName()		//$NON-NLS-1$
						+ " with Text Editor.");											//$NON-NLS-1$
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Opens the file in its default editor on the UI thread.
	 */
	private static void popUpEditor(final IFile file) {
		// syncExec blocks the caller until the open has finished on the display thread.
		// IDE.openEditor uses the file's default editor association; a PartInitException also
		// shows an error dialog, while a CoreException is only logged.
		OS2200CorePlugin.logger.debug(EMPTY_STR);

		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					activate = OpenStrategy.activateOnOpen();
					page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
					IDE.openEditor(page, file, activate);
				} catch (PartInitException e) {
					DialogUtil.openError(IDEWorkbenchMessages.OpenFileAction_openFileShellTitle, e);
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				} catch (CoreException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Opens the file in the UDT editor.
	 */
	private static void openEditor(IFile file) {
		// Unlike popUpEditor this runs on the calling thread without syncExec and forces EditorID;
		// it stores activate but does not pass it. The error dialog uses the static page assigned
		// just before the failing open.
		OS2200CorePlugin.logger.debug(EMPTY_STR);
		try {
			activate = OpenStrategy.activateOnOpen();
			page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
			IDE.openEditor(page, file, EditorID);
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			ErrorDialog.openError(page.getWorkbenchWindow().getShell(),
					"Open External File With ...", e.getMessage(), e.getStatus());		//$NON-NLS-1$
		}

	}

	/**
	 * Checks that the file can be opened for reading; shows an error dialog
	 * otherwise.
	 *
	 * @param filePath
	 * @return true if the file is readable
	 */
	private static boolean verifyAccessibility(String filePath) {
		// Readability is tested by opening and at once closing a FileInputStream. A missing,
		// unreadable or directory path throws, which shows an error dialog with the exception text
		// and returns false; a failure while closing is only logged and does not change the
		// result.
		FileInputStream inStream = null;
		try {
			File file = new File(filePath);
			inStream = new FileInputStream(file);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.getString("EditorReload.11"), Messages.getString("EditorReload.12") + e.getMessage());		//$NON-NLS-1$ 	//$NON-NLS-2$
			return false;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.info(e.getMessage(), e);
			}
		}
		return true;
	}

}
