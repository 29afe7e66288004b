/*
 * Supplies editor documents for COBOL free-format sources from three kinds of input (workspace
 * files as IFileEditorInput, OS2200FileEditorInput paths, and FileStoreEditorInput local files)
 * and writes them back. createElementInfo builds one FileInfo per input, and reading goes through
 * setDocumentContent, which opens the file directly and decodes it inside a progress dialog,
 * turning each carriage return into a space and each tab into four spaces. Stamps taken from file
 * lastModified times feed isSynchronized, getSynchronizationStamp and checkSynchronizationState,
 * while doSynchronize reloads text through the handleElementContentChanged variants. The fields
 * path, file and encode are shared between calls: the setup and read methods set them, and
 * getStringForMonitor and the progress runnable read them later, so they describe the last input
 * this instance handled.
 */
package org.eclipse.cobol.ui.freeformat;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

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
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnmappableCharacterException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.common.COBOLBaseDocumentProvider;
import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.internal.utils.Policy;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class COBOLFreeFormatDocumentProvider extends COBOLBaseDocumentProvider
{

  
  /**
   * Copy of the encoding chosen in the stream overload of setDocumentContent. The anonymous
   * runnable cannot capture that method's encoding parameter because the parameter is reassigned,
   * so the value reaches the runnable through this field.
   */
  private String encode=null;

  /**
   * Progress text built by getStringForMonitor for inputs outside the workspace. It keeps its old
   * value between calls, so a path that matches no pattern returns whatever text was built last,
   * or null on first use.
   */
  private String fileNameforProgress;

  /*This class is introduced so as to get the documentProvider 
   * classes for file opened in native environment. Also refers the
   * encoding charset preference for native editor.*/

  private IFile file = null;
  /**
   * Holds an upper-cased location from createElementInfo, which setDocumentContent(IDocument,
   * IEditorInput, String) then overwrites with File.getPath() unchanged in case.
   * getStringForMonitor and getPath read whichever value was stored last.
   */
  String path =null;
  private IEditorInput editorInput;
  private boolean readOnly;

  public COBOLFreeFormatDocumentProvider()
  {
  }


/**
 * Disconnects each connected element. The try wraps the whole loop, so the first exception is
 * logged and the remaining elements stay connected.
 */
public void shutdown() {
		try {
				for (Iterator e = getConnectedElements(); e.hasNext(); )
				    disconnect(e.next());
			}
		catch(Exception e)
		{
			CBDTUiPlugin.logError(e);
		}
	}


	/**
	 * Rewrites a "File not found" message into one naming the element and the project's work file.
	 * For example, a message ending in "\QUAL\ELT.SRC." takes the text after the last backslash,
	 * trims it, drops the final dot and turns dots into slashes, giving "Cannot connect to element
	 * ELT/SRC in " followed by the work file. With no work file, or no backslash past index 0, the
	 * status is returned unchanged. The new status carries no exception.
	 */
	ResourceStatus remakeStatus(ResourceStatus rs, IProject projo)
	{
  		String msg = rs.getMessage();
		if (msg.indexOf("File not found") >= 0) //$NON-NLS-1$
		{
			String wkFile = getWorkFile(projo);
			if (wkFile != null)
			{
				int lsSlsh = msg.lastIndexOf("\\"); //$NON-NLS-1$
				if (lsSlsh > 0)
				{
					String elt = msg.substring(lsSlsh + 1);
					elt = elt.trim();
					if (elt.endsWith("."))//$NON-NLS-1$
					   elt = elt.substring(0, elt.length() - 1);
					elt = elt.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
					// FAILED_READ_LOCAL is kept, so a rewritten status is still recognized the same way as
					// the original.
					ResourceStatus ors = new ResourceStatus(IResourceStatus.FAILED_READ_LOCAL, "Cannot connect to element " + elt + " in " + wkFile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return ors;
				}
			}
		}
		return rs;
	}	

	/**
	 * Return the name of the workFile for the given project
	 * @return String the name of the workFile
	 */
	String getWorkFile(IProject tProj)
	{
		if (tProj != null && tProj.isOpen())
		{
			try
			{
				// getNature is only reached for open projects, because it throws for closed ones.
				if (tProj.getNature("com.fenrenix.tde.core.OS2200") == null) //$NON-NLS-1$
					return null;
				Preferences node = Platform.getPreferencesService().getRootNode().node("project"); //$NON-NLS-1$
				// This local path shadows the field, so the field is left untouched here.
				String path = tProj.getName() + '/' + "org.eclipse.core.resources"; //$NON-NLS-1$
		        // nodeExists is checked first because Preferences.node creates the node when it is
		        // absent. Without the check, a lookup for a project with no settings would add an
		        // empty node for it.
		        node = node.nodeExists(path) ? node.node(path) : null;
		        if (node == null)
		        	return null;
		        // This child may be created in memory if absent, in which case get returns the
		        // null default.
		        node = node.node("workFile"); //$NON-NLS-1$
				String wkFile = node.get("<project>", null); //$NON-NLS-1$
				return wkFile;
			}
			catch (CoreException e)
			{			
				return null;
			}
			catch (BackingStoreException e)
			{
				return null;
			}
		}
		else
			return null;
	}
  /**
   * Creates the element info for workspace files, OS 2200 files
   * and files opened from the local file system.
   */
  protected ElementInfo createElementInfo(Object element) throws CoreException
  {
		// Workspace input. The IFile is stored in the file field, which getStringForMonitor later
		// reads as the workspace branch.
		if (element instanceof IFileEditorInput)
		 {
			 IFileEditorInput input= (IFileEditorInput) element;
			 IFile tiffy = input.getFile();
			 this.file = tiffy;
			 IProject projo = tiffy.getProject();
			 try{
				 // Refreshing first brings the workspace resource in line with the disk before its
				 // content is read. A refresh failure is passed to handleCoreException and loading
				 // continues.
				 refreshFile(input.getFile());
			 }
			 catch(CoreException x)
			 {
				 handleCoreException(x, Messages.getString("FileDocumentProvider_createElementInfo"));
			 }
		
			 IDocument d= null;
			 IStatus s= null;
			 try {
				if (((IFileEditorInput) element).exists())
					d= createDocument(element);
			} catch (CoreException x) {
				handleCoreException(x, Messages.getString("FileDocumentProvider_createElementInfo")); //$NON-NLS-1$
				// On a failed read the editor still opens with an empty document and carries the
				// status. Only FAILED_READ_LOCAL statuses are reworded through remakeStatus.
				s= x.getStatus();
				// Only FAILED_READ_LOCAL resource statuses are reworded; the document falls back to an
				// empty one either way, so the editor still opens and shows the status.
				if (s instanceof ResourceStatus && s.getCode() == IResourceStatus.FAILED_READ_LOCAL )
				{
					s = remakeStatus((ResourceStatus)s, projo);
				}
				d= createEmptyDocument();
			}
			
			if (d instanceof IDocumentExtension4) {
				// New lines typed into the document use the line delimiter preferred for this
				// file, when one is set.
				String initalLineDelimiter= getLineDelimiterPreference(input.getFile());
				if (initalLineDelimiter != null)
					((IDocumentExtension4)d).setInitialLineDelimiter(initalLineDelimiter);
			}
			
			IAnnotationModel m= createAnnotationModel(element);
			// Only workspace inputs get a FileSynchronizer. The other two branches pass null as
			// the synchronizer, and doSynchronize checks for null before using it.
			FileSynchronizer f= new FileSynchronizer(input);
			f.install();
			FileInfo info= new FileInfo(d, m, f);
			// The cached stamp is the disk lastModified time, produced by the IResource overload.
			// That keeps it comparable with getModificationStamp when isSynchronized and
			// doSaveDocument check it later.
			info.fModificationStamp= computeModificationStamp(input.getFile());
			info.fStatus= s;
			info.fEncoding= getPersistedEncoding(element);
			cacheEncodingState(element);
			
			return info;
		}
		
		else if(element instanceof OS2200FileEditorInput)
		{
			OS2200FileEditorInput input = (OS2200FileEditorInput)element;
			// file is cleared and path set before the document is read, so getStringForMonitor,
			// which relies on these fields, describes this input rather than the previous one.
			this.file = null;
			path = ((OS2200FileEditorInput)element).getFileLocation().toUpperCase();
					
			// Starting with an empty document means an input that does not exist opens as blank
			// text with no status.
			IDocument d= createEmptyDocument();
			IStatus s= null;
			try {
				if(((OS2200FileEditorInput)element).exists())
				{
					d = createDocument(element);
				}
			}catch (CoreException x) {
				handleCoreException(x,"CoreException : while creating document"); //$NON-NLS-1$
				s= x.getStatus();
				d= createEmptyDocument();
			}
			IAnnotationModel m= createAnnotationModel(element);						
			FileInfo info= new FileInfo(d, m, null);
			// The File overload of computeModificationStamp is used, and it gives 0 for a missing
			// file.
			info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
			info.fStatus= s;
			// The encoding comes from the input itself, matching getPersistedEncoding for this
			// type.
			info.fEncoding= ((OS2200FileEditorInput)element).getEncoding();
			cacheEncodingState(element);
			return info;			
		}
		
		else if(element instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput input = (FileStoreEditorInput)element;
			IDocument d= createEmptyDocument();
			IStatus s= null;
			this.file = null;
			// Upper-cased URI path, used for the progress text in getStringForMonitor.
			path = input.getURI().getPath().toUpperCase();
					
			try {
				if(((FileStoreEditorInput)element).exists())
				{
					d = createDocument(element);
				}
			}catch (CoreException x) {
				handleCoreException(x,"CoreException : while creating document"); //$NON-NLS-1$
				s= x.getStatus();
				d= createEmptyDocument();
			}
			IAnnotationModel m= createAnnotationModel(element);						
			FileInfo info= new FileInfo(d, m, null);
			// This local File shadows the field of the same name, so the IFile field stays null
			// for this input.
			File file = new File(input.getURI().getPath());
			info.fModificationStamp= computeModificationStamp(file);
			info.fStatus= s;
			info.fEncoding= getPersistedEncoding(element);
			cacheEncodingState(element);
			return info;	
		}
		else
		{
		 // Any other input type is handled entirely by the parent provider.
		 return super.createElementInfo(element);
		}
	}
	
	
	/**
	 * An OS2200FileEditorInput carries its own encoding, so neither the parent's stored setting
	 * nor its default is consulted for it.
	 */
	public String getEncoding(Object element) {
		if (element instanceof OS2200FileEditorInput){
			return ((OS2200FileEditorInput)element).getEncoding();
		}
		return super.getEncoding(element);
	}
	
	protected String getPersistedEncoding(Object element) {
		if (element instanceof OS2200FileEditorInput){
			return ((OS2200FileEditorInput)element).getEncoding();
		}
		return super.getPersistedEncoding(element);
	}
		
	/**
	 * Swaps the workspace stamp for the local file's lastModified time so that stamps from both
	 * overloads can be compared. Linked resources without a local location keep the workspace
	 * stamp. A stamp of -1 stays -1 rather than becoming a file time.
	 */
	protected long	computeModificationStamp(IResource	resource){
      long    modificationStamp	=	resource.getModificationStamp();
      IPath    path	=	resource.getLocation();
      //	circumvent	problems	with	linked	resources
      if	(path	==	null) 
         return	modificationStamp;
      if	(modificationStamp	!=	-1L)
        	modificationStamp	=	path.toFile().lastModified();
      return	modificationStamp;
	}
	
	/**
	 *   Method to get the String to be displayed in the progressMonitor
	 * For native editor
	 *  @param file the workspace file, or null for files outside the workspace
	 *  @return String: String to be displayed in the progress bar
	 */
	    private String getStringForMonitor(IFile	file) 
	    {
					try 
					{
						// Inputs outside the workspace are described from the path field. A null
						// path returns null.
						if(file == null)
						{
							  if(path != null)
							  {
								 String[] capacity = null;
								 try
			 					 {
			  						// A path with a drive colon and forward slashes uses the text
			  						// after the last slash. For example, "C:/SRC/PROG.CBL" gives
			  						// the reading message, then "PROG.CBL", then the local-system
			  						// message.
			  						if(path.contains(":/")) //$NON-NLS-1$
			  						{
			  							capacity = path.split("/");  //$NON-NLS-1$
			  							int length = capacity.length - 1;
			  							fileNameforProgress = Messages.getString("msg.reading.contents")+ capacity[length].toUpperCase()+ Messages.getString("msg.from.local.system"); //$NON-NLS-1$ //$NON-NLS-2$
			  						}
									else if(path.contains(":\\")) //$NON-NLS-1$
			  						{
			  							capacity = path.split("\\\\");  //$NON-NLS-1$
			  							int length = capacity.length - 1;
			  							fileNameforProgress = Messages.getString("msg.reading.contents")+ capacity[length].toUpperCase()+ Messages.getString("msg.from.local.system"); //$NON-NLS-1$ //$NON-NLS-2$
			  						}
			  						else if(path.contains("\\")) //$NON-NLS-1$
									{
										// A backslash path without a drive colon is split on
										// backslashes. Exactly six pieces, such as A\B\C\D\E\F,
										// give "E*F.". Otherwise the last piece is shown as coming
										// from the two before it, so X\Y\Q\F\E gives "E", the from
										// message, and "Q*F.".
										capacity = path.split("\\\\");  //$NON-NLS-1$
										int length = capacity.length - 1;
										// length is the index of the last piece, so 5 means six
										// pieces.
										if(length == 5)
										{
											fileNameforProgress = Messages.getString("msg.reading.contents")  //$NON-NLS-1$
											+capacity[length-1]+"*"+capacity[length]+"."; //$NON-NLS-1$ //$NON-NLS-2$
										}
										else
										{
									       fileNameforProgress = Messages.getString("msg.reading.contents")  //$NON-NLS-1$
									         +capacity[length]+Messages.getString("msg.from")  //$NON-NLS-1$
									          +capacity[length-2]+"*"+capacity[length-1]+"."; //$NON-NLS-1$ //$NON-NLS-2$
										}
				  					}
								  }
							      catch (Exception e) 
								  {
								  }
		  					  // A path with fewer than three backslash-separated pieces makes an
		  					  // index negative. The empty catch swallows that error, and the
		  					  // previous fileNameforProgress is returned.
		  					  return fileNameforProgress;
			  				}
			  				return null;
				  	     	}
						    // Workspace files are described by name, with dots turned into
						    // slashes, plus the project's "workFile" property. A CoreException
						    // from reading the properties is printed and null is returned.
						    IProject proj = file.getProject();
						    Properties props = OS2200ProjectUpdate.getProperties(proj);
						    String workfile = props.getProperty("workFile");  //$NON-NLS-1$
						    String fileName = file.getName().replace('.', '/');
						    return Messages.getString("msg.reading.contents")+fileName+Messages.getString("msg.from")+workfile; //$NON-NLS-1$ //$NON-NLS-2$
					} 
					catch (CoreException e) 
					{
						e.printStackTrace();
					} 
		    return null;
	    }
	    
  /*
	 * Reads OS 2200 and workspace files directly from the local file system.
	 */
	 @SuppressWarnings("unused")
	protected boolean setDocumentContent(IDocument document,IEditorInput editorInput,String encoding) throws CoreException
	    {	
		 IFile ifile;
		 	if(editorInput instanceof OS2200FileEditorInput)
			{
				OS2200FileEditorInput pei = (OS2200FileEditorInput) editorInput;
				File fl = new File(pei.getPath().toOSString());
				path = fl.getPath();
				InputStream stream = null;				
				
				try 
				{
					stream = new FileInputStream(fl);
				}
				catch (FileNotFoundException e)
				{					
					return false;
				}
				try
				{
					// The stream overload requires a FileInputStream, which is what is passed
					// here. It closes the stream itself, and the extra close in finally is then a
					// no-op.
					setDocumentContent(document, stream, encoding);
				}
				finally
				{
					try
					{
						stream.close();
					}
					catch (IOException ex)
					{
					}
				}
				return true;				
			}
		 	else if(editorInput instanceof FileEditorInput)
		 	{
		 		FileEditorInput pei = (FileEditorInput)editorInput;
		 		File fl = new File(pei.getPath().toOSString());
				path = fl.getPath();
				ifile = pei.getFile();
				// For files that need character conversion, a fixed encoding name replaces the
				// caller's encoding and is stored in the workbench preference store, keyed by the
				// file's simple name.
				if(OS2200ProjectUpdate.hasCharConversion(ifile))
				{
				   encoding = "LETSJ"; //$NON-NLS-1$
				   PlatformUI.getPreferenceStore().setValue(ifile.getName(), encoding);				   
				}
			
				InputStream stream =null;
				try 
				{
					stream = new FileInputStream(fl);
				}
				catch (FileNotFoundException e)
				{
					
					return false;
				}
				try
				{
					setDocumentContent(document, stream, encoding);// setstream content to document
				}
				finally
				{
					try
					{
						stream.close(); // Closing it
					}
					catch (IOException ex)
					{
						// Ignore
					}
				}
				return true;			
			}
		 	
		 	else
			{
				return super.setDocumentContent(document,editorInput,encoding);
			}	
	    }
	 
		/*
		 * Reads the whole file in a progress dialog, replacing carriage returns
		 * with a space and tabs with four spaces.
		 */
	 @SuppressWarnings("restriction") 
	 protected void setDocumentContent(IDocument document, InputStream contentStream, String encoding) throws CoreException {

		 // A null encoding falls back to the provider's default encoding before it is copied into
		 // encode.
		 if (encoding == null) 
		 {
             encoding= getDefaultEncoding();
		 }
		
		 encode = encoding; // Added encoding string so that it can be accessed in ProgressMonitorDialog
	
	  IRunnableContext    context	=	new	ProgressMonitorDialog(Display.getDefault().getActiveShell());
	 // The stream must be a FileInputStream. The cast runs before the try, so any other stream
	 // type throws a ClassCastException straight to the caller.
	 FileInputStream fis = (FileInputStream) contentStream;
	 FileChannel fc = fis.getChannel();
	  try
	  {
		    // The size is cast to int and checked by MemChecker before any buffer is allocated. A
		    // file judged too large fails with a CoreException and is never read.
		    int sizeOfFile = (int) (fc.size());		   		       
		       
		   if(MemChecker.getInstance().isLargeFile(sizeOfFile)) {
			   IStatus status = new Status(IStatus.ERROR,"org.eclipse.cobol.ui",IStatus.OK, "Not enough memory to open the editor.", null); //$NON-NLS-1$ //$NON-NLS-2$
	           throw new CoreException(status);
		   }
		   
		   // The read runs in a forked, cancelable operation under a modal progress dialog, and
		   // run returns only when it has finished.
		   context.run(true, true,	new	IRunnableWithProgress()	{
			
			  public void run(IProgressMonitor monitor)throws InvocationTargetException, InterruptedException 
			  {
			   try 
			   {
				   // The inherited END_OF_LINE is set to "\n". Because each carriage return
				   // becomes a space below, CRLF text ends every line with " \n".
				   END_OF_LINE="\n";
				   
				   ByteBuffer buf = null;
				   try 
                   {							
					int sizeOfFile = (int) (fc.size());
					               
					String progressInfo =	getStringForMonitor(file); // Notifying the progress Monitor.
					                
                    monitor.beginTask(progressInfo, 	1);										
					monitor.subTask	(Messages.getString("msg.bytes.read")+sizeOfFile); //$NON-NLS-1$| Increase	subtask	percentage.																
					// A single channel read fills a buffer sized to the whole file, and flip makes
					// it readable from the start.
					buf = ByteBuffer.allocate(sizeOfFile);				  
					fc.read(buf);
					buf.flip();
					// The bytes are decoded with the encoding argument, read through the encode
					// field.
					String contentStr = new	String(buf.array(), encode);				  
					// Example: "A\r\nB\tC" becomes "A \nB    C". The text gets longer by three
					// characters for each tab.
					if(contentStr.contains("\r")) //$NON-NLS-1$
					{ contentStr	=	contentStr.replace("\r", " ");  }				  
			        if(contentStr.contains("\t")) //$NON-NLS-1$
			        { contentStr = contentStr.replace("\t", "    "); } //$NON-NLS-1$ //$NON-NLS-2$			                  							
					document.set(contentStr);
					monitor.worked(1);
				    }
				    catch (IOException e) 
				    {
					final String msg = e.getMessage() == null ? "" : e.getMessage();//$NON-NLS-1$						
					IStatus s = new Status(IStatus.ERROR, CBDTUiPlugin.getPluginId(), IStatus.OK, msg, e);
					throw new CoreException(s);
				   }
			   } 
			   catch (CoreException e) {
			    // Inside the runnable a CoreException can only leave wrapped in
			    // InvocationTargetException.
			    throw new InvocationTargetException(e); 
			   }
			   monitor.done();
			  }
			 });
		   } catch (CoreException e1) {
			    throw e1; 
			   } catch (Exception e1) {
			    final String msg= e1.getMessage() == null ? "" : e1.getMessage();//$NON-NLS-1$
			    IStatus s= new Status(IStatus.ERROR, "org.eclipse.cobol.ui", IStatus.OK, msg, e1); //$NON-NLS-1$
			    throw new CoreException(s);
			}
		    finally {
		    	// The channel and the stream are closed whether reading succeeded or failed, and
		    	// close errors are ignored.
		    	if(fc != null) {
		    		try {
						fc.close();
					} catch (IOException e1) {
						//Ignore
					}
		    	}
		    	if (fis != null) {
		    		try {
						fis.close();
					} catch (IOException e1) {
						//Ignore
					}
		    	}
		    }
		}

	 @Override
	 protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
		    // expand tabs before saving when tab expansion is enabled
		    IDocument temp=null;
		    // temp is the document passed to the parent save at the end. The bytes written
		    // directly below are encoded from document, so tab expansion only affects the parent's
		    // save.
		    if (fExpandTabs)
		        temp=expandDoc(document);
		    else
		    	temp=document;
		    
		  if(element instanceof OS2200FileEditorInput)
		  	{
		  	OS2200FileEditorInput input = (OS2200FileEditorInput) element;
		  	
		  	String encoding = null;
		  	FileDocumentProvider.FileInfo info = (FileDocumentProvider.FileInfo) getElementInfo(element);
		  	encoding = input.getEncoding();
		  	if (encoding == null) {
		    encoding= getDefaultEncoding();
		  	}
		  	// When element info exists, "UTF-16" is narrowed to "UTF-16LE", so the little-endian
		  	// byte order mark added below matches the bytes.
		  	if  (info != null && "UTF-16".equals(encoding))
		  		encoding = "UTF-16LE";  				 //$NON-NLS-1$
		  	Charset charset = null;
		  	try{
		            charset = Charset.forName(encoding);
		        }
		  	catch(UnsupportedCharsetException e)
		        {}
		  	catch(IllegalCharsetNameException e)
		        {}
		  	
		  	CharsetEncoder encoder= charset.newEncoder();		  	
		  	// Malformed input is replaced, so the only CharacterCodingException left to catch is
		  	// an unmappable character.
		  	encoder.onMalformedInput(CodingErrorAction.REPLACE);
		                
			// Malformed input is replaced, but an unmappable character fails the encoding and with
			// it the save.
			encoder.onUnmappableCharacter(CodingErrorAction.REPORT);					
			InputStream stream= null;
			try {
			    ByteBuffer byteBuffer = encoder.encode(CharBuffer.wrap(document.get()));
			    byte[] bytes;
			    // A backing array can be longer than the encoded data, so the stream below is cut
			    // at limit().
			    if (byteBuffer.hasArray())
			    bytes= byteBuffer.array();
			    else {
			        bytes= new byte[byteBuffer.limit()];
			        byteBuffer.get(bytes);
			    }
			    stream= new ByteArrayInputStream(bytes, 0, byteBuffer.limit());
			} catch (CharacterCodingException ex) {
			    Assert.isTrue(ex instanceof UnmappableCharacterException);
			    throw new CoreException(new Status(IStatus.ERROR, CBDTUiPlugin.getPluginId(), String.valueOf(ex.getMessage()), ex));
			   
			}
			// The UTF-8 or UTF-16LE byte order mark is placed in front of the content, and only
			// when element info exists.
			if (info != null && "UTF-8".equals(encoding)) //$NON-NLS-1$
				stream= new SequenceInputStream(new ByteArrayInputStream(IContentDescription.BOM_UTF_8), stream);
			if (info != null && "UTF-16LE".equals(encoding)) //$NON-NLS-1$
				stream= new SequenceInputStream(new ByteArrayInputStream(IContentDescription.BOM_UTF_16LE), stream);
			
		  	
		  	
		  	// If the file no longer exists on disk, this branch writes nothing and only the parent
		  	// save runs.
		  	if(input.getPath().toFile().exists())
		  		{
		  		// Unless overwrite is set, a file changed on disk since it was loaded aborts the
		  		// save with OUT_OF_SYNC_LOCAL.
		  		if (info != null && !overwrite) {
                    checkSynchronizationState(info.fModificationStamp, input.getPath().toFile());
                }
		  		fireElementStateChanging(element);
		  		try {
		  		    
		  			byte[] contentInBytes =document.get().getBytes();
		  			ByteArrayInputStream in = new ByteArrayInputStream(contentInBytes);		  			
                    int options = 0;
                    // Options 0 opens the store for a plain replacing write, not an append.
                    OutputStream out= input.getfFile().openOutputStream(options, Policy.subMonitorFor(monitor,0));
		  			try (out) { stream.transferTo(out); } catch (IOException e) { throw new CoreException(new Status(IStatus.ERROR, CBDTUiPlugin.getPluginId(), String.valueOf(e.getMessage()), e)); }
                } catch (CoreException x) {
		  		    // Listeners are told the state change failed before the error is rethrown,
		  		    // which pairs with fireElementStateChanging above.
		  		    fireElementStateChangeFailed(element);
                    throw x;
		  		} catch (RuntimeException x) {
                    fireElementStateChangeFailed(element);
                    throw x;
                }
		  		if (info != null) {
                    ResourceMarkerAnnotationModel model= (ResourceMarkerAnnotationModel) info.fModel;
                    if (model != null) {
                        // Markers are moved to match the saved text, and the stamp is refreshed so
                        // the next save or sync check does not report this write as an outside
                        // change.
                        model.updateMarkers(info.fDocument);
                    }
                    info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
                }
		  		
		  	}
		}
		else if(element instanceof FileStoreEditorInput)
		{
			FileStoreEditorInput fsei = (FileStoreEditorInput)element;
			FileDocumentProvider.FileInfo info = (FileDocumentProvider.FileInfo) getElementInfo(element);
			
			File file = new File(fsei.getURI().getPath());
			   if (file.exists()) {
					if (info != null && !overwrite) {
	          checkSynchronizationState(info.fModificationStamp, file);
	      }
					fireElementStateChanging(element);
					try {
		        String saveEncoding = getEncoding(element);
		        // The text is encoded with the element's encoding, or the default when there is
		        // none. An unknown name throws an IOException that is caught below.
		        byte[] contentInBytes =document.get().getBytes(saveEncoding != null ? saveEncoding : getDefaultEncoding());
						ByteArrayInputStream in = new ByteArrayInputStream(contentInBytes);		  			
	          OutputStream out= new FileOutputStream(file);
						try (out) { in.transferTo(out); } catch (IOException e) { throw new CoreException(new Status(IStatus.ERROR, CBDTUiPlugin.getPluginId(), String.valueOf(e.getMessage()), e)); }
	      } catch (CoreException x) {
					fireElementStateChangeFailed(element);
					// After a failed write, the cached stamp is refreshed from disk before the
					// error is rethrown.
					info.fModificationStamp= computeModificationStamp(file);
	          throw x;
				} catch (IOException e) {
					fireElementStateChangeFailed(element);
					throw new CoreException(new Status(IStatus.ERROR, CBDTUiPlugin.getPluginId(), String.valueOf(e.getMessage()), e));
				}
					if (info != null) {
	                    ResourceMarkerAnnotationModel model= (ResourceMarkerAnnotationModel) info.fModel;
	                    if (model != null) {
	                        model.updateMarkers(info.fDocument);
	                    }
					 info.fModificationStamp = computeModificationStamp(file);
					}
				}
		}
	  // Each branch ends here, so the parent save also runs with temp after any direct write
	  // above.
	  super.doSaveDocument(monitor, element, temp, overwrite);  
	 }  
		
	  @SuppressWarnings("unused")
	private void saveExternalFile(OS2200FileEditorInput input, IDocument doc) throws IOException
	  {
	  	FileOutputStream fop=null;
	  	try
	  	{
	  		File f = input.getPath().toFile ();
	  		fop	=	new FileOutputStream(f);
				// if	file doesnt	exists,	then create	it
	  			byte[] contentInBytes =doc.get().getBytes();
	  			fop.write(contentInBytes);
	  			fop.flush();		

	  	}		
	  	

	  	finally
	  	{
	  		if	(fop !=null)
	  			fop.close();
	  	}

	  }

	  

  /* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IDocumentProvider#isModifiable(java.lang.Object)
	 */
  
	  
  public boolean isModifiable(Object element)
	{
		// For the two input types outside the workspace, writability is whatever File.canWrite
		// reports for the file on disk.
		if(element	instanceof OS2200FileEditorInput)
		{
			  OS2200FileEditorInput input = (OS2200FileEditorInput)element;
			  File file = input.getPath().toFile();        
			  return	file.canWrite();
		}
		else if(element	instanceof FileStoreEditorInput)
		{
			  FileStoreEditorInput input = (FileStoreEditorInput)element;
			  File file = new File(input.getURI().getPath());        
			  return	file.canWrite();
		}
		else if (!isStateValidated(element) && element instanceof IFileEditorInput)
			return true;	
		else
		{
		return	super.isModifiable(element);
		}
	}

  /**
   * For a FileStoreEditorInput, read-only is simply the inverse of isModifiable.
   */
  public boolean isReadOnly(Object element)
	{
		if(element instanceof FileStoreEditorInput)
			return !isModifiable(element);
		return super.isReadOnly(element);
	}
	/**
	 * See FileDocumentProvider.FileSynchronizer
	 */
	  public boolean isSynchronized(Object element) 
	    {
	    	if (element instanceof OS2200FileEditorInput)
			{
			  // Compares the disk stamp with the one cached at load or save. For example, cached
			  // 1000 against a file now at 2000 gives false. Without element info the element is
			  // reported as not synchronized.
			  if (getElementInfo(element) != null) {
				  long stamp= getModificationStamp(element);
		            if (stamp != getSynchronizationStamp(element))
		                return false;
				return true;	
		  }
			  else
				  return false;
			}
	    	else if (element instanceof FileStoreEditorInput)
			{
			  if (getElementInfo(element) != null) {
				  long stamp= getModificationStamp(element);
		            if (stamp != getSynchronizationStamp(element))
		                return false;
				return true;	
		  }
			  else
				  return false;
			}
	    	return super.isSynchronized(element);
	    }
	  
	  public long getModificationStamp(Object element)
  	 {
		// Workspace inputs use the IResource overload, and the other two types use the File
		// overload. Both produce lastModified times, so they match the cached stamps.
		if (element instanceof IFileEditorInput) {
			IFileEditorInput input= (IFileEditorInput) element;
			return computeModificationStamp(input.getFile());
		}
      	if (element instanceof OS2200FileEditorInput)
  		{
  			OS2200FileEditorInput input= (OS2200FileEditorInput) element;
  			return computeModificationStamp(input.getPath().toFile());
  		}
      	if (element instanceof FileStoreEditorInput)
  		{
  			FileStoreEditorInput input= (FileStoreEditorInput) element;
  			return computeModificationStamp(new File(input.getURI().getPath()));
  		}
  		return 	super.getModificationStamp(element);
  	 }
  
  /**
   * File.lastModified returns 0 for a missing file, so a deleted file never matches a nonzero
   * cached stamp.
   */
  protected	long	computeModificationStamp(File resource){
      long    modificationStamp	=	resource.lastModified();
      return	modificationStamp;
	}

  
  public boolean isDeleted(Object element) {

      // A workspace file with no local location counts as deleted, as does an
      // OS2200FileEditorInput with a null path.
      if (element instanceof IFileEditorInput) {
		IFileEditorInput input= (IFileEditorInput) element;
		IPath path= input.getFile().getLocation();
		if (path == null)
  			 return true;
  		    return !path.toFile().exists();
      }
		if (element instanceof OS2200FileEditorInput){
			OS2200FileEditorInput input = (OS2200FileEditorInput)element;
			IPath path= input.getPath();
			if (path == null)
				return	true;
			return	!path.toFile().exists();
		}
      else
        return super.isDeleted(element);
}
	
	
protected void doSynchronize(Object element, IProgressMonitor monitor) throws CoreException {

// The synchronizer is uninstalled around the refresh so that the refresh's own resource change is
// not passed back through it. Content is then reloaded only when element info exists.
if (element instanceof IFileEditorInput) {
	IFileEditorInput input= (IFileEditorInput) element;
	FileInfo info= (FileInfo) getElementInfo(element);
	if (info != null) {
	    if (info.fFileSynchronizer != null) {
		info.fFileSynchronizer.uninstall();
		refreshFile(input.getFile(), monitor);
		info.fFileSynchronizer.install();
	    } else
	     refreshFile(input.getFile(), monitor);
		handleElementContentChanged((IFileEditorInput) element);
	}
	return;		
}
// Types outside the workspace have no synchronizer and are reloaded from disk by their own
// handlers. Any other type is ignored.
if(element instanceof OS2200FileEditorInput){
	OS2200FileEditorInput input  = (OS2200FileEditorInput)element;
	handleElementContentChanged1(input);
	return;		
}
if(element instanceof FileStoreEditorInput) {
	FileStoreEditorInput input  = (FileStoreEditorInput)element;
	handleElementContentChanged2(input);
	return;		
}
}

public void handleElementContentChanged(IFileEditorInput fileEditorInput) {
	super.handleElementContentChanged(fileEditorInput);
}

/**
 * Reloads an OS2200FileEditorInput using its cached encoding. A read error only becomes the
 * status, and a missing file reads as empty text, which then replaces the current text.
 */
public void handleElementContentChanged1(OS2200FileEditorInput fileEditorInput) {
	
	FileInfo info = (FileInfo)getElementInfo(fileEditorInput);
	if(!(fileEditorInput instanceof OS2200FileEditorInput) || info == null)
	{
	  	return;
	  }
	  IDocument document = createEmptyDocument();
	  IStatus status = null;
	  try {
			cacheEncodingState(fileEditorInput);
			setDocumentContent(document, fileEditorInput, info.fEncoding);
		} catch (CoreException x) {
			status = x.getStatus();
		}
	  
	  String newContent = document.get();
	  
	  // The text is replaced only when it differs. Otherwise just the stamp, the status and the
	  // clean dirty state are reset.
	  if (!newContent.equals(info.fDocument.get())) {
		  
		  fireElementContentAboutToBeReplaced(fileEditorInput);
		  
		  removeUnchangedElementListeners(fileEditorInput, info);
		  
		  // info listens to its document to track dirty state. It is detached while the new text
		  // is set so the reload does not count as an edit, and addUnchangedElementListeners
		  // attaches it again.
		  info.fDocument.removeDocumentListener(info);
		  info.fDocument.set(newContent);
		  info.fCanBeSaved= false;
		  info.fModificationStamp= computeModificationStamp(fileEditorInput.getPath().toFile());
		  info.fStatus= status;
		  
		  addUnchangedElementListeners(fileEditorInput, info);
		  
		  fireElementContentReplaced(fileEditorInput);
	  } else {
		  
		  removeUnchangedElementListeners(fileEditorInput, info);
		  
		  info.fCanBeSaved= false;
		  info.fModificationStamp= computeModificationStamp(fileEditorInput.getPath().toFile());
		  info.fStatus= status;
		  
		  addUnchangedElementListeners(fileEditorInput, info);
		  
		  fireElementDirtyStateChanged(fileEditorInput, false);
	}
}

/**
 * Same reload as handleElementContentChanged1 for a FileStoreEditorInput, but a null encoding is
 * passed, leaving the choice of encoding to the reading code.
 */
public void handleElementContentChanged2(FileStoreEditorInput fileStoreEditorInput) {
	
	FileInfo info = (FileInfo)getElementInfo(fileStoreEditorInput);
	if(!((Object) fileStoreEditorInput instanceof OS2200FileEditorInput) && info == null)
	{
	  	return;
	  }
	  IDocument document = createEmptyDocument();
	  IStatus status = null;
	  try {
			cacheEncodingState(fileStoreEditorInput);
			setDocumentContent(document, fileStoreEditorInput, null);
		} catch (CoreException x) {
			status = x.getStatus();
		}
	  
	  String newContent = document.get();
	  
	  if (!newContent.equals(info.fDocument.get())) {
		  
		  fireElementContentAboutToBeReplaced(fileStoreEditorInput);
		  
		  removeUnchangedElementListeners(fileStoreEditorInput, info);
		  
		  info.fDocument.removeDocumentListener(info);
		  info.fDocument.set(newContent);
		  info.fCanBeSaved= false;
		  info.fModificationStamp= computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
		  info.fStatus= status;
		  
		  addUnchangedElementListeners(fileStoreEditorInput, info);
		  
		  fireElementContentReplaced(fileStoreEditorInput);
	  } else {
		  
		  removeUnchangedElementListeners(fileStoreEditorInput, info);
		  
		  info.fCanBeSaved= false;
		  info.fModificationStamp= computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
		  info.fStatus= status;
		  
		  addUnchangedElementListeners(fileStoreEditorInput, info);
		  
		  fireElementDirtyStateChanged(fileStoreEditorInput, false);
	}
	
}



/**
 * Returns the stamp cached in the element info for each of the three types, falling back to the
 * parent when no info exists.
 */
public long getSynchronizationStamp(Object element) {
	
if (element instanceof IFileEditorInput) {
	FileInfo info= (FileInfo) getElementInfo(element);
	if (info != null)
		return info.fModificationStamp;
}
	if(element instanceof OS2200FileEditorInput){
		FileInfo info = (FileInfo) getElementInfo(element);
		if (info != null)
			return	info.fModificationStamp;
	}
	if(element instanceof FileStoreEditorInput){
		FileInfo info = (FileInfo) getElementInfo(element);
		if (info != null)
			return	info.fModificationStamp;
	}
	return super.getSynchronizationStamp(element);
}

/**
 * Called before a save without overwrite. For example, a cached 1000 against a file now at 2000
 * throws OUT_OF_SYNC_LOCAL and stops the save before any bytes are written.
 */
protected void	checkSynchronizationState(long	cachedModificationStamp,	File	resource)	throws	CoreException{
   if	(cachedModificationStamp	!=	computeModificationStamp(resource))
    {
      Status	status	=	new Status(IStatus.ERROR,	"org.eclipse.ui", //$NON-NLS-1$
                                                            IResourceStatus.OUT_OF_SYNC_LOCAL, "Has been changed on the file system",	null);//$NON-NLS-1$
      throw	new	CoreException(status);
    }
}	

/**
 * Returns the path field as the last read or setup stored it, which may be upper-cased or not
 * depending on which method set it.
 */
public String getPath()
{
	return path;
}
	
}
