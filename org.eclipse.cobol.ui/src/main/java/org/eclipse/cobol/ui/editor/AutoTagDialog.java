/*
 * Lets the user pick or type a tag of up to eight characters and remembers recent tags in the
 * plugin preference store. The history is kept as one string of fixed eight-character slots in
 * "autoTagList", with the chosen tag in "CurrentAutoTag", and all text is forced to upper case.
 * createDialogArea builds the combo from the stored list and selects the current tag.
 * createButtonBar ties the OK button's state to the combo text. okPressed calls saveInput, which
 * moves the chosen tag to the front of the list and writes both keys back before the dialog
 * closes.
 */
package org.eclipse.cobol.ui.editor;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AutoTagDialog extends TrayDialog {

	private Combo autoTagCb;
	/**
	 * Starts as the stored tag in upper case, or empty when there is no store or value; saveInput
	 * replaces it with the padded choice.
	 */
	private String currentAutoTag;
	/**
	 * Set only by saveInput, to the stored list as read before it is rebuilt; it stays null until
	 * OK is pressed.
	 */
	private String autoTagList;
	IPreferenceStore store = null;
	/**
	 * Slot width of each tag in the stored list string, and the length the regex splits on.
	 */
	private final int MAX_SIZE = 8;
	/**
	 * Ten spaces, enough to pad any tag up to eight characters before it is cut back to eight.
	 */
	private final String SPACE_STR = "          ";
	private String REG_EX = "";

	public AutoTagDialog(Shell parentShell) {
		super(parentShell);
		store = CBDTUiPlugin.getDefault().getPreferenceStore();
		String tempAutoTag = "";
		  if(store != null && store.getString("CurrentAutoTag") != null){
			  tempAutoTag = store.getString("CurrentAutoTag").toUpperCase();
		  }
		  else{
			  tempAutoTag = "";
		  }
		  currentAutoTag = tempAutoTag;
		  // With blocking off, open returns right away instead of waiting for the dialog to close.
		  setBlockOnOpen(false);		
	}

	/**
	 * @override TrayDialog.createDialogarea
	 */
	@Override
	protected Control createDialogArea(Composite parent) {		
		Composite composite = (Composite)super.createDialogArea(parent);
		composite.getShell().setText(Messages.getString("msg.tagging"));
		setHelpAvailable(true);
		
		try{			
			final GridLayout layout = new GridLayout(4, false);			
			composite.setLayout(layout);

			// create layout
			createComponents( composite );
		}catch(Exception e){
			e.printStackTrace();	
		}
					
	    return composite;
	}	
	
	/**
	 * Create the layout and its components
	 */
	
	private void createComponents(Composite parent) {
		// create layout for this composite
		final GridLayout layout = new GridLayout();
		// Replaces the four-column layout set in createDialogArea with two columns: a label and
		// the combo.
		layout.numColumns = 2;
		parent.setLayout(layout);
		
		// autotag label
		final GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		final Label label1 = new Label(parent, SWT.NONE);
		label1.setText(Messages.getString("msg.tagincol"));
	    
		//Create the Combo control to accept the input string and retains the history also
		autoTagCb = new Combo(parent, SWT.BORDER);
		autoTagCb.setTextLimit(8);
		autoTagCb.setToolTipText("Max. 8 characters");
		autoTagCb.addVerifyListener(convertUpperCase);
		  
	    //populate the combo control
		if(store !=null && store.getString("autoTagList")!=null && store.getString("autoTagList").length()>0){
  		
		String tempText[]= null;  
		REG_EX = "";
		for(int i=0; i<MAX_SIZE; i++){
			REG_EX+=".";
		}		
		// The lookbehind on \G matches after every eighth character. For example,
		// "AAAAAAAABBBBBBBB" splits into "AAAAAAAA" and "BBBBBBBB", and a shorter tail becomes the
		// last piece.
		REG_EX = "(?<=\\G" + REG_EX + ")";		
		tempText = (store.getString("autoTagList").toUpperCase()).split(REG_EX);		
		for(int i=0; i<tempText.length ; i++){
			autoTagCb.add(tempText[i]);
		} 
		
		}		   
	    if(autoTagCb.getItemCount() > 0)
	    {
	    	int i=0;
	    	// Finds the index of the stored current tag. If nothing matches, the index equals the
	    	// item count, which SWT's select ignores, so nothing is selected.
	    	String tag =store.getString("CurrentAutoTag").toUpperCase();
	    	for(i=0;i<autoTagCb.getItemCount(); i++){
	    		if(tag.equalsIgnoreCase(autoTagCb.getItem(i))){
	    			break;
	    		}
	    	}
	    	autoTagCb.select(i);
	    }	    
	    autoTagCb.setLayoutData(gridData);
	    setHelpAvailable(false);
	}
	
	/**
	* Method to make input string to upper case
	*/	
	private VerifyListener convertUpperCase = new VerifyListener() {
		// Upper-cases typed or pasted text before it reaches the combo. The field is set at
		// construction, so it is ready when createComponents attaches it.
		public void verifyText(VerifyEvent e)
		{			
   			e.text =  e.text.toUpperCase();
		}	
	};
	    
	/**
	 * method to save the input string into the preference store
	*/
	private void saveInput(){
		
		currentAutoTag = autoTagCb.getText();
	    String newAutoTagList = "";
		
		if(currentAutoTag.trim().length() > 0){
			// Pads a non-blank tag to exactly eight characters, for example "AB" becomes "AB"
			// followed by six spaces, so it fills one slot. Blank text is left as is, but OK is
			// disabled for blank text.
			currentAutoTag = (currentAutoTag + SPACE_STR).substring(0,8).toUpperCase();
	    } 
	    
		int temp = 0;
		if(store != null && store.getString("autoTagList") != null){
		autoTagList = (store.getString("autoTagList")).toUpperCase();			  
		String tempText[] = null;		
		
		REG_EX = "";
		for(int i=0; i<MAX_SIZE; i++){
		REG_EX+=".";
		}
		REG_EX = "(?<=\\G" + REG_EX + ")";
		tempText = autoTagList.split(REG_EX);
		
		// Rebuilds the list from non-blank slots. A slot equal to the typed tag, ignoring case and
		// spaces, is prepended, so it ends up first; the others are appended padded to eight.
		for(int i=0; i<tempText.length; i++){
			if(tempText[i].trim().length() > 0){
				if(tempText[i].trim().equalsIgnoreCase(autoTagCb.getText().trim())){
					temp = 1;				
					newAutoTagList = currentAutoTag + newAutoTagList;
				}else{
					newAutoTagList = newAutoTagList + (tempText[i] + SPACE_STR).substring(0,8).toUpperCase();
				}
			}
		}
		
		
		if(temp == 0){
			// When the tag is new and the list already holds ten slots (80 characters), it is cut
			// to nine slots (72) before the new tag is prepended, so the list stays at ten entries
			// at most.
			if(newAutoTagList.length() >= 80){
				newAutoTagList = newAutoTagList.substring(0,72);
			}
							
			newAutoTagList = currentAutoTag + newAutoTagList;
			store.setValue("autoTagList", newAutoTagList.toUpperCase() );			
		}else{
				store.setValue("autoTagList", newAutoTagList.toUpperCase());
				}
		}
		// Runs even when the store had no list, so the chosen tag is always recorded.
		store.setValue("CurrentAutoTag", currentAutoTag.toUpperCase());
	}
	
	/**
	 * method to return string from autoTagList
	 * @return the autoTagList
	 */
	public String getAutoTagList() {
		return autoTagList;
	}
	
	/**
	 * method to return string from currentAutoTag
	 * @return the currentAutoTag
	 */
	public String getCurrentAutoTag() {
		return currentAutoTag;
	}	

	/**
	 * invoked when OK button is pressed to update the autoTag list
	 */
	@Override
	protected void okPressed() {
		// Saves before super.okPressed closes the dialog, while the combo can still be read.
		saveInput();
		super.okPressed();
	}
	
	/**
	 * Invoked when the dialog is closed
	*/	
	@Override
	public boolean close(){
		
		return super.close();
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control ctrl = super.createButtonBar(parent);
		// The OK label is a literal, while Cancel comes from the message bundle.
		getButton(Window.OK).setText("OK");
		getButton(Window.CANCEL).setText(Messages.getString("msg.cancel"));
		// Dialog builds the button bar after the dialog area, so the combo exists here. OK stays
		// enabled only while the trimmed combo text is non-empty, and the listener updates it on
		// each edit.
		getButton(Window.OK).setEnabled(autoTagCb.getText().trim().length() > 0);
		autoTagCb.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent evt) {
				getButton(Window.OK).setEnabled(autoTagCb.getText().trim().length() > 0);
			}
		});
		return ctrl;
	}
	
}
