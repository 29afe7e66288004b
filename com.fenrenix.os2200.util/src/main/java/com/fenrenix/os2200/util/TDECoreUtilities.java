package com.fenrenix.os2200.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.log4j.Priority;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.views.markers.MarkersTreeViewer;
import org.eclipse.ui.internal.views.markers.ProblemsView;
import org.eclipse.ui.views.markers.MarkerItem;
import org.osgi.framework.Bundle;

public class TDECoreUtilities {

	/**
	 * Resolved once, when the class is first loaded, so a workspace moved while running is not
	 * seen by the cache paths built below.
	 */
	private static final String WS_PATH = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toOSString();
	/**
	 * Root of the local mirror of host files; getCIFSPathFromFilePath cuts exactly this many
	 * characters off a cache path to recover the host path.
	 */
	private static final String CACHE_PATH = WS_PATH + File.separator + "Data-Cache";
	public static final String META_TOC_FILENAME = ".metaTOC";
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	private FileInfoMap fileInfoMap;
	private static TDECoreUtilities instance = null;
	/**
	 * Serialized FileInfoMap kept under the workspace metadata folder so that sync state survives
	 * restarts.
	 */
	private String FILE_INFO_MAP_LOC = WS_PATH + File.separator + ".metadata" + File.separator + ".fileInfoMap";
	private WatchDir dirMonitor;
	private static String syncThreadName = "SYNC_THREAD";
	private Thread syncThread = new Thread(syncThreadName);
	private Vector<String> monitoredFiles = new Vector<String>();
	private String returnMessage = "";
	/**
	 * Set true for the duration of every copyFile call and reset in its finally block, so other
	 * code can hold off syncing while a copy runs.
	 */
	boolean pauseSyncThread = false;
	/**
	 * Result of the last downloadingUnInitializedElement call; it is an instance field rather than
	 * a local so the value survives the progress dialog round trip.
	 */
	String unInitializedEltStatus = "";
	/**
	 * Written from inside the progress runnable in copyToLocal, because an anonymous class cannot
	 * assign a local variable of the enclosing method.
	 */
	String returnValue = "";
	/**
	 * Static field so the UI-thread runnable in getProblemViewObject can hand the view back to the
	 * calling thread.
	 */
	static ProblemsView hView = null;
	/**
	 * Listener kept statically so that removeDoubleClickListenerOnProblemsView can detach the same
	 * instance that was added.
	 */
	static IDoubleClickListener dcl = null;

	/**
	 * Loads the stored file information map, if present, and creates the
	 * directory monitor.
	 */
	private TDECoreUtilities() {
		// A failed load only logs at debug level and leaves an empty map, so a damaged map file
		// costs the recorded sync state but does not stop construction.
		File fileMapFile = new File(FILE_INFO_MAP_LOC);
		if (fileMapFile.exists()) {
			fileInfoMap = new FileInfoMap();
			try {
				loadFileMapInfo();
			} catch (Exception e) {
				UtilLogger.getLogger().debug(e.getMessage(), e);
			}
		} else {
			fileInfoMap = new FileInfoMap();
		}
		dirMonitor = new WatchDir();
	}

	/**
	 * <p>
	 * Generates TDECoreUtilities Thread.
	 * </p>
	 * 
	 * @return Thread representing TDECoreUtilities thread.
	 */
	public Thread getSyncThread() {
		// The returned thread is created under the name SYNC_THREAD with no runnable, and nothing
		// here starts it.
		return syncThread;
	}

	/**
	 * <p>
	 * Starts monitoring the file if it is not monitored yet.
	 * </p>
	 * 
	 * @param file
	 *            - Path of the file
	 * @return true if the file is being monitored.
	 */
	public boolean monitor(String file) {
		try {
			// The Vector keeps the membership check and the add each thread-safe on their own, but
			// not the pair, so two callers with the same path can both reach dirMonitor.monitor.
			if (!monitoredFiles.contains(file)) {
				dirMonitor.monitor(file);
				monitoredFiles.add(file);
			}
			// Also returns true for a path that was already monitored; false only when the watcher
			// throws FileSystemException.
			return true;
		} catch (FileSystemException e) {
			UtilLogger.getLogger().debug(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * <p>
	 * Generates the instance for TDECoreUtilities class.
	 * </p>
	 * 
	 * @return Instance object representing TDECoreUtilities.
	 */
	public static TDECoreUtilities getInstance() {
		// Lazy creation without synchronization; the first call is expected to come from one
		// thread before any concurrent use.
		if (instance == null) {
			instance = new TDECoreUtilities();
		}
		return instance;
	}

	/**
	 * <p>
	 * Gets the stored file information for the local file.
	 * </p>
	 * 
	 * @param localFile
	 *            - Path of the local file.
	 * @return Object of type FileInfo having file information.
	 */
	public FileInfo getFileInfo(String localFile) {
		return fileInfoMap.get(localFile);
	}

	/**
	 * <p>
	 * Adds the File Information to FileInfoMap.
	 * </p>
	 * 
	 * @param fileInfo
	 *            - Object of type FileInfo representing file information.
	 */
	public void addFileInfoToMap(FileInfo fileInfo) {
		// Keyed by the local path, so a second FileInfo for the same local file replaces the
		// first.
		fileInfoMap.add(fileInfo.getLocalFile(), fileInfo);
	}

	/**
	 * <p>
	 * Adds the File Information to FileInfoMap and stores the file map info.
	 * </p>
	 * 
	 * @param fileInfo
	 *            - Object of type FileInfo representing file information.
	 */
	public void addFileInfo(FileInfo fileInfo) {
		addFileInfoToMap(fileInfo);
		// Every add rewrites the whole map file, so a bulk load should call addFileInfoToMap for
		// each entry and then store once.
		storeFileMapInfo();
	}

	/**
	 * <p>
	 * Deserializes the object from specified file location.
	 * </p>
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	private void loadFileMapInfo() throws Exception {
		if (!new File(FILE_INFO_MAP_LOC).exists()) {
			UtilLogger.getLogger().error("Unable to locate " + FILE_INFO_MAP_LOC);
			return;
		}

		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try {
			fileIn = new FileInputStream(FILE_INFO_MAP_LOC);
			in = new ObjectInputStream(fileIn);
			// Replaces the map object the constructor created, so any code that locks the map must
			// not hold a reference taken before this load.
			fileInfoMap = (FileInfoMap) in.readObject();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					UtilLogger.getLogger().info(e.getMessage(), e);
				}
			}
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					UtilLogger.getLogger().error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * <p>
	 * Serializes the object to specified file location.
	 * </p>
	 * 
	 */
	public void storeFileMapInfo() {
		// Locks the map while it is written, so a concurrent mutation that also locks the map
		// cannot interleave with serialization.
		synchronized (fileInfoMap) {
			try {
				// Opening the stream truncates the existing file first, so an IOException partway
				// through leaves a partial map on disk.
				FileOutputStream fileOut = new FileOutputStream(FILE_INFO_MAP_LOC);
				ObjectOutputStream out = new ObjectOutputStream(fileOut);
				out.writeObject(fileInfoMap);
				out.close();
				fileOut.close();
				UtilLogger.getLogger().debug("Serialized data is saved in " + FILE_INFO_MAP_LOC);
			}

			catch (IOException i) {
				UtilLogger.getLogger().error(i.getMessage(), i);
			}
		}
	}

	/**
	 * <p>
	 * Copying the content of the file to host.
	 * </p>
	 * 
	 * @param sourceFilePath
	 *            Source file path
	 * @param destFilePath
	 *            Destination file path
	 * @param progressInfo
	 *            Message to be displayed in the progress dialog.
	 * @return String representing return message.
	 */
	public String copyToHost(File sourceFilePath, File destFilePath, String progressInfo) {
		UtilLogger.getLogger().debug("Copying " + sourceFilePath + " to " + destFilePath);

		// The host target must already exist; copyToHost never creates it, while copyToLocal
		// creates missing local folders.
		if (!destFilePath.exists()) {
			UtilLogger.getLogger().error(destFilePath + " does not exist.");
			return Messages.getString("TDECoreUtil.3");
		}

		if (!sourceFilePath.exists()) {
			UtilLogger.getLogger().error(sourceFilePath + " does not exist.");
			return Messages.getString("TDECoreUtil.1");
		}

		if (progressInfo == null) {
			// With no progress text the copy runs on the calling thread with no monitor.
			returnMessage = copyFile(sourceFilePath, destFilePath, progressInfo, null, true);
		} else {
			IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				// Runs forked and not cancelable; the result comes back through the returnMessage
				// field because the runnable cannot assign a local.
				context.run(true, false, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						returnMessage = copyFile(sourceFilePath, destFilePath, progressInfo, monitor, true);
					}

				});
			} catch (InvocationTargetException e) {
				UtilLogger.getLogger().error(e.getMessage(), e);
				return e.getMessage();
			} catch (InterruptedException e) {
				UtilLogger.getLogger().error(e.getMessage(), e);
				return e.getMessage();
			}
		}
		// An empty string means success; anything else is an error text.
		return returnMessage;
	}

