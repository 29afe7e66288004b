package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.core.RuntimeExec;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.CMPlusDriver;
import com.fenrenix.tde.ui.actions.DeleteOS2200Connection;
import com.fenrenix.tde.ui.actions.OS2200CreateFileDialog;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/*****************************************************************************
 * This class is responsible for creating the page when a new OS2200 Project
 * is to be created. This page has controls for the Host Name,Login name,WorkFile name
 * stdShare, customShare and noShare
 * 
 *****************************************************************************/
public class NewOS2200ProjectPageOne extends WizardPage {

	private String initialProjectFieldValue;
	private Color disabled;
	public static Color enabled;

	CMPlusDriver cmPd;
	
	// input fields
	Text projectNameField;
	Label hostNameLabel;
	Text hostNameField;
	/**
	 * Static so getHostName can read it without an instance; a second page instance would
	 * overwrite it.
	 */
	static Combo loginNameField;
	Label cifsHostNameLabel;
	Text cifsHostNameField;
	Text passwordField;
	Text workFileField;
	Text addStreamField;
	//Array of Login Accounts, used to fill in "Host Name" and "Storage Location", when accessing a Login Name
	LoginAccount las[];

	Button standardShare;
	Button customShare;
	Button noShare;
	Text customShareName;
	Text mappedShare;
	Label lblMappedShare;
	Label lblCustomShare;
	Label workFileLabel;
	DialogDimension dialogDimension = new DialogDimension(new Resolution(1600d, 900d));
	String projectPath;

	Label locationLabel;
	Button browseButton;
	Button createWorkFileButton;

	Button sharedButton;
	Button stdButton;
	/**
	 * Set whenever the selected login account's first protocol reports MHFS as "true"; it controls
	 * whether the STD/SHARED choice is offered and whether getWorkFile adds a prefix.
	 */
	boolean MHFSStatus=false;
	//set when the Edit button was clicked, so that the connection dialog loads the values to be edited
	static boolean editButtonClicked = false;
	//Name of the entered workfile, ammended by SHARED# or STD# prefix
	String workFileName;
	private Label temp=null;
	Composite composite;
	Font font;
	
	boolean cmProject						= false;
	String cmWorkfile;
	String cmBuildScript;
	String cmHostId;
	//workfile name derived from the mapped share
	static String nShareWorkfile			= "";

	Share shareState;
	//flag which stores a value if user created a new workfile while on new project wizard. 
	boolean isNewWorkfile					= false;
	IPreferenceStore ips 					= null; //Store reference

	// file creation error states
	public static final int FILE_CREATION_OK		= 0;
	public static final int FILE_EXIST				= -1;
	public static final int CONNECTION_ERROR		= -2;

	//empty string
	protected static final String EMPTY_STR			= "";

	private String workFileContents					= null;
	
	/*****************************************************************************
	 * Action listener called when Project Name Field is modified
	 * 
	 *****************************************************************************/
	private Listener projectfieldModifyListener = new Listener() {
		public void handleEvent(Event e) {
			// if project name has changed, validate page
			setPageComplete(validatePage());
		}
	};
	
	/*****************************************************************************
	 * When Standard Share Radio button is pushed, select it, and enable control 
	 * for WorkFile. Set the share state to STD share. 
	 * 
	 *****************************************************************************/
	private Listener stdSharePush = new Listener() {
		public void handleEvent(Event e) {
			//When the "Standard Share" radio button is pushed, select it, de-select the others
			standardShare.setSelection(true);
			noShare.setSelection(false);
			customShare.setSelection(false);

			//label for the mapped share box should be unavailable
			lblMappedShare.setEnabled(false);
			//clear and disable mapped share box, enable work file field
			mappedShare.setText("");
			mappedShare.setEnabled(false);
			workFileField.setEnabled(true);
			//disable the custom share label
			lblCustomShare.setEnabled(false);
			//disable the rest of the fields
			customShareName.setText("");
			customShareName.setEnabled(false);
			workFileLabel.setEnabled(true);
			shareState = Share.stdShare;
			setPageComplete(validatePage());
			
			//If standard share is selected , show the required fields so the user could see what options are available
			createWorkFileButton.setEnabled(true);
			stdButton.setEnabled(MHFSStatus);
			sharedButton.setEnabled(MHFSStatus);
			
		}
	};
	
