/*
 * Builds a tab that edits an ordered list of breakpoint file entries and keeps that list as one
 * carriage-return-separated property string. Each entry is a qualified file name, an optional view
 * name and an optional delete flag, joined by commas. Edits in the QF or view field run
 * handleBigEvent, which checks the name, shows the derived CIFS path and the composed entry text,
 * and sets which buttons are enabled. Add and Replace copy that composed text into the list after
 * looking for a duplicate name. Selecting an entry splits it back into the fields through
 * getPart1, getPart2 and getPart3. setShareState and setHostName supply the project share state
 * and host name that handleBigEvent and the share accessors read.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Owns every widget of the tab; the constructor builds them all, and the listeners below share
 * these fields to keep the fields, the list and the buttons consistent.
 */
public class OS2200ProjectBrkptList
{
	/*
	 *   "/COMS/EXEC.MSCS,.E$MESIN,!DEL"
	 *   QFILE.QUAL.NAME,EELEMENT.NAME,DELIMETER
	 */

	String  hostNameField;
	Text    workFileField;
	Text    addStreamField;
	/**
	 * Each item is one complete entry string, and the item order is the order getBrkptString
	 * writes out.
	 */
	List    brkptList;

	private Text qfNameText;
	private Text cifsText;
	private Text viewText;
	private Button  delCheck;
	private Button  btnAdd;
	private Button  btnReplace;
	private Button  btnRemove;
	private Button  btnMoveUp;
	private Button  btnMoveDn;    
	/**
	 * Holds only the last value computed by getQFName, which rewrites it on every call.
	 */
	private String  qfName;
	private Label   shareBreakpoints;
	private Text    txtShareName;
	private Label   cifsLabel;
	private Text   hintText;
	private Label   hintLabel;
	private Label   compositeLabel;
	private Text  compositeText;
	private String shareNameStart;

	/**
	 * Delete flag written as the third comma part; splitSelectionToWidgets compares part three to
	 * it with an exact equals to set the check box.
	 */
	private static final String delString = Messages.getString("OS2200ProjectBrkptList_14");


	/**
	 * projProps may be null, which gives an empty list.
	 */
	public OS2200ProjectBrkptList(TabItem item,Properties projProps)
	{
		createBrkptList(item,projProps);
	}

