/*
 * Lets the user settle a paste name clash by replacing the existing element (optionally for all
 * remaining elements) or by typing a new name. The element name is upper-cased on entry and in the
 * text field. Each edit or radio change re-runs isOKEnable, which validates the name, looks for a
 * same-named file under the source path, and drives both the error label and the OK button.
 * okPressed copies the chosen name and apply-all flag into fields that the caller reads through
 * geteltName and getApplyAllSelection after the dialog closes.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Asks the user whether a pasted element replaces the existing element of the same name
 * or is pasted under a different name, optionally applying the choice to all elements.
 */
public class ReplacePasteDialog extends TrayDialog {
	private String eltName;
	/**
	 * Result name: set by isOKEnable while typing and finally by okPressed; null until one of
	 * these runs.
	 */
	private String newEltName;
	private String SourcePath;
	/**
	 * Controls only whether the apply-all check box is visible; isApplyedAll is set from that box
	 * only when replace is chosen.
	 */
	private boolean isApplyedAllEnable=false;
	private boolean isApplyedAll=false;	
	private Button replaceexistingBtn;
	private Button diffNameBtn;
	private Button applyAllBtn;
	private Text eltNameTxt;
	private Label errorLb;
	private static final String PERIOD = ".";
	private static final String SLASH = "/";
		/**
	 * Constructor - creates the dialog
	 *  
	 * @param parentShell
	 */
	public ReplacePasteDialog(Shell parentShell,String eltName, String SourcePath,boolean isApplyedAllEnable) {
		super(parentShell);
		// Upper-casing here gives the field's initial text the same case as anything typed into it
		// through the verify listener.
		this.eltName = eltName.toUpperCase();
		this.SourcePath=SourcePath;
		this.isApplyedAllEnable=isApplyedAllEnable;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite composite = (Composite)super.createDialogArea(parent);		
		composite.getShell().setText(Messages.getString("ReplacePasteDialog.1"));
	    setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.Save_Conflict");		
		try {
			GridLayout layout = new GridLayout(2,false);
			composite.setLayout(layout);
			createComponents(composite);

		} catch (Exception e) {
			
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return composite;
		
	}
	/**
	 * Creates the option buttons, the name field and the error label.
	 * 
	 * @param parent
	 */
	protected void createComponents(Composite parent) {
		
		OS2200CorePlugin.logger.debug("");

		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600, 900));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);

		GridData g1 = new GridData();
		g1.widthHint = dialogDimension.getWidth(145);
		g1.heightHint = dialogDimension.getHeight(20);
		g1.horizontalSpan = 1;
		
		GridData g1r = new GridData();
		g1r.widthHint = dialogDimension.getWidth(200);
		g1r.heightHint = dialogDimension.getHeight(20);
		g1r.horizontalSpan = 1;
		
		GridData g2 = new GridData(GridData.FILL_HORIZONTAL);
		g2.horizontalSpan = 2;
		

		Label headerLabel1 = new Label(parent, SWT.NONE);
		headerLabel1.setText(Messages.getString("ReplacePasteDialog.2"));
		headerLabel1.setLayoutData(g2);
	
		replaceexistingBtn=new Button(parent, SWT.RADIO|SWT.LEFT);
		replaceexistingBtn.setText(Messages.getString("ReplacePasteDialog.3"));
		replaceexistingBtn.addSelectionListener(selListener);
		replaceexistingBtn.setOrientation(4);
		
		applyAllBtn=new Button(parent, SWT.CHECK);
		applyAllBtn.setText(Messages.getString("ReplacePasteDialog.5"));
		applyAllBtn.addSelectionListener(selListener);
		applyAllBtn.setOrientation(4);
		// The box is hidden rather than left uncreated, so applyAllBtn stays non-null for the
		// selection listener and okPressed.
		if(!isApplyedAllEnable)
			applyAllBtn.setVisible(false);
			
		diffNameBtn=new Button(parent, SWT.RADIO|SWT.LEFT);
		diffNameBtn.setText(Messages.getString("ReplacePasteDialog.4"));
		diffNameBtn.addSelectionListener(selListener);
		diffNameBtn.setOrientation(4);

		
		eltNameTxt=new Text(parent, SWT.LEFT | SWT.BORDER);
		eltNameTxt.setText(eltName);
		
		
		eltNameTxt.addVerifyListener(new VerifyListener() {
		
			public void verifyText(VerifyEvent e) {
				
				// Each insertion, pasted text included, is upper-cased before it reaches the
				// field, so the file lookup in isOKEnable sees upper-case names.
				e.text=e.text.toUpperCase();				
			}
		});
		// The listener is added after the initial setText, so filling the field does not fire it
		// while the OK button has not been created yet.
		eltNameTxt.addModifyListener(txtChange);
		// The field stays disabled until the different-name option is chosen; the selection
		// listener toggles it.
		eltNameTxt.setEnabled(false);
		eltNameTxt.setLayoutData(g1r);
		

		errorLb = new Label(parent, 4);
		errorLb.setForeground(new Color(null, 255, 0, 0));
		// The label starts with the conflict message for the original name, which choosing replace
		// restores.
		errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",eltName));
		errorLb.setLayoutData(g2);

	}
	
	 private boolean isOKEnable(){		 
		 
		 // Stored on every check, so newEltName follows the field even before OK is pressed.
		 newEltName= eltNameTxt.getText().toString();
		
		 if (OS2200FileInterface.verifyEltName(newEltName)){
			 
			 // Slashes become periods in the file name, so ABC/DEF is looked up as
			 // SourcePath/ABC.DEF.
			 File SourceFile=new File(SourcePath+File.separator+newEltName.replace(SLASH, PERIOD));
			 
			  // An existing file with the new name is another conflict, so OK stays disabled and
			  // the message names the typed name.
			  if (SourceFile.exists())
			  {
				  errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",newEltName));
				  return false;
			  }
			  else 
			  {
				  getButton(IDialogConstants.OK_ID).setEnabled(true);	
				  errorLb.setText("");		
				  return true;
			  }
				  
		 }
		 else {		
			// Names rejected by verifyEltName never reach the file lookup.
			errorLb.setText(Messages.getString("msg.illegal.element"));
			return false;	
		 }
		 
	 }
	 
	 ModifyListener txtChange =new ModifyListener() {
		public void modifyText(ModifyEvent ev) {		
			
			getButton(IDialogConstants.OK_ID).setEnabled(isOKEnable());
		}	
	};
	
	/**
	 * One listener serves all three buttons and reads the radio state rather than the event
	 * source, so clicking the check box simply re-applies the current option.
	 */
	SelectionListener selListener =new SelectionListener() {
	
			public void widgetSelected(SelectionEvent e) {
				
				if(replaceexistingBtn.getSelection())
				{
					applyAllBtn.setEnabled(true);
					eltNameTxt.setEnabled(false);
					errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",eltName));
					getButton(IDialogConstants.OK_ID).setEnabled(true);	
				}
				else
				{
					applyAllBtn.setEnabled(false);
					eltNameTxt.setEnabled(true);
					// Switching to a new name re-validates the current text at once, since it may
					// still be the conflicting original.
					getButton(IDialogConstants.OK_ID).setEnabled(isOKEnable());
				}
				
			}		
			public void widgetDefaultSelected(SelectionEvent e) {			
			}
			 
		 };
		 
		 /**
		  * Copies the result before super.okPressed closes the dialog and disposes its widgets,
		  * which cannot be read afterwards; if neither option is selected, the text field's
		  * content is taken.
		  */
		 protected void okPressed() {
		
			 if(replaceexistingBtn.getSelection())
			 {
				 newEltName=eltName;
				 // Apply-all is recorded only for replace; choosing a new name leaves isApplyedAll
				 // false.
				 isApplyedAll=applyAllBtn.getSelection();
			 }
			 else
			 newEltName= eltNameTxt.getText().toString();
			
			super.okPressed();
			
		}
		
		public String geteltName(){
			return newEltName;
		}
		
		public boolean getApplyAllSelection(){
			return isApplyedAll;
		}
		
		@Override
		protected Control createButtonBar(Composite parent) {
			
			// getButton returns the OK and Cancel buttons only after super.createButtonBar has
			// created them.
			Control ctrl = super.createButtonBar(parent);
			
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("msg.ok"));  		
			getButton(IDialogConstants.CANCEL_ID).setText(Messages.getString("cancel"));	
					
			return ctrl;
		}
}
