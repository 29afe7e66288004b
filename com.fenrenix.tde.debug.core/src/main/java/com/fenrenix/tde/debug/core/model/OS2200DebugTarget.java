package com.fenrenix.tde.debug.core.model;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.debug.core.DebugStop;
import com.fenrenix.tde.debug.core.OS2200DebugPlugin;
import com.fenrenix.tde.debug.core.comm.AllVariables;
import com.fenrenix.tde.debug.core.comm.DebugCallback;
import com.fenrenix.tde.debug.core.comm.DebugListener;
import com.fenrenix.tde.debug.core.comm.DebugSocketControl;
import com.fenrenix.tde.debug.core.comm.MemoryDumpModule;
import com.fenrenix.tde.debug.core.comm.MessageType;
import com.fenrenix.tde.debug.core.comm.OS2200DebugConnect;
import com.fenrenix.tde.debug.core.comm.OS2200RegisterSets;
import com.fenrenix.tde.debug.core.comm.ProcedureList;
import com.fenrenix.tde.debug.core.comm.ProgramContext;
import com.fenrenix.tde.debug.core.comm.ProgramInfo;
import com.fenrenix.tde.debug.core.comm.ProgramPoint;
import com.fenrenix.tde.debug.core.comm.StartLineInfo;
import com.fenrenix.tde.debug.core.comm.StopPoint;
import com.fenrenix.tde.debug.core.comm.TaskInfo;
import com.fenrenix.tde.debug.core.comm.WalkbackPoint;
import com.fenrenix.tde.debug.core.comm.WriterTo2200;
import com.fenrenix.telnet.lib.session.ISession;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchException;

/**
 * OS2200 debug target.
 */