	/*****************************************************************************
	 * Verify listener called when field is inserted to convert the lower to upper case.
	 * 
	 *****************************************************************************/
	private VerifyListener convertUpperCase = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			e.text=e.text.toUpperCase();
		}
	};
	
	/*****************************************************************************
	 * When Custom Share Radio button is pushed, select it, and enable control 
	 * for Custom Share. Set the share state to Custom share. 
	 * 
	 *****************************************************************************/
	private Listener custSharePush = new Listener() {
		public void handleEvent(Event e) {
			//When the "Custom Share" radio button is pushed, select it, de-select the others
			customShare.setSelection(true);
			noShare.setSelection(false);
			standardShare.setSelection(false);

			//label for the mapped drive box should be unavailable
			lblMappedShare.setEnabled(false);
			//disable mapped drive box, enable work file field
			mappedShare.setText("");
			mappedShare.setEnabled(false);
			workFileField.setEnabled(true);
			//enable the custom share label and field
			lblCustomShare.setEnabled(true);
			customShareName.setEnabled(true);
			workFileLabel.setEnabled(true);
			shareState = Share.cstShare;
			setPageComplete(validatePage());
			
			//If custom share is selected , show the required fields so the user could see what options are available
			createWorkFileButton.setEnabled(true);
			stdButton.setEnabled(MHFSStatus);
			sharedButton.setEnabled(MHFSStatus);
			
			
		}
	};

	/*****************************************************************************
	 * When No Share Radio button is pushed, select it, and enable control 
	 * for Mapped Share. Clear out the Workfile name field. Set the share state to None share.  
	 * 
	 *****************************************************************************/
	private Listener noSharePush = new Listener() {
		public void handleEvent(Event e) {
			//When the "Mapped Drive" radio button is pushed, select it, and deselect the others
			noShare.setSelection(true);
			standardShare.setSelection(false);
			customShare.setSelection(false);

			//enable mapped share label and box, clear and disable work file field
			lblMappedShare.setEnabled(true);
			mappedShare.setEnabled(true);
			workFileField.setText(EMPTY_STR);
			workFileField.setEnabled(false);
			//disable the custom share label
			lblCustomShare.setEnabled(false);
			//disable the rest of the fields
			customShareName.setText(EMPTY_STR);
			customShareName.setEnabled(false);
			workFileLabel.setEnabled(false);
			//	Disable the create work file button
			createWorkFileButton.setEnabled(false);
			shareState = Share.nShare;
			//disable the STD/SHARED radio buttons
			stdButton.setEnabled(false);
			sharedButton.setEnabled(false);
			setPageComplete(validatePage());
		}
	};



	/*****************************************************************************
	 * Called when the Login Name selection is modified
	 * 
	 *****************************************************************************/
	private Listener loginFieldModifyListener = new Listener() {

		public void handleEvent(Event e) {


			//If login account is gone, disable Edit and Delete Buttons	

			if (loginNameField.getSelectionIndex()<0) {
				//disable the edit and delete buttons
				editConnectionButton.setEnabled(false);
				deleteConnectionButton.setEnabled(false);
				if (!noShare.getSelection())
					createWorkFileButton.setEnabled(false);

			} else {
				//enable the edit and delete buttons
				editConnectionButton.setEnabled(true);
				deleteConnectionButton.setEnabled(true);
				if (!noShare.getSelection())
					createWorkFileButton.setEnabled(true);
			}

			//Go trough the whole lasLoginAccounts array, until you find your login account, and set the host account to point to it               
			las=LoginAccount.getLoginAccounts();
			for (int i=0;i<las.length;i++) {
				if ((las[i].getName().equals(loginNameField.getText()))) {
					//Here do the display
					displayHostInfo(las[i].getHostAccount());
					// Only the first protocol's MHFS property is read; this throws if the account
					// has no protocols or the property is missing.
					if ((las[i].getProtocols()[0]).getProperty("Property.MHFS").equals("true")) {
						//	In case we are editing a currently entered form, leave the ones as they were 
						if(!noShare.getSelection()) {
							stdButton.setEnabled(true);
							sharedButton.setEnabled(true);
						}
						//set the MHFS check val to true
						MHFSStatus=true;
					}

					else {
						stdButton.setEnabled(false);
						sharedButton.setEnabled(false);
						//set the MHFS check val to false
						MHFSStatus =false;
					}
					break;
				}
			}
		}
	};

	/*****************************************************************************
	 * Called when Create button is pushed on the first wizard page
	 * 
	 *****************************************************************************/
	private Listener createButtonPush = new Listener() {
		public void handleEvent(Event event) {
			// Get the active shell and create dialog
			Display display = Display.getCurrent();
			int order = SWT.CLOSE | SWT.MODELESS | SWT.APPLICATION_MODAL;
			Shell shell = new Shell(display.getActiveShell(), order);
			final OS2200CreateFileDialog dialog = new OS2200CreateFileDialog(shell, getHostName(), MHFSStatus);
			// Open dialog
			String workFileContents = null;
			
			if (dialog.open() == FILE_CREATION_OK) {

				//Get the workfile contents passed in by create dialog, which tells whether the file was created, already exists, or there was a host error	  
				workFileContents = dialog.getWorkFileContents();

				//If workfile contents are null, return
				if (workFileContents == null) {
					return;
				}
				//If created, but no data present for the file, return
				else if (workFileContents.length() == 0) {
					setMessage(Messages.getString("NewOS2200ProjectPageOne.7"));
					return;
				}
								
				IRunnableWithProgress op = new IRunnableWithProgress() {
					public void run(IProgressMonitor progressMonitor) {

						//Take contents of the workfile passed in, remove the share, and set contents in the workfile dialog
						int wfStatus = dialog.getWorkFileStatus();
						String returnedString = "";
						//File was created, already exists, or the connection failed
						switch (wfStatus) {
						case FILE_EXIST:
							returnedString = OS2200CreateFileDialog.workFileName;

							//if contents contain STD, strip away STD#
							if (returnedString.startsWith("STD#")) {
								// "STD#ABC." becomes "ABC."; the prefix only drives the radio
								// selection, and getWorkFile adds it back later.
								returnedString = returnedString.substring(returnedString.indexOf("#") + 1);
								//Set the standard share
								stdButton.setEnabled(true);
								stdButton.setSelection(true);
								sharedButton.setEnabled(true);
								sharedButton.setSelection(false);
							}
															
							//if contents contain SHARED, strip away SHARED#
							else if (returnedString.startsWith("SHARED#")) {
								returnedString = returnedString.substring(returnedString.indexOf("#") + 1);
								//Set the SHARED button
								stdButton.setEnabled(true);
								stdButton.setSelection(false);
								sharedButton.setEnabled(true);
								sharedButton.setSelection(true);
							}
							
							//disable the button
							else {
								stdButton.setEnabled(false);
								sharedButton.setEnabled(false);
							}
								
							//set contents of the work file field
							workFileField.setText(returnedString);
							setPageComplete(validatePage());

							//message for the user that file wasn't created, but already exists
							String infoMsg = Messages.getString("NewOS2200ProjectPageOne.20", returnedString);
							setErrorMessage(infoMsg);
							break;

						case FILE_CREATION_OK:
							returnedString = OS2200CreateFileDialog.workFileName;

							//if contents contain STD, strip away STD#
							if (returnedString.startsWith("STD#")) {
								returnedString = returnedString.substring(returnedString.indexOf("#") + 1);
								//Set the std share
								stdButton.setEnabled(true);
								stdButton.setSelection(true);
								sharedButton.setEnabled(true);
								sharedButton.setSelection(false);
							}
							
							//if contents contain SHARED, strip away SHARED#
							else if (returnedString.startsWith("SHARED#")) {
								returnedString = returnedString.substring(returnedString.indexOf("#") + 1);
								//Set the SHARED button
								stdButton.setEnabled(true);
								stdButton.setSelection(false);
								sharedButton.setEnabled(true);
								sharedButton.setSelection(true);
							}
							
							//disable the button
							else {
								stdButton.setEnabled(false);
								sharedButton.setEnabled(false);
							}
							
							// A created name holding "(+...)" is cut at the first '(' and ends
							// with '.', e.g. "ABC(+1)" becomes "ABC.", because validatePage
							// rejects any name containing '+'.
							if (returnedString.contains("(+") && returnedString.contains(")"))
							//If workfile contains (+), take it out under parenthesis and append "."
								returnedString = returnedString.substring(0, returnedString.indexOf("(")) + ".";
							//runs if workfile created successfully.
							workFileField.setText(returnedString);
							isNewWorkfile = true;
							setPageComplete(validatePage());
							break;
						case CONNECTION_ERROR:
							setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.21"));
							break;
						}
					}
				};

				try {
					//click on OK button, create the workfile, and then set a progress bar for the background process
					ProgressMonitorDialog progMonitorDialog = new ProgressMonitorDialog(new Shell(Display.getCurrent().getActiveShell(), 0));
					// Runs in the UI thread without fork, because the operation changes widgets
					// directly.
					progMonitorDialog.run(false, false, op);
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			}
		}
	};

	/*****************************************************************************
	 * Action Listener called when Work File Field is inserted
	 * 
	 *****************************************************************************/
	private Listener workFileModifyListener = new Listener() {
		public void handleEvent(Event e) {
			setPageComplete(validatePage());
		}
	};

	/*****************************************************************************
	 * Modify Listener called when text is inserted
	 * 
	 *****************************************************************************/
	private ModifyListener checkText = new ModifyListener() {
		public void modifyText(ModifyEvent me){
			setPageComplete(validatePage());
		}
	};


	private final int SIZING_TEXT_FIELD_WIDTH = dialogDimension.getWidth(250);
	private Button 	editConnectionButton;
	private Button	deleteConnectionButton;

	/**
	 * Shows "host, user" in the host field and a separate CIFS line only when the CIFS host or
	 * user differs from the main one.
	 */
	private void displayHostInfo(HostAccount h) {
		String oldValue=h.getHostId();
		// Only a suffix found after the first character counts; the dashes in the id are turned
		// back into colons.
		int ipv6Suffix  = oldValue.indexOf(".ipv6-literal.net");
		if (ipv6Suffix > 0) {
			String newValue = null;
			oldValue = oldValue.replace("-",":");
			newValue = oldValue;
			//Cut off the .ipv6-literal.net suffix
			newValue = newValue.substring(0, ipv6Suffix+1);
			hostNameField.setText(newValue+", "+h.getUserId());
		}
		else
			hostNameField.setText(h.getHostId()+", "+h.getUserId());

		// Host ids are compared ignoring case, but user ids must match exactly, for the CIFS line
		// to stay hidden.
		if (h.getHostId().equalsIgnoreCase(h.getCifsHostId()) && h.getUserId().equals(h.getCifsUserId())) {
			// The trailing spaces widen the label so that switching between the two label texts
			// does not clip the longer one.
			hostNameLabel.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("OS2200ProjectProperties.1") +"                            ");
			cifsHostNameLabel.setVisible(false);
			cifsHostNameField.setVisible(false);
			cifsHostNameField.setText("");
		} else {
			hostNameLabel.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("OS2200ProjectProperties.1b") +"                            ");
			cifsHostNameLabel.setVisible(true);
			cifsHostNameField.setVisible(true);
			cifsHostNameField.setText(h.getCifsHostId()+", "+h.getCifsUserId());
		}
	}

	/*****************************************************************************
	 * Constructor
	 * 
	 * @param pageName
	 *            the name of this page
	 *****************************************************************************/
	public NewOS2200ProjectPageOne(String pageName) {
		super(pageName);
		setPageComplete(false);
		projectPath = Platform.getLocation().toOSString();
	}

	/*****************************************************************************
	 * Creates the top level control for this dialog page under the given parent
	 * composite.
	 * 
	 * @param parent
	 *            the parent control
	 *****************************************************************************/
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		font = parent.getFont();		
		composite.setFont(font);


		initializeDialogUnits(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,"com.fenrenix.tde.ui.context_create_os2200_project_screen_help");

		composite.setLayout(new GridLayout());
		GridData cData = new GridData(GridData.FILL, GridData.FILL, true,true);
		cData.grabExcessVerticalSpace = true;
		cData.heightHint = dialogDimension.getHeight(10000);
		composite.setLayoutData(cData);

		createProjectNameGroup(composite);
		createOS2200Group(composite);

		setPageComplete(false);
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
		//Set the dialog font
		Dialog.applyDialogFont(parent);
	}

	// The page can advance only when its fields are valid.
	public boolean canFlipToNextPage() {
		return validatePage();
	}



	/*****************************************************************************
	 * Creates the group for project name and location
	 * 
	 * @param parent
	 *            the parent composite
	 *****************************************************************************/
	private final void createProjectNameGroup(Composite parent) {
		// Composite will contain: a 'name' label; an input field;

		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		Label projectLabel = new Label(projectGroup, SWT.NONE);
		projectLabel.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.1"));

		// new project name entry field
		projectNameField = new Text(projectGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		projectNameField.setLayoutData(data);
		projectNameField.addListener(SWT.Modify, projectfieldModifyListener);
		if(PreferenceStoreHelper.elementInUpperCase()) {
			projectNameField.addVerifyListener(convertUpperCase);
		}

		// grab the enabled and disabled background colors
		enabled = projectNameField.getBackground();
		disabled = projectLabel.getBackground();

		// initialProjectFieldValue is never assigned in this class, so this only applies if
		// something else sets it before the control is built.
		if (initialProjectFieldValue != null) {
			projectNameField.setText(initialProjectFieldValue);
		}
	}
	

	/************************
	 * CM+ accesses this method
	 ************************/
	
	public void cmInit(String workfile, String hostId) {
		//If workfile is being accessed by CM+, set it to true
		cmProject		= true;
		cmWorkfile		= workfile;
		cmHostId		= hostId;
	}

	/*****************************************************************************
	 * Creates the group for OS2200 specific information
	 * 
	 * @param parent
	 *            the parent composite
	 *****************************************************************************/
	private void createOS2200Group(Composite parent) {
		GridLayout layout= new GridLayout();
		layout.numColumns = 2;

		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;	

		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 1;	

		Group shareGroup;
		Composite os2200Group = new Composite(parent, SWT.NONE);
		os2200Group.setLayout(layout);
		GridData oData = new GridData(GridData.FILL, GridData.FILL, true,true);
		oData.grabExcessVerticalSpace = true;
		oData.heightHint = dialogDimension.getHeight(35);
		os2200Group.setLayoutData(oData);	

		Group HostInfo = new Group(os2200Group, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		HostInfo.setLayout(gridLayout);
		GridData gridData = new GridData(256);
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		HostInfo.setLayoutData(gridData);

		//A select list for all the saved account STD connections
		Label loginNameLabel = new Label(HostInfo, SWT.NONE);
		loginNameLabel.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("OS2200ProjectProperties.3"));
		loginNameField = new Combo(HostInfo, SWT.BORDER | SWT.READ_ONLY);					
		//Retrieve the authorized Login accounts saved in the TDE preferences	
		String sortHost[] = null;
		las=LoginAccount.getLoginAccounts();	
		sortHost = new String[las.length];
		int i=0, ab=0;
		for (i=0; i<las.length; ++i) {
			sortHost[i]=las[i].getName().toString();
		}

		// Names are sorted so the combo lists them alphabetically; the first one then becomes the
		// default selection.
		Arrays.sort(sortHost);	
		for(ab=0;ab<las.length; ab++) {
			loginNameField.add((sortHost[ab]));					
		}
		sortHost=null;

		// select the first item in the list		
		loginNameField.select(0);

		GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
		data1.widthHint = SIZING_TEXT_FIELD_WIDTH;
		loginNameField.setLayoutData(data1);
		loginNameField.addListener(SWT.Modify, loginFieldModifyListener);

		//HOST NAME/HOST ID
		hostNameLabel = new Label(HostInfo, SWT.NONE);
		hostNameField = new Text(HostInfo, SWT.READ_ONLY);
		//CIFS HOST NAME/HOST ID
		cifsHostNameLabel = new Label(HostInfo, SWT.NONE);
		cifsHostNameLabel.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("OS2200ProjectProperties.5"));
		cifsHostNameField = new Text(HostInfo, SWT.READ_ONLY);

		//loop through the login accounts until you find the selected login account name,
		//and then display its host information

		for (i=0;i<las.length;i++) {
			if ((las[i].getName().equals(loginNameField.getText()))) {
				//breakup the host and cifs info
				displayHostInfo(las[i].getHostAccount());
				//Remember whether the host account has MHFS enabled
				if ((las[i].getProtocols()[0]).getProperty("Property.MHFS").equals("true")) {
					MHFSStatus=true;
				} 
				else {
					MHFSStatus=false;
				}
				break;
			}
		}
		createNewConnection(HostInfo);

		shareGroup = new Group(os2200Group, SWT.NONE);
		shareGroup.setLayout(layout3);
		GridData sData = new GridData(GridData.FILL_BOTH);
		shareGroup.setLayoutData(sData);

		standardShare = new Button(shareGroup, SWT.RADIO);
		standardShare.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.28"));
		standardShare.addListener(SWT.Selection, stdSharePush);

		customShare = new Button(shareGroup, SWT.RADIO);
		customShare.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.29"));
		customShare.addListener(SWT.Selection, custSharePush);

		//label for the next line
		lblCustomShare = new Label(shareGroup, SWT.RADIO);
		lblCustomShare.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.30"));
		lblCustomShare.setFont(font);

		customShareName = new Text(shareGroup, SWT.BORDER);
		customShareName.setLayoutData(sData);
		customShareName.addModifyListener(checkText);
		if(PreferenceStoreHelper.elementInUpperCase()) {
			customShareName.addVerifyListener(convertUpperCase);
		}
		//This creates the group and layout to hold Create button, STD radio, SHARED radio, and WORKFILE field
		Group workFileGroup = new Group(shareGroup, SWT.NONE);
		GridLayout workFileGridLayout = new GridLayout();
		workFileGridLayout.numColumns = 3;
		workFileGroup.setLayout(workFileGridLayout);
		GridData workFileGridData = new GridData(256);
		workFileGridData.horizontalSpan = 2;
		workFileGridData.grabExcessHorizontalSpace = true;
		workFileGridData.grabExcessVerticalSpace = true;
		workFileGroup.setLayoutData(workFileGridData);
		
		//this defines the button grid data
		GridData g1 = new GridData(GridData.FILL_HORIZONTAL);
		g1.heightHint = dialogDimension.getHeight(25);
		g1.widthHint = dialogDimension.getWidth(175);
		g1.horizontalAlignment=0;
		g1.horizontalSpan=3;
		
		//this is for the spacer next to the work file label
		GridData g2 = new GridData(GridData.FILL_HORIZONTAL);
		g2.horizontalSpan=2;
		
		//this is for the separator label and the work file field
		GridData g3 = new GridData(GridData.FILL_HORIZONTAL);
		g3.heightHint = dialogDimension.getHeight(17);
		g3.horizontalSpan=3;	

		createWorkFileButton = new Button(workFileGroup, SWT.PUSH);
		createWorkFileButton.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.12"));
		createWorkFileButton.setLayoutData(g1);
		createWorkFileButton.addListener(SWT.Selection, createButtonPush);
		//enable or disable the button based on whether login name has been provided
		if (loginNameField.getSelectionIndex()	<0)
			createWorkFileButton.setEnabled(false);
		else
			createWorkFileButton.setEnabled(true);

		//The following labels are for WORKFILES
		Label separator1 = new Label(workFileGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator1.setLayoutData(g3);				

		workFileLabel = new Label(workFileGroup, SWT.NONE);
		workFileLabel.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("OS2200ProjectProperties.2"));
		workFileLabel.setFont(font);
		
		temp = new Label(workFileGroup, SWT.NONE);
		temp.setText(EMPTY_STR);
		temp.setLayoutData(g2);
		
		//STD button
		stdButton = new Button(workFileGroup, SWT.RADIO);
		stdButton.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.24"));
		
		//Enable the stdButton based on if MHFS is present or not
		stdButton.setEnabled(MHFSStatus);
		stdButton.setSelection(true);
		
		
		//Shared button
		sharedButton = new Button(workFileGroup, SWT.RADIO);
		sharedButton.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("msg.Shared"));
		//enable the sharedButton based on if MHFS is present or not
		sharedButton.setEnabled(MHFSStatus);
		

		workFileField = new Text(workFileGroup, SWT.BORDER);
		//The following help items are available when the Work File text field is empty
		workFileField.setMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.26"));
		workFileField.setToolTipText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.27"));
		GridData rdata = new GridData(GridData.FILL_HORIZONTAL);
		rdata.widthHint = SIZING_TEXT_FIELD_WIDTH;
		workFileField.setLayoutData(rdata);
		workFileField.setFont(font);
		workFileField.setLayoutData(g3);
		workFileField.addListener(SWT.Modify, workFileModifyListener);
		if(PreferenceStoreHelper.elementInUpperCase()) {
			workFileField.addVerifyListener(convertUpperCase);
		}

		//No share radio button and its mapped share field
		noShare = new Button(shareGroup, SWT.RADIO);
		noShare.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.31"));
		noShare.addListener(SWT.Selection, noSharePush);

		lblMappedShare = new Label(shareGroup, SWT.NONE);
		lblMappedShare.setText(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.11"));
		lblMappedShare.setFont(font);

		mappedShare = new Text(shareGroup, SWT.BORDER);
		mappedShare.setLayoutData(sData);
		mappedShare.setFont(font);
		mappedShare.addModifyListener(checkText);
		if(PreferenceStoreHelper.elementInUpperCase()) {
			mappedShare.addVerifyListener(convertUpperCase);
		}

		standardShare.setSelection(true);
		shareState = Share.stdShare;

		// These two statements have no effect on the page state.
		Share s = Share.valueOf(shareState.getDeclaringClass(),Share.stdShare.toString());
		shareState.toString();

		//default is Standard Share, disable everything not under Standard Share
		lblCustomShare.setEnabled(false);
		customShareName.setText("");
		customShareName.setEnabled(false);

		//Disable everything unedr Mapped Share
		lblMappedShare.setEnabled(false);
		mappedShare.setText("");
		mappedShare.setEnabled(false);

		//set the layout for the host name fields
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
		data2.widthHint = SIZING_TEXT_FIELD_WIDTH;
		hostNameField.setLayoutData(data2);
		GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
		data3.widthHint = SIZING_TEXT_FIELD_WIDTH;
		cifsHostNameField.setLayoutData(data3);

		// For a CM+ project the given workfile is put in the field; cmInit must therefore be
		// called before createControl.
		if (cmProject) {
			workFileField.setText(cmWorkfile);
		}
	}

	/**
	 * Creates the Edit, Delete, and New connection buttons, and groups them 
	 * into a composite row.
	 * 
	 * @param parent Composite
	 */
	private final void createNewConnection(Composite parent) {
		Composite connectionRow = new Composite(parent, SWT.NONE);

		GridLayout connectionRowGL = new GridLayout();
		connectionRowGL.numColumns = 3;
		connectionRowGL.makeColumnsEqualWidth = true;
		connectionRow.setLayout(connectionRowGL);
		GridData connectionRowGD = new GridData();
		connectionRowGD.horizontalAlignment = GridData.CENTER;
		connectionRowGD.heightHint = dialogDimension.getHeight(50);
		connectionRowGD.horizontalSpan = 4;
		connectionRow.setLayoutData(connectionRowGD);

		GridData gD = new GridData();
		gD.horizontalAlignment = GridData.BEGINNING;
		
		Button addConnectionButton = new Button(connectionRow, SWT.PUSH);
		addConnectionButton.setText(Messages.getString("msg.new"));
		addConnectionButton.setLayoutData(gD);
		addConnectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				//reset the edit flag to false for adding a new connection
				editButtonClicked = false;
				NewOS2200Connection newConnection = new NewOS2200Connection();
				newConnection.addConnection();
			}
		});

		editConnectionButton = new Button(connectionRow, SWT.PUSH);
		editConnectionButton.setText(Messages.getString("msg.edit"));
		editConnectionButton.setLayoutData(gD);
		editConnectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// An empty login name produces an error dialog instead of opening the editor.
				if (loginNameField.getText().length() == 0) {
					Display display = Display.getCurrent();
					int order = SWT.CLOSE | SWT.MODELESS
					| SWT.APPLICATION_MODAL;
					Shell shell = new Shell(display.getActiveShell(), order);
					shell.setMinimumSize(400, 300);
					shell.setText(Messages
								.getString("New0S2200Connection.2"));
					MessageDialog.openError(shell,Messages.getString("HAccount.1"),
							Messages.getString("HAccount.3"));
					return;
				}
				// Perform the edit operation
				HostAccount hostAcc = null;
				LoginAccount loginAcc = null;
				// The flag is set even when no matching account is found, so the next dialog may
				// still read it as an edit.
				for (int i=0; i<las.length; i++) {
					if ((las[i].getName().equals(loginNameField.getText()))) {
						hostAcc = las[i].getHostAccount();
						loginAcc = las[i];
						break;
					}
				}

				//set the edit flag
				editButtonClicked= true;
				//call the same dialog as in new connection
				if (hostAcc != null && loginAcc != null) {
					NewOS2200Connection newConnection = new NewOS2200Connection();
					newConnection.editConnection(hostAcc, loginAcc);
				}
			}
		});
		
		//disable the edit button on opening first time around, when login account for the project has not been set yet
		if (loginNameField.getSelectionIndex() <0)
			editConnectionButton.setEnabled(false);		
		else
			editConnectionButton.setEnabled(true);


		deleteConnectionButton = new Button(connectionRow, SWT.PUSH);
		deleteConnectionButton.setText(Messages.getString("msg.delete"));
		deleteConnectionButton.setLayoutData(gD);
		deleteConnectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				//reset the edit flag to false for deleting a connection
				editButtonClicked= false;
				LoginAccount la = null;

				String conName = loginNameField.getText();
				// If the host connection is deleted, or no account matches the name, the name is
				// removed from the combo; a declined delete returns first.
				if (conName != null) {
					la = LoginAccount.getLoginAccount(conName);
					if (la != null) {
						DeleteOS2200Connection os2200Con = new DeleteOS2200Connection();
						boolean ret = os2200Con.deleteConnection(la.getHostAccount());
						if(!ret)return;

					}
				}
				loginNameField.remove(conName);
				if (loginNameField.getItemCount() > 0) {
					// select the first item in the list
					loginNameField.select(0);

					String loginName = loginNameField.getItem(loginNameField.getSelectionIndex());
					LoginAccount lag= LoginAccount.getLoginAccount(loginName);
					// set the host name field to the first item's host id in the Host Name Field
					hostNameField.setText(lag.getHostAccount().getCifsHostId()+", "+lag.getHostAccount().getCifsUserId());
				} else {
					//No more hosts in drop list, disable delete and Edit Buttons
					editConnectionButton.setEnabled(false);
					deleteConnectionButton.setEnabled(false);

					//set host name field to empty
					hostNameField.setText(EMPTY_STR);
				}

				//	 Disconnect the share from the HostManagerView here.
				//	 Get a pointer to the HostManagerView
				HostManagerView hostMgrView = getViewObject();

				// la is dereferenced here without a check, so this path expects the named account
				// to have been found above.
				hostMgrView.saveBeforeOperation(la.getHostAccount().getCifsHostId());

				// Set the cursor to hourglass
				hostMgrView.createWaitingCursor();

				// Disconnect the drive
				OS2200FileInterface.disconnectCifs(la.getHostAccount(), "os2200");

				// Delete the name from the HostManagerViewer 
				hostMgrView.deleteFromHostManagerView(la.getName());

				// Release the dummy waiting request
				hostMgrView.disposeWaitingCursor();
			}
		});
		
		//disable the delete button on opening first time around, when login account for the project has not been set yet
		if (loginNameField.getSelectionIndex()	<0)
			deleteConnectionButton.setEnabled(false);		
		else
			deleteConnectionButton.setEnabled(true);

	}




	/*****************************************************************************
	 * Answers the location path of the workspace.
	 * 
	 * @return a path
	 *****************************************************************************/
	public IPath getLocationPath() {
		return Platform.getLocation();
	}

	/*****************************************************************************
	 * Returns a workspace handle for the project with the entered name.
	 * 
	 * @return the project handle
	 *****************************************************************************/
	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	/*****************************************************************************
	 * Answers the project name as entered by the user.
	 * 
	 * @return the project name
	 *****************************************************************************/
	public String getProjectName() {
		if (projectNameField == null) {
			return initialProjectFieldValue;
		}
		return getProjectNameFieldValue();
	}

	//Return the shareState, up to the OS2200 Wizard page
	public Share getShareState() {
		return shareState;
	}

	//Return the custom share, up to the preferences page
	public String getCustomShare() {
		return customShareName.getText();	    
	}

	//Return the mapped share, up to the  preferences page
	public String getMappedShare() {
		return mappedShare.getText();
	}

	/*****************************************************************************
	 * Answers the entry in the project name field.
	 * 
	 * @return a project name
	 *****************************************************************************/
	private String getProjectNameFieldValue() {
		if (projectNameField == null) {
			return EMPTY_STR;
		}
		return projectNameField.getText().trim();
	}
	
	private String getloginNameFieldValue() {
		if (loginNameField == null) {
			return EMPTY_STR;
		}
		return loginNameField.getText().trim();
	}

	/*****************************************************************************
	 * Answers the entry in the project location field.
	 * 
	 * @return a path
	 *****************************************************************************/
	private String getProjectLocationFieldValue() {
		return projectPath;
	}

	/*****************************************************************************
	 * Answers the default project location path for the given project name
	 * within the workspace.
	 * 
	 * @param nameValue
	 *            the project name
	 * @return the default project location path
	 *****************************************************************************/
	private String getDefaultLocationForName(String nameValue) {
		IPath defaultPath = Platform.getLocation().append(nameValue);
		return defaultPath.toOSString();
	}

	/*****************************************************************************
	 * Returns whether the information enter by the user in the fields of this
	 * page is valid.
	 * 
	 * @return whether this page is valid
	 *****************************************************************************/
	protected boolean validatePage() {
		setErrorMessage(null);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		String projectFieldContents = getProjectNameFieldValue();
		// An empty name gives a hint through setMessage rather than an error, so a fresh page does
		// not open showing an error.
		if (projectFieldContents.equals(EMPTY_STR)) {
			setMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.3"));
			return false;
		}

		IStatus nameStatus = workspace.validateName(projectFieldContents,
				IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}
		
		IProject handle = getProjectHandle();
		if (handle.exists()) {
			setErrorMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.4"));
			return false;
		}

		// A folder of the same name already on disk is rejected even when no workspace project
		// owns it.
		File projdir = Platform.getLocation().append(getProjectName()).toFile();
		if (projdir.isDirectory()) {
			setErrorMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.5"));
			return false;
		}

		// check if share name is filled in
		if (shareState.equals(Share.cstShare)) {
			String cShare = customShareName.getText();
			if (cShare.trim().length() == 0) {
				setMessage(Messages.getString("NewOS2200ProjectPageOne_0"));
				return false;
			}
		}

		if (shareState.equals(Share.nShare)) {
			String mShare = mappedShare.getText();
			if (mShare.trim().length() == 0) {
				setMessage(Messages.getString("NewOS2200ProjectPageOne_1"));
				return false;
			}			
		}

		if (!shareState.equals(Share.nShare)) {
			// work file name check
			String workFileContents = getWorkFile();	
			if (workFileContents.equals(EMPTY_STR)) {
				setMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.7"));
				return false;
			}
			// '+' is rejected outright, in addition to the OS 2200 name rule.
			if (workFileContents.contains("+") || !OS2200FileInterface.legalOS2200FileName(workFileContents)) {
				setErrorMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.9"));
				return false;
			}
		}
		
		// Loging name check
		
		String loginFieldContents = getloginNameFieldValue();
		if (loginFieldContents.equals(EMPTY_STR)) {
			setMessage(com.fenrenix.os2200.i18nSupport.Messages.getString("NewOS2200ProjectPageOne.3a"));
			return false;
		}		
		// everything is in order
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/*****************************************************************************
	 * Checks the host connection and the workfile when user presses finish
	 * 
	 * @return boolean if valid
	 *****************************************************************************/
	public boolean checkForValidHostAndWorkfile() {
		setErrorMessage(null);
		workFileContents = getWorkFile();
		// Throws a NullPointerException if the selected login name no longer matches a saved login
		// account; callers reach this only after validatePage has required a non-empty login name.
		HostAccount ha = LoginAccount.getLoginAccount(getHostName()).getHostAccount();
		String cifsHost = ha.getCifsHostId();
		long cstat=0;
		String msgShare = "os2200"; 
		switch (shareState) {
		case stdShare:
			cstat = OS2200FileInterface.connectCifs(ha, "os2200",true);
			msgShare = "os2200";
			break;
		case cstShare:
			cstat = OS2200FileInterface.connectCifs(ha, getCustomShare(),true);
			msgShare = getCustomShare();
			break;
		case nShare:
			cstat = OS2200FileInterface.connectCifs(ha, getMappedShare(),true);
			msgShare = getMappedShare();
			break;
		}
		// A status of -1 ends the check with no error message set, so the page just stays on
		// screen; any other non-zero status is turned into a message below.
		if (cstat == -1)
			return false;
		if (cstat != 0) {
			RuntimeExec connuctionMsg = RuntimeExec.getRuntimeExecInst();
			String connectCifsMsg = connuctionMsg.getconnectCifsMsg(cstat);
			// Status -1111 gets its own message naming the CIFS host, and every other non-zero
			// status uses the text from RuntimeExec.
			if (cstat == -1111) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne_2") + ha.getCifsHostId());
			} else {
				setErrorMessage(connectCifsMsg);
			}
			return false;
		}
		String cifsname = "";
		String workfile = "";
		switch (shareState) {
		case stdShare:
			cifsname = OS2200FileInterface.getCIFSFromQualFile(cifsHost, workFileContents, "os2200");
			workfile = workFileContents;
			break;
		case cstShare:
			cifsname = OS2200FileInterface.getCIFSFromQualFile(cifsHost, workFileContents, getCustomShare());
			workfile = workFileContents;
			break;
		// With no share, the CIFS path is the raw mapped share, and the workfile name comes from
		// the host name plus that share rather than from the workfile field, which is empty in
		// this mode.
		case nShare:
			cifsname = OS2200FileInterface.getRawShare(cifsHost, getMappedShare());
			workfile = OS2200FileInterface.getQSFName(getHostName(), getMappedShare());
			if (!OS2200FileInterface.legalOS2200FileName(workfile)) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne_3"));
				return false;
			}
			// Kept in a static field so the wizard can read the workfile derived from the mapped
			// share after this page has been checked.
			nShareWorkfile = workfile;
			break;
		}
		// The CIFS path must be a non-empty directory; a missing path, an unreadable directory
		// (list() returns null) and an empty directory are each rejected with a different message.
		File f = new File(cifsname);
		if (!f.exists()) {
			String msg = Messages.getString("NewOS2200ProjectPageOne.34", workFileContents, cifsHost);
			setErrorMessage(msg);
			return false;
		} else if (f.isDirectory()) {
			if (f.list() == null) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.38", workFileContents, cifsHost));
				return false;
			} else if (f.list().length == 0) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.33", workFileContents));
				return false;
			}
			Path CIFSPath = new Path(f.getPath());
			// Create a project with this directory
			Path projPath = TDECoreUtilities.getFullProjectpath(CIFSPath);
			//Check if the project folder exists or not						
			if (!projPath.toFile().isDirectory() ||								
					projPath.toFile().list().length == 0) 
			{									
				/*Create a project folder if it doesn't exists*/			
				if(!TDECoreUtilities.makedir(projPath))
				{
					setErrorMessage(Messages.getString("NewOS2200ProjectWizard.18",projPath.toOSString()));
					return false;
				}										
			
				// A failure while creating the table of contents is only logged, and the check
				// still goes on to succeed.
				try {
					TDECoreUtilities.createTOC(CIFSPath.toFile(),projPath.toFile());
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			}
			// cstat is always 0 here because every non-zero status returned earlier, so only the
			// connected branch runs.
			if (cstat != 0) {
				String connectErrorMsg = OS2200FileInterface.getConnectErrorMsg(cstat, ha, msgShare);
				setErrorMessage(connectErrorMsg);
				return false;
			} else if (cstat == 0) {
				final HostAccount haf=ha;
				HostManagerViewModel hmvModel = new HostManagerViewModel(ha);
				hmvModel.setConnected(true);
				// The view update is sent to the UI thread through syncExec, and this call blocks
				// until the update has run.
				Display.getDefault().syncExec(new Runnable() {
					
					public void run() {
						HostManagerView hmView = getViewObject();
						hmView.updateHstMgrView(haf, true);
					}
				});
			}
		} else {
			// set the page to invalid scenario
			InputStream is = null;
			try {
				is =new FileInputStream(f);
				// A non-empty file and an empty file each get their own message, but both return
				// false below.
				if (FileUtils.sizeOf(f)>0) {
					setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.35", workFileContents));
				}
				else {
					setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.33", workFileContents));
				}
			}catch (FileNotFoundException e) {
				// Access-denied is found by matching the exception text, so it depends on the
				// platform's message wording.
				if(e.getMessage().contains("Access is denied")){
					setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.38", workFileContents));
					return false;
				}else{
					setErrorMessage(Messages.getString("msg.file.rolledout.unavailable", workFileContents));
					return false;
				}
			} finally {
				try {
					if(is != null){
						is.close();
						is = null;
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e);
				}
			}
			return false;
		}
		// A CM+ result is handed to the wizard only when one is found; a null result leaves the
		// wizard's known data unchanged.
		cmPd = CMPlusDriver.checkForCMPlus(cifsname, workfile);
		if(cmPd!=null){
			NewOS2200ProjectWizard myWiz = (NewOS2200ProjectWizard) this.getWizard();
			myWiz.setKnownData(cmPd);
		}
		// everything is in order
		return true;
	}

	/*****************************************************************************
	 * Sets the visibility of this page and the project name entry field.
	 * 
	 * @param visible
	 *            the visibility state
	 *****************************************************************************/
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			projectNameField.setFocus();
		}
	}

	/*****************************************************************************
	 * Returns work file field contents
	 * 
	 * @return string the work file name
	 *****************************************************************************/
	public String getWorkFile() 
	{		
		// The value is cached in workFileName and normalised: "ABC" becomes "ABC.", then
		// "STD#ABC." when the STD radio is selected and MHFS is on.
		workFileName = workFileField.getText().trim();

		//if not empty, end it with "." and add the STD# or SHARED# prefix when MHFS is available
		if (workFileName.length() > 0) {

			if (!workFileName.endsWith("."))
				workFileName =workFileName + "."; 


			// A name that already contains '#' gets no prefix, so a name entered with its prefix
			// is not prefixed twice.
			if (stdButton.getSelection()&&!workFileName.contains("#")&&MHFSStatus)			
				workFileName="STD#"+workFileName;
			else if (sharedButton.getSelection()&&!workFileName.contains("#")&&MHFSStatus) 			
				workFileName="SHARED#"+workFileName;

		}


		return workFileName;
	}
		
	/********************
	 ******* Routines
	 ********************/
	/** This routine will return the currently selected Host **/
	public static String getHostName() {
		// Static because the combo is static; this throws if called before createOS2200Group has
		// built the combo.
		return loginNameField.getText();
	}

	/*****************************************************************************
	 * call to check for valid host
	 *****************************************************************************/	
	private boolean checkForValidHost() {
		setErrorMessage(null);
		HostAccount ha = LoginAccount.getLoginAccount(getHostName()).getHostAccount();

		long cstat=0;
		String msgShare = "os2200"; 
		switch (shareState) {
		case stdShare:
			cstat = OS2200FileInterface.connectCifs(ha, "os2200",true);
			msgShare = "os2200";
			break;
		case cstShare:
			cstat = OS2200FileInterface.connectCifs(ha, getCustomShare(),true);
			msgShare = getCustomShare();
			break;
		case nShare:
			cstat = OS2200FileInterface.connectCifs(ha, getMappedShare(),true);
			msgShare = getMappedShare();
			break;
		}
		if (cstat == -1)
			return false;
		if (cstat != 0) {
			String connectErrorMsg = OS2200FileInterface.getConnectErrorMsg(cstat, ha, msgShare);
			setErrorMessage(connectErrorMsg);
			return false;
		}
		// everything is in order
		return true;
	}


	/**
	 * Obtain a pointer to the view object
	 * @return HostManagerView
	 */
	private HostManagerView getViewObject() {
		// Get a pointer to the view object
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
		// Uses the first workbench window's active page, which may not be the window that holds
		// this wizard.
		IWorkbenchPage pg = windows[0].getActivePage();
		IViewReference vr = pg.findViewReference( "com.fenrenix.tde.core.views.HostManagerView" );
		HostManagerView hView = null;
		if ( null != vr) 
		{
			hView = (HostManagerView)vr.getView(true);
		}

		if( null == hView )
		{
			// Open the view if it is not shown yet.
			try 
			{
				// Returns null if the view cannot be opened, so callers that dereference the
				// result throw.
				hView = (HostManagerView)pg.showView("com.fenrenix.tde.core.views.HostManagerView");
			} 
			catch (PartInitException e) 
			{
				OS2200CorePlugin.logger.error(e);
			}
		}
		return hView;
	}

	private boolean isFileAccessable(File fl){
		FileInputStream fm=null;
		try {

			fm = new FileInputStream(fl);

		} catch (Exception e) {
			// Only access-denied is shown to the user; any other failure is logged, and both
			// return false.
			if(e.getMessage().contains("Access is denied")){
				setMessage(Messages.getString("NewOS2200ProjectPageOne_4")+workFileContents,IMessageProvider.ERROR);
			}else{
				OS2200CorePlugin.logger.error(e);
			}
			return false;
		}finally{
			if(fm!=null){
				try {
					fm.close();
					fm=null;
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(e);
				}
			}
		}
		return true;
	}
}
