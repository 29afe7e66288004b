package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Dialog which asks the user to confirm a destructive operation.
* This class is not intended to be instantiated or subclassed by clients.*/
public class DeleteRadioDialog extends MessageDialog {
    /**
	 * Constructor 
	 * @param parentShell shell to parent the dialog. 
	 * @param res  resources to delete.
	 * @param title dialog title
	 * @param msg dialog message
	 */
	DeleteRadioDialog(Shell parentShell, IResource[] res, String title,
			String msg) {
		// Button index 0, "Yes", is the default button.
		super(parentShell, title, null, // accept the default window icon
				msg, MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0); // yes
																							// is
																							// the
																							// default
		resources = res;
	}

	private IResource[] resources;

	/**
	 * Flag indicating if the contents are to be deleted or not.
	 */
	private boolean deleteContent = false;

	/**
	 * Testing mode.
	 */
	private boolean fIsTesting = false;
	
	/**
	 * Flag indicating if all versions need to be deleted
	 */
	private boolean deleteVersions = false;

	/**
	 * Deletes all versions of the selected elements
	 */
	private Button deleteAllVerRDO;

	/**
	 * Deletes the element from the workfile
	 */
	private Button deleteSymRDO;
	
	/**
	 * Delete the element from linked listing.
	 */
	private Button deleteLinkRDO;

	/**
	 * Create custom area to add delete option saying 
	 * that what is to be deleted(All version or Latest version)
	 * 
	 */
	protected Control createCustomArea(Composite parent) {
		// Offers mutually exclusive radio choices: keep the workfile contents, delete the element
		// from the workfile, and optionally delete all versions.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
	      
		deleteLinkRDO = new Button(composite, SWT.RADIO);
		deleteLinkRDO.addSelectionListener(selectionListener);
		String text2 = getDoNotDeleteContents(resources);
		deleteLinkRDO.setText(text2);
		deleteLinkRDO.setFont(parent.getFont());

		
		deleteSymRDO = new Button(composite, SWT.RADIO);
		deleteSymRDO.addSelectionListener(selectionListener);
		String text1 = getDeleteContentsN(resources);
		deleteSymRDO.setText(text1);
		deleteSymRDO.setFont(parent.getFont());
		
		// The all-versions button is created only when its label is not blank. Otherwise
		// deleteAllVerRDO stays null, and the listener comparison against it is simply false.
		String text0 = getDeleteAllVersions(resources);        
		
		/* The "Delete All Versions" option is only shown when it has a label */
		if (text0.trim().length() != 0) {
			deleteAllVerRDO = new Button(composite, SWT.RADIO);
			deleteAllVerRDO.addSelectionListener(selectionListener);
			deleteAllVerRDO.setText(text0);
			deleteAllVerRDO.setFont(parent.getFont());
			
			deleteAllVerRDO.setSelection(deleteVersions);
		}
		
		// Initial selection follows the flags, so by default the "don't delete" option is checked.
		deleteSymRDO.setSelection(deleteContent);
		deleteLinkRDO.setSelection(!deleteContent);

        return composite;
           
	}
	
	/**
	 * Default selectionListener which checks which radio button has been
	 * selected and selects it
	 */
	private SelectionListener selectionListener = new SelectionAdapter() {
		// SWT fires widgetSelected both for the radio being cleared and for the one being set.
		// Only the newly selected button updates the flags.
		public void widgetSelected(SelectionEvent e) {
			Button button = (Button) e.widget;
			if (button.getSelection()) {
				// Set the deleteContent flag depending
				// on which radio button is selected
				deleteContent = button == deleteSymRDO;
				deleteVersions = button == deleteAllVerRDO;
			}
		}
	};

	/**
	 * Returns true if the user selects to delete the content else false.
	 * 
	 * @return boolean - true if contents need to be deleted to workfile else no.
	 */
	boolean getDeleteContent() {
		return deleteContent;
	}
	
	/**
	 * Returns true if the user selects to delete all versions of the 
	 * current selected elements.
	 * @return true if all versions need to be deleted
	 */
	boolean getDeleteVersions()
	{
	   return deleteVersions;	
	}
	