	private final void createBrkptList(TabItem item, Properties projProps)
	{
		// The tab composite is parented to the TabItem's folder because SWT requires the control
		// set on a TabItem to be a child of that folder.
		Composite brkptTab = new Composite(item.getParent(), SWT.BORDER);
		GridLayout tabLayout = new GridLayout(1, false);

		tabLayout.numColumns = 1;
		brkptTab.setLayout(tabLayout);
		brkptTab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		item.setText(Messages.getString("OS2200ProjectBrkptList.0"));   //$NON-NLS-1$
		item.setControl(brkptTab);

		// Four rows stacked in one column: share name, the QF/view/delete/CIFS form, hint and
		// composite text, and the buttons; the list is added beneath them.
		Composite fsComp = new Composite(brkptTab, SWT.BORDER);
		fsComp.setLayout(new GridLayout(3, false));

		Composite qfComp = new Composite(brkptTab, SWT.NONE);
		qfComp.setLayout(new GridLayout(2, false));

		Composite hintComp = new Composite(brkptTab, SWT.NONE);
		hintComp.setLayout(new GridLayout(2, false));

		Composite btnComp = new Composite(brkptTab, SWT.NONE);
		btnComp.setLayout(new GridLayout(5, false));

		// Share name for the breakpoint files (enabled only for non-shared projects)
		shareBreakpoints = new Label(fsComp,SWT.NONE);
		shareBreakpoints.setText(Messages.getString("OS2200ProjectBrkptList.33")); //$NON-NLS-1$
		txtShareName = new Text(fsComp, SWT.BORDER);
		GridData fsLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		fsLayoutData.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		txtShareName.setLayoutData(fsLayoutData);
		// Starts disabled; setShareState enables it for non-shared projects, and
		// getBreakpointShare and getShareBreakpoint treat that enabled state as the flag.
		txtShareName.setEnabled(false);
		shareBreakpoints.setEnabled(false);

		// Set the qualified file name (QF)
		Label qfLbl = new Label(qfComp, SWT.NONE);
		qfLbl.setText(Messages.getString("OS2200ProjectBrkptList.1"));  //$NON-NLS-1$
		qfNameText = new Text(qfComp, SWT.BORDER);
		GridData qfLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		qfLayoutData.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		qfNameText.setLayoutData(qfLayoutData);
		// One listener on KeyUp, Modify and FocusIn reruns validation on every edit and whenever
		// the field gains focus.
		qfNameText.addListener(SWT.KeyUp,    qfNameListener);
		qfNameText.addListener(SWT.Modify,   qfNameListener);
		qfNameText.addListener(SWT.FocusIn,  qfNameListener);
		// Upper-cases typed or pasted text before it is inserted, so the field only ever holds
		// uppercase.
		qfNameText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				event.text = event.text.toUpperCase();
			}
		});

		// Set the view parameter (optional)
		Label viewLabel = new Label(qfComp, SWT.NONE);
		viewLabel.setText(Messages.getString("OS2200ProjectBrkptList.18")); //$NON-NLS-1$
		viewText = new Text(qfComp, SWT.BORDER);
		viewText.setEditable(true);
		GridData viewLayoutData = new GridData();
		viewLayoutData.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		viewText.setLayoutData(viewLayoutData);
		// The view field shares the same listener, so the composed entry follows both fields.
		viewText.addListener(SWT.KeyUp,   qfNameListener);
		viewText.addListener(SWT.Modify,  qfNameListener);
		viewText.addListener(SWT.FocusIn, qfNameListener);
		viewText.setVisible(true);
		viewText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				event.text = event.text.toUpperCase();
			}
		});

		// Whether to delete the breakpoint
		delCheck = new Button(qfComp, SWT.CHECK);
		delCheck.setText(Messages.getString("OS2200ProjectBrkptList_15")); //$NON-NLS-1$
		delCheck.setToolTipText(Messages.getString("OS2200ProjectBrkptList_24")      //$NON-NLS-1$
				+ Messages.getString("OS2200ProjectBrkptList_25")); //$NON-NLS-1$
		// On by default, so new entries end with delString unless the box is cleared.
		delCheck.setSelection(true);
		// Toggling reruns handleBigEvent so the composed text gains or loses the delete part.
		delCheck.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				handleBigEvent();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				System.out.println("widget default selected"); //$NON-NLS-1$
			}
		});
		delCheck.setVisible(true);

		// Show the CIFS name derived from the QF name
		cifsLabel = new Label(qfComp, SWT.NONE);
		cifsLabel.setText(Messages.getString("OS2200ProjectBrkptList.2"));   //$NON-NLS-1$
		cifsText = new Text(qfComp, SWT.BORDER);
		cifsText.setEditable(false);
		GridData cifsLayoutData = new GridData();
		cifsLayoutData.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		cifsText.setLayoutData(cifsLayoutData);
		// Stays hidden until handleBigEvent finds a legal name while the share field is disabled.
		cifsText.setVisible(false);

		// Show the warning when the breakpoint file or view already exists
		// or when the qualified name cannot be translated
		hintLabel = new Label(hintComp, SWT.NONE);
		hintLabel.setText(Messages.getString("OS2200ProjectBrkptList.3")); //$NON-NLS-1$
		GridData hintLabelLayoutData = new GridData();
		hintLabelLayoutData.horizontalAlignment = GridData.FILL;
		hintLabelLayoutData.verticalAlignment = GridData.FILL;
		hintLabel.setLayoutData(hintLabelLayoutData);
		hintLabel.setVisible(false);

		// Show the hint in an uneditable text object
		hintText = new Text(hintComp, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		GridData syntaxHintLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		syntaxHintLayoutData.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH*2;
		hintText.setLayoutData(syntaxHintLayoutData);
		// Hidden until setHint shows it with a message.
		this.hideHint();
		hintText.pack();

		// Show the final syntax in a multiline read-only but selectable text object
		// for easy copy and paste
		compositeLabel = new Label(hintComp, SWT.NONE);
		compositeLabel.setText(Messages.getString("OS2200ProjectBrkptList.22")); //$NON-NLS-1$
		GridData listEntryLabelLayoutData = new GridData();
		listEntryLabelLayoutData.horizontalAlignment = GridData.FILL;
		listEntryLabelLayoutData.verticalAlignment = GridData.FILL;
		compositeLabel.setLayoutData(listEntryLabelLayoutData);
		compositeLabel.setVisible(false);
		compositeText = new Text(hintComp, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		GridData listEntryLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listEntryLayoutData.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH*2;
		compositeText.setLayoutData(listEntryLayoutData);
		compositeText.setEditable(false);
		compositeText.setVisible(false);
		compositeText.pack();


		// Add, Replace, Remove, Move up and Move down all start disabled; handleBigEvent and list
		// selection enable them.
		btnAdd = new Button(btnComp, SWT.PUSH);
		btnAdd.setText(Messages.getString("msg.add"));   //$NON-NLS-1$
		btnAdd.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnAdd.setToolTipText(Messages.getString("OS2200ProjectBrkptList.5")); //$NON-NLS-1$
		btnAdd.addListener(SWT.Selection, btnAddListener);
		btnAdd.setEnabled(false);

		btnReplace = new Button(btnComp, SWT.PUSH);
		btnReplace.setText(Messages.getString("msg.replace"));   //$NON-NLS-1$
		btnReplace.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnReplace.setToolTipText(Messages.getString("OS2200ProjectBrkptList.7")); //$NON-NLS-1$
		btnReplace.addListener(SWT.Selection, btnReplaceListener);
		btnReplace.setEnabled(false);

		btnRemove = new Button(btnComp, SWT.PUSH);
		btnRemove.setText(Messages.getString("msg.remove"));   //$NON-NLS-1$
		btnRemove.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnRemove.setToolTipText(Messages.getString("OS2200ProjectBrkptList.9")); //$NON-NLS-1$
		btnRemove.addListener(SWT.Selection, btnRemoveListener);
		btnRemove.setEnabled(false);

		btnMoveUp = new Button(btnComp, SWT.PUSH);
		btnMoveUp.setText(Messages.getString("msg.move.up"));   //$NON-NLS-1$
		btnMoveUp.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnMoveUp.setToolTipText(Messages.getString("OS2200ProjectBrkptList.11")); //$NON-NLS-1$
		btnMoveUp.addListener(SWT.Selection, btnMoveUpListener);
		btnMoveUp.setEnabled(false);

		btnMoveDn = new Button(btnComp, SWT.PUSH);
		btnMoveDn.setText(Messages.getString("msg.move.down"));   //$NON-NLS-1$
		btnMoveDn.setLayoutData(new GridData(GridData.FILL_BOTH));
		btnMoveDn.setToolTipText(Messages.getString("OS2200ProjectBrkptList.13")); //$NON-NLS-1$
		btnMoveDn.addListener(SWT.Selection, btnMoveDnListener);
		btnMoveDn.setEnabled(false);


		// Display the list of existing breakpoint files
		brkptList = new List(brkptTab, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;	      
		data.heightHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		brkptList.setLayoutData(data);
		brkptList.setFont(item.getParent().getFont());

		String[] brkptFilesArray = null;
		// With no properties, a one-element empty array is used so setItems still gets an array.
		if( projProps == null) {          
			String[] dummy = { "" };  //$NON-NLS-1$
			brkptFilesArray = dummy;
        }
		else
			brkptFilesArray = projProps.getProperty("breakpointFiles").split("\r");       //$NON-NLS-1$

		brkptList.setItems(brkptFilesArray);

		// An empty stored string splits into one empty item, for example "" gives {""}, so that
		// lone blank item is removed to leave an empty list.
		if (brkptList.getItemCount() == 1 && brkptList.getItem(0).length() == 0)
			brkptList.remove(0);

		brkptList.addSelectionListener(new SelectionListener(){

			// Fills the fields from the chosen entry, puts the caret at the end of the QF name and
			// enables moves by position; with three items, selecting index 2 enables Move up and
			// disables Move down.
			public void widgetSelected(SelectionEvent event) {
				// Break out the parts into the edit widgets
				int curSel = brkptList.getSelectionIndex();
				if (curSel >= 0)
				{
					splitSelectionToWidgets(curSel);
					qfNameText.setSelection(getQFName().length());

					btnRemove.setEnabled(true);
					btnMoveUp.setEnabled(curSel != 0);
					btnMoveDn.setEnabled(curSel < brkptList.getItemCount()-1);
				}
			}

			// A double click is handled the same way as a single selection.
			public void widgetDefaultSelected(SelectionEvent event) {
				// Break out the parts into the edit widgets
				int curSel = brkptList.getSelectionIndex();
				if (curSel >= 0)
				{
					splitSelectionToWidgets(curSel);
					qfNameText.setSelection(getQFName().length());

					btnRemove.setEnabled(true);
					btnMoveUp.setEnabled(curSel != 0);
					btnMoveDn.setEnabled(curSel < brkptList.getItemCount()-1);
				}
			}
		});
	}

	/**
	 * Shared by the QF and view fields for all three event types.
	 */
	private Listener qfNameListener = new Listener() {

		public void handleEvent(Event e)
		{
			handleBigEvent();
		}
	};

	/**
	 * Rebuilds the CIFS name, the composed entry and the Add/Replace state from the current field
	 * contents.
	 */
	public void handleBigEvent()
	{
		/*
		 *  If the file name contains a '+' or is not a legal
		 *  OS 2200 file name, disable Add and Replace and show a hint.
		 */
		Display display = cifsText.getDisplay();

		// getQFName already appends a trailing period, so "A.B" is checked as "A.B."; an empty
		// field skips to the else branch.
		if ( getQFName().length() > 0
				&& !getQFName().contains( "+" )
				&& OS2200FileInterface.legalOS2200FileName(getQFName()) )
		{
			// The CIFS name is shown only while the share field is disabled; the host defaults to
			// hostNameField and is replaced by the account's CIFS host id when both the login and
			// host accounts exist.
			if (!txtShareName.getEnabled())
			{
				String realHost = hostNameField;
				LoginAccount loginAccount = LoginAccount.getLoginAccount(hostNameField);
				if (loginAccount != null)
				{
					HostAccount hostAccount = loginAccount.getHostAccount();
					if (hostAccount != null)
						realHost = hostAccount.getCifsHostId();
				}
				cifsText.setText(OS2200FileInterface.getCIFSFromQualFile(realHost,getQFName(),"os2200").toUpperCase()); //$NON-NLS-1$
				cifsText.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				cifsText.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				cifsText.setVisible(true);
			}
			// The name is legal, so any old hint is hidden; an illegal view below shows a new one.
			hideHint();

			boolean legalView = true;
			// With no view, the entry is "QF." or "QF.,," plus delString; the empty middle part
			// keeps the delete flag in third position for getPart3.
			if (viewText.getText().length() == 0)   // If no view name use the real name
			{
				compositeText.setText(getQFName().toUpperCase());
				if (delCheck.getSelection())
				{
					String tmp = getQFName() + ",," + delString;  //$NON-NLS-1$
					compositeText.setText(tmp.toUpperCase());
				}                
			}
			else                                     // View name is present
			{
				// With a legal view, the entry is "QF.,VIEW" or "QF.,VIEW," plus delString; with
				// an illegal view, Add and Replace are disabled and the composite shows only the
				// QF name.
				if ( OS2200FileInterface.legalOS2200EltName(viewText.getText()))
				{
					String tmp = getQFName() + "," + viewText.getText();  //$NON-NLS-1$
					compositeText.setText(tmp.toUpperCase());
					if (delCheck.getSelection())
					{
						String tmp1 = getQFName() + "," + viewText.getText() + "," + delString;   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
						compositeText.setText(tmp1.toUpperCase());
					}
				}
				else
				{
					legalView = false;
					btnAdd.setEnabled(false);
					btnReplace.setEnabled(false);
					setHint("OS2200ProjectBrkptList.16");  //$NON-NLS-1$
					compositeText.setText(getQFName().toUpperCase());
				}
			}

			compositeText.setVisible(true);
			compositeLabel.setVisible(true);
			// Add needs only a legal entry, while Replace also needs a selected list item.
			if (legalView)
			{
				btnAdd.setEnabled(true);
				if (brkptList.getSelectionIndex() != -1)
					btnReplace.setEnabled(true);
			}
		}
		else
		{
			// Illegal or empty name: hides the derived outputs, disables Add and Replace and shows
			// the syntax hint.
			cifsText.setVisible(false);
			compositeText.setVisible(false);
			compositeLabel.setVisible(false);
			btnAdd.setEnabled(false);
			btnReplace.setEnabled(false);

			setHint("OS2200ProjectProperties.8");  //$NON-NLS-1$
		}
	}


	/**
	 * Looks for an entry with the same QF name; on the first match it selects that entry, shows
	 * the duplicate hint and adds nothing. Otherwise it appends the composed text.
	 */
	private Listener btnAddListener = new Listener() {

		public void handleEvent(Event e)
		{
			String brkFileUC = getQFName().toUpperCase();
			String viewNameUC = viewText.getText().toUpperCase();
			String qfPart =  null;
			String viewPart = null;

			int itemCount = brkptList.getItemCount();
			int matchName = -1;
			int matchView = -1;
			for(int i = 0; i < itemCount; i++)
			{
				// Both sides include the trailing period, since entries are composed from
				// getQFName.
				qfPart =   getPart1(brkptList.getItem(i)).toUpperCase();
				viewPart = getPart2(brkptList.getItem(i)).toUpperCase();
				if(brkFileUC.compareTo(qfPart) == 0)
				{
					matchName = i;
					brkptList.setSelection(matchName);
					qfNameText.setText(getPart1(brkptList.getItem(matchName)).toUpperCase());
					qfNameText.setFocus();
					setHint("OS2200ProjectBrkptList.17");  //$NON-NLS-1$
					btnRemove.setEnabled(true);
					btnMoveUp.setEnabled(matchName != 0);
					btnMoveDn.setEnabled(matchName < brkptList.getItemCount()-1);
					break;
				}
				// Records a view match only when both views are non-empty; a later match
				// overwrites an earlier one, so matchView holds the last.
				if ((viewNameUC.length() > 0) && (viewPart.length() > 0))
				{
					if(viewNameUC.compareTo(viewPart) == 0)
						matchView = i;
				}
			}

			if (matchName == -1)
			{
				if(matchView != -1)
				{
					// There was view match
					viewText.setText("");
					brkptList.add(compositeText.getText());
					// The new entry is last, so Move down is disabled and Move up enabled.
					brkptList.setSelection(brkptList.getItemCount()-1);
					btnMoveDn.setEnabled(false);
					btnMoveUp.setEnabled(true);
					setHint("OS2200ProjectBrkptList.23");  //$NON-NLS-1$
				}
				else
				{
					// No view match so add and leave the focus in the QF text
					brkptList.add(compositeText.getText());
					brkptList.setSelection(brkptList.getItemCount()-1);
					hideHint();
					btnMoveDn.setEnabled(false);
					btnMoveUp.setEnabled(true);
					qfNameText.setFocus();
				}
			}
		}
	};

	/**
	 * Same duplicate scan as Add, but skips the selected entry so it can keep its own name; with
	 * nothing selected, replaceTarget is -1 and the entry is appended instead.
	 */
	private Listener btnReplaceListener = new Listener() {

		public void handleEvent(Event e)
		{
			int replaceTarget = brkptList.getSelectionIndex();

			String brkFileUC = getQFName().toUpperCase();
			String viewNameUC = viewText.getText().toUpperCase();
			String qfPart =  null;
			String viewPart = null;
			int itemCount = brkptList.getItemCount();
			int matchName = -1;
			int matchView = -1;
			for(int i = 0; i < itemCount; i++)
			{
				if (i != replaceTarget)
				{
					qfPart =   getPart1(brkptList.getItem(i)).toUpperCase();
					viewPart = getPart2(brkptList.getItem(i)).toUpperCase();
					if(brkFileUC.compareTo(qfPart) == 0)
					{
						matchName = i;
						brkptList.setSelection(matchName);
						qfNameText.setText(getPart1(brkptList.getItem(matchName)).toUpperCase());
						qfNameText.setFocus();
						setHint("OS2200ProjectBrkptList.17");  //$NON-NLS-1$
						btnRemove.setEnabled(true);
						btnMoveUp.setEnabled(matchName != 0);
						btnMoveDn.setEnabled(matchName < brkptList.getItemCount()-1);
						break;
					}
					if ((viewNameUC.length() > 0) && (viewPart.length() > 0))
					{
						if(viewNameUC.compareTo(viewPart) == 0)
							matchView = i;
					}
				}
			}
			if (matchName == -1)
			{
				if(matchView != -1)
				{
					// There was view match so clear the view name, replace
					// and set focus to the QF name text

					viewText.setText("");

					if(replaceTarget >= 0)
					{
						// After the replacement, the selection is read again and the new entry is
						// split back into the fields.
						brkptList.setItem(replaceTarget, compositeText.getText());
						int newSelection = brkptList.getSelectionIndex();
						String selectedItem = brkptList.getItem(newSelection);

						splitSelectionToWidgets(newSelection);
						qfNameText.setSelection(selectedItem.length());
						qfNameText.setFocus();
						setHint("OS2200ProjectBrkptList.23");  //$NON-NLS-1$
					}
					else
					{
						// There was nothing selected at the moment of button press
						brkptList.add(compositeText.getText());
						brkptList.setSelection(brkptList.getItemCount()-1);
						btnMoveDn.setEnabled(false);
						btnMoveUp.setEnabled(true);
					}
				}
				else
				{
					// No view match so replace and leave focus in QF name text
					if (replaceTarget >= 0)
						brkptList.setItem(replaceTarget, compositeText.getText());
					else
						brkptList.add(compositeText.getText());
					hideHint();
					qfNameText.setFocus();
				}
			}
		}
	};

	/**
	 * Removes the selected entry and moves the selection to the item that took its place, or to
	 * the new last item; with three items, removing index 2 selects index 1.
	 */
	private Listener btnRemoveListener = new Listener() {

		public void handleEvent(Event e)
		{
			int selection = brkptList.getSelectionIndex();
			if (selection >= 0)
			{
				brkptList.remove(selection);
				if (selection >= brkptList.getItemCount())
					selection = brkptList.getItemCount() - 1;

				// When the list has become empty, the selection is -1 and only Remove is disabled.
				if (selection >= 0)
				{
					brkptList.setSelection(selection);
					brkptList.showSelection();
					splitSelectionToWidgets(selection);
					qfNameText.setSelection(getQFName().length());
					qfNameText.setFocus();
					btnMoveUp.setEnabled(selection != 0);
					btnMoveDn.setEnabled(selection < brkptList.getItemCount()-1);
				}
				else
					btnRemove.setEnabled(false);
			}
			else
				OS2200CorePlugin.logger.info("[OS2200ProjectBrkptList.btnRemoveListener] Remove button was enabled when nothing was selected."); //$NON-NLS-1$
		}
	};

	private Listener btnMoveUpListener = new Listener() {

		public void handleEvent(Event e)
		{
			int current = brkptList.getSelectionIndex();
			int prior = current - 1;

			// current >= 1 also rejects -1, which means nothing is selected.
			if (current >= 1 && current < brkptList.getItemCount())
			{
				String curData = brkptList.getItem(current);
				// Swaps the two items in place and keeps the selection on the moved entry.
				brkptList.setItem(current, brkptList.getItem(prior));
				brkptList.setItem(prior, curData);
				brkptList.setSelection(prior);
				if (prior == 0)
					btnMoveUp.setEnabled(false);
				btnMoveDn.setEnabled(true);
			}
			else
				OS2200CorePlugin.logger.info("[OS2200ProjectBrkptList.btnMoveUpListener] Move up button was enabled when first item was selected."); //$NON-NLS-1$
		}
	};

	private Listener btnMoveDnListener = new Listener() {

		public void handleEvent(Event e)
		{
			int current = brkptList.getSelectionIndex();
			int next = current + 1;

			// current >= 0 rejects no selection, and next < count rejects the last item.
			if (current >= 0 && next < brkptList.getItemCount())
			{
				String curData = brkptList.getItem(current);
				brkptList.setItem(current, brkptList.getItem(next));
				brkptList.setItem(next, curData);
				brkptList.setSelection(next);
				if (next == brkptList.getItemCount()-1)
					btnMoveDn.setEnabled(false);
				btnMoveUp.setEnabled(true);
			}
			else
				OS2200CorePlugin.logger.info("[OS2200ProjectBrkptList.btnMoveDnListener] Move down button was enabled when last item was selected"); //$NON-NLS-1$
		}
	};

	/**
	 * Returns an empty string while the share field is disabled.
	 */
	public String getBreakpointShare()
	{
		if (txtShareName.getEnabled())
			return txtShareName.getText();
		else
			return "";
	}
	public void setBreakpointShare(String shareName)
	{
		// Ignored while the share field is disabled, so it only takes effect after setShareState
		// has enabled it.
		if (txtShareName.getEnabled())
			txtShareName.setText(shareName.toUpperCase());
	}
	public boolean getShareBreakpoint()
	{
		// The enabled state doubles as the flag that the project is not shared.
		return txtShareName.getEnabled();
	}

	protected void setHostName(Text hostNameField) {
		// Reads the widget text once; later edits to that widget are not picked up.
		this.hostNameField = hostNameField.getText();
	}
	public void setHostName(String hostNameField)
	{
		this.hostNameField = new String(hostNameField);
	}

	public List getBrkptList() {
		// Returns the live widget, not a copy of its items.
		return brkptList;
	}

	/**
	 * Get all of the breakpoint files into a single string delimited by carriage
	 * returns
	 */
	public String getBrkptString()
	{
		String brkList = "";
		if (brkptList.getItemCount() == 0)
			return brkList;
		
		// Example: items "A." and "B.,V" give "A.\rB.,V"; an empty list returns "".
		brkList = brkptList.getItem(0); 
		for(int      n = 1; n < brkptList.getItemCount(); n++)
			brkList += "\r" + brkptList.getItem(n); 
		return brkList;
	}

	private void splitSelectionToWidgets(int curSel)
	{
		// Each setText fires Modify on its field, which reruns handleBigEvent and refreshes the
		// composite and the button states.
		String line = brkptList.getItem(curSel);
		qfNameText.setText(getPart1(line).toUpperCase());
		qfNameText.setFocus();
		viewText.setText(getPart2(line).toUpperCase());

		String part3 = getPart3(line);
		if (part3.equals(delString))      //  If the delete flag is present set the check box
			delCheck.setSelection(true);
		else                              // No delete flag so clear the check box
			delCheck.setSelection(false);
	}

	public void setShareState(Properties projProps)
	{
		// Only the not-shared state changes anything; the other states keep the disabled share
		// field and the visible CIFS label set up at build time.
		OS2200ProjectUpdate.Share shareState = OS2200ProjectUpdate.getShareState(projProps);

		if (shareState.equals(OS2200ProjectUpdate.Share.nShare))  // Not shared
		{
			shareNameStart = (String) projProps.get("BreakpointShare");   //$NON-NLS-1$
			// A blank BreakpointShare falls back to the ProjectShare property.
			if (shareNameStart.trim().length() == 0)
				shareNameStart = projProps.getProperty("ProjectShare");   //$NON-NLS-1$
			shareBreakpoints.setEnabled(true);
			txtShareName.setEnabled(true);
			txtShareName.setText(shareNameStart.toUpperCase());
			cifsLabel.setVisible(false);
		}
		// No else needed because defaults are exactly what we want
	}

	/**
	 * Text before the first comma, or the whole line when there is no comma or the comma is the
	 * last character; "A.B.,V" gives "A.B.", while "A.B.," stays "A.B.,".
	 */
	private String getPart1(String line)
	{
		int commaLocation = line.indexOf(",");
		String part1;
		if (commaLocation >= 0 && commaLocation < line.length()-1)
			part1 = line.substring(0, commaLocation);
		else
			part1 = line;
		return part1;
	}

	private String getPart2(String line)
	{
		// split drops trailing empty strings, so "Q.,,DEL" gives {"Q.","","DEL"} and part 2 is "".
		String[] parts = line.split(",");
		if(parts.length >= 2)
			return parts[1];
		else
			return ""; //$NON-NLS-1$
	}

	private String getPart3(String line)
	{
		// "Q.,V" has only two parts, so part 3 is "" and the delete box is cleared.
		String[] parts = line.split(","); //$NON-NLS-1$
		if(parts.length >= 3)
			return parts[2];
		else
			return ""; //$NON-NLS-1$
	}


	private void hideHint()
	{
		hintText.setVisible(false);
		hintLabel.setVisible(false);
	}

	private void setHint(String messageName)
	{
		// Looks up the message key, upper-cases it and packs the text so it resizes to fit, then
		// shows both label and text.
		hintText.setText(Messages.getString(messageName).toUpperCase());
		hintText.pack();
		hintText.setVisible(true);
		hintLabel.setVisible(true);
	}

	public String getQFName() {
		// Trims the field and appends a period when one is missing: " A.B " gives "A.B.", and an
		// empty field stays empty so callers can test its length.
		this.qfName = qfNameText.getText().trim();
		if (this.qfName.length() > 0 && !this.qfName.endsWith("."))
			this.qfName = this.qfName + ".";               //$NON-NLS-1$
		return this.qfName;
	}
	
}
