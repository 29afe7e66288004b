/*
 * Loads and saves editor text for three kinds of input: workspace files, OS2200 file inputs that
 * carry their own path and encoding, and file-store inputs that point at a local path.
 * createElementInfo builds the per-element FileInfo by calling setDocumentContent, which opens a
 * FileInputStream and passes it to the stream overload. That overload reads the bytes under a
 * progress dialog, in one buffer for files up to 5 MB and in 1,000,000-byte chunks above that, and
 * can ask once whether NUL characters should be replaced. Instance fields such as file, path,
 * editorInput, strEncoding and the NUL flags are written as side effects of each read, so the
 * provider carries state from its most recent read into later ones. Saving, stamps, deletion and
 * synchronization use java.io.File and lastModified for non-workspace inputs and pass other inputs
 * to the FileDocumentProvider superclass.
 */
package com.fenrenix.os2200.editor.editors;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DocumentProviderUtil;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ReadOnlyFileEditorInput;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnmappableCharacterException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.internal.utils.Policy;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Extends FileDocumentProvider so that workspace files keep the platform's FileInfo and
 * synchronizer handling, while the OS2200 and file-store inputs get their own read, save and stamp
 * logic built on the same FileInfo structure.
 */
public class UDTEditorDocumentProvider extends FileDocumentProvider {
	/**
	 * Size threshold in bytes for the single-buffer read: 5 * 1024 * 1024 = 5,242,880. A file of
	 * exactly that size is still read whole; one byte more switches to the chunked path.
	 */
	private final int LIMITED_FILE_SIZE = 5 * 1024 * 1024;
	/**
	 * Chunk size for large reads, in decimal bytes rather than 1,048,576. For example, a
	 * 5,500,000-byte file is read as 5 full chunks plus a 500,000-byte tail.
	 */
	private final int BUFF_SIZE_ONE_MB = 1000000;
	/**
	 * Static, so one value is shared by every provider instance; the read runnable sets it back to
	 * "\n" at the start of each read.
	 */
	protected static String END_OF_LINE ="\n"; // Constant for end of line character

	/**
	* instance variable for IFile
	*/
	private IFile file = null;

	// Identifies for which encoding the buffer setting is done
	private  String strEncoding;
	// File name for showing progress bar
	private String fileNameforProgress;

	//Need to hold the path for local/network file for progress bar data
	String path  = null;

	/** This is used to store input for the existing editor, this needs to be used for saving the file.*/
	private IEditorInput editorInput;
	/** This is used to flag if the editor is readonly*/
	private boolean readOnly;

	/**
	 * Used as both the qualifier and the local name of the QualifiedName under which the
	 * replace-NUL session property is stored by handleControlCharFile and
	 * setFileOriginalFileStatus.
	 */
	private static final String QUALIFIED_FILE_STATUS_RESTORE="fileStatus";

	/**
	 * A list of identifiers of encodings which are commonly used.
	 *
	 */
	private static final String CHARSET_UTF_16 = "UTF-16"; //$NON-NLS-1$
	/**
	 * On save of an OS2200 input, an encoding of "UTF-16" is switched to this one, and a
	 * little-endian byte order mark is then put in front of the encoded bytes.
	 */
	private static final String CHARSET_UTF_16LE = "UTF-16LE"; //$NON-NLS-1$
	private static final String CHARSET_UTF_8 = "UTF-8"; //$NON-NLS-1$

	/* Flag identifies if the replace NULL chars or not */
	private boolean replaceNULCharacter = false;
	/* Flag for not showing repeated dialogs for Control Char*/
	private boolean replaceNULDialogShown = false;
	/* flag is set to true if there is control characters in the readonly mode editor */
	private boolean readOnlyEditorWithNULChars = false;

	/**
	 * Create an <code>ElementInfo</code> for the given element.
	 * The default implementation creates an <code>FileInfo</code>.
	 *
	 * @param element the element for which to create the <code>ElementInfo</code>
	 * @return the created <code>ElementInfo</code>, <code>null</code> if element is not valid
	 * @exception CoreException if the <code>ElementInfo</code> cannot be created
	 *
	 */
	@Override
	protected AbstractDocumentProvider.ElementInfo createElementInfo(Object element) throws CoreException
	{
		// Workspace-file branch. The resolved IFile is stored in the shared file field, which
		// getStringForMonitor later uses to build the progress-dialog text for this read.
		if (element instanceof IFileEditorInput)
		{
			IFileEditorInput input = (IFileEditorInput) element;

			IFile tiffy = input.getFile();
			file = tiffy;
			IProject projo = tiffy.getProject();
			// Refresh the file before reading it
			try {
				// Refreshing first brings the workspace resource in line with the disk before the
				// read; a failure here is only logged through handleCoreException, and the read
				// still goes ahead.
				refreshFile(input.getFile());
			} catch (CoreException x) {
				handleCoreException(x, "CoreException : while refreshing element info."); //$NON-NLS-1$
			}
			IDocument document=null;
			Object errorStatus =null;
			try
			{
				// createDocument runs only for a file that exists. A CoreException from it is
				// logged and replaced by an empty document, and its status is kept so that the
				// editor can report it.
				if (((IFileEditorInput)element).exists())
					document  = createDocument(element);
			} catch (CoreException x)
			{
				// Just display an empty document for now.
				handleCoreException(x, "CoreException : while creating document"); //$NON-NLS-1$

				// Held as Object so it can carry either the original status or the rebuilt
				// ResourceStatus from remakeStatus; it is cast to IStatus when it is stored into
				// the FileInfo.
				errorStatus = x.getStatus();
				// Change the status message here
				if (errorStatus instanceof ResourceStatus)
				{
					int code = ((IStatus) errorStatus).getCode();
					// Only FAILED_READ_LOCAL statuses are rewritten. remakeStatus returns a status
					// with that same code, or the original one unchanged.
					if (code == IResourceStatus.FAILED_READ_LOCAL) {
						// For example, a FAILED_READ_LOCAL message ending in "\SRC.PROG." in a
						// project with a workFile preference becomes a status naming "SRC/PROG"
						// and that workfile; any other message comes back unchanged.
						errorStatus = remakeStatus((ResourceStatus) errorStatus, projo);
					}
				}
				document= createEmptyDocument();
			}
			// The project-scope line delimiter, or the instance-scope one if the project has none,
			// becomes the document's initial delimiter. A null result leaves the document's
			// default in place.
			if (document instanceof IDocumentExtension4) {
				String initalLineDelimiter = getLineDelimiterPreference(input.getFile());
				if (initalLineDelimiter != null)
					((IDocumentExtension4)document).setInitialLineDelimiter(initalLineDelimiter);
			}
			IAnnotationModel annotationModel = createAnnotationModel(element);
			// Only this branch installs a FileSynchronizer; the other two branches pass null. For
			// that reason doSynchronize's uninstall and reinstall step applies to workspace files
			// only.
			FileSynchronizer fileSynchronizer= new FileSynchronizer(input);
			fileSynchronizer.install();
			FileInfo info = new FileInfo(document, annotationModel, fileSynchronizer);
			// Takes the stamp through the superclass IFile overload; the other branches use the
			// File overload below, which can wait for the file to appear.
			info.fModificationStamp= computeModificationStamp(input.getFile());
			info.fStatus= (IStatus) errorStatus;
			// set the encoding
			info.fEncoding = getPersistedEncoding(element);

			// Runs after fEncoding is set, so the cached encoding state matches the encoding that
			// was just chosen for the element.
			cacheEncodingState(element);
			return info;
		}
		else if (element instanceof OS2200FileEditorInput)
		{
			// OS2200 branch: createDocument runs without an existence check, so a missing file
			// shows up as a caught CoreException or as a false return from setDocumentContent.
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			IDocument document=null;
			IStatus status = null;
			try
			{
				document  = createDocument(element);
			}
			catch (CoreException x)
			{// Just display an empty document for now.
				handleCoreException(x, "CoreException : while creating document"); //$NON-NLS-1$
				status = x.getStatus();
				document= createEmptyDocument();
			}
			IAnnotationModel annotationModel = createAnnotationModel(element);
			FileInfo info = new FileInfo(document, annotationModel, null);
			// computeModificationStamp(File) sleeps one second per retry while the file is absent,
			// up to 11 retries, so opening a missing file can block for about 11 seconds here.
			info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
			info.fStatus= status;
			// The encoding comes from the input itself and not from workspace preferences;
			// getEncoding and getPersistedEncoding return the same value for this input type.
			info.fEncoding = ((OS2200FileEditorInput) element).getEncoding();

			cacheEncodingState(element);
			return info;
		}
		else if (element instanceof FileStoreEditorInput)
		{
			// File-store branch. The document starts out empty so that a path that does not exist
			// still yields a usable, empty document instead of null.
			FileStoreEditorInput input = (FileStoreEditorInput) element;

			IDocument document=createEmptyDocument();
			IStatus status = null;

			try
			{
				if (((FileStoreEditorInput)element).exists())
					document  = createDocument(element);
			} catch (CoreException x)
			{
				// Just display an empty document for now.
				handleCoreException(x, "CoreException : while creating document"); //$NON-NLS-1$
				status = x.getStatus();
				document= createEmptyDocument();
			}

			IAnnotationModel annotationModel = createAnnotationModel(element);
			FileInfo info = new FileInfo(document, annotationModel, null);
			// Only the path component of the URI is used, treated as a local file path; the URI
			// scheme and authority play no part in the stamp.
			info.fModificationStamp= computeModificationStamp(new File(input.getURI().getPath()));
			info.fStatus= status;
			info.fEncoding=getPersistedEncoding(element);

			cacheEncodingState(element);
			return info;
		}
		else
		{

			// Any other input type gets the superclass FileInfo handling unchanged.
			return super.createElementInfo(element);
		}
	}

