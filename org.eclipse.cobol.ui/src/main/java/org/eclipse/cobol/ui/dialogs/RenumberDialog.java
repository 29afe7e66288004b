/*
 * Shows a modal dialog that reads a starting number and a step and writes new sequence numbers
 * into the open COBOL editor. Each keystroke in the two text fields passes through validate, which
 * blocks non-digit input and shows messages in a shared error label. Pressing Renumber runs
 * renumber, which checks that both values are present and non-zero and that the last line's number
 * fits in six digits. Only then does it change the editor's sequence number area, fire the
 * editor's change notification and close.
 */
package org.eclipse.cobol.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.fixedformat.COBOLSequenceNumberArea;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;

/**
 * A dialog for renumbering the sequence number area of a COBOL file
 */
public class RenumberDialog extends Dialog {
	/**
	 * Both fields hold at most six characters, set in addTextControl, to match the 999999 ceiling
	 * checked in renumber.
	 */
	private Text fInitialValueText;
	private Text fIncrementValueText;

	private Button fRenumberButton;
	private Button fCancelButton;

	/**
	 * Written by validate on each keystroke and by renumber on rejection, so it must exist before
	 * any text is put in the fields.
	 */
	private Label fErrorMessageLabel;

	/**
	 * Cast to COBOLEditor in renumber, so the dialog only works when it is opened on that editor
	 * type.
	 */
	private IEditorPart fEditorPart;
	
	private static final int LABEL_WIDTH = 180;
	private static final int TEXT_WIDTH = 80;
	/**
	 * Passed to setSize on the inner composite only; the grid layout still sizes it from its
	 * children.
	 */
	private static final int DIALOG_WIDTH = 1800;
	private static final int DIALOG_HEIGHT = 1600;
	
	/**
	 * Message key for the case where the computed last sequence number would be larger than
	 * 999999.
	 */
	private static final String RENUMBER_ERROR = "renumber_error";

	
	/**
	 * Constructor for RenumberDialog
	 */
	public RenumberDialog(Shell shell, IEditorPart editorPart) {
		
		super(shell);
		fEditorPart = editorPart;
				
	}