	/**
	 *  In testing mode the dialog is not opened; deleting the
	 *  contents is assumed and OK is returned.
	 */
	@Override
	public int open() {                
		
		// if testing, short circuit
		if (fIsTesting) {
			// In testing mode no UI is shown. Content deletion is assumed and OK is returned.
			deleteContent = true;			
			return MessageDialog.OK;
		} else {			
			int value = super.open();
			return value;
		}
	}
     
	
	/** 
	 * Force if not. 
	 * @param t  true to run under test.
	 */
	void setTestingMode(boolean t) {
		fIsTesting = t;
	}

	/**
     * Return the "Delete All Versions" label with the work file name,
     * using a different label when more than one resource is selected
     * 
     * @return String
     */
	String getDeleteAllVersions(IResource[] res) {

		// res must be non-empty, because res[0] is read in both branches. Only the first
		// resource's workfile appears in the label.
		if (res.length == 1) {                  
				return Messages
						.getString("OS2200RadioDeleteVer.0") + getWorkfile(res[0]);//$NON-NLS-1$
			
		} else {
			return Messages
					.getString("msg.delete.elements") + getWorkfile(res[0]);//$NON-NLS-1$
		}
	}	
	
	/**
	 * Return "Delete Element From"/"Delete Elements From"  
	 * depending on the number of resources selected
	 * @return String
	 */
	String getDeleteContentsN(IResource[] res) {
		if (res.length == 1) {         
			return Messages.getString("msg.delete.element") + getWorkfile(res[0]);  //$NON-NLS-1$
		} else {
			return Messages.getString("msg.os2200.delete.elements") + getWorkfile(res[0]);                      //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Return "Don't delete" from element depending 
	 * on the number of resources selected
	 * @return String
	 */
	String getDoNotDeleteContents(IResource[] res) {
		// Both branches return the same label whatever the count.
		if (res.length == 1) {
			return Messages.getString("msg.donot.delete.work.file");
		} else {
			return Messages.getString("msg.donot.delete.work.file");
		}
	}
	
	/**
	 * Return "Delete Resource"/"Delete Resources" 
	 * depending on the number of resources selected
	 * @return String
	 */
	static String getTitle(IResource[] res) {
		if (res.length == 1) {
			return IDEWorkbenchMessages.DeleteResourceAction_title1;
		} else {
			return IDEWorkbenchMessages.DeleteResourceAction_titleN;
		}
	}

	/**
     * Return "Do you want to delete element elementname?/Elements" 
     * depending on the number of resources selected
     * @return String
     */
	static String getMessage(IResource[] res) {
		if (res.length == 1) {
			// The label uses the last segment of the file system location, with dots shown as '/',
			// e.g. "/ws/p/elt.typ" becomes "elt/typ".
			String eltName = res[0].getLocation() == null ? null : res[0].getLocation().toString();
			if (eltName != null && eltName.contains("/")){
				eltName = eltName.substring(eltName.lastIndexOf("/") + 1, eltName.length());
				if (eltName.contains("."))
					eltName = eltName.replace(".", "/");
				return Messages.getString("OS2200ConfirmDelete.0")
				+ eltName + "?";
			}
			else
			return Messages.getString("OS2200ConfirmDelete.0")
					+ res[0].getName() + "?";
		} else {
			// With several resources, the message shows only their count.
			return Messages
					.getString("msg.delete.confirmation")
					+ res.length + " " + Messages.getString("OS2200ConfirmDelete.2");
		}
	}

	/**
	 * Any failure reading the project properties yields an empty string. A missing "workFile"
	 * property yields null.
	 */
	private String getWorkfile(IResource res ){
		String workfile =""; //$NON-NLS-1$
		try {
			IProject proj = res.getProject();
			Properties props = OS2200ProjectUpdate
					.getProperties(proj);
			workfile = props
					.getProperty("workFile"); //$NON-NLS-1$
		} catch (Exception e) {	
		}
		return workfile;
	}
}
