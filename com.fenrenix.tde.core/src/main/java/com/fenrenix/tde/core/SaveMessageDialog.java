/*
 * Shows the given editors as a checklist, lets the user choose which to save, then saves each
 * chosen editor and copies its file to a host path derived from its local path. createContents
 * builds a table whose rows carry their IEditorPart as data, plus Select All/Deselect All and
 * OK/Cancel buttons. OK is enabled only while at least one row is checked, through either the
 * table's selection listener or the bulk select buttons. Pressing OK records the return code,
 * gathers the checked editors, closes the dialog and then runs saveFileBeforeBuild. The result of
 * that run is kept in saveStatus, which callers read through isSaveStatus after the dialog
 * returns.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PlatformUI;

public class SaveMessageDialog extends Dialog {

	/**
	 * Editors offered for saving. Each one's input is cast to IFileEditorInput when rows are built
	 * and to IPathEditorInput when saving, so every entry must provide both.
	 */
	List<IEditorPart> saveList = null;
	Table filesListTable;
	Button okButton;
	Button cancelButton;
	private final String SHELL_TEXT = Messages
			.getString("SaveMessageDialog_5"); //$NON-NLS-1$
	private final String OK_BUTTON = Messages
			.getString("SaveMessageDialog_4"); //$NON-NLS-1$
	private final String CANCEL_BUTTON = Messages
			.getString("msg.cancel"); //$NON-NLS-1$
	/**
	 * Starts true and changes only when OK runs the save, so a cancelled dialog reports true.
	 */
	boolean saveStatus=true;

	/**
	 * 
	 * @param parentShell
	 * @param saveList
	 *            -IEditorPart list
	 */
	public SaveMessageDialog(Shell parentShell, List<IEditorPart> saveList) {
		super(parentShell);
		this.saveList = saveList;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setSize(300, 400);
		shell.setText(SHELL_TEXT);
	}

	protected Control createContents(final Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		parent.setLayout(gridLayout);

		Label messageLabel = new Label(parent, SWT.WRAP);
		messageLabel.setText(Messages.getString("SaveMessageDialog_0"));//$NON-NLS-1$

		// Creating table to insert files which are has to be saved
		filesListTable = new Table(parent, SWT.MULTI | SWT.CHECK | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		GridData gridData = new GridData(GridData.FILL_BOTH);

		filesListTable.setLayoutData(gridData);

		filesListTable.setHeaderVisible(true);

		IFileEditorInput input = null;
		IFile file = null;
		
		// Adding files to the table
		for (int i = 0; i < saveList.size(); i++) {
			
			TableItem oTableItem = new TableItem(filesListTable, SWT.NONE);

			// The workspace file supplies the row label: file a.c in project proj shows as
			// "a.c[proj/a.c]".
			input = (IFileEditorInput) saveList.get(i).getEditorInput();
			file = input.getFile();
			
			// Keeping the editor on the row lets the OK handler map checked rows straight back to
			// editors without a parallel index.
			oTableItem.setData(saveList.get(i));
			oTableItem.setText(file.getName() + "["+file.getProject().getName()+"/"+file.getName()+"]");
			oTableItem.setImage(saveList.get(i).getEditorInput().getImageDescriptor().createImage());
			
		}
		// create listener for the list selection
		filesListTable.addSelectionListener(new SelectionListener() {
			// Any click may check or uncheck a row, so every row is rescanned and OK is enabled if
			// at least one is checked.
			public void widgetSelected(SelectionEvent event) {
				boolean enableOK = false;
				TableItem[] item = filesListTable.getItems();
				TableItem selectedItem = null;
				for (int i = 0; i < item.length; i++) {
					selectedItem = item[i];
					if (selectedItem.getChecked()) {
						enableOK = true;
					}
				}
				okButton.setEnabled(enableOK);
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		
		Composite selectButtonComp = new Composite(parent, SWT.NONE);
		selectButtonComp.setLayout(new GridLayout(2, true));
		selectButtonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		
		// Creating Button To SelectAll Files
		Button selectAllButton = new Button(selectButtonComp,  SWT.PUSH);
		selectAllButton.setText(Messages.getString("SelectAll"));	 //$NON-NLS-1$
		selectAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allItemsSelect(true);
			}
		});
		

		// Creating Button To DeSelectAll Files
		Button deSelectAllButton = new Button(selectButtonComp,  SWT.PUSH);
		deSelectAllButton.setText(Messages.getString("DeselectAll")); //$NON-NLS-1$
		deSelectAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		deSelectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allItemsSelect(false);
			}
		});
		
		
		Composite buttonComp = new Composite(parent, SWT.NONE);
		buttonComp.setLayout(new GridLayout(2, false));
		buttonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

		// Creating OK button
		okButton = new Button(buttonComp, SWT.PUSH);
		okButton.setText(OK_BUTTON);
		okButton.setLayoutData(new GridData(80, 25));
		// No row is checked when the table is first built, so OK starts disabled.
		okButton.setEnabled(false);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The return code is set before close so getReturnCode reports OK to the caller.
				setReturnCode(OK);
				TableItem[] item = filesListTable.getItems();
				TableItem selectedItem = null;
				List<IEditorPart> selectedList = new ArrayList<IEditorPart>(); 
				
				for (int i = 0; i < item.length; i++) {
					 
					selectedItem = item[i];
					if (selectedItem.getChecked()) {
						selectedList.add((IEditorPart)selectedItem.getData());
					}
				}

				// The dialog closes before saving starts, so saves and host copies run after the
				// window is gone, and saveStatus is set only once they finish.
				close();
				
				if (selectedList != null) {
					saveStatus = saveFileBeforeBuild(selectedList);
				}
			}
		});

		// Cancel Button
		cancelButton = new Button(buttonComp, SWT.PUSH);
		cancelButton.setText(CANCEL_BUTTON);
		cancelButton.setLayoutData(new GridData(80, 25));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// CANCEL is recorded before the contents are torn down so getReturnCode reports
				// it.
				setReturnCode(CANCEL);
				parent.dispose();
			}
		});
			

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "org.eclipse.ui.list_selection_dialog_context"); //$NON-NLS-1$
		return parent;
	}
	
	/**
	 * This selects/deselects all the files based on the boolean type. True selects
	 * all the items present in table and false deselects all the items present in the table
	 */
	protected void allItemsSelect(boolean isSelect){
		TableItem[] item = filesListTable.getItems();
		for (int i = 0; i < item.length; i++) {				 
			item[i].setChecked(isSelect);
		}
		// OK enablement follows isSelect directly, without rescanning the rows.
		okButton.setEnabled(isSelect);
	}

	/**
	 * This saves the files present in the list and copies them to the host.
	 * 
	 * @param saveFileList
	 * @return true if all files are saved and copied successfully. Failure on a
	 *         single save or copy operation will return false.
	 */
	private boolean saveFileBeforeBuild(List<IEditorPart> saveFileList) {

		// Stays true only if every editor both saves and copies. The first failure stops the loop,
		// so later editors are neither saved nor copied.
		boolean flag = true;

		for (IEditorPart selectedFile : saveFileList) {
 
			// With a NullProgressMonitor no progress is reported. An editor that is still dirty
			// afterwards counts as a failed save.
			selectedFile.doSave(new NullProgressMonitor());

			if (selectedFile.isDirty()) {
				flag = false;
				break;
			}
			
			// The local file path is mapped to its CIFS counterpart, which is the copy
			// destination.
			String sourceFileLocation = ((IPathEditorInput) selectedFile.getEditorInput()).getPath().toString();
			String destFileLocation =  TDECoreUtilities.getCIFSPathFromFilePath(sourceFileLocation);
			
			String result = TDECoreUtilities.getInstance().copyToHost(new File(sourceFileLocation), new File(destFileLocation),  null);
			
			// Per this check, copyToHost returns an empty string on success. Any non-empty text
			// counts as a failure.
			if (result.length() > 0){
				flag = false;
				break;
			}
		}

		return flag;

	}
	
	@Override
	public int getReturnCode() {
		return super.getReturnCode();
	}
	
	
	/**
	 * False only when OK was pressed and some save or copy failed.
	 */
	public boolean isSaveStatus() {
		return saveStatus;
	}

}