	/**
	 * Creates the Dialog controls 
	 */	
	public Control createContents(Composite parent) {
		
		applyDialogFont(parent);
		Composite composite = null;  

		try{
			
			/*	Main composite	*/
			composite = new Composite(parent, SWT.NULL);
			composite.setFont(parent.getFont());
			
			// The outer one-column grid stacks three children in order: the input fields, the
			// error label, then the buttons.
			GridLayout gridLayout = new GridLayout();
			gridLayout.marginHeight = 7;
			gridLayout.marginWidth = 7;
			gridLayout.numColumns = 1;
			
			composite.setLayout(gridLayout);
					
			/*	Main composite for editors	*/
			Composite mainComp = new Composite(composite, SWT.NULL);			
			mainComp.setFont(composite.getFont());
			mainComp.setSize(DIALOG_WIDTH,DIALOG_HEIGHT);
		
			// Two equal columns, so each label and text pair from addTextControl fills one row.
			gridLayout = new GridLayout();
			gridLayout.makeColumnsEqualWidth = true;
			gridLayout.numColumns = 2;
			
			GridData data = new GridData(GridData.FILL_BOTH);
			mainComp.setLayout(gridLayout);
			mainComp.setLayoutData(data);

			/*	Main composite for Labels	*/
			
			Composite lableComp = new Composite(composite, SWT.NULL);
			lableComp.setFont(composite.getFont());
			
			gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			
			data = new GridData(GridData.BEGINNING);
			lableComp.setLayout(gridLayout);
			lableComp.setLayoutData(data);
			
			/*	Button composite	*/
			Composite buttonComp = new Composite(composite, SWT.NONE);			
			buttonComp.setFont(composite.getFont());
			
			gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			
			// Keeps the button row at the bottom right of the dialog.
			data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
			buttonComp.setLayout(gridLayout);
			buttonComp.setLayoutData(data);
			
			/*	Text boxes for input	*/
			fInitialValueText = addTextControl(mainComp, Messages.getString("renumberInitialValueLabel"));
			fInitialValueText.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent verifyEvent) {
					validate(verifyEvent);
				}				
			});
			
			fIncrementValueText = addTextControl(mainComp, Messages.getString("renumberIncrementalValueLabel"));			
			fIncrementValueText.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent verifyEvent) {
					validate(verifyEvent);
				}				
			});
						
			/*	Buttons	*/
			fRenumberButton = addButton(buttonComp, Messages.getString("renumberButtonCaption"), true, true);
			fRenumberButton.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {	
					renumber();					
				}				
			});
			
			fCancelButton = addButton(buttonComp, Messages.getString("cancel"), false, true);
			fCancelButton.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					closeDialog();  
				}				
			}
			);

			fErrorMessageLabel = addLabel(lableComp);
			// Runs after the error label exists, because setText on the fields fires validate,
			// which writes to that label.
			initialize();
		}
		catch (IllegalArgumentException iae){
			CBDTUiPlugin.logError(iae);
		}

		return composite;
	}

	
    
    private void initialize() {
    	fInitialValueText.setText(Messages.getString("initialValueText"));
    	fIncrementValueText.setText(Messages.getString("incrementValueText"));
    }


	/**
	 * Close the dialog
	 */
	private void closeDialog() {
		close();
	}

	/**
	 * Checks the initial value first and then the increment, so only the first problem is reported
	 * and gets focus. An empty or zero field is rejected with a beep.
	 */
	private void renumber() {
		if (fInitialValueText.getText().equals("") || (Integer.parseInt(fInitialValueText.getText()) == 0)) {
			fInitialValueText.setFocus();
			fErrorMessageLabel.setText(Messages.getString("invalidNumber"));
			Display.getDefault().beep();
		} else {
			if (fIncrementValueText.getText().equals("") || (Integer.parseInt(fIncrementValueText.getText()) == 0)) {
				fErrorMessageLabel.setText(Messages.getString("invalidNumber"));
				fIncrementValueText.setFocus();
				Display.getDefault().beep();
			} else {
				
				COBOLEditor cblEditor = (COBOLEditor)fEditorPart;
				COBOLSequenceNumberArea cblSequenceNumberArea = cblEditor.getSequenceNumberArea();
				int initialValue = Integer.parseInt(fInitialValueText.getText());
				int incrementValue = Integer.parseInt(fIncrementValueText.getText());	
				// The line count of the editor's current document decides how far the numbering
				// reaches.
				int numberOfLines = cblEditor.getCurrentSourceViewer().getDocument().getNumberOfLines();
				
				// The last line gets initialValue + incrementValue × (lines − 1). For example,
				// 1000 + 1000 × 999 = 1,000,000 is over the limit and is refused, while 100 + 100
				// × 499 = 50,000 passes.
				if ((initialValue + incrementValue * (numberOfLines - 1)) > 999999) {
					fInitialValueText.setFocus();
					fErrorMessageLabel.setText(Messages.getString(RENUMBER_ERROR));
					Display.getCurrent().beep();
					return;
				}
				
				// fireChanges comes after the renumber so the editor learns of the new numbers
				// before the dialog closes.
				cblSequenceNumberArea.renumber(initialValue, incrementValue, numberOfLines);
				cblEditor.fireChanges();
				closeDialog();
			}
		}
	}
	
	/*	Method to add different components	*/
	private Text addTextControl(Composite parent, String label) {
		
		// Label
		Label labelControl = new Label(parent, SWT.SINGLE);
		labelControl.setFont(parent.getFont());
		labelControl.setText(label);

		GridData data = new GridData();
		data.widthHint = TEXT_WIDTH;

		// Text control		
		Text text = new Text(parent, SWT.BORDER);
		text.setFont(parent.getFont());		
		// Six characters match the six-digit sequence number area.
		text.setTextLimit(6);
		text.setLayoutData(data);

		return text;
	}

	private Button addButton(Composite parent, String label, boolean defaultButton, boolean fill) {
		GridData data;
		// fill true gives a plain GridData with no width hint. fill false aligns the button to
		// fill and sets a 61-pixel width hint.
		data = (fill)? new GridData() : new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		// Button
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(parent.getFont());
		button.setText(label);

		if (!fill) 	data.widthHint = 61;
			
		button.setLayoutData(data);
		
		// The default button is set on the parent's shell only when that shell is present.
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) shell.setDefaultButton(button);
		}
		
		return button;
	}
	
	
	private Label addLabel(Composite parent) {

		GridData data = new GridData();

		Label label = new Label(parent, SWT.NULL);		
		data.widthHint = LABEL_WIDTH;
		label.setLayoutData(data);	
		label.setForeground(new Color(label.getDisplay(), 0,0,0));
	
		return label;
	}
	
	/**
	 * Parses the text about to be inserted as an int. Any NumberFormatException cancels the edit,
	 * shows a message and beeps, while valid input clears the error label.
	 */
	private void validate(VerifyEvent verifyEvent) {
	try {				
		
		// here ignore back space and delete key operation
		if (verifyEvent.character == SWT.DEL ||verifyEvent.character == SWT.BS ){
			return;
		}		
	
		// check for the event if action taken is not number from number pad or keyboard	
            Integer.parseInt(verifyEvent.text);
            fErrorMessageLabel.setText(""); 
        
    } 
	catch (NumberFormatException nfe)
	{		
        fErrorMessageLabel.setText(Messages.getString("nonNumericValue"));
        verifyEvent.doit = false;
        Display.getDefault().beep();
    } 	
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("renumberDialogTitle"));
	}

}
