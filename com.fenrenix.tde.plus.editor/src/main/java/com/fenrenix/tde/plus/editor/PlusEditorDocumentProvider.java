/*
 * Supplies and saves editor documents for three kinds of input: workspace files
 * (IFileEditorInput), OS2200FileEditorInput paths on the local disk, and FileStoreEditorInput
 * URIs. Any other input goes to FileDocumentProvider. createElementInfo builds the document and
 * its FileInfo. Reading runs through setDocumentContent, whose stream overload fills the document
 * inside a progress dialog whose text comes from getStringForMonitor. The file, externalFile and
 * path fields carry the current input from createElementInfo and setDocumentContent to that
 * progress text, so they must be set before the read starts. Whether a non-workspace file is stale
 * is decided by comparing the cached fModificationStamp with File.lastModified, both on save and
 * on synchronize.
 */
package com.fenrenix.tde.plus.editor;

import com.fenrenix.os2200.i18nSupport.Messages;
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
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Properties;

import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.internal.utils.Policy;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PlusEditorDocumentProvider extends FileDocumentProvider {

    /**
     * Reset to "\n" at the start of every read in the stream overload of setDocumentContent; being
     * static, the value is shared by all instances.
     */
    protected static String END_OF_LINE = "\n"; 
    
    /**
     * Last workspace file handled by createElementInfo; the progress text uses it to look up the
     * project's work file.
     */
    private IFile file = null;
    
    /**
     * Last OS2200 or file-store file handled by createElementInfo. It is only ever assigned, never
     * cleared, so once set its name replaces the progress text for every later read by this
     * provider.
     */
    private File externalFile = null;
    
    /**
     * Holds the progress text last built from path; getStringForMonitor returns it as it stands
     * when a later path matches no pattern or its parsing throws.
     */
    private String fileNameforProgress;

	/**
	 * Local path of the last OS2200 input read by setDocumentContent; getStringForMonitor parses
	 * it when no workspace file is set.
	 */
	String path = null;
	
    /**
     * Builds the FileInfo for each input kind. The fields file and externalFile are assigned
     * before createDocument runs, because the read it triggers takes its progress text from them.
     */
    protected ElementInfo createElementInfo(Object element) throws CoreException {
        if (element instanceof IFileEditorInput) {
            IFileEditorInput input = (IFileEditorInput) element;
            IFile tiffy = input.getFile();
            file = tiffy;
            IProject projo = tiffy.getProject();
            try {
                // Refreshing first lets the workspace see changes made on disk outside it, so the
                // read below gets the current bytes; a failure is only reported and reading still
                // goes on.
                refreshFile(input.getFile());
            } catch (CoreException x) {
                handleCoreException(x, "CoreException : while refreshing element info.");
            }
            IDocument document= null;
            IStatus status= null;
            try {
                // The document is created only for an existing file; otherwise document stays null
                // here.
                if (((IFileEditorInput) element).exists())
                    document= createDocument(element);          
            } catch (CoreException x) {
                handleCoreException(x, "CoreException : while creatign document");
                status= x.getStatus();
                // A FAILED_READ_LOCAL status with a "File not found" message is rewritten by remakeStatus so
                // the user sees the element and the project's work file instead of a raw local
                // path.
                if ((status instanceof ResourceStatus) && (((IStatus) status).getCode() == IResourceStatus.FAILED_READ_LOCAL)) {
                    // Rebuild the message so that it names the element and its workfile.
                    status = remakeStatus( (ResourceStatus) status, projo);
                }
                // After a read failure the editor opens on an empty document, and the error is
                // kept in fStatus.
                document= createEmptyDocument();
            }

            if (document instanceof IDocumentExtension4) {
                // A null preference leaves the document's own initial delimiter untouched.
                String initalLineDelimiter = getLineDelimiterPreference(input.getFile());  // setting line delimiter of file
                if (initalLineDelimiter != null)
                {
                    ((IDocumentExtension4) document).setInitialLineDelimiter(initalLineDelimiter);
                }
            }

            IAnnotationModel annotationModel= createAnnotationModel(element);
            // The synchronizer listens for workspace changes to this file; the OS2200 and
            // file-store branches pass null, so their changes are found only through the stamp
            // comparisons.
            FileSynchronizer synchronizer= new FileSynchronizer(input);
            synchronizer.install();
            FileInfo info= new FileInfo(document, annotationModel, synchronizer);
            // The stamp taken now is the baseline that later sync and save checks compare against.
            info.fModificationStamp= computeModificationStamp(input.getFile());
            info.fStatus= (IStatus) status;
            info.fEncoding= getPersistedEncoding(element);
            cacheEncodingState(element);
            return info;        
        } else if (element instanceof OS2200FileEditorInput) {
            OS2200FileEditorInput input = (OS2200FileEditorInput) element;
            // Starting from an empty document means a missing file opens as empty text rather than
            // failing.
            IDocument document= createEmptyDocument();
            IStatus status= null;
            // Set before createDocument so the progress dialog shows this file's name.
            this.externalFile =  new File(input.getURI().getPath());
            try {
                if (((OS2200FileEditorInput) element).exists())
                    document= createDocument(element);          
            } catch (CoreException x) {
                handleCoreException(x, "CoreException : while creating document");
                status= x.getStatus();
                document= createEmptyDocument();
            }
            IAnnotationModel annotationModel= createAnnotationModel(element);
            FileInfo info= new FileInfo(document, annotationModel, null);
            // The stamp comes from getPath() here, while externalFile above was built from the URI
            // path.
            info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
            info.fStatus= status;
            info.fEncoding= getPersistedEncoding(element);
            cacheEncodingState(element);
            return info;            
        } else if (element instanceof FileStoreEditorInput) {
            FileStoreEditorInput input = (FileStoreEditorInput) element;
            IDocument document= createEmptyDocument();
            IStatus status= null;  
            this.externalFile =  new File(input.getURI().getPath());
            try {
                if (((FileStoreEditorInput) element).exists())
                    document= createDocument(element);          
            } catch (CoreException x) {
                handleCoreException(x, "CoreException : while creating document");
                status= x.getStatus();
                document= createEmptyDocument();
            }
            IAnnotationModel annotationModel= createAnnotationModel(element);
            FileInfo info= new FileInfo(document, annotationModel, null);
            // The stamp is taken from the same URI path that doSaveDocument later writes to.
            info.fModificationStamp= computeModificationStamp(new File(input.getURI().getPath()));
            info.fStatus= status;
            info.fEncoding= getPersistedEncoding(element);
            cacheEncodingState(element);
            return info;            
        }
        return super.createElementInfo(element);
    }

    /**
     * Reads OS2200 and file-store inputs from the local disk and passes the open stream to the
     * stream overload below; other inputs go to the superclass.
     */
    protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
        if (editorInput instanceof OS2200FileEditorInput) {
            
            OS2200FileEditorInput fileInput = (OS2200FileEditorInput) editorInput;
            File localFile = new File(fileInput.getPath().toOSString());
            // path must be set before the stream overload runs, since getStringForMonitor reads it
            // for the progress text when no workspace file is set.
            path = localFile.getPath();
            InputStream stream= null;
            try {
                stream= new FileInputStream(localFile);
            } catch (FileNotFoundException e) {
                // A missing file returns false and leaves the document untouched.
                return false;
            }
            try {
                setDocumentContent(document, stream, encoding);
            } finally {
                try {
                    // The stream overload also closes this stream; closing a FileInputStream a
                    // second time has no effect.
                    stream.close();
                } catch (IOException x) {
                    // ignore
                }
            }
            return true;
       } else if (editorInput instanceof FileStoreEditorInput) {
            URI uri = ((FileStoreEditorInput) editorInput).getURI();
		try {
			InputStream stream = new FileInputStream(new File(uri.getPath()));
			try {
			    setDocumentContent(document, stream, encoding);
			} finally {
			    try {
			        stream.close();
			    } catch (IOException x) {
			        // ignore
			    }
			}
		} catch (FileNotFoundException e) {
			// A missing file is only printed; the document keeps its previous text.
			e.printStackTrace();
		}
           // Returns true even when the file was not found, leaving the document empty.
           return true;
       }
        return super.setDocumentContent(document, editorInput, encoding);
    }

    /**
     * Reads the whole stream into the document while showing a progress dialog.
     */
        
    protected void setDocumentContent(final IDocument document, final InputStream contentStream, String encoding) throws CoreException {
    	// A null encoding, as handleElementContentChanged1 and 2 pass, falls back to
    	// getDefaultEncoding.
    	if (encoding == null) {
    		encoding = getDefaultEncoding();
    	}
    	final String charset = encoding;
    	
    	// The dialog is parented on the active shell of the default display.
    	ProgressMonitorDialog context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		
		try {
			// Runs forked and not cancelable; an IOException comes back as an
			// InvocationTargetException, whose CoreException cause is rethrown here.
			context.run(true, false, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					try {	
						END_OF_LINE = "\n";
						FileChannel fc = null;
						FileInputStream fis = null;
						ByteBuffer buf=null;
						try {
							// The content is read through the stream's FileChannel, whose size
							// gives the byte count.
							fis = (FileInputStream) contentStream;
							fc = fis.getChannel();
							
							// The same size drives the subtask text and the buffer; a 4096-byte
							// file gives a 4096-byte buffer and a subtask line ending in 4096.
							int sizeOfFile =(int)fc.size();
							int bufSize = 0;
			
							String progressInfo = "";
							// Progress text from the workspace file or the OS2200 path; a set
							// externalFile takes precedence just below.
							progressInfo = getStringForMonitor(PlusEditorDocumentProvider.this.file);

							if (PlusEditorDocumentProvider.this.externalFile != null) {
								progressInfo = PlusEditorDocumentProvider.this.externalFile.getName();
								progressInfo  = Messages.getString("PlusEditorDocumentProvider_0") + progressInfo + Messages.getString("PlusEditorDocumentProvider_1"); //$NON-NLS-1$ //$NON-NLS-2$
							}
							
							// A single unit of work is declared; the dialog shows only task and
							// subtask text, and monitor.done() below ends the task.
							monitor.beginTask(progressInfo, 1);	
			
							monitor.subTask(Messages.getString("msg.bytes.read")+sizeOfFile);   //$NON-NLS-1$
							bufSize = sizeOfFile;
							buf  =ByteBuffer.allocate(bufSize);
							fc.read(buf);
							// Bytes are decoded with the encoding argument, or the default encoding
							// when there is none.
							document.set(new String(buf.array(),charset));					

						} catch (IOException ioe) {
							// A null exception message becomes an empty string so the Status
							// always carries text.
							String msg = ioe.getMessage() == null ? "" : ioe.getMessage(); //$NON-NLS-1$
							IStatus s = new Status(IStatus.ERROR, "com.fenrenix.tde.plus.editor.PlusEditor", 0, msg, ioe); //$NON-NLS-1$
		
							// Wrapped as a CoreException so the outer catch can turn it into an
							// InvocationTargetException, the checked exception run may throw.
							throw new CoreException(s);
						}
						catch(Exception e){
							e.printStackTrace();
						}
						finally{
							// Channel and stream are both closed here whatever happened; close
							// errors are ignored.
							if (fc != null) {
  							    try {
							        fc.close();			
							    	fc = null;
			                    } catch (IOException ignored) { }
							}
							if (fis != null) {
								try {
									fis.close();
							    	fis = null;
			                    } catch (IOException ignored) { }
							  }
						}
					}	
					catch(CoreException e){
						throw new InvocationTargetException(e);
					}	
					// Not reached when a CoreException was converted above.
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			// Other causes, and interrupts below, are only printed, and the document keeps
			// whatever it held.
			if (e.getCause() instanceof CoreException)
				throw (CoreException) e.getCause();
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#doSaveDocument(org.eclipse.core.runtime.IProgressMonitor, java.lang.Object, org.eclipse.jface.text.IDocument, boolean)
     */
    protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
            throws CoreException {
        // Writes OS2200 and file-store documents straight to disk, first checking, unless
        // overwrite is set, that the file has not changed since it was read; other inputs use the
        // superclass save.
        if (element instanceof OS2200FileEditorInput) {
            OS2200FileEditorInput input= (OS2200FileEditorInput) element;
            FileInfo info= (FileInfo) getElementInfo(element);
            
            // Only write into file system if file system contains file.
            if (input.getPath().toFile().exists()) {
                if (info != null  && !overwrite)
                    checkSynchronizationState(info.fModificationStamp, input.getPath().toFile());
                // Announces the state change; fireElementStateChangeFailed follows on a write
                // failure.
                fireElementStateChanging(element);

                try {
                    // Bytes use the workspace encoding, the same one used when reading.
                    byte[] contentInBytes = document.get().getBytes(Charset.forName(ResourcesPlugin.getEncoding()));
                    InputStream in = new ByteArrayInputStream(contentInBytes);
                    // No options: the file is overwritten, not appended to.
                    int options = 0;
                    // A sub-monitor of 0 ticks gives the write no share of the monitor's work.
                    OutputStream out = input.getfFile().openOutputStream(options, Policy.subMonitorFor(monitor, 0));
                    // try-with-resources over the existing variables closes both streams; an
                    // IOException is rethrown as CoreException so the handler below reports the
                    // failure.
                    try (in; out) { in.transferTo(out); } catch (IOException e) { throw new CoreException(Status.error(input.getfFile().toString(), e)); }
                    
                } catch (CoreException x) {
                    fireElementStateChangeFailed(element);
                    // Re-reading the stamp after a failed write keeps later comparisons aligned
                    // with what actually reached the disk.
                    info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
                    throw x;
                }
    
                if (info != null) {
                    // Markers are updated against the saved text, then the new stamp becomes the
                    // baseline for the next save or sync check.
                    ResourceMarkerAnnotationModel model= (ResourceMarkerAnnotationModel) info.fModel;
                    if (model != null)
                        model.updateMarkers(info.fDocument);                    
                    info.fModificationStamp= computeModificationStamp(input.getPath().toFile());
                }
            }
        } else if (element instanceof FileStoreEditorInput) {
            FileInfo info= (FileInfo) getElementInfo(element);
            File target= new File(((FileStoreEditorInput) element).getURI().getPath());
            if (info != null && !overwrite)
                checkSynchronizationState(info.fModificationStamp, target);
            fireElementStateChanging(element);
            // FileOutputStream truncates the target, so the document replaces the whole file;
            // try-with-resources closes the stream.
            try (OutputStream out= new FileOutputStream(target)) {
                out.write(document.get().getBytes(Charset.forName(ResourcesPlugin.getEncoding())));
            } catch (IOException e) {
                fireElementStateChangeFailed(element);
                throw new CoreException(Status.error(target.toString(), e));
            }
            if (info != null)
                info.fModificationStamp= computeModificationStamp(target);
        } else {
            super.doSaveDocument(monitor, element, document, overwrite);
        }
    }
    
    /**
     * Writes the document with the JVM default charset from getBytes(), unlike doSaveDocument,
     * which uses the workspace encoding; the stream is closed even when the write fails.
     */
    private void saveExternalFile(OS2200FileEditorInput input, IDocument doc) throws IOException {
        FileOutputStream fop = null;
        try {
            File target = input.getPath().toFile();
            fop = new FileOutputStream(target);
            // get the content in bytes
            byte[] contentInBytes = doc.get().getBytes();
            fop.write(contentInBytes);
            fop.flush();
        } finally {
            if (fop != null) {
                fop.close();
            }
        }        
    }
    
    /*
     * Returns the project's line delimiter preference, falling back to the workspace one.
     */
    protected String getLineDelimiterPreference(IFile file) {

        // Looks in the file's project scope first and only then in the instance scope; returns
        // null when neither defines a line separator.
        if (file != null && file.getProject() != null) {
            // Check line delimiter preference in projects 
            IScopeContext[] scopeContext = { new ProjectScope(file.getProject()) };
            String lineDelimiter = Platform.getPreferencesService().getString(
                    org.eclipse.core.runtime.Platform.PI_RUNTIME,
                    org.eclipse.core.runtime.Platform.PREF_LINE_SEPARATOR, null, scopeContext);
            if (lineDelimiter != null) {
                return lineDelimiter;
            }
        }
        IScopeContext[] scopeContext = { new InstanceScope() };
        return Platform.getPreferencesService().getString(
                org.eclipse.core.runtime.Platform.PI_RUNTIME,
                org.eclipse.core.runtime.Platform.PREF_LINE_SEPARATOR, null, scopeContext);
    }
    
    ResourceStatus remakeStatus( ResourceStatus rs, IProject projo)
	{
    	String msg = rs.getMessage();
    	// Only messages containing "File not found" are rewritten, and only when the project has a
    	// work file and the message has a backslash after its first character; otherwise rs comes
    	// back unchanged.
    	if (msg.indexOf("File not found") >= 0) {
    		String wkFile = getWorkFile(projo);
    		if (wkFile != null) {
	    		int lastSlash = msg.lastIndexOf("\\"); //$NON-NLS-1$
	    		if (lastSlash > 0) {
	    			// Example: a message ending in "\ABC.DEF." gives "ABC.DEF." after the last
	    			// backslash, "ABC.DEF" once the trailing period goes, and "ABC/DEF" after dots
	    			// become slashes.
	    			String elt = msg.substring(lastSlash + 1);
	    			elt = elt.trim();
	    			if (elt.endsWith(".")) { //$NON-NLS-1$
	    				elt = elt.substring(0, elt.length() - 1);
	    			}
	    			elt = elt.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
	    			// The new status keeps FAILED_READ_LOCAL as its code.
	    			ResourceStatus remade = new ResourceStatus(IResourceStatus.FAILED_READ_LOCAL,
	    					Messages.getString("msg.cannot.connect") //$NON-NLS-1$
	    							+ elt + Messages.getString("msg.in") + wkFile); //$NON-NLS-1$
	    			return remade;
	    		}
    		}
    	}
    	return rs;
	}
	
	/**
	 * Returns the work file stored in the project's preferences, or null when the project is
	 * missing or closed, lacks the OS2200 nature, has no such node, or the lookup throws.
	 */
	String getWorkFile(IProject tProj) {

	    if (tProj == null || !tProj.isOpen()) {
	        return null;
	    }
	    
		try {
			if (tProj.getNature("com.fenrenix.tde.core.OS2200") == null) { //$NON-NLS-1$
				return null;
			}
			Preferences rootNode = Platform.getPreferencesService().getRootNode();
			Preferences node = rootNode.node(ProjectScope.SCOPE);
			
			String path = tProj.getName() + '/' + ResourcesPlugin.PI_RESOURCES;
			// nodeExists is checked first because node(path) would create the missing node.
			node = (node.nodeExists(path)) ? (Preferences) node.node(path) : null;
			if (node == null) {
				return null;
			}
			node = node.node("workFile"); //$NON-NLS-1$
			// An absent "<project>" key under workFile yields null.
			String wkFile = node.get("<project>", null); //$NON-NLS-1$
			return wkFile;
		} catch (CoreException e) {
			return null;
		} catch (BackingStoreException e) {
			return null;
		}
	}
	
	/**
	 * Builds the progress-dialog text. For a workspace file it names the file and the project's
	 * work file; with no file it parses the path field by separator style; it returns null when
	 * neither is available or a CoreException occurs.
	 */
	private String getStringForMonitor(IFile file) {
		
		String[] parts = null;
		int length = 0;
		
		try {
			if (file == null) {
				if (path != null) {
					try{
					// The checks run in this order, so a path with a drive colon is taken by one
					// of the first two branches before the plain-backslash one; both show the last
					// segment in upper case.
					if (path.contains(":/")) {
						parts = path.split("/");
						length =parts.length-1;
						fileNameforProgress = Messages.getString("msg.reading.contents") + 
											parts[length].toUpperCase()+Messages.getString("msg.from.local.system");
					}
					else if (path.contains(":\\")) {
						parts = path.split("\\\\");
						length =parts.length-1;
						fileNameforProgress = Messages.getString("msg.reading.contents") + 
												parts[length].toUpperCase()+Messages.getString("msg.from.local.system");

					}
					else if (path.contains("\\")) {
						parts = path.split("\\\\");
						length =parts.length-1;
						// Example: "a\b\c\d" splits into four parts, last index 3, naming d from
						// b*c; six parts such as "a\b\c\d\e\f" give last index 5 and name just
						// e*f.
						if(length==5)
							fileNameforProgress = Messages.getString("msg.reading.contents") + 
													parts[length-1]+"*"+parts[length]+".";		
						else
							fileNameforProgress = Messages.getString("msg.reading.contents") + 
							parts[length]+Messages.getString("msg.from")+parts[length-2]+"*"+parts[length-1]+".";
					}
					}catch (Exception x) {
					}
					// Exceptions in the parsing are swallowed; then, as for a path matching none
					// of the patterns, fileNameforProgress is returned as an earlier call left it,
					// possibly null.
					return fileNameforProgress;
				}
				return null;
			}
 			IProject proj = file.getProject();
 			Properties props = OS2200ProjectUpdate.getProperties(proj);

			String workfile = props.getProperty("workFile"); //$NON-NLS-1$
			// Dots become slashes in the name, e.g. "ABC.DEF" shows as "ABC/DEF".
			String fileName = file.getName().replace('.', '/');

			return Messages.getString("msg.reading.contents") + fileName + Messages.getString("msg.from")+ workfile; //$NON-NLS-1$
		}
		catch (CoreException x) {
		    x.printStackTrace();
		}
		
		return null;
	}
		
    // The following methods had to be overridden to work for OS2200FileEditorInput
    public boolean isModifiable(Object element) {
        // OS2200 and file-store inputs are writable exactly when File.canWrite says so; a
        // workspace file whose state is not yet validated reports true, leaving the decision to
        // validation.
        if (element instanceof OS2200FileEditorInput) {
          OS2200FileEditorInput input = (OS2200FileEditorInput) element;
          File file = input.getPath().toFile();
          return file.canWrite();
        } else if (element instanceof FileStoreEditorInput) {
            FileStoreEditorInput input = (FileStoreEditorInput) element;
            File file = new File(input.getURI().getPath());
            return file.canWrite();
        } else if (!isStateValidated(element) && element instanceof IFileEditorInput)
            return true;
        return super.isModifiable(element);
    }

    public boolean isReadOnly(Object element) {
        // A file-store input is read-only exactly when it is not writable on disk.
        if (element instanceof FileStoreEditorInput)
            return !isModifiable(element);
        return super.isReadOnly(element);
    }
    
    public boolean isSynchronized(Object element) {
        if (element instanceof OS2200FileEditorInput) {

          // Compares the file's current lastModified (getModificationStamp) with the stamp cached
          // in FileInfo; with no info it counts as out of sync.
          ElementInfo info = getElementInfo(element);

          if (info != null) {
              long stamp = getModificationStamp(element);
              if (stamp != getSynchronizationStamp(element)) {
                  return false;
              }
              return true;
          } else 
              return false;
        }
        return super.isSynchronized(element);
    }

    public long getModificationStamp(Object element) {
        if (element instanceof IFileEditorInput) {
            IFileEditorInput input= (IFileEditorInput) element;
            // Workspace files use the superclass resource stamp; file-store inputs fall through to
            // the superclass.
            return computeModificationStamp(input.getFile());
        } else if (element instanceof OS2200FileEditorInput) {
            OS2200FileEditorInput input= (OS2200FileEditorInput) element;
            return computeModificationStamp(input.getPath().toFile());
        }
        return super.getModificationStamp(element);
    }

    protected long computeModificationStamp(File resource) {
        // File.lastModified returns 0 for a missing file, so a missing file matches a cached stamp
        // of 0.
        long modificationStamp = resource.lastModified();
        return modificationStamp;
    }

    public boolean isDeleted(Object element) {
        if (element instanceof IFileEditorInput) {
            IFileEditorInput input= (IFileEditorInput) element;
            // A workspace file with no local location is treated as deleted.
            IPath path= input.getFile().getLocation();
            if (path == null)
                return true;
            return !path.toFile().exists();
        } else if (element instanceof OS2200FileEditorInput) {
            OS2200FileEditorInput input= (OS2200FileEditorInput) element;
            IPath path= input.getPath();
            if (path == null)
                return true;
            return !path.toFile().exists();
        }
        
        return super.isDeleted(element);
    }

    protected void doSynchronize(Object element, IProgressMonitor monitor) throws CoreException {
        
        // The synchronizer is taken off during the refresh so the refresh is not reported to it as
        // a change, then put back before the content is reloaded.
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

        } else if (element instanceof OS2200FileEditorInput) {
            OS2200FileEditorInput input= (OS2200FileEditorInput) element;
            // OS2200 inputs are reloaded from disk; inputs of other kinds, file-store ones
            // included, are not synchronized here and the superclass is not called.
            handleElementContentChanged1(input);
        }
    }

    public long getSynchronizationStamp(Object element) {
        if (element instanceof IFileEditorInput) {
            // The cached stamp is the one set at open, save or reload; without info the superclass
            // answer is used.
            FileInfo info= (FileInfo) getElementInfo(element);
            if (info != null)
                return info.fModificationStamp;
        }

        if (element instanceof OS2200FileEditorInput) {
            FileInfo info= (FileInfo) getElementInfo(element);
            if (info != null)
                return info.fModificationStamp;
        }

        return super.getSynchronizationStamp(element);
    }

    protected void checkSynchronizationState(long cachedModificationStamp, File resource) throws CoreException {
        if (cachedModificationStamp != computeModificationStamp(resource)) {
            // The fixed code 274 and this message form the error a save reports when the file
            // changed on disk.
            Status status= new Status(IStatus.ERROR, "org.eclipse.ui", 274, Messages.getString("msg.changed.file.system"), null); //$NON-NLS-1$ //$NON-NLS-2$
            throw new CoreException(status);
        }
    }
    
    public void handleElementContentChanged(IFileEditorInput fileEditorInput) {
        // Widens the inherited handler to public so outside callers can trigger a reload of a
        // workspace file.
        super.handleElementContentChanged(fileEditorInput);
    }
    
    public void handleElementContentChanged1(OS2200FileEditorInput fileEditorInput) {
        // Reloads the file into a scratch document, then either swaps its text into the open
        // document or, if the text is the same, only clears the dirty state and refreshes the
        // stamp.
        FileInfo info= (FileInfo) getElementInfo(fileEditorInput);

        // also process if info is null and the input is a OS2200FileEditorInput
        if (!(fileEditorInput instanceof OS2200FileEditorInput) && info == null)
            return;
        
        IDocument document= createEmptyDocument();
        IStatus status= null;
        try {
            cacheEncodingState(fileEditorInput);
            // The null encoding makes the stream overload use getDefaultEncoding; a read failure
            // keeps the empty text and records its status.
            setDocumentContent(document, fileEditorInput, null);
        } catch (CoreException x) {
            status= x.getStatus();
        }

        String newContent = document.get();
        if (!newContent.equals(info.fDocument.get())) {
            fireElementContentAboutToBeReplaced(fileEditorInput);
            // Listeners come off before set() so replacing the text is not counted by the element
            // info as an edit that would make it dirty; they go back once stamp and status are
            // updated.
            removeUnchangedElementListeners(fileEditorInput, info);
            info.fDocument.removeDocumentListener(info);
            info.fDocument.set(newContent);
            info.fCanBeSaved= false;
            info.fModificationStamp= computeModificationStamp(fileEditorInput.getPath().toFile());
            info.fStatus= status;
            addUnchangedElementListeners(fileEditorInput, info);
            fireElementContentReplaced(fileEditorInput);
        }
        else {
            // Same text: no replace events are fired, only a dirty-state change to clean.
            removeUnchangedElementListeners(fileEditorInput, info);
            info.fCanBeSaved= false;
            info.fModificationStamp= computeModificationStamp(fileEditorInput.getPath().toFile());
            info.fStatus= status;
            addUnchangedElementListeners(fileEditorInput, info);
            fireElementDirtyStateChanged(fileEditorInput, false);
        }
    }
    
    public void handleElementContentChanged2(FileStoreEditorInput fileStoreEditorInput) {
        // Same reload as handleElementContentChanged1 for a file-store input, with the stamp taken
        // from its URI path; unless the input is also an OS2200FileEditorInput, a missing FileInfo
        // ends the reload.
        FileInfo info= (FileInfo) getElementInfo(fileStoreEditorInput);

        // also process if info is null and the input is a OS2200FileEditorInput
        if (!((Object) fileStoreEditorInput instanceof OS2200FileEditorInput) && info == null)
            return;
        
        IDocument document= createEmptyDocument();
        IStatus status= null;
        try {
            cacheEncodingState(fileStoreEditorInput);
            setDocumentContent(document, fileStoreEditorInput, null);
        } catch (CoreException x) {
            status= x.getStatus();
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
        }
        else {
            removeUnchangedElementListeners(fileStoreEditorInput, info);
            info.fCanBeSaved= false;
            info.fModificationStamp= computeModificationStamp(new File(fileStoreEditorInput.getURI().getPath()));
            info.fStatus= status;
            addUnchangedElementListeners(fileStoreEditorInput, info);
            fireElementDirtyStateChanged(fileStoreEditorInput, false);
        }
    }
    
}