public class OS2200DebugTarget
     extends OS2200DebugElement
	implements IDebugTarget, IMemoryBlockRetrievalExtension {

	// launch this target belongs to
	private ILaunch fLaunch;
	
	//	Project
	private IProject proj2200;
	private String dbPort;
	// ID
	private String debugID;

	// State info
	IBreakpointManager bkpMgr;

	// Name
	private String fName;

		Hashtable<String, String> omToSource;
		Hashtable<String, OS2200OmDescriptor> srcToOm;
		OS2200DebugConnect debugConn;
		ProgramInfo inf;
		private String projectName;
		private boolean fSuspended = true;
		private boolean fWorking = false;
		private boolean fDisconnected = true;
		private Shell fShell = null ;
		StopPoint stpPt;
		ProgramContext proCon;
	
    	ProcedureList procList;
		private boolean fStarted = false;
	
		private String versionPads;
	private boolean fTerminated = false;
		private DebugListener dbListen;
	WriterTo2200 dbWriter = null;

	// Threads
	private IThread[] fThreads;
	private boolean fEnding = false;

	IStackFrame[] lastSF;
	private boolean fInterrupting = false; 
	
	private String startMonitorMessage;
	private String retrieveMonitorMessage = "";
	

	private OS2200BreakpointListener bkpListener; //The instance of the BreakpointListener
	
	//The following is a Vector ( It's a lightly synchronized array list in sun's speak)
	//of Objects containing the workfile name and the IProject that contains it  
	//NOTE:  More than one project can have the same workfile !!

	private Vector<workfileAndProject> wnP;

	private DebugStop dbStop;

	private String pProcLvl;

	private int lastTrapId;

	private ConnectionMonitor connMonitor;

	private ArrayList<ValueMemory> valLists;

	private boolean fInitialized;

	private SingleOpQueue theSingleOPQueue;
        
	String getEltVer(String QualStarFile) {
		  // Returns the part after the first '.'; "A.B.C" gives "B.C", and a name without '.' is
		  // returned as is.
		  int per = QualStarFile.indexOf(".");
		  if ( per < 0)
		   return QualStarFile;
		  return QualStarFile.substring(per+1);
	}
	/**
	 * Iterator thru task list and create the threads
	 */
	void createThreads( ArrayList<TaskInfo> til) throws DebugException {
		OS2200CorePlugin.logger.debug("creating Threads");
		if ( til != null) {
		// A null task list leaves the previous threads in place.
		fThreads = new IThread[til.size()];
		int it = 0;
		for (Iterator<TaskInfo> it1  = til.iterator(); it1.hasNext();) {
			TaskInfo taskInfo = (TaskInfo)it1.next();
			OS2200Thread ot =  new OS2200Thread( this, taskInfo);
			// Threads already waiting for a PADS command load their stack frames at once.
			if ( taskInfo.getTaskState() == TaskInfo.TaskState.PadsCommand ) {
				ot.getStackFrames();
			}
			fThreads[it++] = ot;
		}
		}
	}

	
	/**
	 * Show an error message in a dialog.
	 */
	void sendErrorMsg(String Message) {
		Display dd = Display.getDefault();
		final String inMSg = Message;
		
		// Posted asynchronously so it can be called from non-UI threads without blocking.
		dd.asyncExec(
				new Runnable() {
					public void run() {
						try {
								MessageDialog.openError(OS2200FileInterface
										.UIActiveWindow().getShell(),
										Messages.getString("msg.debug.error"), //$NON-NLS-1$
										inMSg);
							} catch (Exception e) {
								OS2200CorePlugin.logger
								.info("error posting debug message", e); //$NON-NLS-1$
							}
						}
		}	);
				
	}
	
	/**
	 * Initialize a thread 
	 */
	void createInitThreads() {
		   fThreads =  new IThread[1];
		   fThreads[0] = new OS2200Thread( this);
	}

	

	/**
	 * setInterrupting
	 *
	 * A method to set the interrupting flag.
	 */
	public void setInterrupting() {
		fInterrupting = true;
	}

	/**
	 * isInterrupting
	 *
	 * A method to determine if an interrupt has been requested.
	 * @return boolean
	 */
	public boolean isInterrupting() {
		return fInterrupting;
	}

	/**
	 * resetInterrupting
	 *
	 * A method to reset the interrupting flag.
	 */
	public void resetInterrupting() {
		fInterrupting = false;
	}
	
	public WriterTo2200 getWriter() {
		return getAvailableWriter();		
	}
	
	/**
	 * Give up all threads. assumes that all have been terminated.
	 */
	void endThreads() {
		  
		  fThreads = new IThread[ 0];
	}
	/**
	 * Associate the project name with the debug
	 * @param pname String of the project name
	 */
	public void setProjectName( String pname) {
		projectName = pname;
	}
	/**
	 * This method will return the Project Name
	 * @return String project Name
	 */
	public String getProjectName() {
		return projectName;
		
	}
	
	
	/*
	 * This method returns the Hashtable object of what source/What OM element.
	 */
	public Hashtable<String, String> getOMSourceTable() {
		return omToSource;
	}
	/**
	 * wait for 1 sec
	 */
	void waitASec() {
	
		try {
			Thread.sleep( 1000);
		} catch ( InterruptedException e) {
		}
	}
	
	/**
	 * build the srcToom table 
	 * @param pj the project that is being debugged
	 * @param orgOmElt original OM element that was compiled
	 */
	private void makeSrcToOMMap(IProject pj, String orgOmElt) {
		Set<String> kys = omToSource.keySet();
		for ( Iterator<String> it = kys.iterator(); it.hasNext();) {
			String ky = (String)it.next();
			String src = (String)omToSource.get( ky);
			OS2200OmDescriptor uDesc = new OS2200OmDescriptor( pj, orgOmElt, ky);
			// The source name is keyed by what follows its first '.', lower-cased and with '/'
			// made '.', matching the form findIFileName uses for elements.
			int prd = src.indexOf(".");
			String srcKey = src.substring( prd+1).toLowerCase();
			srcKey = srcKey.replace('/','.');
			srcToOm.put( srcKey, uDesc);
		}
	}
	/**
	 * gotSrcToOm is called when the debug is filling in the breakpoints.  It needs to find out how to translate
	 * a source element into an OM element.  This is the table that has this information
	 **/
	public Hashtable<String, OS2200OmDescriptor> gotSrcToOm() {
		return srcToOm;
	}	
	/**
	 *  This method returns the ProgramInfo object that contains the OM element
	 *  current being debugged
	 **/
	public ProgramInfo getProgramInfo() {
		return inf;
	}
	
	/**
	 * Constructor for OS2200DebugTarget
	 * 
	 */
	public OS2200DebugTarget(ILaunch launch, IProject proj2200, ILaunchConfiguration configuration ) throws CoreException {
		super(null);
		
		fLaunch = launch;
		
		 projectName = configuration.getAttribute("Project_Name", "");
		 debugID = configuration.getAttribute("OS2200_DEBUG_ID", "");
		 dbPort = configuration.getAttribute("OS2200_DEBUG_PORT_NUMBER", "");
		 String dbstop = configuration.getAttribute("DebugFirstStop", DebugStop.firstLineNoBkpt.toString());
		 dbStop = DebugStop.valueOf(dbstop);
		
		// Set initial start and termination state
		fStarted = false;
		fSuspended = false;
		fTerminated = false;
		fWorking = false;
		fTarget = this;
		fInitialized = false;
		
		valLists = new ArrayList<ValueMemory>();
		
		fShell = getShell();
		
		versionPads = null;
		
		this.proj2200 = proj2200;
		// Create the connection Object
		debugConn = new OS2200DebugConnect( proj2200);

		// Create the source to OM table
		srcToOm = new Hashtable<String, OS2200OmDescriptor>();

		// set the project name right away
		projectName = proj2200.getName();
		// Create table of files within the project
		makeProjectTable();

		// Create the thread
		createInitThreads();
		showOtherViews();
		// Admin the debug listener
		dbListen = new DebugListen();
		
		// Trap ids are numbered from 12 onward.
		lastTrapId = 11;
		checkPerspective();
		
		pProcLvl = "";
		
		connMonitor = new ConnectionMonitor();
		
		// The connection monitor starts before startDebug so its progress dialog is up while
		// connecting.
		theSingleOPQueue = new SingleOpQueue(); 
		
		connMonitor.start();
		
		// A non-numeric port attribute throws NumberFormatException here.
		debugConn.startDebug( Integer.parseInt( dbPort),  debugID, dbListen);

	}
	
	/**
	 * Following method will get the Debug Connect details 
	 * 
	 * @return OS2200DebugConnect Object
	 * 
	 */
	public OS2200DebugConnect getDebugConnect()
	{
		return debugConn;
	}
	
	public SingleOpQueue getSingleOPQueue() {
		return theSingleOPQueue;
	}
	
	/**
	 * Following method will get the Active or Current Shell Object
	 * 
	 * @return Shell Object
	 * 
	 */
	private static Shell getShell() {
	    // Creating a new Display here makes the calling thread a UI thread when none exists.
	    Display display = Display.getCurrent();
	    if (display == null) {
	       display = new Display();
	    }
	    Shell shell = new Shell(display.getActiveShell(), 0);
	    return shell;
	}
	
	/**
	 * Run a debug callback on another thread.  causes a GUI wakeup
	 */
	void callDebugListener( DebugCallback dc) {
		// The callback runs on a new thread so the caller does not wait on UI work.
		final DebugCallback dcf = dc;
		Thread doCallback = new Thread() { 
			public void run() {
				dbListen.debugCall(dcf);
			}
		};
		doCallback.start();
	}
	/**
	 * Abort running debugger.
	 */
	public void   halt() { 

		OS2200DebugConnect.InitState is = debugConn.getInitState();
		DebugCallback dbCall = null;
		
		// Only sessions not yet running are aborted here; later states are ignored.
		switch (is) {
			case preConnect:
			case Connect:
			case Validated:
		    case Rejected: //Probably not needed.  Left here as a placeholder.
				dbCall = new DebugCallback( MessageType.tpPrecipitousTerminate, Messages.getString( "OS2200DebugTarget_42"));
				callDebugListener( dbCall);
				break;
			default:
				break;
			
		}
							
	}

	

	/**
	 * Returns the IProcess associated with the Debug Target
	 */
	public IProcess getProcess() {
		return null;
		// Notice: there will never be a process associated with the 
		// debugger
	}

	/**
	 * Retrieve the task list from the 2200 and build the threads from it.
	 * Terminates the debug session if the list cannot be obtained.
	 */
	boolean processThreads( WriterTo2200 write) {
		
		OS2200CorePlugin.logger.debug("Processing Threads");
		// get all the threads 
		ArrayList<TaskInfo> tibc = null;
		try {
			tibc = write.getTaskList();
		} catch (IOException e) {
			OS2200CorePlugin.logger.info("IOError on getting task List", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_43")+e.getLocalizedMessage()); //$NON-NLS-1$
			precipitousTerminate();
		}
		if (tibc != null) {	
			try {
				if ( procList== null ) {
					OS2200CorePlugin.logger.debug("procList is null");
				}
				createThreads( tibc);
			} catch (DebugException e) {
				OS2200CorePlugin.logger.info("createThreads failed", e);//$NON-NLS-1$
				
				sendErrorMsg( Messages.getString("OS2200DebugTarget_44")+ e.getLocalizedMessage()+Messages.getString("OS2200DebugTarget_45") ); //$NON-NLS-1$
				precipitousTerminate();
				return false;
			}	
		} else {
			OS2200CorePlugin.logger.info("timeout getting task list");//$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_46")); //$NON-NLS-1$
			precipitousTerminate();
			return false;
		}

		return true;
	}
	StartLineInfo processStartLine() {
		try {
			StartLineInfo sli = dbWriter.getStart();
			return sli;
		} catch (IOException e) {
			return null;
		}
			
	}
	/**
	 * Send the run request to the 2200.
	 */
	boolean processRun(WriterTo2200 writer) throws IOException {
		OS2200CorePlugin.logger.debug("doing process run");

		boolean runDone = writer.run();		
		return runDone;
	
	}
	void waitABit( int waitTime) {
		OS2200CorePlugin.logger.debug("waiting "+waitTime);
		try {
			Thread.sleep( waitTime);
			
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.debug("wait a bit interrupted"+ waitTime);
			
		}
	}
	

	ProcedureList processProcs(StopPoint pc, ProcedureList plIn, WriterTo2200 write) throws IOException {
		OS2200CorePlugin.logger.debug("process procs "+pc.getStopLineNumber());
		
		ProcedureList sli;
			sli = write.getAllProcs( pc, plIn);
			if ( sli != null) {
				return sli;
			} else {
				return null;
			}
			
		}
	  
	/**
	 * makeProjectTable
	 * 
	 * This method builds the table that is used to match up a name we might
	 * get from a the 2200 to a name of a file in a project.  This is NECESSARY
	 * to handle a 2200 name embedded in an OM element.  There is no easy to
	 * do the translation.
	 */

	void makeProjectTable() {

		try {

			OS2200CorePlugin.logger.debug( "In make project Table");

			wnP = new Vector<workfileAndProject>();

			Properties props = OS2200ProjectUpdate.getProperties( proj2200);

			// A project without a "workFile" property makes removeCycle throw
			// NullPointerException, which this catch does not handle.
			String wrkfile = removeCycle( props.getProperty("workFile"));

			// Work file names are stored upper-cased; findIFileName compares them ignoring case.
			wnP.add( new workfileAndProject(wrkfile.toUpperCase(), proj2200));

			IProject [] projs = proj2200.getReferencedProjects();

			for (int i=0; i<projs.length; i++) {

				IProject project = (IProject)projs[i];

				props = OS2200ProjectUpdate.getProperties( project);

				wrkfile = removeCycle( props.getProperty("workFile"));

				wnP.add(new workfileAndProject(wrkfile.toUpperCase(),
						project));
			}

		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

	}
	
	/**
	 * removeCycle
	 *
	 * A method to remove a Cycle from a name.
	 */

	public String removeCycle(String inelt) {
		
		// The cycle is cut only when '(' is past index 0 and a ')' follows it. Example:
		// "ABC(3).DEF" gives "ABC.DEF"; "(3)X" is left unchanged. A null argument throws.
		int fp = inelt.indexOf("(");
		
		if ( fp > 0) {
			int sp = inelt.indexOf(")", fp);
			if ( sp > 0) {
				String outelt = inelt.substring( 0, fp) +
						inelt.substring( sp+1);
				return outelt;
			}
		}
		
		return inelt;
	}

 /**
     * Switch the workbench to the Debug perspective.
     **/   

    public void checkPerspective()  {
       
       OS2200CorePlugin.logger.debug( "In check Perspective.... ");
       Display dd = Display.getDefault();
       
       dd.syncExec(
    		   new Runnable() {
    			   public void run() {
    				    try {
    				    	OS2200CorePlugin.myWorkbench.showPerspective("org.eclipse.debug.ui.DebugPerspective", OS2200FileInterface.UIActiveWindow());//$NON-NLS-1$
    				    } catch (WorkbenchException e) {
    				    	OS2200CorePlugin.logger.error("Acme Internal Error", e); //$NON-NLS-1$
    				    	OS2200CorePlugin.logger.info("Error setting debug perspective", e); //$NON-NLS-1$
    				    }
    			   }
    		   }
    		);
    }
    /**
     * This method will find the matching File that corresponds to the 
     * full name supplied.  The full name can by upper or mixed
     * case because of problems with 2200 sdds.
    
     * @return The found IFile or null 
     */
    public IFile findIFileName( String Full2200Name) {
    	OS2200CorePlugin.logger.debug("In find file name method");
    	// check the references projects as well, the name may
    	// not be in the same project as this one
    	ProjectProperties po = new ProjectProperties();
    	IFile ifl = null;
    	try {
			// Names without a '.' cannot name an element, so null comes back.
			int prd = Full2200Name.indexOf(".");
			if ( prd < 0) {
				return ifl;
			}
			// the work file is the part of the name before the element
			String workFile = removeCycle(Full2200Name.substring( 0, prd));
			// make sure the '/' are really '.' in workfile names
			String elt = Full2200Name.substring( prd+1).replace('/','.');
			// loop thru the elements
			for (	Iterator<workfileAndProject> it = wnP.iterator(); it.hasNext(); ) {
				workfileAndProject wrkNFile = (workfileAndProject)it.next();
				// Only entries whose work file matches the name's work file are searched: this
				// project's or a referenced project's, and projects can share a work file.
				if ( wrkNFile.workfile.equalsIgnoreCase( workFile)) {
					// for each element, check to see if it is the one we want
					IProject prj = wrkNFile.proj;
					IResource [] ress = prj.members();
					for ( int ab= 0; ab <  ress.length; ab++) {
						if ( ress[ ab] instanceof IFile) {
							IFile fl = (IFile)ress[ ab];
							// Only linked files are candidates; their native name comes from the
							// "NativeName" property, else from the file name.
							if ( fl.isLinked()) {
								String nName = po.getPropertyFor(ress[ ab], "NativeName");
								if (nName == null) {
									IPath rawp = null;
									// A space in the file's text form sends the name lookup to the
									// CIFS directory, using the text between the last space and
									// the last '.'.
									if(fl.toString().contains(" "))
									{
										OS2200CorePlugin.logger.info("check for character conversion file");
									    String fileName = fl.toString().substring(fl.toString().lastIndexOf(" ")+1,fl.toString().lastIndexOf("."));
									    String strWorkFile = OS2200FileInterface.getCIFSDir(prj);
									    strWorkFile = strWorkFile + "\\" +fileName;
									    rawp = new Path(strWorkFile);
									}else
									   rawp = ress[ ab].getRawLocation();
									if (rawp != null) {
										nName = rawp.lastSegment();
									} else {
										nName = "";
									}
								}else{
									nName = nName.replace('/','.');
								}
								if ( nName.equalsIgnoreCase( elt)) {
									return ((IFile)ress[ ab]);
								}
							}
						}
					}
				}
			}
			return ifl;
			
    	}
    	catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return ifl;
		}
    }
    /**
     *  Since there are threads, this will return "true" for 
     * the method 'hasThreads()'
     */

    public IThread[] getThreads() throws DebugException {
        return fThreads;
    }
    /**
     * return true if there are threads
     */
    public boolean hasThreads() throws DebugException {
    	if ( fThreads != null) {
	        if ( fThreads.length > 0) {
	            return true;
	        } else {
	            return false;
	        }
    	} else {
    		return false;
    	}
        
    }
    /**
     * getProject will return the Current Project associated with
     * this debug target
     */
    public IProject getProject()
    {
    	return proj2200;
    }
    /**
     *  During startup, open any views that are appropriate
     */
    void showOtherViews() {
    	Display dd = Display.getDefault();
    	dd.syncExec( 
    			new Runnable() {
    				
    				public void run() {
    					try {
    						OS2200FileInterface.UIActivePage()
    								.showView(
    										"org.eclipse.debug.ui.MemoryView");//$NON-NLS-1$
    						OS2200FileInterface.UIActivePage().showView(
    								"org.eclipse.debug.ui.RegisterView");//$NON-NLS-1$
    					} catch (PartInitException e) {
    						OS2200CorePlugin.logger.info(
    								"Can't open the regsiter view", e); //$NON-NLS-1$
    					}

    				}
    			});
    	}
    
    /**
     * Method getBreakpointManager.
     * @return IBreakpointManager
     */
    public IBreakpointManager getBreakpointManager()
    {
    	return bkpMgr;
    }
    

    /**
     * Get the breakpoint manager and register the breakpoint listener with it.
     */
    
    private void initBreakpoints() {
    	
       bkpMgr =  (DebugPlugin.getDefault().getBreakpointManager());
       bkpListener=new OS2200BreakpointListener(this);
       bkpMgr.addBreakpointListener(bkpListener);
       bkpMgr.addBreakpointManagerListener(bkpListener);
       bkpListener.initBrkptSet();
    }
	/**
	 * Send the EndSession to the Talnet server for this project
	 **/
	private void terminateTalnetSession()
	{
		ISession session = null;
		try
		{
			IProject ip = getProject();
			session = (ISession) ip.getSessionProperty(new QualifiedName("com.fenrenix.tde.core", "ProjectSession")); //$NON-NLS-1$ //$NON-NLS-2$
			if (session == null)
				OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.3")); //$NON-NLS-1$
			else
			{
				boolean isActive = session.active();
				if (isActive == false)
				{
					ip.setSessionProperty(new QualifiedName("com.fenrenix.tde.core", "ProjectSession"), null); //$NON-NLS-1$ //$NON-NLS-2$
					OS2200CorePlugin.logger.info(Messages.getString("OS2200Builder.3")); //$NON-NLS-1$
				}
			}
		}
		catch (Exception e)
		{
			OS2200CorePlugin.logger.info(e.getMessage(), e); //$NON-NLS-1$
		}
		finally
		{
			// "@fin" is sent whenever the session is still active, even if the lookup above
			// failed.
			if (session != null && session.active())
			{
			//end session. Assuming that the tel connection is from Debugging
			session.SendCommand("@fin \n");
				String msgO = session.getOutput();
				
				// Form feeds are stripped only when the logTelnetResponse system property is set.
				if ( System.getProperty("logTelnetResponse") != null ) {
					msgO = msgO.replaceAll("\f", "");
					OS2200CorePlugin.logger.debug(msgO);
				}
			}
		}
	}
    
	/**
	 * @see org.eclipse.debug.core.model.IDebugElement#getName()
	 */
	public String getName() throws DebugException {
		if (fName == null) {
			fName = projectName;
		}
		return fName;
	}

	/**
	 * @see org.eclipse.debug.core.model.IDebugTarget#supportsBreakpoint(IBreakpoint)
	 */
	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		// Only breakpoints of this model whose resource path equals the launch's program attribute
		// are supported.
		if (breakpoint.getModelIdentifier()
				.equals("com.fenrenix.tde.debug.os2200")) {
			try {
				ILaunchConfiguration config  = getLaunch().getLaunchConfiguration();
				String program = config.getAttribute(
						"com.fenrenix.tde.debug.os2200.ATTR_PDA_PROGRAM", (String) null);
				if (program == null) {
					return false;
				}
				IMarker marker = breakpoint.getMarker();
				if (marker != null) {
					IPath p = new Path(program);
					return marker.getResource().getFullPath().equals(p);
				}
			} catch (CoreException e) {
			}
		}
		return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IDebugElement#getDebugTarget()
	 */
	public IDebugTarget getDebugTarget() {
		return this;
	}

	/**
	 * @see org.eclipse.debug.core.model.IDebugElement#getLaunch()
	 */
	public ILaunch getLaunch() {
		return fLaunch;
	}

	/**
	 * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
	 */
	public boolean canTerminate() {
		return !fTerminated;
	}

	/**
	 * @see org.eclipse.debug.core.model.ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		return fTerminated;
	}

	/**
	 * @see org.eclipse.debug.core.model.ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		// A writer bound to a suspended thread is preferred; otherwise the connection's default
		// writer is used.
		WriterTo2200 writer = getAvailableWriter();
		if ( writer != null) {
			
			boolean endOK = true;
			try {
				debugConn.writeStop();
				endOK = writer.EndSession();
			} catch (IOException e) {
				OS2200CorePlugin.logger.info("IOError on EndSession", e);
				sendErrorMsg( Messages.getString("OS2200DebugTarget_17") + e.getLocalizedMessage()); //$NON-NLS-1$
				// Not much to do here, just do the precipitous termination
				precipitousTerminate();
				
			}
			// A refused or failed end session falls back to tearing down locally.
			if ( !endOK ) {
				precipitousTerminate();
			}
			
		} else {
			precipitousTerminate();
		}
	}
	
	
	
	/**
	 * Return the first found debuggable thread, the one with  
	 *  stepping request.
	 */
	
	OS2200Thread findStoppedThread() {
		
		// The first suspended thread wins; the order is that of the last task list.
		for (IThread nThread : fThreads) {
			OS2200Thread osThread = (OS2200Thread)nThread;
			if ( osThread.isSuspended()) {
				OS2200CorePlugin.logger.debug("thread chosen for write "+osThread.getTaskID());
				return osThread;	
			}
		}
		return null;
	}

	public WriterTo2200 getAvailableWriter() {
		OS2200Thread ot = findStoppedThread();
		if ( ot != null) {
			String taskID = ot.getTaskID();
			return debugConn.get2200Writer( taskID);
		} else {
			return debugConn.get2200Writer();
		}
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#canResume()
	 */
	public boolean canResume() {
		return !isTerminated() && isSuspended();
	}

	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#canSuspend()
	 */
	public boolean canSuspend() {
		return !isTerminated() && !isSuspended();
	}

	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#isSuspended()
	 */
	public boolean isSuspended() {
		// Suspended counts only while no remote retrieval is running; fWorking is true during
		// getVariableSet and getRegSets.
		if (fSuspended && !fWorking) {
			
			return true;
		} else {
			return false;
		}
		
	}
	/**
	 * Return started state
	 */
	public boolean isStarted() {
		return fStarted;
	}
	
	  void startRun() {
		  //Not yet implemented
	  }
	
	/**
	 * set Working on 
	 */
	public void setWorking( boolean wrk) {
		fWorking = wrk;
	}
	/**
	 * return current working status
	 */
	public boolean isWorking() {
		return fWorking;
	}
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#resume()
	 */
	public void resume() throws DebugException {
		if ( isSuspended() ) {
			WriterTo2200 writer = getAvailableWriter();
			resumed();
			startRun();
			try {
				writer.run();
			} catch (IOException e) {
				OS2200CorePlugin.logger.info("IOError on Run", e); //$NON-NLS-1$
				sendErrorMsg( Messages.getString("OS2200DebugTarget_40") + e.getLocalizedMessage()); //$NON-NLS-1$
				precipitousTerminate();
			}
		}
	}
	
	/**
	 * suspend indiviual sub-threads 
	 */
	private void suspended(int detail) {
		OS2200CorePlugin.logger.debug("Target suspended call");
		fSuspended = true;
		for (int i = 0; i < fThreads.length; i++) {
			OS2200Thread aThread = (OS2200Thread)fThreads[ i];
			if ( aThread != null) {
				aThread.suspended( detail);
			}

		}
	}
	/**
	 * resume indiviual sub-threads 
	 */
	private void resumed() {
		OS2200CorePlugin.logger.debug("Target resumed call");
		fSuspended = false;
		for (int i = 0; i <fThreads.length; i++) {
			OS2200Thread aThread = (OS2200Thread)fThreads[i];
			// Every element must be non-null here, unlike in suspended().
			aThread.resumed(DebugEvent.STEP_INTO);
		}
		fireResumeEvent(DebugEvent.STEP_INTO);
	}
	
	/**
	 * @see org.eclipse.debug.core.model.ISuspendResume#suspend()
	 */
	
	public void suspend() throws DebugException {
		String hit = "hit";
		hit =  hit +  "";
	
		
	}
	
	public void breakpointAdded(IBreakpoint breakpoint) {
		if (supportsBreakpoint(breakpoint)) {
			try {
				breakpoint.isEnabled();
			} catch (CoreException e) {
			}
		}
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		supportsBreakpoint(breakpoint);
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (supportsBreakpoint(breakpoint)) {
			try {
				if (breakpoint.isEnabled()) {
					breakpointAdded(breakpoint);
				} else {
					breakpointRemoved(breakpoint, null);
				}
			} catch (CoreException e) {
			}
		}
	}

	/**
	 * @see org.eclipse.debug.core.model.IDisconnect#canDisconnect()
	 */
	public boolean canDisconnect() {
		return false ;
	}
	public void disconnect() throws DebugException {
	}

	public boolean isDisconnected() {
		return fDisconnected ;
	}

	public boolean supportsStorageRetrieval() {
	
		return true;
	}

	/**
	 * getMemory block. Dumps the memory at the given address and
	 * returns it as a block.
	 */
	
	public IMemoryBlock getMemoryBlock(long startAddress, long length)
			throws DebugException {
		// The address is taken as hex digits and re-read as octal: 0x1234 gives "1234", parsed
		// base 8 as 668. Digits 8 or 9 in the hex text make Long.parseLong throw
		// NumberFormatException, which is not caught here.
		Long start = new Long(startAddress);
		// the hex digits of the address are reinterpreted as octal
		String inOct = Long.toHexString( start);
		Long startO = Long.parseLong( inOct, 8);
		Long howMuch = new Long( length);
		try {
			WriterTo2200 writer = getAvailableWriter();
			MemoryDumpModule memDump = writer.dumpMemory( startO, howMuch.intValue());
			OS2200MemoryBlock memBlock = new OS2200MemoryBlock( memDump, this, start);
			return memBlock;
		} catch (IOException e) {
			
			OS2200DebugTarget dbt = ((OS2200DebugTarget)this.getDebugTarget());
			OS2200CorePlugin.logger.debug("IOError setting variable value", e);
			dbt.sendErrorMsg(Messages.getString("msg.io.settring.error")+e.getLocalizedMessage());
			dbt.precipitousTerminate();
			
			IStatus status = new Status(IStatus.ERROR, "com.fenrenix.tde.debug.core", 0, //$NON-NLS-1$
			Messages.getString("OS2200DebugTarget_50")+inOct+ //$NON-NLS-1$
		Messages.getString("OS2200DebugTarget_51"), null); //$NON-NLS-1$
		
			DebugException de = new DebugException( status);
			throw de;
		
		}		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension#getExtendedMemoryBlock(java.lang.String, java.lang.Object)
	 * Get a memory dump. The expression can be an address, a register
	 * ro a variable.  If it's a register or variable, it will be interpreted
	 * (on the FE side) to produce a starting address for a memory dump.
	 * A size value is allowed.  Format is "expression":length  The default
	 * size is 16.  
	 *
	 *
	 */
	public IMemoryBlockExtension getExtendedMemoryBlock(String expression,
			Object context) throws DebugException {
		// The expression has the form start[:length]; start may be an octal address, a register or
		// a variable, and is already octal, unlike getMemoryBlock.
		String stPart = getStartPart( expression);
		Long start = getStartAddress( stPart, context);
		Long startO = start;
		int howMuch = getLength(expression);
		try {
			WriterTo2200 writer = getAvailableWriter();
			MemoryDumpModule memDump = writer.dumpMemory( startO, howMuch);
			OS2200MemoryBlockExt memBlock = new OS2200MemoryBlockExt
				( memDump, this, BigInteger.valueOf( start), howMuch, expression);
			return memBlock;
		} catch (IOException e) {
			
			OS2200DebugTarget dbt = ((OS2200DebugTarget)this.getDebugTarget());
			OS2200CorePlugin.logger.debug("IOError setting variable value", e);
			dbt.sendErrorMsg(Messages.getString("msg.io.settring.error")+e.getLocalizedMessage());
			dbt.precipitousTerminate();
			
			IStatus status = new Status(IStatus.ERROR, "com.fenrenix.tde.debug.core", 0, //$NON-NLS-1$
			Messages.getString("OS2200DebugTarget_50")+expression+ //$NON-NLS-1$
		Messages.getString("OS2200DebugTarget_51"), null); //$NON-NLS-1$
		
			DebugException de = new DebugException( status);
			throw de;
		
		}
	}
	/**
	 * getStartAddress.  Will get either a valid oct address, a something
	 * that is say its a valid register or it is a variable by finding the
	 * variable over in one of the register views.
	 * @param express
	 * @param context
	 * @return
	 */
	Long getStartAddress(String express, Object context) throws DebugException {
		
		try {
			// A plain octal literal is used as is; anything else falls through to a register name,
			// then a variable name, of the frame given as context.
			Long startA = Long.parseLong(express, 8);
			return startA;
		} catch ( NumberFormatException e) {
			// try register name
			OS2200StackFrame sf = ((OS2200StackFrame)context);
			OS2200Register or = sf.findRegister( express);
			if ( or != null) {
				return new Long(Long.parseLong( or.getValue().getValueString(), 8));
			} else {
				OS2200Variable ov = sf.findVariable( express);
				if ( ov != null) {
					String ovval = ov.getValue().getValueString();
					
					// Only values holding "=>" after the first character are rewritten into an
					// address before the octal parse.
					if ( ovval.indexOf("=>") > 0) {
					ovval = parsePadsAddress( ovval);
					}
					
					try {
					Long valler = Long.parseLong(ovval, 8);
						return valler;
					} catch( NumberFormatException ee) {
						
						IStatus status = new Status(IStatus.ERROR, "com.fenrenix.tde.debug.core", 0, //$NON-NLS-1$
								Messages.getString("OS2200DebugTarget_55")+express+ //$NON-NLS-1$
						Messages.getString("OS2200DebugTarget_56")+ovval+Messages.getString("OS2200DebugTarget_57"), null); //$NON-NLS-1$
						DebugException de = new DebugException( status);
						throw de;
						
					}
				} else {
					// now we have a fault, throw a NoSuchThing Exception
					IStatus status = new Status(IStatus.ERROR, "com.fenrenix.tde.debug.core", 0, //$NON-NLS-1$
							Messages.getString("OS2200DebugTarget_58")+express+ //$NON-NLS-1$
							Messages.getString("OS2200DebugTarget_59"), null); //$NON-NLS-1$
					DebugException de = new DebugException( status);
					throw de;
				}
			}
			
			
		}
		
		
	}
	
	/**
	 * given something that looks like xxxT...=>zzzzzzT, take the part before the
	 * first 'T' and append the offset after "=>" padded to 6 digits to form the address.
	 * @param padsAdd
	 * @return
	 */
	
	public static String parsePadsAddress( String padsAdd) {
		
		// Example: "0100T5=>42T" gives lbdi "0100" and offset "42", padded to "000042", result
		// "0100000042". Input without a 'T' makes indexOf return -1 and substring throw.
		int ab = padsAdd.indexOf("T");
		String lbdi = padsAdd.substring( 0, ab);
		int ptr = padsAdd.indexOf("=>", ab)+2;
		int ab2 = padsAdd.indexOf("T", ptr);
		String offset = padsAdd.substring( ptr, ab2);
		// now add "00000" to offset and pick of the right most 6
		offset = "00000"+offset;
		offset = offset.substring( offset.length()-6);
		String addrs = lbdi+offset;
		return addrs;
	}
	/**
	 * return an address or anything preceeding a colon
	 * @param expression
	 * @return
	 */
	String getStartPart( String expression) {
		// A colon at index 0 is not taken as a separator, so ":8" is passed on whole as the start
		// part.
		int col = expression.indexOf(":");
		if ( col > 0) {
			return expression.substring(0, col);
		} else {
			return expression;
		}
	}
	/**
	 * Get the length value from the string.  Length is everything after the colon
	 * @param expression
	 * @return
	 */
	int getLength(String expression) {
		// The length is the text after the first colon; a missing colon or non-numeric text gives
		// 16. Example: "1000:32" gives 32, "1000:x" gives 16.
		int col = expression.indexOf(":");
		if ( col > 0) {
			try {
				int len = Integer.parseInt( expression.substring( col+1));
				return len;
			} catch (NumberFormatException e) {
				//if the value is not numeric, then it is 16
				return 16;
			}
		} else {
			return 16;
		}
	}
	
	/**
	 * getVariableSet
	 *
	 * A method to perform the put up of "working" and the calling of getVariables.
	 * @param pp The operative program point.
	 * @param writer
	 * @return AllVariables
	 */
	public AllVariables getVariableSet( ProgramPoint pp, WriterTo2200 writer) {
		
	    RetrieverMonitor rambo = new RetrieverMonitor( 
	    		Messages.getString("OS2200DebugTarget_60"), //$NON-NLS-1$
	    		Messages.getString("OS2200DebugTarget_61"), //$NON-NLS-1$
				writer); 
	    AllVariables vrs;
		try {
			// fWorking is raised for the call so isSuspended reports false and resume or step
			// requests are refused meanwhile.
			fWorking = true;
			rambo.start();
			vrs = writer.getVariables(pp);
			fWorking = false;
			// The monitor may already be interrupted by a user cancel; only otherwise is it marked
			// done and stopped.
			if ( !rambo.interrupted) {
				rambo.setDone( true);
				rambo.interrupt();
			}
		} catch (IOException e) {
			
			OS2200CorePlugin.logger.debug("IOError getting variables", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_62") + e.getLocalizedMessage()); //$NON-NLS-1$
			precipitousTerminate();
			fWorking = false;
			rambo.interrupt();
			return null;
		}catch(Exception e ) {
			
			OS2200CorePlugin.logger.debug(" Error getting variables", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("msg.error.variable.terminate") + e.getLocalizedMessage()); //$NON-NLS-1$
			precipitousTerminate();
			fWorking = false;
			rambo.interrupt();
			return null;
		}catch(Throwable e ) {
			
			OS2200CorePlugin.logger.debug(" Error getting variables", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("msg.error.variable.terminate") + e.getLocalizedMessage()); //$NON-NLS-1$
			precipitousTerminate();
			fWorking = false;
			rambo.interrupt();
			return null;
		}
		rambo  = null;
		

		return vrs;
	}
	
	/**
	 * getRegSets
	 *
	 * A method to perform the put up of "working" and the calling of getRegisterSets.
	 * @return OS2200RegisterSets
	 */
	public OS2200RegisterSets getRegSets( WriterTo2200 writer) {
		
		RetrieverMonitor rambo = new RetrieverMonitor( 
				Messages.getString("OS2200DebugTarget_65"), //$NON-NLS-1$
				Messages.getString("OS2200DebugTarget_66"), //$NON-NLS-1$
				writer); 
		try {
			fWorking = true;
			rambo.start();
			OS2200RegisterSets reggies = writer.getRegisterSets();
			fWorking = false;
			// The monitor thread is stopped by flags, since interrupt() is overridden and never
			// interrupts the thread.
			rambo.setDone( true);
			rambo.interrupt();
			return reggies;
		} catch (IOException e) {
			
			OS2200CorePlugin.logger.debug("IOError getting register sets", e); //$NON-NLS-1$
			sendErrorMsg(Messages.getString("OS2200DebugTarget_67") +e.getLocalizedMessage()); //$NON-NLS-1$
			fWorking = false;
			rambo.interrupt();
			precipitousTerminate();
			return null;
		}catch( ClassCastException e) {
			OS2200CorePlugin.logger.debug("IOError getting register sets", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_68")); //$NON-NLS-1$
			fWorking = false;
			rambo.interrupt();
			return null;
		}catch(Exception e ) {
			
			OS2200CorePlugin.logger.debug("Error getting register sets", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_69") + e.getLocalizedMessage()); //$NON-NLS-1$
			fWorking = false;
			rambo.interrupt();
			precipitousTerminate();
			return null;
		}catch(Throwable e ) {
			
			OS2200CorePlugin.logger.debug("Error getting register sets", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_69") + e.getLocalizedMessage()); //$NON-NLS-1$
			fWorking = false;
			rambo.interrupt();
			precipitousTerminate();
			return null;
		}

		
	}
	
	
	/**
	 * precipitousTerminate
	 *
	 * A method to terminate the target going down precipitously.
	 */
	
	void precipitousTerminate() {

		// Teardown order: flags, then threads, then breakpoint listeners, then the connection, and
		// last the terminate event, so listeners see the final state.
		fStarted = false;
		fTerminated = true;
		endThreads();
		// Before initialization the breakpoint manager or listener may be null, so their removal
		// is skipped.
		if(bkpMgr != null && bkpListener != null)
		{
		  bkpMgr.removeBreakpointListener(bkpListener);
		  bkpMgr.removeBreakpointManagerListener(bkpListener);
		  bkpListener.dispose();
		}
		if ( debugConn != null) {
			debugConn.terminateIt();
		}
		fDisconnected = true;	
		fireTerminateEvent();
	}
	

	/**
	 * updates the stack frames here
	 */

	protected synchronized OS2200StackFrame[] getStackFrames( OS2200Thread tThread)
			throws DebugException {

		int stkId  = 0;
		if ( fStarted && !fTerminated) {
			OS2200CorePlugin.logger.debug("Target getting stack frames");
			
			try {
				
				WalkbackPoint wb = dbWriter.getStack();
				  ArrayList<IStackFrame> isfs = new ArrayList<IStackFrame>();
				
				// The first frame is the current stop point; the rest come from the walkback
				// chain, numbered upward from 0.
				String stpE = stpPt.getStopElement();
				stpPt.setBlockNumber( procList.getBlock( stpE));
				IStackFrame stf = new OS2200StackFrame( tThread, stpPt, this, stkId++);
				isfs.add( stf);
				// Every point in the walkback chain, the last one included, is added as a frame.
				while ( wb != null) {
					
					String wbP = wb.getStopElement();
					wb.setBlockNumber( procList.getBlock( wbP));
					IStackFrame stfa = new OS2200StackFrame( tThread, wb, this, stkId++);
					isfs.add( stfa);
			
					wb = wb.getNextWalkbackPoint();
					
				}
				OS2200StackFrame[] isfArray = new OS2200StackFrame[ isfs.size()];
				isfArray = isfs.toArray( isfArray);
				lastSF = isfArray;
				return isfArray;
			} catch (Exception e) {
				e.printStackTrace();
				this.abort("Unable to retrieve stack frames", e);
			}
			 
		} 
		 // Before start, after termination or after abort, an empty frame array is returned.
		 return new OS2200StackFrame[0];
	}
	protected void step(WriterTo2200 writer) throws DebugException
	{
		OS2200CorePlugin.logger.debug("doing step");
		
		resumed();
		startRun();
		String eMsg = "";
		
		try {
			 // After an IOException eMsg stays empty, so the retry logic below is skipped.
			 eMsg = writer.step(); 
		} catch (IOException e1) {
			OS2200CorePlugin.logger.info("IOError on step", e1); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_40") + e1.getLocalizedMessage()); //$NON-NLS-1$
			precipitousTerminate();
		}
		// A "REMOVE STEP" reply means the step is cleared and retried once; any other non-empty
		// reply is only logged.
		if ( ! eMsg.equals("")) {
			OS2200CorePlugin.logger.debug("Message doing step "+eMsg);
			if ( eMsg.indexOf("REMOVE STEP") >= 0) {
				OS2200CorePlugin.logger.debug("doing a remove step");
				String rMsg = writer.removeStep();
				if ( rMsg.equals("")) {
					try {
						eMsg = writer.step();
					} catch (IOException e) {
				
						
						OS2200CorePlugin.logger.info("IOError on Step", e); //$NON-NLS-1$
						sendErrorMsg( Messages.getString("OS2200DebugTarget_40") + e.getLocalizedMessage()); //$NON-NLS-1$
						precipitousTerminate();
					}
					if ( ! eMsg.equals("")) {
						
						OS2200CorePlugin.logger.info("cannot do step \n"+eMsg);
						
					}
				} else {
					// Opening a dialog directly requires this to run on the UI thread.
					MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_73"), rMsg); //$NON-NLS-1$
					OS2200CorePlugin.logger.info("cannot do remove Step \n"+rMsg);
					
				}
				
				
			}
			
			
		}
	}
	protected void stepOver(WriterTo2200 writer) throws DebugException
	{
		if ( isSuspended()) {
		
			resumed();
			startRun();
			String eMsg = "";
			
			try {
				 eMsg = writer.stepOver(); 
			} catch (IOException e) {
				
				OS2200CorePlugin.logger.info("IOError on StepOver", e); //$NON-NLS-1$
				sendErrorMsg( Messages.getString("OS2200DebugTarget_74") + e.getLocalizedMessage()); //$NON-NLS-1$
				precipitousTerminate();
				return;
			}
			if ( ! eMsg.equals("")) {
				
				OS2200CorePlugin.logger.debug("Message doing stepOver "+eMsg);
				if ( eMsg.indexOf("REMOVE STEP") >= 0) {
					OS2200CorePlugin.logger.debug("doing a remove step");
					String rMsg = writer.removeStep();
					if ( rMsg.equals("")) {
						try {
							eMsg	= writer.stepOver();
						} catch (IOException e) {
							
							OS2200CorePlugin.logger.info("IOError on StepOver", e); //$NON-NLS-1$
							sendErrorMsg( Messages.getString("OS2200DebugTarget_74") + e.getLocalizedMessage()); //$NON-NLS-1$
							precipitousTerminate();
							return;
						}
						if ( ! eMsg.equals("")) {
							MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_76"), eMsg); //$NON-NLS-1$
							OS2200CorePlugin.logger.info("cannot do stepOver \n"+eMsg);
							
						}
					} else {
						MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_73"), rMsg); //$NON-NLS-1$
						OS2200CorePlugin.logger.info("cannot do remove Step \n"+rMsg);
						
					}
					
					
				}
				
				
			}
		}
	}
	
	protected void stepInto(WriterTo2200 writer) throws DebugException
	{
		if ( isSuspended()) {
		
			resumed();
			startRun();
			String eMsg = "";
			
			try {
				 eMsg = writer.stepInto(); 
			} catch (IOException e) {
				
				OS2200CorePlugin.logger.info("IOError on StepInto", e); //$NON-NLS-1$
				sendErrorMsg( Messages.getString("OS2200DebugTarget_78") + e.getLocalizedMessage()); //$NON-NLS-1$
				precipitousTerminate();
			}
			if ( ! eMsg.equals("")) {
				
				OS2200CorePlugin.logger.debug("Message doing stepInto "+eMsg);
				if ( eMsg.indexOf("REMOVE STEP") >= 0) {
					OS2200CorePlugin.logger.debug("doing a remove step");
					String rMsg = writer.removeStep();
					if ( rMsg.equals("")) {
						try {
							eMsg = writer.stepInto();
						} catch (IOException e) {
							
							OS2200CorePlugin.logger.info("IOError on StepInto", e); //$NON-NLS-1$
							sendErrorMsg( Messages.getString("OS2200DebugTarget_79") + e.getLocalizedMessage()); //$NON-NLS-1$
							precipitousTerminate();
						}
						if ( ! eMsg.equals("")) {
							MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_76"), eMsg); //$NON-NLS-1$
							OS2200CorePlugin.logger.info("cannot do stepInto \n"+eMsg);
							
						}
					} else {
						MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_73"), rMsg); //$NON-NLS-1$
						OS2200CorePlugin.logger.info("cannot do remove Step \n"+rMsg);
						
					}
				

				}
				

			}
		}
	}

	public int getNextTrapId() {
		// Trap ids start after 11; the first id handed out is 12.
		return ++lastTrapId;
	}

	protected void stepReturn(WriterTo2200 writer) throws DebugException
	{
		
		resumed();
		startRun();
		String eMsg = "";
		
		try {
			 eMsg = writer.stepOut(); 
		} catch (IOException e) {
			
			OS2200CorePlugin.logger.info("IOError on StepOut", e); //$NON-NLS-1$
			sendErrorMsg( Messages.getString("OS2200DebugTarget_82") + e.getLocalizedMessage()); //$NON-NLS-1$
			precipitousTerminate();
		}
		if ( ! eMsg.equals("")) {
			
			OS2200CorePlugin.logger.debug("Message doing stepOut "+eMsg);
			if ( eMsg.indexOf("REMOVE STEP") >= 0) {
				OS2200CorePlugin.logger.debug("doing a remove step");
				String rMsg = writer.removeStep();
				
				if ( rMsg.equals("")) {
					try {
						eMsg = writer.stepOut();
					} catch (IOException e) {
						
						
						OS2200CorePlugin.logger.info("IOError on StepOut", e); //$NON-NLS-1$
						sendErrorMsg( Messages.getString("OS2200DebugTarget_82") + e.getLocalizedMessage()); //$NON-NLS-1$
						precipitousTerminate();
					}
					if ( ! eMsg.equals("")) {
						MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_76"), eMsg); //$NON-NLS-1$
						OS2200CorePlugin.logger.info("cannot do stepOut \n"+eMsg);
						
					}
				} else {
					MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(), Messages.getString("OS2200DebugTarget_73"), rMsg); //$NON-NLS-1$
					OS2200CorePlugin.logger.info("cannot do remove Step \n"+rMsg);
					
				}
				
				
			}
			

		}
	}
	/**
	 * Set the message text for the monitor if the text is slow in coming to the debugger.
	 */
	
	public void setMonitorMessage( String monMessage) {
		startMonitorMessage = monMessage;
	}
	
	public OS2200BreakpointListener getBreakpointListener() {
		return bkpListener;
	}
	
	class RetrieverMonitor extends Thread implements Runnable {
		boolean keepGoing;
		int waitTime;
		boolean  started;
		boolean done;
		boolean interrupted;
		String mainHeading, firstTask;
		WriterTo2200 write2200;
		/** 
		 * For each call to get a variable or get all variables, a monitor
		 * will be put up.
		 * @param mainHeading
		 * @param firstTask
		 * @param write22
		 */
		public RetrieverMonitor( String mainHeading, String firstTask, WriterTo2200 write22) {
			super();
			this.waitTime = 500;
			this.mainHeading = mainHeading;
			this.firstTask = firstTask;
			// The shared message field is reset so the dialog starts with this task's text.
			retrieveMonitorMessage = firstTask;
			keepGoing = false;
			interrupted = false;
			done = false;
			this.write2200 = write22;		
		}

		
		private IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor m) {
				OS2200CorePlugin.logger.debug("starting retriever dialog");
				done = false;
				// The progress total is fixed at 15 and never advanced; the dialog only shows
				// subtask text.
				m.beginTask( mainHeading, 15);
				m.subTask( firstTask);
				// The loop ends on cancel or interrupt(), checked every 500 ms.
				while (keepGoing&&!interrupted) {
					try {
						Thread.sleep( waitTime);
						if (m.isCanceled()) {
							OS2200CorePlugin.logger.debug( "retrieval cancelled");
							keepGoing = false;
							interrupted = true;
						}
						m.subTask( retrieveMonitorMessage);
					} catch (InterruptedException e) {
						OS2200CorePlugin.logger.debug("interrupted "); //$NON-NLS-1$
						return;
					} // end catch
				} // end while
			} // end run
		};
		/**
		 * Stop the progress loop.  The thread itself is not interrupted.
		 *
		 */
		
		public void interrupt() {
			OS2200CorePlugin.logger.debug("interrupting retriever dialog");
			keepGoing = false;
			interrupted = true;
		}
		
		public boolean running() {
			return keepGoing;
		}

		public void run() {
			IWorkbenchWindow ww = OS2200FileInterface.UIActiveWindow();
			Shell runner = null;
			if (ww != null) {
				runner = ww.getShell();
			}
			if (runner == null) {
				OS2200CorePlugin.logger.debug("shell is null");
			}
			Display dd = Display.getCurrent();
			if (dd == null) {
				dd = Display.getDefault();
			}
			final IRunnableContext context = new StartingDebugMonitor(runner);
			dd.syncExec(
					new Runnable() {
						public void run() {
							try {
								keepGoing = true;
								context.run (true, true, operation);
							} catch (InvocationTargetException e) {
								OS2200CorePlugin.logger.warn(
										"Exception from wait for connect", e);
							} catch (InterruptedException e) {
								OS2200CorePlugin.logger.warn(
										"Exception from wait for connect", e);
								return;
							}
						}
					});			
		}
		public void setDone(boolean doneValue) {
			done = doneValue;
		}
	}
	
	class ConnectionMonitor extends Thread implements Runnable {
		boolean keepGoing;
		int waitTime;
		boolean halting;
		/** 
		 * this is used to monitor a connection to the 2200 and to
		 * put up a dialog for a visual.  
		 */
		
		public ConnectionMonitor() {
			super();
			this.waitTime = 500;
		}

		
		private IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor m) {
				OS2200CorePlugin.logger.debug("starting ");
				keepGoing = true;
				halting = false;
				m.beginTask( Messages.getString( "OS2200DebugTarget_86"), 15); //$NON-NLS-1$
				m.subTask( Messages.getString( "OS2200DebugTarget_87")); //$NON-NLS-1$
				while (keepGoing) {
					try {
						Thread.sleep( waitTime);
						// A cancel halts the connection once; halting stops a second halt.
						if (m.isCanceled()&&!halting) {
							halting = true;
							halt();
							return;
						}
						m.subTask( startMonitorMessage);
					} catch (InterruptedException e) {
						OS2200CorePlugin.logger.debug("interrupted "); //$NON-NLS-1$
						return;
					} // end catch
				} // end while
			} // end run
		};
		/**
		 * Stop the progress loop.  The thread itself is not interrupted.
		 *
		 */
		
		public void interrupt() {
			keepGoing = false;
		}
		
		public boolean running() {
			// Reports running only while the loop is live and no halt has started.
			if ( keepGoing && !halting) {
				return true;
			} else {
				return false;
			}
		}

		public void run() {
			IWorkbenchWindow ww = OS2200FileInterface.UIActiveWindow();
			Shell runner = null;
			if (ww != null) {
				runner = ww.getShell();
			}
			Display dd = Display.getCurrent();
			if (dd == null) {
				dd = Display.getDefault();
			}
			final IRunnableContext context = new StartingDebugMonitor(runner);
			dd.syncExec(
				new Runnable() {
					public void run() {
						try {
							context.run (true, true, operation);
						} catch (InvocationTargetException e) {
							OS2200CorePlugin.logger
									.warn("Exception from wait for connect", e); //$NON-NLS-1$
						} catch (InterruptedException e) {
							OS2200CorePlugin.logger
									.warn("Exception from wait for connect", e); //$NON-NLS-1$
							return;
						}
					}
				});			
		}
	}
	
	/**
	 * The implementation for the debug callback.
	 */
	class DebugListen extends DebugListener {
		/**
		 * Handle a callback from the debug connection.
		 */
		public void debugCall( DebugCallback dc) {

			MessageType tp = dc.getCallType();
			switch ( tp  ) {
			
			case tpSTEP:
				OS2200CorePlugin.logger.debug("Check PADSLIB version");

				// A step end marks the target suspended before threads are rebuilt; trap execution
				// and change clear it and rely on suspended() to set it again.
				fSuspended = true;
				stpPt = (StopPoint)dc.getCallThing();
				try {
					dbWriter = dc.getCallerControl().getWriter();
					procList = dbWriter.getAllProcs( stpPt, procList);
				} catch (IOException e2) {
					
					OS2200CorePlugin.logger.info("IOError processing stop", e2); //$NON-NLS-1$
					sendErrorMsg( Messages.getString("OS2200DebugTarget_33") + e2.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				// check perspective now that we have a line number info
				checkPerspective();
				if ( processThreads(dbWriter) ) {
					suspended( DebugEvent.STEP_END);
				} else {
					precipitousTerminate();
				}
				
				break;
			case tpTRAP_EXECUTION:
				OS2200CorePlugin.logger.debug("trap execution");
				fSuspended = false;
				stpPt = (StopPoint)dc.getCallThing();
				try {
					dbWriter = dc.getCallerControl().getWriter();
					if ( dbWriter == null )   {
						OS2200CorePlugin.logger.info("bad writer");
					}
					procList = processProcs(stpPt,procList, dbWriter);
				} catch (IOException e3) {
					
					OS2200CorePlugin.logger.info("IOError processing stop", e3); //$NON-NLS-1$
					sendErrorMsg( Messages.getString("OS2200DebugTarget_33") + e3.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				// processProcs returns null when the remote gives no procedure list, and the
				// session cannot continue without it.
				if ( procList == null) {
					precipitousTerminate();
					return;
				}
				checkPerspective();
				if ( processThreads(dbWriter)) {
					suspended( DebugEvent.BREAKPOINT);
				} else {
					precipitousTerminate();
				}
					break;
			case tpTRAP_CONDITION:
				OS2200CorePlugin.logger.debug("trap condition");
				stpPt = (StopPoint)dc.getCallThing();
				try {
					dbWriter = dc.getCallerControl().getWriter();
					procList = dbWriter.getAllProcs( stpPt, procList);
				} catch (IOException e2) {
					
					OS2200CorePlugin.logger.info("IOError processing stop", e2); //$NON-NLS-1$
					sendErrorMsg( Messages.getString("OS2200DebugTarget_33") + e2.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				// check perspective now that we have a line number info
				checkPerspective();
				if ( processThreads(dbWriter)) {
					// Both events go to every thread: first STEP_END, then BREAKPOINT.
					suspended( DebugEvent.STEP_END);
					suspended( DebugEvent.BREAKPOINT);
				} else {
					precipitousTerminate();
				}
					break;
			case tpTRAP_CHANGE:
				OS2200CorePlugin.logger.debug("trap change");
				fSuspended = false;
				stpPt = (StopPoint)dc.getCallThing();
				try {
					dbWriter = dc.getCallerControl().getWriter();
					procList = dbWriter.getAllProcs( stpPt, procList);
				} catch ( IOException e2) {
					
					OS2200CorePlugin.logger.info("IOError processing stop", e2); //$NON-NLS-1$
					sendErrorMsg( Messages.getString("OS2200DebugTarget_33") + e2.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				checkPerspective();
				if ( processThreads(dbWriter)) {
					suspended( DebugEvent.STEP_END);
					suspended( DebugEvent.BREAKPOINT);
				} else {
					precipitousTerminate();
				}
				break;
			case tpERROR_CONDITION:
				OS2200CorePlugin.logger.debug("Error condition called");
				stpPt = (StopPoint)dc.getCallThing();
				try {
					dbWriter = dc.getCallerControl().getWriter();
					procList = dbWriter.getAllProcs( stpPt, procList);
				} catch (IOException e2) {
					
					OS2200CorePlugin.logger.info("IOError processing stop", e2); //$NON-NLS-1$
					sendErrorMsg( Messages.getString("OS2200DebugTarget_33") + e2.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				checkPerspective();
				if ( processThreads(dbWriter)) {
					suspended( DebugEvent.STEP_END);
					suspended( DebugEvent.BREAKPOINT);
				} else {
					precipitousTerminate();
				}
				break;
			
			case tpPROGRAM_EXIT:
				// fEnding keeps the shutdown steps from running twice when exit and task-terminate
				// both arrive.
				if ( !fEnding) {
					OS2200CorePlugin.logger.debug("Program_Exit");
					fEnding = true;
					
					dbWriter.onWithPads();
					fStarted = false;
					fTerminated = true;
				
					endThreads();
					// This path assumes initBreakpoints ran; if it did not, bkpMgr is null and
					// this throws. The task-terminate path checks for null.
					bkpMgr.removeBreakpointListener(bkpListener);
					bkpMgr.removeBreakpointManagerListener(bkpListener);
					bkpListener.dispose();
					debugConn.terminateIt();
					fDisconnected = true;
					fireTerminateEvent();
					terminateTalnetSession();
				} else {
					System.out.println("still ending");
				}
				break;
			case tpTaskInit:
				ArrayList<TaskInfo> tia = null;
				OS2200CorePlugin.logger.debug("Init task");
				try {
					// dbWriter must already be set by a stop or initial message, else this throws
					// NullPointerException.
					tia = dbWriter.getTaskList();
				} catch (IOException e1) {
					
					OS2200CorePlugin.logger.info("IOError on getting task List", e1); //$NON-NLS-1$
					sendErrorMsg( Messages.getString("msg.io.error.terminating") + e1.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				try {
					createThreads( tia);
					
				} catch (DebugException e1) {
					OS2200CorePlugin.logger.info("Debug Exception creating initial task list", e1);
					sendErrorMsg( Messages.getString("OS2200DebugTarget_39") +e1.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
					return;
				}
				try {
					dbWriter.run();
				} catch (IOException e) {
					OS2200CorePlugin.logger.info("IOError on Run", e);//$NON-NLS-1$
					sendErrorMsg( Messages.getString("OS2200DebugTarget_40") + e.getLocalizedMessage()); //$NON-NLS-1$
					precipitousTerminate();
				}
				
				break;
				
			case tpTASKTERMINATE:
				if ( !fEnding) {
					fEnding = true;
					fTerminated = true;
					
					endThreads();
					if(bkpMgr != null)
					{ 
					  bkpMgr.removeBreakpointListener(bkpListener);
					  bkpMgr.removeBreakpointManagerListener(bkpListener);
					}
					if(bkpListener != null)
					{                
					  bkpListener.dispose();
					}                
					debugConn.terminateIt();
					fireTerminateEvent();
					
					terminateTalnetSession();
				} else {
					System.out.println("still ending");
				}
				break;
				
			case tpPADSLIB_LEVEL:
				OS2200CorePlugin.logger.debug("Check PADSLIB version");
				versionPads = (String)dc.getCallThing();
				PadsLibVersionChecker pvc = new PadsLibVersionChecker(versionPads);
				if ( ! pvc.isCompatible() ) {	
					String padsLvlmsg = Messages.getString("OS2200DebugTarget_5")+versionPads+ //$NON-NLS-1$
							Messages.getString("OS2200DebugTarget_6")+Messages.getString("OS2200DebugTarget_1")+pvc.getPadsRange(); //$NON-NLS-1$
					sendErrorMsg( padsLvlmsg);
					precipitousTerminate();
				}
				break;
				
			case tpINITIAL:
				// The initial handshake runs once; a repeated tpINITIAL is only logged.
				if ( ! fInitialized ) {
					fInitialized = true;
					OS2200CorePlugin.logger.debug("Initial called in Debug");
					fDisconnected=false;
					// A PADSLIB level from an earlier tpPADSLIB_LEVEL takes priority over the one
					// the connection reports.
					if ( versionPads == null) {
					versionPads = debugConn.getPadsLibLevel();
					}
					if (versionPads == null) {
						String padsLvlmsg = Messages.getString("OS2200DebugTarget_0")+Messages.getString("OS2200DebugTarget_1")+OS2200DebugPlugin.getDefault().readPadsLibVersion(); //$NON-NLS-1$
						sendErrorMsg( padsLvlmsg);
						precipitousTerminate();
					} else {
						
						inf = (ProgramInfo)dc.getCallThing();
						DebugSocketControl dsc = (DebugSocketControl)dc.getCallerControl();
						dbWriter = dsc.getWriter();
					
					// Since we are here, we are ok to continue, but lets double
					// check the PADS version to see if we are ok
						try {
							pProcLvl  = dbWriter.getPadsLibProcLevel();
						} catch (IOException e5) {
						
							OS2200CorePlugin.logger.info("IOError on Getting PadsLib Proc LEvel", e5); //$NON-NLS-1$
							sendErrorMsg( Messages.getString("OS2200DebugTarget_2") + e5.getLocalizedMessage()); //$NON-NLS-1$
							precipitousTerminate();
							return;
						}
						
						// The check needs index > 0, so the text must not begin at position 0 for
						// the missing-procedure case to be caught.
						if ( pProcLvl.indexOf("Procedure PADSLBPRCLVL not found") > 0) {
							String padsLvlmsg = Messages.getString("OS2200DebugTarget_3")+Messages.getString("OS2200DebugTarget_1")+OS2200DebugPlugin.getDefault().readPadsLibVersion(); //$NON-NLS-1$
							sendErrorMsg( padsLvlmsg);
							precipitousTerminate();
						} else { 	
						
							PadsLibVersionChecker pvcN = new PadsLibVersionChecker(pProcLvl);
							if ( ! pvcN.isCompatible() ) {	
								String padsLvlmsg = Messages.getString("OS2200DebugTarget_5")+pProcLvl+ //$NON-NLS-1$
								Messages.getString("OS2200DebugTarget_6")+Messages.getString("OS2200DebugTarget_1")+ //$NON-NLS-1$ //$NON-NLS-2$
										versionPads + Messages.getString( "msg.padslatestlib.note"); // append another message //$NON-NLS-1$
								sendErrorMsg( padsLvlmsg);
								precipitousTerminate();
							} else {
								
								// Find the OS2200 element name from the program Info
								String omName = inf.getOmElt();
							
								// Get the SDDs for the specific OM element
								setMonitorMessage( Messages.getString("OS2200DebugTarget_8")); //$NON-NLS-1$
								try {
									omToSource = dbWriter.getOMSDD(omName);
								} catch (IOException e4) {
									
									OS2200CorePlugin.logger.info("IOError on Getting OM list", e4);//$NON-NLS-1$
									sendErrorMsg( Messages.getString("OS2200DebugTarget_9") + e4.getLocalizedMessage()); //$NON-NLS-1$
									precipitousTerminate();
									return;
								}

								if ( omToSource == null ) {
									OS2200CorePlugin.logger.info("timeout on Getting OM list");//$NON-NLS-1$
									sendErrorMsg( Messages.getString("OS2200DebugTarget_10")); //$NON-NLS-1$
									precipitousTerminate();
									return;
								}
						
								OS2200CorePlugin.logger.debug("done with geting om SDDs");
								setMonitorMessage( Messages.getString("OS2200DebugTarget_11")); //$NON-NLS-1$
								makeSrcToOMMap( proj2200, omName);
						
								// Breakpoints are registered only after the threads are built, and
								// fStarted is set only after that; getStackFrames returns nothing
								// until fStarted is true.
								if ( processThreads( dbWriter))	{
									suspended( DebugEvent.STEP_RETURN);
									setMonitorMessage( Messages.getString("OS2200DebugTarget_12")); //$NON-NLS-1$
						
									initBreakpoints();
									fStarted = true;
									fSuspended = true;
									fireCreationEvent();
							
									// Fork the debug as required
									ArrayList<IBreakpoint> bks = bkpListener.getBkptList();
									// firstLine always sets a start-line breakpoint;
									// firstLineNoBkpt does so only when no user breakpoints exist.
									// If the start line cannot be found the session is ended.
									switch (dbStop) {
							
										case firstLine:
											OS2200CorePlugin.logger.debug( "Breakpoint at first line"); //$NON-NLS-1$
											setMonitorMessage( Messages.getString("OS2200DebugTarget_13")); //$NON-NLS-1$
											StartLineInfo sli = processStartLine();
											if ( sli != null && sli.getStartLineNumber() != -1) {
												try {
													 setMonitorMessage( Messages.getString("OS2200DebugTarget_14")); //$NON-NLS-1$
													 dbWriter.setBrkpt( omName, 
															 getEltVer( sli.getStartElemetn()), Integer.toString( sli.getStartLineNumber()));
												} catch (IOException e) {
													
													OS2200CorePlugin.logger.info
														("IOError on Setting Breakpoint", e); //$NON-NLS-1$
													connMonitor.interrupt();
													sendErrorMsg( Messages.getString("OS2200DebugTarget_15") + e.getLocalizedMessage()); //$NON-NLS-1$
													precipitousTerminate();
												}
												break;
											}
											if ( sli != null) {
												sendErrorMsg( sli.getErrorMessage());
											} else {
												sendErrorMsg( Messages.getString("OS2200DebugTarget_16")); //$NON-NLS-1$
											}

											try {
												dbWriter.EndSession();
											} catch (IOException e) {
												
												connMonitor.interrupt();
												OS2200CorePlugin.logger.info("IOError on EndSession", e);//$NON-NLS-1$
												sendErrorMsg( Messages.getString("OS2200DebugTarget_17") + e.getLocalizedMessage()); //$NON-NLS-1$
												precipitousTerminate();
											}
											break;
										case firstLineNoBkpt:
											OS2200CorePlugin.logger.debug( "No breakpoint at first line"); //$NON-NLS-1$ 
											if ( bks == null || bks.size() == 0) {
												// there are no breakpoints, so stop at the first line
												setMonitorMessage( Messages.getString("OS2200DebugTarget_13")); //$NON-NLS-1$
												sli = processStartLine();
												if ( sli != null && sli.getStartLineNumber() != -1) {
													try {
														setMonitorMessage( Messages.getString("OS2200DebugTarget_14")); //$NON-NLS-1$
														dbWriter.setBrkpt( omName, 
																getEltVer( sli.getStartElemetn()),
																Integer.toString( sli.getStartLineNumber()));
													} catch (IOException e) {
														
														connMonitor.interrupt();
														OS2200CorePlugin.logger.info
														("IOError on Setting Breakpoint", e); //$NON-NLS-1$
														
														sendErrorMsg( Messages.getString("OS2200DebugTarget_15") + e.getLocalizedMessage()); //$NON-NLS-1$
														precipitousTerminate();
													}
													break;
												}
												if ( sli != null) {
													sendErrorMsg( sli.getErrorMessage());
												} else {
													sendErrorMsg( Messages.getString("OS2200DebugTarget_16")); //$NON-NLS-1$
												}
												try {
													dbWriter.EndSession();
												} catch (IOException e) {
													connMonitor.interrupt();
													
													OS2200CorePlugin.logger.info("IOError on EndSession", e);//$NON-NLS-1$
													sendErrorMsg( Messages.getString("OS2200DebugTarget_17") + e.getLocalizedMessage()); //$NON-NLS-1$
													precipitousTerminate();
												}
											} // otherwise, let it rip
											break;
										default:
											break;
							
									}
									// The first run is sent in every outcome of the switch above,
									// including after EndSession.
									try { 
										//need to send the message so that the developer will know what's happening.
										setMonitorMessage( Messages.getString("OS2200DebugTarget_23")); //$NON-NLS-1$
										if ( ! processRun( dbWriter) ) {
											connMonitor.interrupt();
											OS2200CorePlugin.logger.info("Failure to write first run");
											sendErrorMsg( Messages.getString("OS2200DebugTarget_24")); //$NON-NLS-1$
											precipitousTerminate();
										}
									} catch (IOException e) {
										
										connMonitor.interrupt();
										OS2200CorePlugin.logger.info("IOError on Run", e); //$NON-NLS-1$
										sendErrorMsg( Messages.getString("OS2200DebugTarget_25") + e.getLocalizedMessage()); //$NON-NLS-1$
										precipitousTerminate();
									}
									
								} else {
									// processThreads has already terminated the session
									return;
								}
						
								// take the "working" icon down
								connMonitor.interrupt();
		
							} // end of pads lib b-m check
						}	// end of pads lib a-a check
					}
				
				} else { // end initialize called once
					OS2200CorePlugin.logger.debug("initialize called twice");
				}
		                
				break;
		                
			case tpMonitorMessage:
					startMonitorMessage = (String)dc.getCallThing();
					break;
		                
			case tpWrongID:
					String pID = ((String)dc.getCallThing());
					String msg = Messages.getString("OS2200DebugTarget_26")+"'"+debugID+ //$NON-NLS-1$
							Messages.getString("OS2200DebugTarget_27")+pID+Messages.getString("OS2200DebugTarget_28"); //$NON-NLS-1$
					sendErrorMsg( msg);
					try {
						dc.getCallerControl().getWriter().EndSession();
					} catch ( IOException e1) {
						OS2200CorePlugin.logger.info("IOError on EndSession", e1 ); //$NON-NLS-1$
						sendErrorMsg( Messages.getString("OS2200DebugTarget_17") + e1.getLocalizedMessage()); //$NON-NLS-1$
						precipitousTerminate();
					}
					break;
		                
			case tpPrecipitousTerminate:
					OS2200CorePlugin.logger.debug("PostStart Abort");
					fDisconnected=true;
					
						precipitousTerminate();
						// The connection dialog is dismissed only when it is still looping and not
						// already halting.
						if ( connMonitor != null && connMonitor.running()) {
							connMonitor.interrupt();
						}
					break;
		            
			case tpPrestartAbort:
					OS2200CorePlugin.logger.debug("PreStart Abort");
				fDisconnected=true;
				 fireTerminateEvent();
				 if ( connMonitor != null && connMonitor.running()) {
						connMonitor.interrupt();
				 }
					break;

			case tpSimpleExit:
				if ( !fEnding) {
					OS2200CorePlugin.logger.debug("Simple Exit");
					fEnding = true;
					fStarted = false;
					fTerminated = true;
					endThreads();
					bkpMgr.removeBreakpointListener(bkpListener);
					bkpMgr.removeBreakpointManagerListener(bkpListener);
					bkpListener.dispose();
					debugConn.terminateIt();
					fDisconnected = true;
					fireTerminateEvent();
				} else {
					System.out.println("still ending");
				}
				break;
		    
		    default:
		    	break;
		    		
			}
		}
	}
	/**
	 * addValList adds the variable list to the ArrayList of value memories
	 * @param sf The OS2200StackFrame object pertaining to this list.
	 */
	
	public void addValList( OS2200StackFrame sf) {
		valLists.add(new ValueMemory( sf));
	}
	/**
	 * getValList returns the appropriate ValueMemory to the calling method
	 * @param sf the stack frame for which the user wishes to get a value memory.
	 */
	
	public ValueMemory getValList( OS2200StackFrame sf) {
		// Frames are matched with sameFrame; an unmatched frame gets a new entry that is then
		// kept.
		for (Iterator<ValueMemory> it = valLists.iterator(); it.hasNext();) {
			ValueMemory vm = (ValueMemory)it.next();
			if ( vm.sameFrame(sf)) {
				return vm;
			}
		}
		ValueMemory vmr = new ValueMemory( sf);
		valLists.add( vmr);
		return vmr;
	}
	
	/**
	 * This class is used to return workfile names and the associated project
	 */
	
	class workfileAndProject {
		String workfile;
		IProject proj;
		workfileAndProject( String wf, IProject pj) {
			workfile = wf;
			proj = pj;
		}
	}
}
