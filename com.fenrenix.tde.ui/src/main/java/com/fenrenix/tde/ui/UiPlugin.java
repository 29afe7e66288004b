package com.fenrenix.tde.ui;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.license.LicensePlugin;
import com.fenrenix.tde.plus.editor.PlusEditor;
import com.fenrenix.tde.plus.editor.PlusEditorDocumentProvider;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.internal.ConfigurationManager;
import org.eclipse.wst.validation.internal.GlobalConfiguration;
import org.eclipse.wst.validation.internal.ValManager;
import org.eclipse.wst.validation.internal.ValPrefManagerGlobal;
import org.eclipse.wst.validation.internal.ValidatorMetaData;
import org.eclipse.wst.validation.internal.ValidatorMutable;
import org.eclipse.wst.validation.internal.model.GlobalPreferencesValues;
import org.eclipse.wst.validation.internal.plugin.ValidationPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class UiPlugin extends AbstractUIPlugin {

	/**
	 * Plugin id.
	 */
	public static final String PLUGIN_ID =  "com.fenrenix.tde.ui";

	private long stat;
	private IProject[] projects = null;

	/**
	 * Captured once, when the instance is created, as a value copy of the global validation
	 * preferences; it is written back through ValManager.replace during disableStartupPlugins.
	 */
	private GlobalPreferencesValues _globalPreferences = ValManager.getDefault().getGlobalPreferences().asValues();
	private ValidatorMutable[] _validators;

	/**
	 * Thread to call the login account API that parses the xml.
	 */
	private Thread readXML = null;

	/**
	 * Nl implementation. Thread used to load lang resources at a time when plugin is loading. Will avoid delay when we read a resource.
	 */
	private Thread loadBundleThread = null;

	/**
	 * Nl implementation.
	 */
	private ResourceBundle resourceBundle;

	/**
	 * The singleton plugin instance.
	 */
	public static UiPlugin plugin;

	/**
	 * The constructor.
	 */
	public UiPlugin() {
		
		// syncExec blocks the constructor until the OLE probe has run on the display thread, so
		// isOutlookConfigured is set before the constructor goes on.
		Display.getDefault().syncExec(new Runnable(){

			public void run() {
				com.fenrenix.tde.core.OS2200FileInterface.isOutlookConfigured = isOutlookConfigured();
			}
            
        });


		// Runs in the background so that the XML parsing does not hold up plugin construction;
		// validateHosts waits for this thread when the workspace has projects.
		readXML = new Thread(Messages.getString("UiPlugin_0")) { //$NON-NLS-1$
			public void run() {
				// Call the method in the API to parse the xml and initialize in-memory structure.
				LoginAccount.getLoginAccount(""); //$NON-NLS-1$
			}
		};
		readXML.start();
		
		// The bundle is loaded in the background. Until this thread finishes, getResourceBundle
		// can return null, and getResourceString then returns the key itself.
		loadBundleThread = new Thread(new Runnable() {
			public void run() {
				try {
                    resourceBundle = ResourceBundle.getBundle("com.fenrenix.tde.ui.UiPluginResources"); //$NON-NLS-1$
                } catch (MissingResourceException x) {
                    // A missing bundle is not an error here. getResourceString falls back to
                    // returning the key.
                    resourceBundle = null;
                }
			}
		});
		loadBundleThread.start();
		
		// Set before the startup steps below, so that getDefault already returns this instance
		// while they run.
		plugin = this;

		// A failure in either step is only logged, so construction of the plugin always completes.
		try {

			long sTime = System.currentTimeMillis();
			disableStartupPlugins();
			long eTime = System.currentTimeMillis();
			if (OS2200CorePlugin.logger.isInfoEnabled()) OS2200CorePlugin.logger.info(" Total time consumed to execute disableStartupPlugins, " + (eTime - sTime) + " milliseconds."); //$NON-NLS-1$ //$NON-NLS-2$

			long sTime1 = System.currentTimeMillis();
			validateHosts();
			long eTime1 = System.currentTimeMillis();
			if (OS2200CorePlugin.logger.isInfoEnabled()) OS2200CorePlugin.logger.info("Time consumed to validate host, " + (eTime1 - sTime1) + " milliseconds."); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}

	}

	/**
	 * Creates a Shell on Display.getCurrent(), so it must run on the display thread, as the
	 * syncExec in the constructor arranges. Only a doVerb result of 0 counts as configured; any
	 * other result or any exception returns false.
	 */
	private boolean isOutlookConfigured(){

        Display display = Display.getCurrent();
        Shell myShell = new Shell(display);

        try{
            OleFrame frame = new OleFrame(myShell, 0);
            OleClientSite ocsite = new OleClientSite(frame, 0, "OVCtl.OVCtl"); //$NON-NLS-1$
            int verbResult = ocsite.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
            if (verbResult == 0) {
                OS2200CorePlugin.logger.debug("Send Via Email -- Outlook is configured."); //$NON-NLS-1$
                return true;
            }
        }
        catch (Exception exception) {
            OS2200CorePlugin.logger.warn("Send Via Email -- Outlook is not configured." + exception.getMessage(), exception); //$NON-NLS-1$

            return false;
        }
        OS2200CorePlugin.logger.warn("Send Via Email -- Outlook is not configured."); //$NON-NLS-1$
        return false;
    }


	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// Check for license.
		if (LicensePlugin.checkLicense()) {
			// Without a valid license the base start is skipped, so the plugin's activation steps
			// in AbstractUIPlugin.start never run.
			super.start(context);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * @return UiPlugin
	 */
	public static UiPlugin getDefault() {
		return plugin;
	}

	public static String getResourceString(String key) {

		// Throws NullPointerException if it is called before the constructor has set plugin.
		ResourceBundle bundle= UiPlugin.getDefault().getResourceBundle();
        try {
            // A null bundle, or a key missing from the bundle, yields the key itself, so callers
            // always get a non-null string for a non-null key.
            return (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
	}

	public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

	/**
	 * Logs the given status and shows it in an error dialog.
	 */
	public static void errorDialog(Shell shell, String title, String message, IStatus status) {
		getDefault().log(status);

		// If the message is the same as the status message then we do not want
		// to display duplicate information in the message and in the status.
		if (status != null && message != null && message.equals(status.getMessage()))
			message = null;

		ErrorDialog.openError(shell, title, message, status);
	}

	/**
	 * Show an error dialog for the given Throwable.
	 * @param shell Parent shell of the dialog, or null if none
	 * @param title String The string to use as the dialog box title
	 * @param message String The string to use as the message, or null to just
	 * use the throwable's message
	 * @param t Throwable
	 */
	public static void errorDialog(Shell shell, String title, String message, Throwable t) {
		// The error is logged before the dialog opens, so it is recorded even if the dialog cannot
		// be shown.
		getDefault().log(t);

		IStatus status = null;
		// The caller's message is dropped only when it repeats the CoreException's status message.
		if (t instanceof CoreException){
			status = ((CoreException)t).getStatus();
			// Check for a null message
			if (status != null && message != null && message.equals(status.getMessage()))
				message = null;
		}
		else
			status = new Status(IStatus.ERROR, getPluginId(), -1, "Internal Error: ", t); //$NON-NLS-1$

		// The dialog title and message.
		ErrorDialog.openError(shell, title, message, status);
	}

	public void log(Throwable t) {
		log(new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, "Error", t)); //$NON-NLS-1$
	}

	public void log(IStatus status) {
		getLog().log(status);
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static Display getStandardDisplay() {
		Display display = Display.getCurrent();

		if (null == display) {
			display = Display.getDefault();
		}

		return display;
	}

	private void disableStartupPlugins(){

		if (OS2200CorePlugin.logger.isInfoEnabled()) OS2200CorePlugin.logger.info(""); //$NON-NLS-1$

		try{

			//List of startup plugins to be disabled.
			String PLUGINS_DISABLED_ON_STARTUP = "com.instantiations.eclipse.startup;" +  //$NON-NLS-1$
					"com.objectaid.uml;" + //$NON-NLS-1$
					"com.stateofflow.eclipse.saveme;" + //$NON-NLS-1$
					"org.eclipse.cdt.codan.ui.cxx;" + //$NON-NLS-1$
					"org.eclipse.cdt.scripting;" + //$NON-NLS-1$;
					"org.eclipse.epp.mpc.ui;" + //$NON-NLS-1$
					"org.eclipse.epp.usagedata.gathering;" + //$NON-NLS-1$
					"org.eclipse.epp.usagedata.recording;" + //$NON-NLS-1$
					"org.eclipse.equinox.p2.ui.sdk.scheduler;" + //$NON-NLS-1$
					"org.eclipse.jst.j2ee.webservice.ui;" + //$NON-NLS-1$
					"org.eclipse.jst.ws.jaxws.dom.runtime;" + //$NON-NLS-1$
					"org.eclipse.jst.ws.jaxws.utils;" + //$NON-NLS-1$
					"org.eclipse.m2e.discovery;" + //$NON-NLS-1$
					"org.eclipse.mylyn.team.ui;" + //$NON-NLS-1$
					"org.eclipse.update.scheduler;" + //$NON-NLS-1$
					"org.eclipse.mylyn.tasks.ui;"; //$NON-NLS-1$

			//Get the pref store using PrefUtil.
			IPreferenceStore store = PrefUtil.getInternalPreferenceStore();

			String storeValue = null;
			storeValue = store.getString("PLUGINS_NOT_ACTIVATED_ON_STARTUP"); //$NON-NLS-1$

			// The default list is written only when the stored value is blank, so a user's
			// existing choice of startup plugins is kept.
			if (storeValue != null && storeValue.trim().length() == 0) {
				store.putValue("PLUGINS_NOT_ACTIVATED_ON_STARTUP", PLUGINS_DISABLED_ON_STARTUP); //$NON-NLS-1$

				//Persist the change.
				PrefUtil.savePrefs();
			}

			// Must come before setAllValidators, which iterates _validators. If
			// getDefaultValidators failed and returned null, that loop throws and the catch below
			// skips the remaining saves.
			_validators = getDefaultValidators();

			setAllValidators();

			ValManager vm = ValManager.getDefault();
			// Writes back the preferences captured in _globalPreferences when the instance was
			// created, before the validators turned off above are saved with them.
			vm.replace(_globalPreferences);

			ValPrefManagerGlobal vpm = ValPrefManagerGlobal.getDefault();
			vpm.savePreferences(vm.getGlobalPreferences(), _validators, null);

			// Also saves the same settings in the V1 configuration, with all validation disabled
			// and empty manual and build validator lists.
			saveV1Preferences();

		} catch (Exception e){
			OS2200CorePlugin.logger.error(e);
		}
	}

	/**
	 * The list of validators known to the validation manager.
	 * @return  ValidatorMutable[] - mutable copies of the known validators.
	 */
	private ValidatorMutable[] getDefaultValidators() {

		if (OS2200CorePlugin.logger.isInfoEnabled())
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$ 

		ValidatorMutable[] vms = null;
		try{
			Validator[] vals = ValManager.getDefault().getValidators();
			// Each element is a mutable copy, so turning validators off has no effect until the
			// copies are saved through ValPrefManagerGlobal.
			vms = new ValidatorMutable[vals.length];

			for (int i = 0; i < vals.length; i++) {
				vms[i] = new ValidatorMutable(vals[i]);
			}

		} catch (Exception e){
			OS2200CorePlugin.logger.error(e);
		}

		return vms;
	}

	private ValidatorMetaData[] getEnabledBuildValidators(){

		if (OS2200CorePlugin.logger.isInfoEnabled())
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$ 

		// The list is never filled, so this always returns an empty array, meaning no enabled
		// build validators.
		List<ValidatorMetaData> enabledBuildValidators = new LinkedList<ValidatorMetaData>();

		ValidatorMetaData[] validatorsMetaData = new ValidatorMetaData[enabledBuildValidators.size()];
		enabledBuildValidators.toArray(validatorsMetaData);

		return validatorsMetaData;
	}

	private ValidatorMetaData[] getEnabledManualValidators(){

		if (OS2200CorePlugin.logger.isInfoEnabled())
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$ 

		// Always empty, so no manual validators are enabled in the V1 configuration.
		List<ValidatorMetaData> releventBuildValidators = new LinkedList<ValidatorMetaData>();

		ValidatorMetaData[] validatorsMetaData = new ValidatorMetaData[releventBuildValidators.size()];
		releventBuildValidators.toArray(validatorsMetaData);

		return validatorsMetaData;
	}

	/**
	 * Turn off all validators.
	 */
	private void setAllValidators() {

		if (OS2200CorePlugin.logger.isInfoEnabled())
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$

		for (ValidatorMutable v :  _validators) {
			v.setBuildValidation(false);
			v.setManualValidation(false);
		}
	}


	/**
	 * Save the validation V1 preferences.
	 */
	private void saveV1Preferences() {

		if (OS2200CorePlugin.logger.isInfoEnabled())
			OS2200CorePlugin.logger.info(""); //$NON-NLS-1$ 

		try {
			GlobalConfiguration gc = ConfigurationManager.getManager().getGlobalConfiguration();
			gc.setDisableAllValidation(true);
			gc.setEnabledManualValidators(getEnabledManualValidators());
			gc.setEnabledBuildValidators(getEnabledBuildValidators());
			// passivate comes before store, so the values set above are what store persists.
			gc.passivate();
			gc.store();
		} catch (InvocationTargetException e) {
			ValidationPlugin.getPlugin().handleException(e);
		}
	}

	/**
	 * Open an editor for the given file in the workbench.
	 */
	static void openInternal(IFile file) {
		// Assumes an active workbench window. With no active window, getActivePage throws
		// NullPointerException.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		try {
			IDE.openEditor(page, file, true);
		} catch (PartInitException e) {
			// not smart enough to do anything yet.
		}
	}

	/**
	 * Register listener for refresh command. After a successful refresh, the document of the
	 * active OS 2200 editor is reset when it is out of sync.
	 */
	private void regListener(){

		// This method is not called anywhere in this class, so the refresh listener is only
		// registered if something else calls it.
		ICommandService service = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);

		//Command object used to execute the command.
		Command doCommand = service.getCommand("org.eclipse.ui.file.refresh");  //$NON-NLS-1$

		IExecutionListener doListener = new IExecutionListener() {

			public void notHandled(String commandId, NotHandledException exception) {}

			public void postExecuteFailure(String commandId,  ExecutionException exception) {}

			// Runs after every successful refresh. An OS 2200 editor input whose document has
			// fallen out of sync is reset, so the editor shows the refreshed contents.
			public void postExecuteSuccess(String commandId, Object returnValue) {

				IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				IEditorInput ieInput = (iep != null) ? iep.getEditorInput() : null;

				if((iep != null) && (ieInput instanceof OS2200FileEditorInput)){

					OS2200FileEditorInput input = (OS2200FileEditorInput)ieInput;

					if(iep instanceof org.eclipse.cobol.ui.editor.COBOLEditor){
						COBOLEditor cblEdit = (COBOLEditor)iep;
						COBOLFreeFormatDocumentProvider cblFreeFmtDocProv = (COBOLFreeFormatDocumentProvider) cblEdit.getDocumentProvider();
						if(!cblFreeFmtDocProv.isSynchronized(input)){
							try {
								cblFreeFmtDocProv.resetDocument(input);
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getMessage());
							}
						}
					}
					else if(iep instanceof CEditor){
						CEditor cEdit = (CEditor)iep;
						// CEditor is checked by comparing its modification stamp with its
						// synchronization stamp; the other editors use isSynchronized.
						if(cEdit.getDocumentProvider().getModificationStamp(input) != cEdit.getDocumentProvider().getSynchronizationStamp(input)){
							try {
								cEdit.getDocumentProvider().resetDocument(input);
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getMessage());
							}
						}
					}
					else if(iep instanceof UDTEditor){
						UDTEditor udtEdit = (UDTEditor)iep;
						Path p = new Path(input.getFile().getPath());
						// When the file path has exactly four segments, the document is always
						// reset, even if it is in sync, and the sync check below is skipped.
						if(p.segmentCount() == 4){
							try {
								((UDTEditorDocumentProvider)udtEdit.getDocumentProvider()).resetDocument(input);
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getMessage());
							}
							return;
						}

						if(!((UDTEditorDocumentProvider)udtEdit.getDocumentProvider()).isSynchronized(input)){
							try {
								((UDTEditorDocumentProvider)udtEdit.getDocumentProvider()).resetDocument(input);
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getMessage());
							}
						}
					}
					else if(iep instanceof PlusEditor){
						PlusEditor plusEdit = (PlusEditor)iep;
						PlusEditorDocumentProvider plusEditorDocProv = (PlusEditorDocumentProvider)plusEdit.getDocumentProvider();
						if(!plusEditorDocProv.isSynchronized(input)){
							try {
								plusEditorDocProv.resetDocument(input);
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getMessage());
							}
						}
					}
				}
			}

			public void preExecute(String commandId, ExecutionEvent event) {}
		};

		//Add listener to the refresh command.
		doCommand.addExecutionListener(doListener);

	}

	/**
	 * When the workspace has projects, waits for the startup threads to finish and marks the UI plugin as executed.
	 */
	private void validateHosts(){

		try {

			// Cleared first so that the flag reads true only after both background threads have
			// finished. With no projects in the workspace it stays false.
			OS2200ProjectUpdate.setUiPluginExecuted(false);

			projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

			if (projects == null || projects.length == 0)
				return;

			if (OS2200CorePlugin.logger.isInfoEnabled())
				OS2200CorePlugin.logger.info("Projects in workspace :" + projects.length); //$NON-NLS-1$ 

			//Wait for the xml and nl threads to finish their work.
			while (readXML.isAlive()) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e);
				}
			}
			
			// After this loop, resourceBundle has either been loaded or set to null, so
			// getResourceString no longer depends on timing.
			while (loadBundleThread.isAlive()) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e);
				}
			}

			OS2200ProjectUpdate.setUiPluginExecuted(true);

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeDefaultPreferences(org.eclipse.jface.preference.IPreferenceStore)
	 */
	@Override
	protected void initializeDefaultPreferences(IPreferenceStore store) {
	    super.initializeDefaultPreferences(store);
	}
}
