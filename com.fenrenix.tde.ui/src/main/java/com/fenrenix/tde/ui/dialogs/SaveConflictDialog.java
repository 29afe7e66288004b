/*
 * Reports a save conflict for a workspace file and lets the user proceed, cancel or compare. The
 * message names the file's workspace path and, depending on operationType, adds a second line and
 * retitles OK as Save or Download. Compare compares the file at its local file-system location
 * with the host, then closes the dialog as cancelled. As a result, the caller gets OK from open
 * only when the user chose to proceed.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class creates the OS2200 SaveConflict Dialog.
 * 
 * 
 */
public class SaveConflictDialog extends TrayDialog {
	
	private Label lbl = null;
	private Label lb2 = null;
	private IFile file = null;
	private String operationType;
	
	public SaveConflictDialog(Shell parentShell,IFile file, String operationType) {
		super(parentShell);
		this.file = file;
		this.operationType = operationType;

	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		
		comp.getShell().setText(Messages.getString("SaveConflictDialog.title"));
		 setHelpAvailable(false);
	
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "");   		

		try {

			GridLayout layout = new GridLayout(1,false);
			comp.setLayout(layout);
			createComponents(comp);

		} catch (Exception e) {
			e.printStackTrace();
		
		}

		return comp;

	}

	private void createComponents(Composite comp) {
		
		lbl = new Label(comp, SWT.NONE);
		lbl.setText(Messages.getString("SaveConflictDialog.1", file.getFullPath().toOSString()));
		// For any other operation type only the first label appears, and createButtonBar likewise
		// leaves OK with its default label.
		if(operationType == "Sync with Local"){
			lb2 = new Label(comp, SWT.NONE);
			lb2.setText(Messages.getString("SaveConflictDialog.2"));
		}
		else if(operationType == "Sync with Host"){
			lb2 = new Label(comp, SWT.NONE);
			lb2.setText(Messages.getString("SaveConflictDialog.3"));
		}

	}
	
	public int open() {
		
		
		return super.open();
		
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		//Called when the user presses the "Compare" button
		if (buttonId == 10) {
			// The comparison uses the file's file-system location, not the workspace path shown in
			// the message.
			File filepath = new File(file.getRawLocation().toOSString());
			OS2200CompareUtils.compareCacheFileWithHost(filepath);
			// Closing through cancelPressed makes open return CANCEL, so comparing never counts as
			// confirming.
			super.cancelPressed();			

		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		// Id 10 is the id that buttonPressed intercepts; passing true makes Compare the default
		// button, so Enter compares instead of confirming.
		createButton(parent, 10, Messages.getString("msg.compare.host"), true);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false); 
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		
		// The buttons exist only after this super call, so any retitling must come after it.
		Control ctrl = super.createButtonBar(parent);
		
		//OK button is retitled to Save or Download depending on the operation type
		if(operationType == "Sync with Local")
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("save")); 
		else if(operationType == "Sync with Host")
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("download")); 
 		   		
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.getString("cancel"));
					
		return ctrl;
	}

}