	/**
	 * Returns the encoding for local/remote file.
	 *
	 */
	@Override
	public String getEncoding(Object element) {
		// OS2200 inputs report their own encoding, which may be null; the readers and
		// doSaveDocument fall back to getDefaultEncoding in that case.
		if (element instanceof OS2200FileEditorInput) {
			return ((OS2200FileEditorInput) element).getEncoding();
		}

		return super.getEncoding(element);
	}


	/**
	 * Returns the (default) encoding for remote file.
	 *
	 */
	@Override
	protected String getPersistedEncoding(Object element) {
		// Kept the same as getEncoding for OS2200 inputs, so the persisted and current encodings
		// cannot differ for them.
		if (element instanceof OS2200FileEditorInput) {
			return ((OS2200FileEditorInput) element).getEncoding();
		}

		return super.getPersistedEncoding(element);
	}

	/**
	 * This method has been overridden to set the content of the document for Local or Network file using encoding
	 * passed with Editor Input.
	 */

	@Override
	protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException
	{
		// Right now set the Readonly flag to false
		setReadOnly(false);

		// Check for the Editor Input type - if it is Local File
		if (editorInput instanceof OS2200FileEditorInput)
		{

			// OS2200 branch: the input and the file path are stored in shared fields before
			// reading, because the stream overload reads them through getEditorInput and
			// getStringForMonitor.
			InputStream stream = null;
			OS2200FileEditorInput pei = null;
			File osFile =null;
			try
			{
				pei = (OS2200FileEditorInput) editorInput;
				// Must come before the stream read: the runnable calls getEditorInput to pick the
				// charset and the NUL-dialog wording.
				setEditorInput(pei);

				osFile = new File(pei.getPath().toOSString());
				// need to hold on to the path of this file opened for local..as for
				// network it is inside the FileDialog control...
				path = osFile.getPath();
				stream = new FileInputStream(osFile);
				// The stream overload casts this stream to FileInputStream to get its channel, so
				// only a FileInputStream can be passed. That overload closes the stream itself;
				// closing it again in the finally block has no further effect.
				setDocumentContent(document, stream, encoding);

			}
			catch(FileNotFoundException fnf)
			{
				//Logging the File Not found Exception 
				OS2200CorePlugin.logger.error(fnf.getMessage(), fnf);
				// A missing file is only logged, and false tells the caller that no content was
				// set.
				return false;
			}
			catch(Exception e)
			{
				//Logging the Exceptions.
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				// A CoreException, such as the too-large error or a wrapped read failure, goes
				// back to the caller; any other exception is logged and reported as false.
				if (e instanceof CoreException)
					throw (CoreException) e;
				return false;
			}
			finally {
				try {
					if (stream != null) {
						stream.close();
						stream = null;
					}
					osFile = null;
					pei = null;
				} catch (IOException x) {
					OS2200CorePlugin.logger.error(x.getMessage());
				}
			}
			return true;
		}
		// Check for the Editor Input type - if it is Remote File
		else if (editorInput instanceof FileStoreEditorInput)
		{
			// File-store branch: the file is opened through the path part of the input's URI, and
			// path is set to that same string.
			InputStream stream = null;
			FileStoreEditorInput filestoreEditorInput = null;
			URI uri = null;
			File localFile = null;
			try
			{
				filestoreEditorInput = (FileStoreEditorInput) editorInput;
				setEditorInput(filestoreEditorInput);

				uri = ((FileStoreEditorInput)editorInput).getURI();
				localFile = new File(uri.getPath()); //$NON-NLS-1$
				path=uri.getPath();
				stream = new FileInputStream(localFile);
				setDocumentContent(document, stream, encoding);
				// Returning inside try still runs the finally block below, so the stream is closed
				// before the method returns.
				return true;
			}
			catch(FileNotFoundException fnf)
			{
				//Logging FileNotFoundException
				OS2200CorePlugin.logger.error(fnf.getMessage(), fnf);
				// Unlike the other two branches, a missing file here is logged but reported as
				// success, and the document keeps whatever content it had.
				return true;
			}
			catch(Exception e)
			{
				//Logging all the Exceptions
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				if (e instanceof CoreException)
					throw (CoreException) e;
				return false;
			}
			finally {
				try {
					if (stream != null) {
						stream.close();
						stream = null;
					}
					filestoreEditorInput = null;
					uri= null;
					localFile=null;
				} catch (IOException x) {
					OS2200CorePlugin.logger.error(x.getMessage());
				}
			}
		}
		else if(editorInput instanceof FileEditorInput)
		{
			// Workspace-file branch, used for FileEditorInput instances that reach this method
			// directly instead of through the superclass.
			InputStream stream = null;
			FileEditorInput fileEditorInput = null;
			IFile ifile = null;
			File osFile =null;
			try
			{
				fileEditorInput = (FileEditorInput) editorInput;
				ifile = fileEditorInput.getFile();
				// For files that need character conversion, the read is forced to LETSJ. The
				// choice is also stored in the preference store under the file name, the same key
				// the reader falls back to when strEncoding is null.
				if (OS2200ProjectUpdate.hasCharConversion(ifile))
				{
					encoding="LETSJ"; //$NON-NLS-1$
					PlatformUI.getPreferenceStore().setValue(ifile.getName(), "LETSJ"); //$NON-NLS-1$
				}

				setEditorInput(fileEditorInput);

				// Reads through the local file-system path of the input rather than through IFile
				// contents, so the workspace's own charset handling is bypassed.
				osFile = new File(fileEditorInput.getPath().toOSString());
				// need to hold on to the path of this file opened for local..as for
				// network it is inside the FileDialog control...
				path = osFile.getPath();
				stream = new FileInputStream(osFile);
				setDocumentContent(document, stream, encoding);

			}
			catch(FileNotFoundException fnf)
			{
				//Logging File Not found Exception
				OS2200CorePlugin.logger.error(fnf.getMessage(), fnf);
				return false;
			}
			catch(Exception e)
			{
				//Logging All other exceptions
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				if (e instanceof CoreException)
					throw (CoreException) e;
				return false;
			}
			finally {
				try {
					if (stream != null) {
						stream.close();
						stream = null;
					}
					osFile = null;
					ifile = null;
					fileEditorInput = null;
				} catch (IOException x) {
					OS2200CorePlugin.logger.error(x.getMessage());
				}
			}
			return true;
		}
		// Other inputs, for example storage inputs, use the superclass reader.
		return super.setDocumentContent(document, editorInput,encoding);
	}