	/**
	 * <p>
	 * Copies the content of the source file to the destination file and
	 * records the file information.
	 * </p>
	 * 
	 * @param sourceFilePath
	 *            - Source File path
	 * @param destFilePath
	 *            - Destination File path
	 * @param progressInfo
	 *            - Message to be displayed in the progress dialog.
	 * @param monitor
	 *            - Progress monitor, may be null.
	 * @param isSourceCacheFile
	 *            - true if the source is the local cache file.
	 * @return String representing return message.
	 */
	@SuppressWarnings("resource")
	private String copyFile(final File sourceFilePath, final File destFilePath, final String progressInfo, IProgressMonitor monitor, boolean isSourceCacheFile) {
		UtilLogger.getLogger().debug("Copying " + sourceFilePath + " to " + destFilePath);
		// Cleared only in the finally block below, so the flag stays set on every exit path,
		// including exceptions.
		pauseSyncThread = true;
		if (monitor != null || progressInfo != null) {
			// The condition uses "or", so a non-null progressInfo together with a null monitor
			// would dereference null; the callers in this class pass a monitor whenever
			// progressInfo is non-null.
			monitor.beginTask(progressInfo, IProgressMonitor.UNKNOWN);
		}
		InputStream is = null;
		OutputStream os = null;
		FileChannel fcSrc = null, fcDst = null;
		// Copies in 64 KiB chunks; the same constant drives the offset shown in the progress
		// subtask.
		ByteBuffer bb = ByteBuffer.allocate(65536);
		try {
			is = new FileInputStream(sourceFilePath);
			os = new FileOutputStream(destFilePath);

			fcSrc = ((FileInputStream) is).getChannel();

			// The size is cast to int, so files over 2 GiB wrap to a negative value in the
			// progress numbers only; the copy loop itself reads until end of stream.
			int sizeOfFile = (int) fcSrc.size();
			int offset = 0;
			// For example, 200000 bytes gives loop = 3 while the reader makes four passes, so
			// worked(1) can go past the declared total.
			int loop = sizeOfFile / 65536;
			if (monitor != null) {
				monitor.beginTask("", loop);
			}
			fcDst = ((FileOutputStream) os).getChannel();
			while (fcSrc.read(bb) != -1) {
				if (monitor != null) {
					monitor.subTask(Messages.getString("TDECoreUtil.8", String.valueOf(offset), String.valueOf(sizeOfFile)));
				}

				// flip makes the bytes just read available to the write; clear then readies the
				// buffer for the next read.
				bb.flip();
				fcDst.write(bb);
				bb.clear();
				// This counts whole chunks, so the progress text can show an offset larger than
				// the file on the last chunk.
				offset = offset + 65536;

				if (monitor != null) {
					monitor.worked(1);
				}
			}
			// Streams are closed before the timestamps are set, so the final write does not move
			// the modified time again afterwards.
			try {
				if (fcDst != null) {
					fcDst.close();
					fcDst = null;
				}
				if (fcSrc != null) {
					fcSrc.close();
					fcSrc = null;
				}
				if (os != null) {
					os.close();
					os = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
				if (bb != null) {
					bb.clear();
					bb = null;
				}
			} catch (Exception e2) {
				UtilLogger.getLogger().error("The file has been saved to local cache. \n\nCopying the file contents to the Host failed for the following reasons.\n\n" + e2.getLocalizedMessage(), e2);
				return e2.getMessage();
			}
			FileInfo fileInfo = null;
			// The local copy takes the destination's modified time so that isPhysicallyInSync can
			// later compare the two times for equality.
			if (isSourceCacheFile) {
				long hostTime_stamp = destFilePath.lastModified();
				sourceFilePath.setLastModified(hostTime_stamp);
				// FileInfo takes the local path first and the remote path second, so the argument
				// order swaps between the two branches.
				fileInfo = new FileInfo(sourceFilePath.getPath(), destFilePath.getPath(), hostTime_stamp, hostTime_stamp);
			} else {
				long hostTime_stamp = sourceFilePath.lastModified();
				if (!destFilePath.setLastModified(hostTime_stamp)) {
					UtilLogger.getLogger().info("Error setting last modified timestamp " + destFilePath.toString());
				}
				fileInfo = new FileInfo(destFilePath.getPath(), sourceFilePath.getPath(), hostTime_stamp, hostTime_stamp);
			}
			if (fileInfo != null) {
				addFileInfo(fileInfo);
			}
			return "";
		} catch (Exception e) {
			UtilLogger.getLogger().error(e.getLocalizedMessage(), e);
			return e.getMessage();
		} finally {
			try {
				if (fcDst != null) {
					fcDst.close();
					fcDst = null;
				}
				if (fcSrc != null) {
					fcSrc.close();
					fcSrc = null;
				}
				if (os != null) {
					os.close();
					os = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
				if (bb != null) {
					bb.clear();
					bb = null;
				}
			} catch (Exception e) {
				UtilLogger.getLogger().error("The file has been saved to local cache. \n\nCopying the file contents to the Host failed for the following reasons.\n\n" + e.getLocalizedMessage(), e);
				// A return inside finally overrides the earlier return value and skips the
				// pauseSyncThread reset just below.
				return e.getMessage();
			}
			pauseSyncThread = false;
		}
	}

	/**
	 * <p>
	 * Copying the contents of the file to host.
	 * </p>
	 * 
	 * @param sourceFilePath
	 *            Source File path
	 * @param destFilePath
	 *            Destination file path
	 * @return String representing return message.
	 */
	public String copyToHost(File sourceFilePath, File destFilePath) {
		return copyToHost(sourceFilePath, destFilePath, null);
	}

	/**
	 * <p>
	 * Copies the host file contents to the local file.
	 * </p>
	 * 
	 * @param sourceFilePath
	 *            Source file path
	 * @param destFilePath
	 *            Destination file path
	 * @param progressInfo
	 *            Message to be displayed in the progress dialog.
	 * @return String representing return message. If message length is 0 then
	 *         the element downloaded successfully else the message contains the
	 *         error message.
	 */
	public String copyToLocal(File sourceFilePath, File destFilePath, String progressInfo) {
		if (!destFilePath.exists()) {
			// Creates only the missing parent folders; the file itself is created when copyFile
			// opens its output stream.
			makedir(new Path(destFilePath.getParent()));
		}

		if (!sourceFilePath.exists()) {
			return Messages.getString("TDECoreUtil.3");
		}
		if (!sourceFilePath.canRead()) {
			return Messages.getString("TDECoreUtil.3");
		}

		if (progressInfo == null) {
			returnValue = copyFile(sourceFilePath, destFilePath, progressInfo, null, false);
		} else {
			IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				context.run(true, false, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						returnValue = copyFile(sourceFilePath, destFilePath, progressInfo, monitor, false);
					}
				});
			} catch (InvocationTargetException e) {
				UtilLogger.getLogger().error(e.getMessage(), e);
				return e.getMessage();
			} catch (InterruptedException e) {
				UtilLogger.getLogger().error(e.getMessage(), e);
				return e.getMessage();
			}
		}
		return returnValue;
	}

	/**
	 * <p>
	 * Copies the host file contents to the local file.
	 * </p>
	 * 
	 * @param sourceFilePath
	 *            Source file path
	 * @param destFilePath
	 *            Destination file path
	 * @return String representing return message. If message length is 0 then
	 *         the element downloaded successfully else the message contains the
	 *         error message.
	 */
	public String copyToLocal(File sourceFilePath, File destFilePath) {
		return copyToLocal(sourceFilePath, destFilePath, null);
	}

	/**
	 * <p>
	 * Downloads the content of an uninitialized element from the host.
	 * </p>
	 * 
	 * @param file
	 *            object representing the file resource in WorkSpace Navigator
	 * @param isStatusRequired
	 * @return String representing return message. If message length is O then
	 *         it represents that the file was synchronized successfully else a
	 *         message is returned from the method.
	 */
	public String downloadingUnInitializedElement(IFile file, boolean isStatusRequired) {
		// Reset on every call so that a stale status from an earlier call is never returned.
		unInitializedEltStatus = "";
		try {
			if (file == null) {
				UtilLogger.getLogger().warn("In initialized download element is getting file perimeter as a 'null'");
				return Messages.getString("TDECoreUtilities_0");
			}
			IPath iFilePath = file.getRawLocation();
			if (iFilePath == null) {
				// Without a raw location the file cannot be backed by the cache, so the workspace
				// resource is deleted.
				file.delete(true, null);
				UtilLogger.getLogger().warn("'" + file.getName() + "' is not linked. Hence it will be removed from the project Tree.");
				return Messages.getString("msg.quote") + file.getName() + Messages.getString("TDECoreUtilities_3");
			} else {
				// If the user deletes the .os file from the cache location
				// explicitly and tries to access
				// the file , the file should be created back
				File localFile = new File(iFilePath.toOSString());
				FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
				if (fileInfo == null) {
					// When no map entry exists, one is rebuilt from the cache path. This covers a
					// cache file that was deleted by hand.
					String cifsPath = getCIFSPathFromFilePath(iFilePath.toOSString());
					if (cifsPath != null) {
						createUnInitializedFile(new File(cifsPath), localFile);
						fileInfo = TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
					}
				}
				if (fileInfo != null) {
					// This actual path remote location which is used for
					// copying to local location
					String cifsPath = fileInfo.getRemoteFile();
					File hostFilePath = new File(cifsPath);
					if (hostFilePath == null || !hostFilePath.exists()) {
						UtilLogger.getLogger().info("Unable to find '" + file.getName() + "'. May be deleted or unable to connect to the host.");
						return Messages.getString("TDECoreUtilities_4") + Messages.getString("msg.quote") + file.getName() + Messages.getString("TDECoreUtilities_6");
					}
					if (hostFilePath.isDirectory()) {
						// A host directory is marked as zero-KB and directory, and its timestamp
						// of 1 marks it so double-click handling tries again later.
						file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
						file.setPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY, "True");
						localFile.setLastModified(1);
						return Messages.getString("msg.quote") + file.getName() + Messages.getString("TDECoreUtilities_8");
					}
					FileInputStream fs = null;
					try {
						// The stream is opened and closed at once only to check that the host file
						// is readable before the copy starts.
						fs = new FileInputStream(cifsPath);
					} catch (FileNotFoundException e) {
						// A file locked by another process keeps its timestamp, so a later access
						// retries; any other failure is marked with 1.
						if (!e.getMessage().contains("being used by another process")) {
							localFile.setLastModified(1);
						}
						UtilLogger.getLogger().warn(e.getMessage(), e);
						return e.getMessage();
					} finally {
						if (fs != null) {
							fs.close();
							fs = null;
						}
					}
					if (isStatusRequired) {
						String EltName = localFile.getName();
						if (EltName.contains(".")) {
							// The element name is shown with '/' in place of '.', in the same form
							// as getOS2200FormatfromCachePath.
							EltName = EltName.replace(".", "/");
						}
						String progressInfo = Messages.getString("TDECoreUtilities_9") + EltName + Messages.getString("msg.quote");
						unInitializedEltStatus = copyToLocal(hostFilePath, localFile, progressInfo);

					} else {
						unInitializedEltStatus = copyToLocal(hostFilePath, localFile);
					}
					if (unInitializedEltStatus.length() == 0) {
						file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
						file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
					} else {
						// A timestamp of 0 marks the file uninitialized again for
						// isUnInitializedFile.
						localFile.setLastModified(0);
						file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
						UtilLogger.getLogger().error("Unable to download " + iFilePath.toOSString());
					}
				} else {
					unInitializedEltStatus = Messages.getString("TDECoreUtilities_11") + iFilePath.toOSString();
				}
			}
		} catch (Exception e) {
			UtilLogger.getLogger().warn(e.getMessage(), e);
			// If file is null here, this concatenates "null" and the refreshLocal below throws
			// NullPointerException.
			unInitializedEltStatus = Messages.getString("TDECoreUtilities_12") + file + e.getMessage();
		}
		try {
			// Depth 0 refreshes only this resource, so the workspace picks up the new content and
			// timestamp.
			file.refreshLocal(0, new NullProgressMonitor());
		} catch (CoreException e) {
			UtilLogger.getLogger().error(e.getLocalizedMessage(), e);
		}
		return unInitializedEltStatus;
	}

	/**
	 * <p>
	 * Creates actual system directories for the specified path.
	 * </p>
	 * 
	 * @param projectPath
	 *            Path representing the directory to be created.
	 * @return true if the specified directory path exists, false otherwise.
	 */
	public static boolean makedir(Path projectPath) {
		File projPath = projectPath.toFile();
		boolean status = true;
		if (!projPath.exists()) {
			// mkdirs returns false if any level fails to be created, and that is logged.
			status = projPath.mkdirs();
			if (!status) {
				UtilLogger.getLogger().error("Unable to create path " + projectPath);
			}
		}
		return status;
	}

	/**
	 * <p>
	 * Generates the path representing a file.
	 * </p>
	 * 
	 * @param host
	 *            -
	 * @param hostShare
	 *            -
	 * @param workFile
	 *            - name of the file
	 * @return Path representing the file location.
	 */
	public static Path getCIFSPath(String host, String workFile, String hostShare) {
		// A blank host or share gives null, not a partial path.
		if (host == null || hostShare == null || hostShare.trim().length() <= 0 || host.trim().length() <= 0) {
			return null;
		}

		if (workFile != null && workFile.trim().length() > 0) {
			if (workFile.contains("*")) {
				// A '*' becomes a folder separator and all dots are dropped; for example "q*f.e"
				// becomes "q/fe" on a '/' separator system.
				workFile = workFile.replace("*", File.separator);
			}
			if (workFile.contains(".")) {
				workFile = workFile.replace(".", "");
			}
			return new Path(host + File.separator + hostShare + File.separator + workFile);
		}

		return new Path(host + File.separator + hostShare);
	}

	/**
	 * <p>
	 * Generates the absolute path using the cache path and CIFS path passed.
	 * </p>
	 * 
	 * @param WSpath
	 *            - Workspace path
	 * @param CIFSPath
	 *            - CIFS path for the absolute path needs to be created.
	 * @return Path representing the absolute path.
	 */
	public static Path getFullProjectpath(Path WSpath, Path CIFSPath) {

		if (WSpath == null || CIFSPath == null) {
			return null;
		}
		return new Path(WSpath + File.separator + CIFSPath);
	}

	/**
	 * <p>
	 * Generates the absolute path using the CIFS path passed.
	 * </p>
	 * 
	 * @param CIFSPath
	 *            - CIFS path for which absolute path needs to be created.
	 * @return Path representing the absolute path.
	 */
	public static Path getFullProjectpath(Path CIFSPath) {
		// The CACHE_PATH checks cannot fail once the class has loaded, so only a null argument
		// gives null.
		if (CACHE_PATH == null || CIFSPath == null || CACHE_PATH.length() <= 0) {
			return null;
		}
		return new Path(CACHE_PATH + File.separator + CIFSPath);
	}

	/**
	 * <p>
	 * Generates the absolute path using the CIFS path passed as a string.
	 * </p>
	 * 
	 * @param CIFSPath
	 *            - CIFS path in String format for which absolute path needs to
	 *            be created.
	 * @return Path representing the absolute path.
	 */
	public static Path getFullProjectpath(String CIFSPath) {
		if (CACHE_PATH == null || CIFSPath == null || CACHE_PATH.length() <= 0) {
			return null;
		}
		return new Path(CACHE_PATH + File.separator + CIFSPath);
	}

	/**
	 * <p>
	 * Generates an absolute path using the host, file name and the share path.
	 * </p>
	 * 
	 * @param host
	 * @param workFile
	 * @return Path representing the absolute path.
	 */
	public static Path getFullProjectpath(String host, String workFile, String hostShare) {
		if (host == null || workFile == null || hostShare == null || hostShare.trim().length() <= 0 || host.trim().length() <= 0 || workFile.trim().length() <= 0) {
			return null;
		}
		if (workFile.contains("*")) {
			workFile = workFile.replace("*", File.separator);
		}
		if (workFile.contains(".")) {
			workFile = workFile.replace(".", "");
		}
		return new Path(CACHE_PATH + File.separator + host + File.separator + hostShare + File.separator + workFile);
	}

	/**
	 * <p>
	 * Generates an absolute path of the plugin.
	 * </p>
	 * 
	 * @param pluginID
	 *            - Plugin ID whose path needs to be generated
	 * @return <b>IPath</b> objects representing the absolute path of the plugin.
	 */
	public static IPath getPluginDirectoryPath(String pluginID) {
		IPath pluginDirectoryPath = null;
		try {
			Bundle bundle = Platform.getBundle(pluginID);
			// Throws NullPointerException rather than IOException when the bundle is not
			// installed.
			URL baseURL = FileLocator.toFileURL(bundle.getEntry("/"));
			pluginDirectoryPath = new Path(baseURL.getFile());
		} catch (IOException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		}
		return pluginDirectoryPath;
	}

	/**
	 * <p>
	 * Retrieves the CIFS path equivalent from the specified file path
	 * </p>
	 * 
	 * @param filePath
	 *            File path
	 * @return String representing the CIFS path of a file from the file path.
	 */
	public static String getCIFSPathFromFilePath(String filePath) {
		// The check ignores case and can match "Data-Cache" anywhere in the path, but the cut is
		// always CACHE_PATH.length() characters from the front, so a path outside the workspace
		// cache is cut wrongly.
		if (filePath.toUpperCase().contains("Data-Cache".toUpperCase())) {
			// The cache path joined the UNC name to CACHE_PATH with a separator (which Windows folds
			// into the name's own), so the separators after CACHE_PATH give way to the two
			// backslashes a UNC path starts with; the parts keep the separators they had.
			return "\\\\" + filePath.substring(CACHE_PATH.length(), filePath.length()).trim().replaceFirst("^[\\\\/]+", "");
		}
		return filePath;
	}

	/**
	 * <p>
	 * Appends the name to the TOC of the cache path if it is not listed yet.
	 * </p>
	 * 
	 * @param name
	 *            Name to be appended
	 * @param cachePath
	 *            Cache path
	 * @return true if the name is listed in the TOC.
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static boolean appendTOC(String name, File cachePath) throws IOException {
		File tocFile = null;
		PrintWriter file = null;
		long startTime = System.currentTimeMillis();
		// Goes through readTOC, which drops filtered names, so a filtered name is appended again
		// on each call.
		List<String> tocList = readTOC(cachePath);
		if (tocList.contains(name)) {
			long endTime = System.currentTimeMillis();
			UtilLogger.getLogger().debug("Total time to check the TOC is " + (endTime - startTime) + " ms.");
			return true;
		}
		try {
			tocFile = new File(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
			if (!tocFile.exists()) {
				TDECoreUtilities.createTOCFile(cachePath);
			}
			// Opened in append mode so existing entries are kept.
			file = new PrintWriter(new FileWriter(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME, true));

			file.println(name);
		} finally {
			if (file != null) {
				file.close();
			}
		}
		long endTime = System.currentTimeMillis();
		UtilLogger.getLogger().debug("Total time to update filebased TOC is " + (endTime - startTime) + " ms.");
		return true;
	}

	/**
	 * <p>
	 * Writes the names of the files under the CIFS path to the TOC of the
	 * cache path and stores the TOC timestamp in the preferences.
	 * </p>
	 * 
	 * @param CIFSPath
	 *            Directory on the host
	 * @param cachePath
	 *            Cache path
	 * @return true
	 * @throws IOException
	 */
	public static boolean createTOC(File CIFSPath, File cachePath) throws IOException {
		// Listed before the TOC is truncated; null means the host directory is missing or
		// unreadable and gives an empty TOC.
		File[] files = CIFSPath.listFiles();
		long startTime = System.currentTimeMillis();
		PrintWriter tocFileWriter = null;
		try {
			File tocFile = new File(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
			if (!tocFile.exists()) {
				TDECoreUtilities.createTOCFile(cachePath);
			}

			// A PrintWriter on a path truncates the file, so the TOC is fully rewritten.
			tocFileWriter = new PrintWriter(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
			if (files != null && files.length > 0) {
				for (File file : files) {
					tocFileWriter.println(file.getName());
				}
				// The timestamp is stored only when the host listing was non-empty, so an empty
				// directory leaves the stored time unchanged.
				PrefKeyStoreConst.storeInPreference(PrefKeyStoreConst.CACHE_TIMESTAMP + CIFSPath.getAbsolutePath(), TDECoreUtilities.getLastRefreshedTimeOfTOCFile(cachePath));

			}
		} finally {
			if (tocFileWriter != null) {
				tocFileWriter.close();
			}
			long endTime = System.currentTimeMillis();
			UtilLogger.getLogger().info("Total time to create filebased TOC is " + (endTime - startTime) + " ms.");
		}
		return true;
	}

	/**
	 * <p>
	 * Rewrites the TOC of the cache path with the given names.
	 * </p>
	 */
	private static boolean createTOC(List<String> tocList, File cachePath) throws IOException {
		File tocFile = null;
		long startTime = System.currentTimeMillis();
		PrintWriter file = null;
		try {
			tocFile = new File(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
			if (!tocFile.exists()) {
				TDECoreUtilities.createTOCFile(cachePath);
			}
			file = new PrintWriter(tocFile);

			for (String fileName : tocList) {
				file.println(fileName);
			}
		} finally {
			if (file != null) {
				file.close();
			}
		}

		long endTime = System.currentTimeMillis();
		UtilLogger.getLogger().info("Total time to create filebased TOC is " + (endTime - startTime) + " ms.");
		return true;
	}

	/**
	 * <p>
	 * Reads the metaTOC file from the cache path.
	 * </p>
	 * 
	 * @param cachePath
	 *            Cache path
	 * @return List of strings containing reading data line by line.
	 */
	@SuppressWarnings("resource")
	public static List<String> readTOC(File cachePath) {
		@SuppressWarnings("unused")
		long startTime = System.currentTimeMillis();
		List<String> tocList = new ArrayList<String>();
		try {
			File tocFile = new File(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
			// A missing TOC is first built from the host listing, which makes this read a network
			// hit the first time.
			if (!tocFile.exists()) {
				String cifsPathStr = TDECoreUtilities.getCIFSPathFromFilePath(cachePath.getAbsolutePath());
				if (cifsPathStr == null) {
					return tocList;
				}

				File CIFSPath = new File(cifsPathStr);

				if (!TDECoreUtilities.createTOC(CIFSPath, cachePath)) {
					return tocList;
				}
			}
			// The reader is closed only on the normal path; an IOException during reading leaves
			// it open.
			FileReader fileReader = new FileReader(tocFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// Skips names containing "..", the listed compiled-output extensions and the TOC
				// file itself.
				if (!line.contains("..") && !line.toLowerCase().endsWith(".om") && !line.toLowerCase().endsWith(".omn") && !line.toLowerCase().endsWith(".zm")
						&& !line.toLowerCase().endsWith(".abs") && !line.toLowerCase().endsWith(".rel") && !line.toLowerCase().endsWith(TDECoreUtilities.META_TOC_FILENAME.toLowerCase())) {
					tocList.add(line);
				}
			}
			bufferedReader.close();

		} catch (FileNotFoundException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		} catch (IOException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		}
		@SuppressWarnings("unused")
		long endTime = System.currentTimeMillis();
		return tocList;
	}

	/**
	 * 
	 * <p>
	 * Deletes the files from TOC if it exist else create a new file which
	 * represents empty TOC and writes the content to this TOC.
	 * </p>
	 * 
	 * @param files
	 *            List of files in TOC
	 * @param cachePath
	 *            Cache path
	 * @return true if the file is created successfully else false.
	 * @throws IOException
	 */
	public static boolean removeFromTOC(List<String> files, File cachePath) throws IOException {
		List<String> tocList = readTOC(cachePath);
		tocList.removeAll(files);
		if (tocList.isEmpty()) {
			// Recreating the file is redundant with the following rewrite, which also leaves an
			// empty TOC.
			createTOCFile(cachePath);
		}
		return createTOC(tocList, cachePath);
	}

	/**
	 * 
	 * <p>
	 * Returns a string representing the time when the TOC was last refreshed
	 * </p>
	 * 
	 * @param cachePath
	 *            path for which the last refresh of TOC is required.
	 * @return String representing last refresh time if the TOC file exists else
	 *         a string representing empty object.
	 */
	public static String getLastRefreshedTimeOfTOCFile(File cachePath) {
		File tocFile = new File(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
		if (tocFile.exists()) {
			// A new formatter is built each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
			return formatter.format(new Date(tocFile.lastModified()));
		}
		return "";
	}

	/**
	 * 
	 * <p>
	 * Creates a new TOC file for the specified cache path.
	 * </p>
	 * 
	 * @param cachePath
	 *            Cache path
	 * @return true if a new TOC file is created successfully.
	 * @throws IOException
	 */
	public static boolean createTOCFile(File cachePath) throws IOException {

		File file = null;
		file = new File(cachePath + File.separator + TDECoreUtilities.META_TOC_FILENAME);
		if (file.exists()) {
			// An existing TOC is deleted first, so this always leaves an empty file.
			file.delete();
		}
		if (!cachePath.exists()) {
			cachePath.mkdirs();
		}
		return file.createNewFile();
	}

	/**
	 * <p>
	 * Removes a file name from the TOC.
	 * </p>
	 * 
	 * @param name
	 *            File name to be removed
	 * @param cachePath
	 *            Cache path where a new TOC file is to be created
	 * @return true if the TOC is written successfully.
	 * @throws IOException
	 */
	public static boolean removeFromTOC(String name, File cachePath) throws IOException {
		List<String> tocList = TDECoreUtilities.readTOC(cachePath);
		tocList.remove(name);
		if (tocList.isEmpty()) {
			createTOCFile(cachePath);
		}
		return createTOC(tocList, cachePath);
	}

	/**
	 * <p>
	 * Generates an uninitialized path for the specified CIFS path in Project
	 * Navigator.
	 * </p>
	 * 
	 * @param CIFSPath
	 *            Path representing CIFS path of the uninitialized file
	 * @param projPath
	 *            Path representing the project path of the uninitialized file
	 */
	public void createUnInitializedFile(Path CIFSPath, Path projPath) {

		// Two separators are prefixed to turn the CIFS path into a UNC path.
		File os2200Path = new File(File.separator + File.separator + CIFSPath.toOSString());
		File cacheFile = projPath.toFile();
		createUnInitializedFile(os2200Path, cacheFile);
	}

	/**
	 * <p>
	 * Generates an uninitialized path for the specified CIFS path in Project
	 * Navigator.
	 * </p>
	 * 
	 * @param os2200Path
	 *            File representing CIFS path
	 * @param cacheFile
	 *            File representing Project path
	 */
	public void createUnInitializedFile(File os2200Path, File cacheFile) {
		try {
			File cacheFolder = cacheFile.getParentFile();
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
			// An existing cache file that already has a map entry is left alone; one without an
			// entry gets a new entry.
			if (cacheFile.exists()) {
				FileInfo fileInfo = getFileInfo(cacheFile.getAbsolutePath());
				if (fileInfo != null) {
					return;
				}
			}
			if (cacheFile.createNewFile()) {
				// A timestamp of 0 marks a newly created placeholder as uninitialized.
				cacheFile.setLastModified(0);
			}

			long hostTime_stamp = cacheFile.lastModified();
			FileInfo fileInfo = new FileInfo(cacheFile.getPath(), os2200Path.getPath(), hostTime_stamp, hostTime_stamp);
			// The map is updated in memory only; it is persisted the next time addFileInfo or
			// storeFileMapInfo runs.
			addFileInfoToMap(fileInfo);
		} catch (IOException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Recreates the TOC of the destination from the files of the source.
	 * </p>
	 * 
	 * @param source
	 *            Source file
	 * @param destination
	 *            Destination file
	 * @throws IOException
	 */
	public static void synchronize(File source, File destination, boolean smart) throws IOException {
		// The smart flag is ignored; this always rebuilds the TOC.
		createTOC(source, destination);
	}

	/**
	 * <p>
	 * Deletes the file recursively and removes the deleted names from the TOC.
	 * </p>
	 * 
	 * @param file
	 *            File to be deleted.
	 */
	public static boolean delete(File file) throws IOException {
		List<String> deletedFilesList = new ArrayList<String>();
		if (file.isDirectory()) {
			// listFiles can return null for an unreadable directory, which throws here.
			for (File subFile : file.listFiles()) {
				if (delete(subFile)) {
					deletedFilesList.add(subFile.getName());
				}
			}
			// The children's TOC updates leave this directory's TOC behind, so it goes last.
			new File(file, META_TOC_FILENAME).delete();
		}

		if (file.exists()) {
			if (!file.delete()) {
				UtilLogger.getLogger().info("Could not delete {}" + file);
			} else {
				deletedFilesList.add(file.getName());
			}
		}
		// The parent's TOC is rewritten at every level of the recursion, and always returns true
		// even when deletes fail.
		removeFromTOC(deletedFilesList, file.getParentFile());
		return true;
	}

	/**
	 * <p>
	 * Initializes the copying process.
	 * </p>
	 * 
	 * @param cifsFilePath
	 *            - File representing for CIFS path.
	 * @param localFilePath
	 *            - File representing for local path.
	 * @param selection
	 *            - 1 to copy to the host, 2 to copy to local.
	 * @return empty string on success, otherwise an error message.
	 */
	public String initiateCopying(File cifsFilePath, File localFilePath, int selection) {
		// 1 copies local to host with an empty progress text, which still opens the progress
		// dialog.
		if (selection == 1) {
			return copyToHost(localFilePath, cifsFilePath, "");
		} else if (selection == 2) {
			String progressInfo = Messages.getString("TDECoreUtilities_13") + localFilePath.getName();
			return copyToLocal(cifsFilePath, localFilePath, progressInfo);
		}
		return "error";
	}

	/**
	 * <p>
	 * Checks the local file and the host file is in sync or out of sync and
	 * retrieves file information.
	 * </p>
	 * 
	 * @param localFile
	 *            Path of the file on local machine.
	 * @return true if local file is in sync with the host file else false.
	 */
	public static boolean isPhysicallyInSync(File localFile) {
		String hostFilePath = TDECoreUtilities.getCIFSPathFromFilePath(localFile.getPath());
		TDECoreUtilities fileSyncUtils = TDECoreUtilities.getInstance();
		FileInfo fileInfo = fileSyncUtils.getFileInfo(localFile.getPath());
		if (fileInfo == null) {
			UtilLogger.getLogger().info("Unable to read the stored information about " + localFile.getPath() + ".");
			return false;
		}
		if (hostFilePath != null) {
			File hostFile = new File(hostFilePath);
			long localFileLastmodified = localFile.lastModified();
			long remoteFileLastmodified = hostFile.lastModified();
			fileInfo.setLocalFileLastModTimestamp(localFileLastmodified);
			fileInfo.setRemoteFileLastModTimestamp(remoteFileLastmodified);
			// In sync only when both files exist and their modified times match exactly; copyFile
			// sets them equal after each copy.
			if (localFile.exists() && hostFile.exists() && localFileLastmodified == remoteFileLastmodified) {
				fileInfo.setFileModified(false);
				// The refreshed timestamps are persisted on both outcomes.
				fileSyncUtils.addFileInfo(fileInfo);
				return true;
			}
		}
		fileInfo.setFileModified(true);
		fileSyncUtils.addFileInfo(fileInfo);
		return false;
	}

	/**
	 * <p>
	 * Checks whether the local file and host file is in sync or not.
	 * </p>
	 * 
	 * @param file
	 *            IFile object representing the local file resource in the
	 *            workspace navigator
	 * @return true if local file is in sync with the host file else false.
	 */
	public static boolean isPhysicallyInSync(IFile file) {
		return isPhysicallyInSync(new File(file.getRawLocation().toOSString()));
	}

	/**
	 * <p>
	 * Checks if the file is modified or not.
	 * <p>
	 * 
	 * @param ifilePath
	 *            Path of the file to be checked.
	 * @return true if the file is modifies else false.
	 */
	public boolean isFileModified(IFile ifilePath) {
		// This dereferences ifilePath before the null check below, so a null argument throws.
		File localFilePath = new File(ifilePath.getRawLocation().toOSString());
		if (ifilePath != null) {
			try {
				// A file never marked as synced counts as modified.
				if (!Boolean.parseBoolean(ifilePath.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE))) {
					return true;
				}
				FileInfo fileInfo = fileInfoMap.get(localFilePath.getPath());
				// Throws NullPointerException when the map has no entry for the path.
				return fileInfo.isFileModified();
			} catch (CoreException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Checks the file is uninitialised or not.
	 * <p>
	 * 
	 * @param file
	 * @return true if File is uninitialised file else false
	 */
	public static boolean isUnInitializedFile(IFile file) {
		IPath path = file.getRawLocation();
		if (path == null) {
			return true;
		}
		File filePath = new File(path.toOSString());
		// Timestamp 0 is the marker set for placeholders and failed downloads.
		if (filePath != null && (!filePath.exists() || filePath.lastModified() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Checks the file is uninitialised or not.
	 * <p>
	 * 
	 * @param strPath
	 *            - Path of the file as a string which needs to be checked.
	 * @return true if File is uninitialised file else false
	 */
	public static boolean isUnInitializedFile(String strPath) {
		if (strPath == null) {
			return true;
		}
		File filePath = new File(strPath);
		if (filePath != null && (!filePath.exists() || filePath.lastModified() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Converts the path from a cache path to OS 2200 format
	 * </p>
	 * 
	 * @param cacheFilePath
	 *            Path of the file in Data-Cache location
	 * @return String representing the path of the file in OS 2200 format.
	 */
	public static final String getOS2200FormatfromCachePath(IPath cacheFilePath) {
		return getOS2200FormatfromCachePath(cacheFilePath.toOSString());
	}

	/**
	 * <p>
	 * Converts the path from a cache path to OS 2200 format
	 * </p>
	 * 
	 * @param cacheFilePath
	 *            Path of the file in Data-Cache location
	 * @return String representing the path of the file in OS 2200 format.
	 */
	public static final String getOS2200FormatfromCachePath(String cacheFilePath) {
		UtilLogger.getLogger().debug("");
		String retvalue = "";
		String tmp = getCIFSPathFromFilePath(cacheFilePath);
		UtilLogger.getLogger().debug(cacheFilePath + " equivalent CIFSPath is " + tmp);
		if (tmp == null) {
			UtilLogger.getLogger().debug(" CIFSPath is null returning empty string");
			return retvalue;
		}
		IPath tmpPath = new Path(tmp.replace('\\', '/'));
		tmp = null;
		String element = null;
		int segCount = tmpPath.segmentCount();
		// Three segments read host/qualifier/element and give "qual.elt ON host"; for example
		// \\h\q\a.b gives "q.a/b ON h".
		if (segCount == 3) {
			UtilLogger.getLogger().debug(" Segment count 3 ");
			element = tmpPath.segment(2);
			if (element.contains(".")) {
				element = element.replace(".", "/");
			}
			retvalue = tmpPath.segment(1) + "." + element + " ON " + tmpPath.segment(0);

		} else if (segCount == 4) {
			UtilLogger.getLogger().debug(" Segment count 4 ");
			element = tmpPath.segment(3);
			if (element.contains(".")) {
				element = element.replace(".", "/");
			}
			retvalue = tmpPath.segment(2) + "*" + element + " ON " + tmpPath.segment(0);
			element = null;
		} else if (segCount == 5) {
			UtilLogger.getLogger().debug(" Segment count 5 ");
			element = tmpPath.segment(4);
			if (element.contains(".")) {
				element = element.replace(".", "/");
			}
			retvalue = tmpPath.segment(2) + "*" + tmpPath.segment(3) + "." + element + " ON " + tmpPath.segment(0);
			element = null;
		}
		tmpPath = null;
		// Only the log line is lowercased; the returned value keeps its case.
		UtilLogger.getLogger().debug("Returning " + retvalue.toLowerCase());
		return retvalue;
	}

	/**
	 * <p>
	 * Checks if the fileName is out of sync or not.
	 * </p>
	 * 
	 * @param fileName
	 *            Name of the file to be checked.
	 * @param cifsPath
	 *            - Path of the file to be checked.
	 * @return true if the file is in sync or was copied to local, else false.
	 * @throws Exception
	 */
	public boolean doValidate(final String fileName, final String cifsPath) throws Exception {
		UtilLogger.getLogger().debug("");
		// CACHE_PATH is joined without a separator, which relies on cifsPath starting with one.
		File tmpFile = new File(CACHE_PATH + cifsPath);
		final File cifsFilePath = new File(cifsPath);
		if (!cifsFilePath.exists()) {
			// Run through syncExec because the dialog must open on the UI thread.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					UtilLogger.getLogger().info(cifsPath + " does not exist on host.");
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TDECoreUtilities_14"), cifsPath + Messages.getString("TDECoreUtilities_15"));
				}
			});
			return false;
		}
		if (!TDECoreUtilities.isPhysicallyInSync(tmpFile)) {
			if (tmpFile.exists() && tmpFile.lastModified() != 0) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						UtilLogger.getLogger().info(fileName + " is not in sync. Please sync the file manually.");

						MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TDECoreUtilities_14"), fileName + Messages.getString("TDECoreUtilities_17"));
					}
				});
				return false;
			} else {
				// if file doesn't exist on local copy it from host.
				UtilLogger.getLogger().debug(cifsPath + " will be copied to local");
				// A missing or uninitialized local copy is fetched without asking; an existing
				// copy that is out of sync is left for the user.
				copyToLocal(cifsFilePath, tmpFile);
			}
		}
		return true;
	}

	/**
	 * <p>
	 * Removes the double click listener from Problems View.
	 * </p>
	 */
	public static void removeDoubleClickListenerOnProblemsView() {
		try {
			ProblemsView pv = getProblemViewObject();
			MarkersTreeViewer mtv = (MarkersTreeViewer) pv.getViewSite().getSelectionProvider();
			mtv.removeDoubleClickListener(dcl);

		} catch (Exception e) {

		}

	}

	/**
	 * <p>
	 * Adds a double click listener to the Problems View.<br>
	 * When a marker of a file is double clicked, an uninitialized or zero KB
	 * file is downloaded from the host, the user is asked to confirm if the
	 * file is out of sync with the host, and a file missing locally is
	 * validated against the host.
	 * </p>
	 */
	public static void addDoubleClickListenerOnProblemsView() {
		UtilLogger.getLogger().debug("");
		try {
			ProblemsView pv = getProblemViewObject();
			MarkersTreeViewer mtv = (MarkersTreeViewer) pv.getViewSite().getSelectionProvider();
			dcl = new IDoubleClickListener() {
				@Override
				public void doubleClick(DoubleClickEvent event) {
					UtilLogger.getLogger().debug("");
					Object obj = event.getSelection();
					if (obj instanceof TreeSelection) {
						TreeSelection sel = (TreeSelection) obj;
						Object object = sel.getFirstElement();
						if (object instanceof MarkerItem) {
							MarkerItem item = (MarkerItem) sel.getFirstElement();
							IMarker mark = item.getMarker();
							if (mark != null) {

								IResource res = mark.getResource();
								if (res instanceof IFile) {

									IFile file = (IFile) res;

									String localPath = file.getRawLocation().toOSString();
									try {
										File localFile = new File(localPath);
										String eltStatus = null;
										// The zero-KB property is consulted only for empty local
										// files.
										if (localFile.length() <= 0) {
											eltStatus = file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
										}
										// A timestamp of 1 marks an earlier failed or directory
										// download and triggers a retry.
										if ((eltStatus != null && eltStatus.equals("True")) || TDECoreUtilities.isUnInitializedFile(file) || localFile.lastModified() == 1) {

											TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, false);

										}
									} catch (CoreException e1) {
										UtilLogger.getLogger().error(e1.getLocalizedMessage(), e1);
									}
									UtilLogger.getLogger().debug(localPath + " is double clicked in Problems View");
									FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(localPath);
									File local = new File(localPath);
									// Compares against the stored remote timestamp, not a fresh
									// host lookup.
									if (fileInfo != null && local.lastModified() != fileInfo.getRemoteFileLastModTimestamp()) {
										UtilLogger.getLogger().info(localPath + " is out of sync with the host.");
										boolean userSelection = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.getString("TDECoreUtilities_18"), fileInfo.getRemoteFile()
												+ Messages.getString("TDECoreUtilities_19"));
										if (!userSelection) {
											UtilLogger.getLogger().info("User cancelled the Out-of-Sync confirmation dialog");
											return;
										}
									}

									try {
										// double click on a file which is not
										// there locally: validate it against
										// the host, which copies it if needed.

										File cifsFilePath = new File(localPath);

										if (!cifsFilePath.exists()) {
											localPath = getCIFSPathFromFilePath(localPath);
											UtilLogger.getLogger().debug(file.getName() + " will be validated");
											TDECoreUtilities.getInstance().doValidate(file.getName(), localPath);
										}
										// A project refresh at depth zero refreshes only the
										// project itself, not this file.
										file.getProject().refreshLocal(IResource.DEPTH_ZERO, null);
									} catch (Exception e) {
										UtilLogger.getLogger().error(e.getLocalizedMessage(), e);
									}
									localPath = null;
									file = null;
								}
							}
						}
					}
				}
			};
			mtv.addDoubleClickListener(dcl);
		} catch (Exception e) {

		}

	}

	/**
	 * <p>
	 * Generates Problem View Object. It will help in traversing entire Problems
	 * View .
	 * </p>
	 * 
	 * @return ProblemsView object representing the complete Problem View.
	 */
	private static ProblemsView getProblemViewObject() {
		UtilLogger.getLogger().debug("");
		final IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Uses the first workbench window only.
		IWorkbenchPage pg = windows[0].getActivePage();
		final IWorkbenchPage arg = pg;
		final IViewReference vr = pg.findViewReference("org.eclipse.ui.views.ProblemView");

		// need to run in UI thread because on UI thread only the View can be
		// created.

		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (vr != null) {
					hView = (ProblemsView) vr.getView(true);
				} else {
					UtilLogger.getLogger().debug(" IViewReference is null ");
				}

				// hView persists between calls, so a cached view is reused if the lookup gives
				// null.
				if (hView == null) {

					try {
						hView = (ProblemsView) arg.showView("org.eclipse.ui.views.ProblemView");
					} catch (PartInitException e) {
						UtilLogger.getLogger().error(e.getLocalizedMessage(), e);
					}

				}
			}
		});

		return hView;
	}

	/**
	 * <p>
	 * Appends the names of the project's files to the TOC of the given path.
	 * </p>
	 * 
	 * @param proj
	 *            Project whose files are added.
	 * @param prjPath
	 *            Path of the project.
	 */
	public static void addtoTOC(IProject proj, String prjPath) {
		UtilLogger.getLogger().debug("");
		try {
			String resName = null;
			for (IResource resource : proj.members()) {
				resName = resource.getName();
				// Only top-level files are added; Eclipse metadata names are skipped.
				if (resource instanceof IFile && (!resName.toLowerCase().endsWith(".project") && !resName.toLowerCase().endsWith(".settings"))) {
					UtilLogger.getLogger().debug(" Appending " + resName + "  to TOC.");
					appendTOC(resName, new File(prjPath));
				}
			}
		} catch (Exception e) {
			UtilLogger.getLogger().error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * <p>
	 * Converts the host path represented in CIFS to the OS2200 path.
	 * </p>
	 * 
	 * @param strPath
	 *            host path in CIFS.
	 * @return String representing the path in OS2200 format.
	 */
	public static String get2200FormatFromPath(String strPath) {
		String os2200Path = null;
		try {
			if (strPath.startsWith("\\\\")) {
				os2200Path = getOS2200Path(strPath);
			} else {
				os2200Path = getOS2200FormatfromCachePath(new Path(strPath));
			}
		} catch (Exception e) {
			return null;
		}
		// Throws StringIndexOutOfBoundsException if the result has neither a '.' nor " ON " (either case).
		int end = os2200Path.indexOf(".");
		int on = os2200Path.toUpperCase().indexOf(" ON ");
		if (end < 0 || (on >= 0 && end > on)) {
			end = on;
		}
		String tmp = os2200Path.substring(0, end);
		String tmp1 = os2200Path.substring(os2200Path.toUpperCase().indexOf(" ON ") + 1, os2200Path.length());
		os2200Path = tmp + " " + tmp1;
		return os2200Path;

	}

	/**
	 * <p>
	 * Converts the file path into OS2200 path.
	 * </p>
	 * 
	 * @param posixFormat
	 *            File representing the path in posix format.
	 * @return String representing the path in OS2200 format.
	 */
	public static String getOS2200Path(String posixFormat) {
		String retValue = "";
		try {
			Path pth = new Path(posixFormat.replace('\\', '/'));
			int count = pth.segmentCount();
			if (count == 5) {
				if (pth.segment(4).contains(".")) {
					// Names with dots get '/' instead, matching the cache-path form.
					retValue = pth.segment(2) + "*" + pth.segment(3) + "." + pth.segment(4).replace(".", "/") + " on " + pth.segment(0);
				} else {
					retValue = pth.segment(2) + "*" + pth.segment(3) + "." + pth.segment(4) + " on " + pth.segment(0);
				}
			} else if (count == 3) {
				if (pth.segment(2).contains(".")) {
					retValue = pth.segment(1) + "." + pth.segment(2).replace(".", "/") + " on " + pth.segment(0);
				} else {
					retValue = pth.segment(1) + "." + pth.segment(2) + " on " + pth.segment(0);
				}
			} else {
				// Other segment counts are returned unchanged.
				retValue = posixFormat;
			}
		} catch (Exception e) {
		}
		return retValue;
	}

	/**
	 * <p>
	 * Loads the Fenrenix character set library into the system class loader.
	 * </p>
	 */
	public void loadCharSetLib() {

		try {
			// The cast works only where the system loader is a URLClassLoader; elsewhere the
			// ClassCastException is logged and nothing is loaded.
			URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			Class sysclass = URLClassLoader.class;
			@SuppressWarnings("rawtypes")
			Class[] parameters = new Class[] { URL.class };
			String libPath = getPluginDirectoryPathforCharConv("com.fenrenix.tde.core.characterset");

			if (libPath != null) {
				// libPath comes from toOSString, so the URL is built by plain concatenation and
				// expects a trailing separator.
				URL url = new URL("file:" + File.separator + libPath + "fenrenix-charsets.jar");
				Method method = sysclass.getDeclaredMethod("addURL", parameters);
				// addURL is protected and is called through reflection to extend the system
				// classpath at run time.
				method.setAccessible(true);
				method.invoke(sysloader, new Object[] { url });
				if (UtilLogger.getLogger().isInfoEnabled()) {
					UtilLogger.getLogger().info("Fenrenix CharacterSet loaded.");
				}
			} else {
				if (UtilLogger.getLogger().isEnabledFor(Priority.WARN)) {
					UtilLogger.getLogger().warn("Failed to Fenrenix CharacterSet. libPath returned NULL.");
				}
			}

		} catch (MalformedURLException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		} catch (Exception e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Checks if the file is a directory on the host; if so, it is removed
	 * from the project and the user is informed.
	 * </p>
	 * 
	 * @param file
	 *            object representing a file.
	 * @return true if the file is a directory else false.
	 */
	public static boolean isIFileADirectory(IFile file) {

		try {
			IPath iFilePath = file.getRawLocation();
			if (iFilePath == null) {
				return false;
			}
			String cifsPath = getCIFSPathFromFilePath(iFilePath.toOSString());
			if (cifsPath == null) {
				return false;
			}
			File hostFilePath = new File(cifsPath);
			if (hostFilePath.exists() && hostFilePath.isDirectory()) {
				file.delete(true, null);

				// The dialog opens with a new parentless Shell, which must run on the UI thread.
				MessageDialog.openInformation(new Shell(), Messages.getString("information"), Messages.getString("TDECoreUtilities.1", file.getName()));

				UtilLogger.getLogger().info("'" + file.getName() + "' is a Directory. It will not be added to the project tree.");

				return true;

			}

		} catch (CoreException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		}

		return false;

	}

	/**
	 * <p>
	 * Generated a path of the specified directory.
	 * </p>
	 * 
	 * @param PLUGIN_ID
	 *            - Plugin ID of the plugin for which the directory path is to
	 *            be returned.
	 * @return A String representing the absolute path of the plugin.
	 */
	public String getPluginDirectoryPathforCharConv(String PLUGIN_ID) {
		UtilLogger.getLogger().info("");
		IPath pluginDirectoryPath = null;
		try {
			Bundle bundle = Platform.getBundle(PLUGIN_ID);
			URL baseURL = Platform.resolve(bundle.getEntry("/"));
			pluginDirectoryPath = new Path(baseURL.getFile());

		} catch (IOException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
			return null;
		}
		return pluginDirectoryPath.toOSString();
	}

	public Font getCourierFont() {
		// Each call allocates a new Font, which the caller must dispose.
		return new Font(null, "Courier New", 10, SWT.NORMAL);
	}

	/**
	 * <p>
	 * Reads properties for the specified project.
	 * </p>
	 * 
	 * @param proj
	 *            Project to be read
	 * @return Properties read from the Project
	 */
	public Properties readPreferenceForProject(IProject proj) {
		UtilLogger.getLogger().debug("");
		String projPath;
		InputStream stream = null;
		Properties props = null;
		try {
			if (proj == null) {
				UtilLogger.getLogger().debug("The project returned null.");
				return null;
			}
			projPath = proj.getLocation().toOSString();
			String dotSettings = projPath + File.separator + ".settings";
			String preference = dotSettings + File.separator + "org.eclipse.core.resources.prefs";
			UtilLogger.getLogger().debug("Reading the preference file from, " + preference);
			File preferenceFile = new File(preference);
			if (preferenceFile.exists()) {
				props = new Properties();
				stream = new FileInputStream(preferenceFile);
				props.load(stream);
				// Keys are changed while iterating the Properties key enumeration; the legacy
				// Hashtable enumeration does not throw, but renamed keys may be visited again or
				// skipped.
				Enumeration<Object> enu = props.keys();
				String tmp = null;
				String value = null;
				while (enu.hasMoreElements()) {
					tmp = (String) enu.nextElement();
					value = props.getProperty(tmp);
					// Strips the "/<project>" scope marker so callers can look up plain keys.
					if (tmp.contains("/<project>")) {
						props.remove(tmp);
						tmp = tmp.replace("/<project>", "");
						props.put(tmp, value);
					}
				}
				tmp = null;
				value = null;
				enu = null;
			} else {
				UtilLogger.getLogger().debug("The project preference file was not found.");
				return null;
			}
		} catch (Exception e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				UtilLogger.getLogger().error(e.getMessage(), e);
			}
		}
		// Null when the project or its prefs file is missing; on a read error this may be a partly
		// loaded set.
		return props;
	}
}