	/*
	 * Reads the file content under a progress dialog, in chunks for large files,
	 * optionally replacing NUL characters.
	 */
	protected void setDocumentContent(IDocument document, InputStream contentStream, String encoding) throws CoreException {
		// Fall back to the default encoding first, so that the strEncoding field which the
		// runnable reads holds the encoding actually used.
		if(encoding == null)
			encoding = getDefaultEncoding();
		strEncoding=encoding;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());

		// The channel supplies the file size and the reads. Each read advances the channel
		// position, so the chunk reads below proceed through the file in order without explicit
		// positioning.
		FileInputStream fis   = (FileInputStream) contentStream;
		final FileChannel fc  = fis.getChannel();

		try {
			final int sizeOfFile =  (int)fc.size();
			// Large file
			if (MemChecker.getInstance().isLargeFile(sizeOfFile))
			{
				// A file that MemChecker judges too large is refused with a localized ERROR
				// status. It reaches the CoreException catch below and goes back to the caller
				// unchanged.
				IStatus status = new Status(IStatus.ERROR, "com.fenrenix.os2200.editor", IStatus.OK,
						(com.fenrenix.os2200.i18nSupport.Messages.getString("UDTEditorDocumentProvider_9")),null);
				throw new CoreException(status);
			}
			// The read runs in the UI thread (the NUL question opens a dialog) under a non-cancelable
			// progress dialog. A CoreException thrown
			// inside arrives here wrapped in InvocationTargetException, so it reaches the generic
			// catch below and not the CoreException catch.
			dialog.run(false, false, new IRunnableWithProgress()
					{
				// Runs on the UI thread because the dialog is run with fork false, so the NUL
				// question can open a MessageDialog directly from inside the read.
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{

					try
					{
						// Reset on every read, so each read leaves the shared static end-of-line
						// value as "\n".
						END_OF_LINE = "\n";

						ByteBuffer buf =null;
						try
						{
							// iter counts chunk reads, and offset counts characters already
							// written into the document, which can differ from bytes read once
							// decoding or NUL replacement changes lengths.
							int iter = 0;
							int offset = 0;
							int bufSize = 0;
							String progressInfo = "";

							// Uses the shared file and path fields, so the text describes
							// whichever input the most recent setDocumentContent call recorded.
							progressInfo = getStringForMonitor(file);

							IPreferenceStore ips = PlatformUI.getPreferenceStore();
							// The user's replacement text for NUL characters, passed to replaceAll
							// and shown in the dialog.
							String cntlChRepStr = ips.getString("ControlChar");
							IEditorInput input = getEditorInput();
							boolean charConverted= false;
							// charSet1 starts as the requested encoding. When either this encoding
							// or the workspace encoding is LETSJ, charSet1 becomes LETSJ and
							// charConverted is set, which turns off the NUL scan and the chunked
							// decoder.
							String charSet1=strEncoding;
							if(input instanceof OS2200FileEditorInput)
							{
								if(strEncoding.equalsIgnoreCase("LETSJ") || ResourcesPlugin.getEncoding().equals("LETSJ")) //$NON-NLS-1$ //$NON-NLS-2$
								{
									charConverted = true;
									charSet1="LETSJ"; //$NON-NLS-1$
								}
							}
							else if(input instanceof IFileEditorInput)
							{
								IFileEditorInput ifei = (IFileEditorInput)input;
								// This local shadows the provider's file field for the rest of
								// this block only.
								IFile file = ifei.getFile();
								// Only applies when strEncoding is null; it is then read from the
								// per-file preference key written for converted files.
								if(strEncoding==null)
									strEncoding =ips.getString(file.getName());
								if(strEncoding.equalsIgnoreCase("LETSJ") || ResourcesPlugin.getEncoding().equals("LETSJ")) //$NON-NLS-1$ //$NON-NLS-2$
								{
									charConverted = true;
									charSet1="LETSJ"; //$NON-NLS-1$
								}
							}
							// Files up to 5,242,880 bytes are read with a single channel read and
							// decoded in one step.
							if(sizeOfFile<=LIMITED_FILE_SIZE)
							{
								monitor.beginTask(progressInfo,IProgressMonitor.UNKNOWN);
								monitor.subTask(Messages.getString("msg.bytes.read")+sizeOfFile);
								bufSize =sizeOfFile;
								buf = ByteBuffer.allocate(bufSize);
								fc.read(buf);
								buf.flip();
								// The backing array is exactly sizeOfFile bytes long, so the whole
								// buffer is decoded with the chosen charset in one step.
								String documentContent = new String(buf.array(),charSet1);
								if(!charConverted)
								{
									// The NUL scan runs only when the EnableControlChar preference
									// is on and no LETSJ conversion is active; otherwise the text
									// goes into the document as read.
									if(ips.getBoolean("EnableControlChar")){
										long startTime = System.currentTimeMillis();
										// Matches the U+0000 character. nulControlMatcher2 only
										// tests whether any NUL is present, and nulControlMatcher1
										// performs the replaceAll later.
										Pattern nulCharPattern = Pattern.compile("[\\x00]");
										Matcher nulControlMatcher1 = nulCharPattern.matcher("");
										// the variable documentContent has the content of the file read in
										nulControlMatcher1.reset(documentContent);
										Matcher nulControlMatcher2 = nulCharPattern.matcher(documentContent);
										long endTime1 = System.currentTimeMillis();
										if(OS2200CorePlugin.logger.isInfoEnabled()) {
											OS2200CorePlugin.logger.info("Time taken to search control char:"+(endTime1-startTime) + " milliseconds");
										}
										if(nulControlMatcher2.find()){
											// Show the dialog only if the file is not open in read-only mode
											if (!isReadOnly()) {
												if(OS2200CorePlugin.logger.isInfoEnabled()) {
													OS2200CorePlugin.logger.info("Found null characters in the editor "+ input.getName());
												}

												// Only the copy shown in the dialog message gets a
												// doubled ampersand; the replacement text itself
												// keeps the single character.
												String cntlChRepStr1 = cntlChRepStr;
												if(cntlChRepStr.equals("&")){
													cntlChRepStr1 = "&"+cntlChRepStr;
												}
												// replaceNULChar asks at most once per provider and
												// records the answer in replaceNULCharacter. When
												// the editor is read-only, no question is asked and
												// the earlier answer, initially false, is used.
												replaceNULChar(input, cntlChRepStr1);
												OS2200CorePlugin.logger.info("Replace NUL and open in Read-Only mode  " + replaceNULCharacter);
											}

											if(replaceNULCharacter){

												// In a Matcher replacement string, "$" starts a
												// group reference and "\" starts an escape, so a
												// lone one of these is escaped to be inserted
												// literally.
												if (cntlChRepStr.equals("$") || cntlChRepStr.equals("\\"))
													cntlChRepStr = "\\"+cntlChRepStr;

												String result = nulControlMatcher1.replaceAll(cntlChRepStr);

												// Records the replace choice as a session property
												// and then sets the document text, which is the
												// replaced text here and the original text in the
												// else branch.
												handleControlCharFile(document, result,isReadOnly(), replaceNULCharacter);
												long endTime = System.currentTimeMillis();
												OS2200CorePlugin.logger.info("Time taken to search and replace control char:"+ (endTime-startTime) + " milliseconds");
											}
											else
											{
												handleControlCharFile(document,documentContent,isReadOnly(), replaceNULCharacter);
												long endTime = System.currentTimeMillis();
												if(OS2200CorePlugin.logger.isInfoEnabled()) {
													OS2200CorePlugin.logger.info("Time taken to search and without replacing control char:"+(endTime-startTime) + " milliseconds");
												}
											}
										}else{
											// With no NUL present, the text is set directly and no
											// session property is written.
											document.set(documentContent);
											long endTime = System.currentTimeMillis();
											if(OS2200CorePlugin.logger.isInfoEnabled()) {
												OS2200CorePlugin.logger.info("Time taken to set data without control char:"+(endTime-startTime) + " milliseconds");
											}
										}
									}else{
										document.set(documentContent);
									}
								}else{
									document.set(documentContent);
								}
							}
							else
							{
								// Number of full chunks. For example, 5,500,000 bytes gives 5 full
								// chunks, a 500,000-byte tail, and a monitor total of 5 + 2 = 7
								// units.
								int iterat = sizeOfFile / BUFF_SIZE_ONE_MB;
								monitor.beginTask(progressInfo,iterat+2);

								// Fills the document with a placeholder of sizeOfFile zero bytes
								// decoded with the platform charset. Each chunk then replaces a
								// span of the placeholder starting at offset, and the leftover is
								// trimmed after the loop.
								byte[]fillerAry = new byte[sizeOfFile];
								String placeholder = new String(fillerAry);
								document.set(placeholder);

								int remaining = sizeOfFile % BUFF_SIZE_ONE_MB;
								int loop = iterat;
								bufSize =  BUFF_SIZE_ONE_MB;
								buf = ByteBuffer.allocate(bufSize);
								if(!charConverted)
								{
									// Bad or unmappable byte sequences become replacement
									// characters rather than failing the read. The single decoder
									// is shared by every chunk, so its state carries across chunk
									// boundaries.
									CharsetDecoder decoder = Charset.forName(charSet1).newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
									// A one-element array lets decodeChunk hand back the undecoded
									// trailing bytes of each chunk; it starts empty.
									ByteBuffer[] carry = { ByteBuffer.allocate(0) };
									if(ips.getBoolean("EnableControlChar")){
										while (iter < loop)
										{
											buf.clear();
											fc.read(buf);
											buf.flip();
											String str=null;
											// The last flag is true only on the final read. For
											// 5,500,000 bytes it is false on iterations 0 to 4 and
											// true on the extra tail read, after remaining has
											// been set to 0.
											str = decodeChunk(decoder, carry, buf, ((iter+1) == loop) && (remaining == 0));
											long startTime = System.currentTimeMillis();
											Pattern nulCharPattern = Pattern.compile("[\\x00]");
											Matcher nulControlMatcher1 = nulCharPattern.matcher("");
											nulControlMatcher1.reset(str);
											Matcher nulControlMatcher2 = nulCharPattern.matcher(str);
											long endTime1 = System.currentTimeMillis();
											if(OS2200CorePlugin.logger.isInfoEnabled()) {
												OS2200CorePlugin.logger.info("Time taken to search control char:"+(endTime1-startTime) + " milliseconds");
											}
											// The scan is repeated for each chunk, but the
											// question can appear at most once, because
											// replaceNULChar returns at once after its first
											// dialog.
											if(nulControlMatcher2.find()){
												// Show the dialog only if the file is not open in read-only mode
												if (!isReadOnly()) {
													if(OS2200CorePlugin.logger.isInfoEnabled()) {
														OS2200CorePlugin.logger.info("Found null characters in the editor "+ input.getName());
													}
													String cntlChRepStr1 = cntlChRepStr;
													if(cntlChRepStr.equals("&")){
														cntlChRepStr1 = "&"+cntlChRepStr;
													}
													replaceNULChar(input, cntlChRepStr1);
												}

												if(replaceNULCharacter)
												{
													// The escaped value is written back into
													// cntlChRepStr, so later chunks see "\$" and do not
													// escape it again.
													if (cntlChRepStr.equals("$") || cntlChRepStr.equals("\\"))
														cntlChRepStr = "\\"+cntlChRepStr;

													String result = nulControlMatcher1.replaceAll(cntlChRepStr);
													// Removes a span as long as the decoded chunk and
													// inserts the replaced text, so the document length
													// changes by the difference between the two.
													document.replace(offset, str.length(), result);
													str = result; // the offset moves past the inserted text
												}
												else
													document.replace(offset, str.length(), str);
											}else{
												document.replace(offset, str.length(), str);
											}

											// offset counts characters, while the progress text
											// below compares it with sizeOfFile, which counts
											// bytes.
											offset += str.length();
											monitor.subTask(Messages.getString("UDTEditorDocumentProvider_53")+offset + Messages.getString("msg.of") + sizeOfFile + Messages.getString("msg.bytes"));

											// Tail handling for the 5,500,000-byte case: on iter 4
											// this branch sets iter back to 3, switches to a
											// 500,000-byte buffer and clears remaining; the
											// increment returns iter to 4, so one more loop pass
											// reads the tail, giving 6 reads in total.
											if (((iter+1) == loop) && (remaining > 0))
											{
												iter--;
												bufSize = remaining;
												buf=ByteBuffer.allocate(bufSize);
												remaining = 0;
											}
											iter++;

											monitor.worked(1);
										}
										// Records the replace choice once for the whole chunked
										// read, including reads in which no NUL was found, unlike
										// the single-buffer path.
										setFileOriginalFileStatus(isReadOnly(), replaceNULCharacter);
									}else{
										// Same chunk loop without the NUL scan: decoded text
										// replaces the placeholder span by span.
										while (iter < loop)
										{
											buf.clear();
											fc.read(buf);
											buf.flip();
											String str=null;
											str = decodeChunk(decoder, carry, buf, ((iter+1) == loop) && (remaining == 0));
											document.replace(offset, str.length(), str);
											offset += str.length();

											monitor.subTask(Messages.getString("UDTEditorDocumentProvider_53")+offset + Messages.getString("msg.of") + sizeOfFile + Messages.getString("msg.bytes"));

											if (((iter+1) == loop) && (remaining > 0))
											{
												iter--;
												bufSize = remaining;
												buf=ByteBuffer.allocate(bufSize);
												remaining = 0;
											}
											iter++;

											monitor.worked(1);
										}
									}
									// Decoded text can be shorter than the bytes read: drop the rest of the placeholder
									document.replace(offset, document.getLength() - offset, "");
								}else{
									// With LETSJ conversion, even a large file is read in one
									// buffer and decoded with new String, as on the small-file
									// path.
									monitor.beginTask(progressInfo,IProgressMonitor.UNKNOWN);
									monitor.subTask(Messages.getString("msg.bytes.read")+sizeOfFile);
									bufSize =sizeOfFile;
									buf = ByteBuffer.allocate(bufSize);
									fc.read(buf);
									buf.flip();
									String strData = new String(buf.array(),charSet1);
									document.set(strData);
								}
							}
						}
						catch (IOException e)
						{
							// Read failures become an ERROR CoreException; a null message becomes
							// an empty string.
							String msg = e.getMessage() == null ? "" : e.getMessage(); //$NON-NLS-1$
							IStatus s = new Status(IStatus.ERROR, "com.fenrenix.os2200.editor", IStatus.OK, msg, e); //$NON-NLS-1$

							throw new CoreException(s);
						}
						catch (BadLocationException e)
						{
							String msg = e.getMessage() == null ? "" : e.getMessage(); //$NON-NLS-1$
							IStatus s = new Status(IStatus.ERROR, "com.fenrenix.os2200.editor", IStatus.OK, msg, e); //$NON-NLS-1$

							throw new CoreException(s);
						}
					}
					catch (CoreException e)
					{
						// run can only throw InvocationTargetException or InterruptedException, so
						// the CoreException is wrapped. dialog.run rethrows the wrapper, and the
						// generic catch below turns it into a new CoreException with the wrapper
						// as its cause.
						throw new InvocationTargetException(e);
					}
					// Reached only after a successful read; on failure the exception leaves run
					// before this line.
					monitor.done();
				}
					});
		}
		catch (CoreException e1) {
			// Passes on the MemChecker refusal, thrown before the dialog runs, without rewrapping
			// it.
			throw e1;
		}
		catch (Exception e1)
		{
			// Covers InvocationTargetException and InterruptedException from dialog.run as well as
			// other runtime failures, all turned into an ERROR status.
			String msg = e1.getMessage() == null ? "" : e1.getMessage(); //$NON-NLS-1$
			IStatus s = new Status(IStatus.ERROR, "com.fenrenix.os2200.editor", IStatus.OK, msg, e1); //$NON-NLS-1$

			throw new CoreException(s);
		}
		finally {
			// The channel and the stream are closed on every exit path, so the caller does not
			// need to close the stream it passed in.
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e1) {
					// ignore
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException x) {
					OS2200CorePlugin.logger.error(x.getMessage());
				}
			}
		}

	}


	/* Decodes a chunk after the bytes left from the previous one; an incomplete trailing character is kept for the next call. */
	private static String decodeChunk(CharsetDecoder decoder, ByteBuffer[] carry, ByteBuffer chunk, boolean last)
	{
		// Joins the bytes left over from the previous call with the new chunk. For example, two
		// bytes of a three-byte UTF-8 character at the end of one chunk are decoded together with
		// the first byte of the next chunk.
		ByteBuffer in = ByteBuffer.allocate(carry[0].remaining() + chunk.remaining());
		in.put(carry[0]).put(chunk);
		in.flip();
		// Output room is maxCharsPerByte times the input bytes plus 16. For UTF-8, where that
		// factor is 1.0, 1,000,002 input bytes give room for 1,000,018 characters.
		CharBuffer out = CharBuffer.allocate((int) (in.remaining() * decoder.maxCharsPerByte()) + 16);
		// With last false, the decoder stops before an incomplete trailing sequence and leaves it
		// unread in the input buffer; with last true, it decodes everything, applying its REPLACE
		// action.
		decoder.decode(in, out, last);
		// Flushing only after the final chunk lets a stateful decoder write out any characters it
		// is still holding.
		if (last)
			decoder.flush(out);
		// The input buffer is positioned after the consumed bytes, so its remaining bytes form the
		// carry that the next call copies in ahead of its chunk.
		carry[0] = in;
		out.flip();
		return out.toString();
	}

	/**
	 * Replace NUL characters show dialog based on editor input
	 * @param input
	 */
	protected void replaceNULChar(IEditorInput input, String cntlChRepStr1) {
		// The shown-flag limits this question to one dialog per provider. Later reads, including
		// reloads, reuse the first answer without asking again.
		if(replaceNULDialogShown())
			return;    // the dialog is shown only once

		// An OS2200 input opened in the read-only editor gets the read-only wording and sets
		// readOnlyEditorWithNULChars; other OS2200 inputs get the ordinary wording.
		if (input instanceof OS2200FileEditorInput) {
			String editorId = ((OS2200FileEditorInput) input).getEditorid();
			if ("com.fenrenix.readonly.editors.ReadOnlyUDTEditor".equals(editorId)) {
				replaceNULCharacter = MessageDialog.openQuestion(getShell(),
						Messages.getString("UDTEditorDocumentProvider_23"), Messages.getFormattedString("ControlCharacter.nul1.readOnlyEditor", cntlChRepStr1));
				readOnlyEditorWithNULChars = true;
			}
			else {
				replaceNULCharacter = MessageDialog.openQuestion(getShell(),
						Messages.getString("UDTEditorDocumentProvider_23"), Messages.getFormattedString("ControlCharacter.nul1", cntlChRepStr1));
			}
		} else if (input instanceof OS2200ReadOnlyFileEditorInput) {
			replaceNULCharacter = MessageDialog.openQuestion(getShell(),
					Messages.getString("UDTEditorDocumentProvider_23"), Messages.getFormattedString("ControlCharacter.nul1.readOnlyEditor", cntlChRepStr1));
			readOnlyEditorWithNULChars = true;
		} else if ((input instanceof IFileEditorInput) || (input instanceof FileStoreEditorInput)) {
			replaceNULCharacter = MessageDialog.openQuestion(getShell(),
					Messages.getString("UDTEditorDocumentProvider_23"), Messages.getFormattedString("ControlCharacter.nul1", cntlChRepStr1));
		}
		else {
			// For any other input, the user is told the NULs cannot be replaced, and the choice is
			// fixed to false.
			MessageDialog.openInformation(getShell(), Messages.getString("UDTEditorDocumentProvider_23"),Messages.getString("ControlCharacter.nul1.unableToReplace", input.getName()));
			replaceNULCharacter = false;
		}
		// Marked as shown after every branch, including the information-only one, so the question
		// is not asked again.
		setReplaceNULDialogShown(true);

		OS2200CorePlugin.logger.info("  NUL Character replaced  "+ replaceNULCharacter);
	}

	/**
	 * Over ridden to check for record seperator and remove if it is set in the preference.
	 */
	@Override
	protected void doSaveDocument(IProgressMonitor monitor, Object element,
			IDocument document, boolean overwrite) throws CoreException {

		/*
		 * Check for RS preferences, if it is set, remove the record separators
		 */
		boolean recordSeperator = PlatformUI.getPreferenceStore().getBoolean("REMOVAL OF RS");
		// The record-separator removal works on the live document before any bytes are produced,
		// so what is saved is the text after removal.
		if(recordSeperator) {
			DocumentProviderUtil.removeRecordSeperator(document);
		}

		/*
		 * Check for the preferences of adding an empty line at EOF
		 */
		boolean addLineAtEOF = PlatformUI.getPreferenceStore().getBoolean("Add a Last Empty Line");
		// Likewise works on the live document, before encoding, so the added empty line is part of
		// the saved bytes.
		if(addLineAtEOF) {
			DocumentProviderUtil.addEmptyNewLine(document);
		}

		if(element instanceof OS2200FileEditorInput) {

			OS2200FileEditorInput input = (OS2200FileEditorInput) element;

			String encoding = null;
			FileInfo info = (FileInfo) getElementInfo(element);
			// The OS2200 input's own encoding is used; null falls back to the default encoding.
			encoding = input.getEncoding();

			if(encoding == null)
				encoding = getDefaultEncoding();

			// Java's UTF-16 encoder would write a big-endian byte order mark itself; switching to
			// UTF-16LE and adding the mark explicitly gives little-endian output.
			if (info != null && CHARSET_UTF_16.equals(encoding))
				encoding = CHARSET_UTF_16LE;

			Charset charset =null;
			try {
				charset = Charset.forName(encoding);
			}catch(UnsupportedCharsetException  x) {
				// ignore it see below
			}catch(IllegalCharsetNameException x) {
				// ignore it see below
			}
			// Malformed input is replaced, but an unmappable character is reported, so text that
			// the charset cannot hold fails the save instead of being silently altered.
			CharsetEncoder encoder = charset.newEncoder();
			encoder.onMalformedInput(CodingErrorAction.REPLACE);
			encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
			InputStream stream = null;

			byte[] bytes;
			try {
				ByteBuffer byteBuffer = encoder.encode(CharBuffer.wrap(document.get()));
				// The backing array can be longer than the encoded data, so the stream below is
				// bounded by limit and not by the array length.
				if (byteBuffer.hasArray())
					bytes = byteBuffer.array();
				else {
					bytes = new byte[byteBuffer.limit()];
					byteBuffer.get(bytes);
				}
				stream = new ByteArrayInputStream(bytes, 0, byteBuffer.limit());
			} catch(CharacterCodingException ex) {
				// Only unmappable characters are expected here, because malformed input is set to
				// REPLACE.
				Assert.isTrue((ex instanceof UnmappableCharacterException));
				throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.os2200.editor", IStatus.OK, ex.getMessage() == null ? "" : ex.getMessage(), ex)); //$NON-NLS-1$
			}

			// UTF-8 is written without a byte order mark: setDocumentContent would read one back as text

			// Write a UTF-16LE BOM before the content
			if (info != null && CHARSET_UTF_16LE.equals(encoding))
				stream= new SequenceInputStream(new ByteArrayInputStream(IContentDescription.BOM_UTF_16LE), stream);

			// The write happens only if the target file exists; a missing file means no write and
			// no state-change events.
			if( input.getPath().toFile().exists())
			{
				// If not overwrite check timestamps
				if(info != null && !overwrite)
				{
					// When overwrite is false, a disk stamp that differs from the cached one stops
					// the save with the changed-on-disk error, before anything is written.
					checkSynchronizationState(info.fModificationStamp, input.getPath().toFile());
				}

				// Announces the change before writing; both catch blocks report the failure with
				// fireElementStateChangeFailed before rethrowing.
				fireElementStateChanging(element);

				try
				{
					byte[]  bytesInArray = document.get().getBytes();
					new ByteArrayInputStream(bytesInArray);
					int								options= 0;
					// The encoded stream, with its byte order mark if any, is written through the
					// output stream from the store that getfFile returns.
					OutputStream out = input.getfFile().openOutputStream(options,Policy.subMonitorFor(monitor, 0));
					// try-with-resources closes both streams after the copy, and an IOException is
					// turned into an ERROR CoreException naming the store.
					try (InputStream in = stream; out) { in.transferTo(out); } catch (IOException e) { throw new CoreException(Status.error(input.getfFile().toString(), e)); }
				}
				catch (CoreException x)
				{
					fireElementStateChangeFailed(element);
					throw x;
				}
				catch (RuntimeException x)
				{
					fireElementStateChangeFailed(element);
					throw x;
				}
				if(info != null)
				{
					// After a successful save, markers are updated and the stamp is refreshed from
					// disk, so the next isSynchronized check matches.
					ResourceMarkerAnnotationModel model = (ResourceMarkerAnnotationModel) info.fModel;
					if(model != null)
						model.updateMarkers(info.fDocument);

					info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
				}
			}
		}
		else if(element instanceof FileStoreEditorInput)
		{
			// File-store save: the file is located through the URI path, and the text is encoded
			// with String.getBytes, which puts the charset's replacement bytes in place of
			// unmappable characters and writes no byte order mark.
			FileStoreEditorInput input = (FileStoreEditorInput) element;
			FileInfo info = (FileInfo) getElementInfo(element);
			File file = new File(input.getURI().getPath());

			if( file.exists())
			{
				// If not overwrite check timestamps
				if(info != null && !overwrite)
				{
					checkSynchronizationState(info.fModificationStamp, file);
				}

				fireElementStateChanging(element);

				try
				{
					String saveEncoding = getEncoding(element);
					// Uses the element's encoding or, if that is null, the default encoding.
					byte[]  bytesInArray =document.get().getBytes(saveEncoding != null ? saveEncoding : getDefaultEncoding());
					InputStream in = new ByteArrayInputStream(bytesInArray);
					// Opening a FileOutputStream truncates the existing file before the copy.
					OutputStream out = new FileOutputStream(file);
					try (in; out) { in.transferTo(out); } catch (IOException e) { throw new CoreException(Status.error(file.getAbsolutePath(), e)); }
				}
				catch (CoreException x)
				{
					fireElementStateChangeFailed(element);
					// On failure the cached stamp is set to the file's current time on disk.
					info.fModificationStamp= computeModificationStamp(file);
					throw x;
				} catch (IOException e) {
					fireElementStateChangeFailed(element);
					throw new CoreException(Status.error(file.getAbsolutePath(), e));
				}
				if(info != null)
				{
					ResourceMarkerAnnotationModel model = (ResourceMarkerAnnotationModel) info.fModel;
					if(model != null)
						model.updateMarkers(info.fDocument);

					info.fModificationStamp= computeModificationStamp(file);
				}
			}
		}
		else
		{
			// Workspace files and any other inputs are saved by the superclass.
			super.doSaveDocument(monitor, element, document, overwrite);
		}
	}
	// Save the content to file
	private void saveExternalFile(OS2200FileEditorInput input,IDocument doc) throws IOException
	{
		// Writes the whole text with the platform default charset, replacing the file's contents;
		// the stream is closed even when the write fails.
		FileOutputStream fop =null;
		try{
			File f  =input.getPath().toFile();

			fop = new FileOutputStream(f);

			byte[] contentInBytes = doc.get().getBytes();

			fop.write(contentInBytes);
			fop.flush();
		}
		finally
		{
			if(fop!=null)
				fop.close();
		}
	}


	/**
	 * Returns the line delimiter which is used for the project of the given file.
	 *
	 * @param file the file for which the line delimiter should be returned
	 * @return the line delimiter
	 */
	protected String getLineDelimiterPreference(IFile file)
	{
		// The project scope is asked first; if the file has no project, or the project sets no
		// delimiter, the instance scope is used. A null result means neither scope sets one.
		if (file != null && file.getProject() != null) {
			IScopeContext[] scopeContext;
			scopeContext = new IScopeContext[] { new ProjectScope(file.getProject()) };
			String lineDelimiter = Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null, scopeContext);
			if (lineDelimiter != null)
				return lineDelimiter;
		}
		IScopeContext[] scopeContext = { new InstanceScope() };
		return Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null, scopeContext);
	}

	// Populate the ResourceStatus object with some helpful data
	ResourceStatus remakeStatus(ResourceStatus rs, IProject projo)
	{
		String msg = rs.getMessage();

		// Only "File not found" messages from projects with a workFile preference are rebuilt. For
		// "...\SRC.PROG." the part after the last backslash is trimmed, loses its trailing dot and
		// has dots turned into slashes, giving "SRC/PROG".
		if (msg.indexOf("File not found") >= 0) { //$NON-NLS-1$
			String wkFile = getWorkFile(projo);
			if (wkFile != null)
			{
				int lsSlsh = msg.lastIndexOf("\\"); //$NON-NLS-1$
				// A backslash at index 0 does not count, so such a message is returned unchanged.
				if (lsSlsh > 0)
				{
					String elt = msg.substring(lsSlsh+1);
					elt = elt.trim();
					if (elt.endsWith(".")) //$NON-NLS-1$
						elt = elt.substring(0, (elt.length()-1));
					elt = elt.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
					ResourceStatus ors =
						new ResourceStatus(IResourceStatus.FAILED_READ_LOCAL, Messages.getString("msg.cannot.connect") + elt + Messages.getString("msg.in") + wkFile); //$NON-NLS-1$
					return ors;
				}
			}
		}
		return rs;
	}

	// dig up the last workfile from the project preferences
	String getWorkFile(IProject tProj)
	{
		// A null or closed project has no readable preferences, so null is returned without any
		// lookup.
		if (tProj == null || !tProj.isOpen()) {
			return null;
		}
		try
		{
			// Only projects with the OS2200 nature carry a workfile; getNature's CoreException is
			// caught below.
			if (tProj.getNature("com.fenrenix.tde.core.OS2200") == null)
				return null;
			// Reads <project>/org.eclipse.core.resources/workFile under the project scope, key
			// "<project>". The nodeExists check avoids creating the node when it is absent.
			Preferences node = Platform.getPreferencesService().getRootNode().node(ProjectScope.SCOPE);
			String path = tProj.getName() + '/' + ResourcesPlugin.PI_RESOURCES;
			node = node.nodeExists(path) ? node.node(path) : null;
			if (node == null)
				return null;
			node=node.node("workFile");
			String wkFile = node.get("<project>", null); //$NON-NLS-1$
			return wkFile;
		}
		catch (CoreException x) {
			// ignore, means we cannot access it anyway yet
		} catch (BackingStoreException x) {
			// ignore, the preferences cannot be read
		}
		return null;
	}

	private String getStringForMonitor(IFile file)
	{
		String fileName;
		try
		{
			String workfile;
			String[] capacity=null;
			int length=0;
			// Without a workspace file, the text is built from the shared path field; for
			// "C:/dir/prog.txt" it names "PROG.TXT" as read from the local system.
			if(file==null)
			{
				if(path != null)
				{
					try
					{
						// A drive path with forward slashes is split on "/", and its last segment
						// is upper-cased.
						if(path.contains(":/"))
						{
							capacity=path.split("/");
							length=capacity.length -1;
							fileNameforProgress = Messages.getString("msg.reading.contents")+capacity[length].toUpperCase()+Messages.getString("msg.from.local.system");
						}
						else if(path.contains(":\\"))
						{
							capacity=path.split("\\\\");
							length=capacity.length -1;
							fileNameforProgress = Messages.getString("msg.reading.contents")+capacity[length].toUpperCase()+Messages.getString("msg.from.local.system");
						}
						else if(path.contains("\\"))
						{
							// For a backslash path without a drive, such as "\\host\a\b\c", the
							// split yields 6 parts (length 5), so parts 4 and 5 are used; other
							// lengths use the last three parts.
							capacity=path.split("\\\\");
							length =capacity.length -1;
							if(length==5)
								fileNameforProgress= Messages.getString("msg.reading.contents") + capacity[length-1] + Messages.getString("UDTEditorDocumentProvider_85") +capacity[length]+Messages.getString("UDTEditorDocumentProvider_86");
							else
								fileNameforProgress= Messages.getString("msg.reading.contents") + capacity[length] + Messages.getString("msg.from") +capacity[length-2]+Messages.getString("UDTEditorDocumentProvider_85") +capacity[length-1]+Messages.getString("UDTEditorDocumentProvider_86");

						}
					}
					catch(Exception e)
					{
						// keep the previous progress text
					}
					// Returns the shared field, so a path that matches none of the formats returns
					// the text from an earlier read.
					return fileNameforProgress;
				}
				else
				{
					return null;
				}
			}
			else
			{
				IProject proj = file.getProject();
				Properties props = OS2200ProjectUpdate.getProperties(proj);
				workfile = props.getProperty("workFile");
				// For workspace files, dots in the name become slashes and the text names the
				// project's workFile property.
				fileName = file.getName().replace('.', '/');
				return Messages.getString("msg.reading.contents")+fileName+Messages.getString("msg.from")+workfile;
			}
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public boolean isModifiable(Object element)
	{

		// For OS2200 and file-store inputs, editability is just whether the file on disk can be
		// written.
		if (element instanceof OS2200FileEditorInput)
		{
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;

			File file = input.getPath().toFile();

			return  file.canWrite();
		}

		else if (element instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput input = (FileStoreEditorInput) element;
			File file = new File(input.getURI().getPath());
			return file.canWrite();

		}
		else
		{
			// A workspace file whose state has not been validated yet is treated as modifiable, so
			// editing can start before validation runs.
			if (!isStateValidated(element) && element instanceof IFileEditorInput)
			{
				return true;
			}
			return super.isModifiable(element);
		}
	}

	@Override
	public boolean isSynchronized(Object element)
	{

		if (element instanceof OS2200FileEditorInput)
		{
			// Without element info the element is never treated as in sync; otherwise the current
			// disk stamp is compared with the stamp cached at the last read or save.
			if (getElementInfo(element) == null)
				return false;

			long stamp = getModificationStamp(element);
			if (stamp != getSynchronizationStamp(element))
				return false;
			return true;
		}
		else if (element instanceof FileStoreEditorInput)
		{
			if (getElementInfo(element) == null)
				return false;

			long stamp = getModificationStamp(element);
			if (stamp != getSynchronizationStamp(element))
				return false;
			return true;
		}

		return super.isSynchronized(element);

	}

	@Override
	public long getModificationStamp(Object element)
	{
		if (element instanceof IFileEditorInput)
		{
			IFileEditorInput input = (IFileEditorInput) element;

			return computeModificationStamp(input.getFile());
		}
		else if(element instanceof OS2200FileEditorInput)
		{
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;

			// Asked by the editor each time it is activated: a deleted file answers 0 at once,
			// without computeModificationStamp's wait.
			return input.getPath().toFile().lastModified();
		}
		else if(element instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput input = (FileStoreEditorInput) element;

			return new File(input.getURI().getPath()).lastModified();
		}
		return super.getModificationStamp(element);
	}

	/**
	 * Returns the last-modified time of the file, waiting a few seconds for it to appear if it doesn't exist yet.
	 *
	 */
	protected long computeModificationStamp(File resource)
	{
		// Retry a few times while the file doesn't exist before getting the LastModified.
		int count = 0;

		// Checks at most 12 times with 11 one-second sleeps in between, then reads lastModified,
		// which is 0 if the file still does not exist. An interrupt only prints its trace, and the
		// loop continues.
		while(!resource.exists() && count <= 10)
		{
			count ++;
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		long modificationStamp = resource.lastModified();
		return modificationStamp;

	}

	@Override
	public boolean isDeleted(Object element)
	{

		if (element instanceof IFileEditorInput)
		{

			IFileEditorInput input = (IFileEditorInput) element;
			IPath path = input.getFile().getLocation();

			// A workspace file with no local location is reported as deleted.
			if (path == null)
				return true;

			return !path.toFile().exists();
		}
		else if(element instanceof OS2200FileEditorInput)
		{
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			IPath path = input.getPath();

			if (path == null)
				return true;

			return !path.toFile().exists();
		}
		else if(element instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput input = (FileStoreEditorInput) element;
			// Wraps the URI path in an IPath to reuse the same existence check as the other
			// branches.
			IPath path = new Path(input.getURI().getPath());
			if (path == null)
				return true;

			return !path.toFile().exists();
		}
		return super.isDeleted(element);
	}

	@Override
	protected void doSynchronize(Object element, IProgressMonitor monitor) throws CoreException
	{
		if (element instanceof IFileEditorInput)
		{
			IFileEditorInput input = (IFileEditorInput) element;
			FileInfo info = (FileInfo) getElementInfo(element);

			if (info != null) {
				// The synchronizer is switched off during the refresh, so the refresh's own
				// resource change does not reach it; handleElementContentChanged then reloads
				// once.
				if (info.fFileSynchronizer != null) {
					info.fFileSynchronizer.uninstall();
					refreshFile(input.getFile(), monitor);
					info.fFileSynchronizer.install();
				} else {
					refreshFile(input.getFile(), monitor);
				}
				handleElementContentChanged((IFileEditorInput) element);
			}
			return;
		}
		else if(element instanceof OS2200FileEditorInput)
		{
			OS2200FileEditorInput input = (OS2200FileEditorInput) element;
			// OS2200 and file-store inputs have no synchronizer; they reload directly through
			// their own handlers.
			handleElementContentChanged1(input);
			return;
		}
		else if(element instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput input = (FileStoreEditorInput) element;
			handleElementContentChanged2(input);
			return;
		}
	}


	@Override
	public void handleElementContentChanged(IFileEditorInput fileEditorInput)
	{
		super.handleElementContentChanged(fileEditorInput);
	}

	public void handleElementContentChanged1(OS2200FileEditorInput fileEditorInput)
	{
		FileInfo info = (FileInfo) getElementInfo(fileEditorInput);
		// The file is reread into a scratch document. The shown document is replaced only if the
		// text differs; if it is the same, only the stamp and dirty state are reset, and if the
		// read fails, only the status is recorded.
		if (fileEditorInput instanceof OS2200FileEditorInput || info != null) {

			IDocument document = createEmptyDocument();
			IStatus status = null;
			try {
				cacheEncodingState(fileEditorInput);
				// Rereads with the cached encoding. The NUL question has already been shown by
				// this provider, so a reload reuses the earlier answer without asking again.
				setDocumentContent(document, fileEditorInput, info.fEncoding);
			} catch (CoreException x) {
				status = x.getStatus();
				info.fStatus = status;
				// On a failed reread the status is recorded and the shown document is left as it
				// was.
				return;
			}

			String newContent = document.get();

			if (!newContent.equals(info.fDocument.get()))
			{
				fireElementContentAboutToBeReplaced(fileEditorInput);

				// The listeners are removed around set so that the replacement is not recorded as
				// a user edit, and they are added again afterwards.
				removeUnchangedElementListeners(fileEditorInput, info);
				info.fDocument.removeDocumentListener(info);

				info.fDocument.set(newContent);
				// The reloaded content matches the disk, so the element is marked clean and its
				// stamp is refreshed.
				info.fCanBeSaved = false;
				info.fModificationStamp = computeModificationStamp(fileEditorInput.getPath().toFile());
				info.fStatus = status;

				addUnchangedElementListeners(fileEditorInput, info);

				fireElementContentReplaced(fileEditorInput);
			} else
			{
				// Same text: only the clean state, stamp and status are reset, and listeners are
				// told the element is no longer dirty.
				removeUnchangedElementListeners(fileEditorInput, info);
				info.fCanBeSaved = false;
				info.fModificationStamp = computeModificationStamp(fileEditorInput.getPath().toFile());
				info.fStatus = status;
				addUnchangedElementListeners(fileEditorInput, info);

				fireElementDirtyStateChanged(fileEditorInput, false);
			}
		}
	}

	public void handleElementContentChanged2(FileStoreEditorInput fileStoreEditorInput)
	{
		FileInfo info = (FileInfo) getElementInfo(fileStoreEditorInput);
		if (fileStoreEditorInput instanceof FileStoreEditorInput || info != null) {

			IDocument document = createEmptyDocument();
			IStatus status = null;
			try {
				cacheEncodingState(fileStoreEditorInput);
				// Rereads with a null encoding, which the stream overload turns into the default
				// encoding rather than the element's persisted one.
				setDocumentContent(document, fileStoreEditorInput, null);
			} catch (CoreException x) {
				status = x.getStatus();
				info.fStatus = status;
				return;
			}

			String newContent = document.get();

			if (!newContent.equals(info.fDocument.get()))
			{
				fireElementContentAboutToBeReplaced(fileStoreEditorInput);

				removeUnchangedElementListeners(fileStoreEditorInput, info);
				info.fDocument.removeDocumentListener(info);

				info.fDocument.set(newContent);
				info.fCanBeSaved = false;
				info.fModificationStamp = computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
				info.fStatus = status;

				addUnchangedElementListeners(fileStoreEditorInput, info);

				fireElementContentReplaced(fileStoreEditorInput);
			} else
			{
				removeUnchangedElementListeners(fileStoreEditorInput, info);
				info.fCanBeSaved = false;
				info.fModificationStamp = computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
				info.fStatus = status;
				addUnchangedElementListeners(fileStoreEditorInput, info);

				fireElementDirtyStateChanged(fileStoreEditorInput, false);
			}
		}
	}


	@Override
	public long getSynchronizationStamp(Object element)
	{
		// For all three input types, the stamp cached in FileInfo at the last read, reload or save
		// is returned; without info the superclass answers.
		if (element instanceof IFileEditorInput)
		{
			FileInfo info = (FileInfo) getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		}
		else if(element instanceof OS2200FileEditorInput)
		{
			FileInfo info = (FileInfo) getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		}
		else if(element instanceof FileStoreEditorInput)
		{
			FileInfo info = (FileInfo) getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		}

		return super.getSynchronizationStamp(element);
	}

	protected void checkSynchronizationState(long cachedModificationStamp, File resource) throws CoreException
	{
		// Compares against the disk stamp, which may wait for a missing file; a mismatch raises an
		// ERROR with the changed-on-disk message.
		if (cachedModificationStamp != computeModificationStamp(resource))
		{
			Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 274, Messages.getString("msg.changed.file.system"), null); //$NON-NLS-1$
			throw new CoreException(status);
		}
	}


	/**
	 * Returns editor input
	 */
	public IEditorInput getEditorInput()
	{
		// The input recorded by the most recent setDocumentContent call, which is not necessarily
		// the element currently being saved or checked.
		return editorInput;
	}

	/**
	 * Sets editor input
	 * @param editorInput
	 */
	public void setEditorInput(IEditorInput editorInput)
	{
		this.editorInput = editorInput;
	}

	/**
	 * Returns TRUE if editor is readonly, else FALSE
	 * @return
	 */
	public boolean isReadOnly()
	{
		// setDocumentContent clears this flag at the start of each read; while it is true, the
		// read skips the NUL question.
		return readOnly;
	}
	/**
	 * Sets readonly true/false
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	private static Shell getShell()
	{
		// Uses the current thread's display, or creates a Display if there is none, and gives each
		// dialog a new child shell of the active shell.
		Display display  = Display.getCurrent();
		if(display == null)
		{
			display = new Display();
		}
		Shell shell = new Shell(display.getActiveShell(),SWT.NONE);

		return shell;
	}

	/**<---------Start--Replace Control Characters /NUL ------>*/
	/* Identify the attribute status of file when opened and when saving control character */

	private void handleControlCharFile(IDocument document,String result,boolean isOrgfileAttStatus, boolean isfileOpenAttStatus) throws CoreException {

		// The session property holds FALSE when replacement was chosen and null otherwise. It is
		// set on the workspace root for OS2200 and file-store inputs and on the file itself for
		// workspace files.
		QualifiedName qfN = new QualifiedName(QUALIFIED_FILE_STATUS_RESTORE, QUALIFIED_FILE_STATUS_RESTORE);
		Boolean fileStatus =null;
		IFile iFile = null;
		if(getEditorInput() instanceof OS2200FileEditorInput)
		{

			OS2200FileEditorInput os2200FileEditorInput = (OS2200FileEditorInput)editorInput;
			File file1 = new File(os2200FileEditorInput.getURI().getPath());
			IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
			if(isfileOpenAttStatus==true)
				fileStatus = new Boolean(false);
			wsRoot.setSessionProperty(qfN, fileStatus);
		}
		else if(getEditorInput() instanceof FileStoreEditorInput)
		{

			FileStoreEditorInput fileStoreEditorInput = (FileStoreEditorInput)editorInput;
			IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
			File file1 = new File(fileStoreEditorInput.getURI().getPath());
			if(isfileOpenAttStatus==true)
				fileStatus = new Boolean(false);
			wsRoot.setSessionProperty(qfN, fileStatus);
		}
		else if(getEditorInput() instanceof FileEditorInput )
		{

			FileEditorInput fileEditorInput = (FileEditorInput)editorInput;
			iFile = fileEditorInput.getFile();
			if(isfileOpenAttStatus==true)
				fileStatus = new Boolean(false);
			iFile.setSessionProperty(qfN, fileStatus);

		}
		// The text is set after the property, so a failing setSessionProperty leaves the document
		// unchanged.
		document.set(result);
	}

	/* Get the file status(read only/read and write) for file */
	private void setFileOriginalFileStatus(boolean isOrgfileAttStatus, boolean isfileOpenAttStatus) throws CoreException{

		// Records the same session property as handleControlCharFile without setting document
		// text; it is used after the chunked read, which fills the document piece by piece.
		QualifiedName qfN = new QualifiedName(QUALIFIED_FILE_STATUS_RESTORE, QUALIFIED_FILE_STATUS_RESTORE);
		Boolean fileStatus =null;
		IFile iFile = null;
		if(getEditorInput() instanceof OS2200FileEditorInput)
		{
			OS2200FileEditorInput editorInput = (OS2200FileEditorInput) this.editorInput;
			IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
			if(isfileOpenAttStatus==true)
				fileStatus = new Boolean(false);
			wsRoot.setSessionProperty(qfN, fileStatus);
		}
		else if(getEditorInput() instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput editorInput = (FileStoreEditorInput) this.editorInput;
			IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
			if(isfileOpenAttStatus==true)
				fileStatus = new Boolean(false);
			wsRoot.setSessionProperty(qfN, fileStatus);

		}
		else if(getEditorInput() instanceof FileEditorInput )
		{
			FileEditorInput fileEditorInput = (FileEditorInput) this.editorInput;
			iFile = fileEditorInput.getFile();
			if(isfileOpenAttStatus==true)
				fileStatus = new Boolean(false);
			iFile.setSessionProperty(qfN, fileStatus);
		}
	}

	/**
	 * This is used to fetch the last path of the document. As it changes in according network and
	 * local system.
	 *   @return String
	 */

	public String getPath() {

		// The local path recorded by the most recent setDocumentContent call for an OS2200,
		// file-store or workspace input.
		return path;

	}

	/**<---------End--Replace Control Characters /NUL ------>*/
	/**
	 * Returns true if the NUL characters has been selected to replace in the current edit session
	 * else returns false.
	 * @return
	 */
	public boolean isNULCharacteReplaced() {
		// Holds the first answer to the NUL question, which later reads also use because the
		// question is not asked again.
		return replaceNULCharacter;
	}

	/**
	 * Returns TRUE if NUL replace dialog has been shown to user in current session.
	 * @return
	 */
	private boolean replaceNULDialogShown() {
		return replaceNULDialogShown;
	}


	private void setReplaceNULDialogShown(boolean dialogShown) {
		this.replaceNULDialogShown = dialogShown;
	}

	/**
	 * returns true if the user open the file in readonly mode and control characters exist.
	 * @return
	 */
	public boolean isReadOnlyEditorWithNULChars() {
		// Set by replaceNULChar when a read-only editor input contains NUL characters; the replace
		// answer itself is kept separately in replaceNULCharacter.
		return readOnlyEditorWithNULChars;
	}

}
