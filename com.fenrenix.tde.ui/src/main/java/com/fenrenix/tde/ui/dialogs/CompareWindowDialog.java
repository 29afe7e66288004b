package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Dialog for choosing two files and the compare tool used to compare them
 * 
 * 
 */
public class CompareWindowDialog extends TrayDialog {

	private Composite composite; // holds the parent panel
	private String strFirstFilePath;
	private String[] editorPaths;
	private Combo combo = null; // combo listing the available Diff
								// applications
	private Text firstText = null; // control for holding path of First(base)
									// file
	private Text secondText = null; // control for holding path of second
									// file
	private List elementList = null; // control for holding the List of open
										// files

	// file extension to be listed in the window for browsing
	private final String[] FILTEREXT = { "*.*", "*.JCL", "*.COB", "*.ELT",
			"*.C", "*.H", "*.FOR", "*.MSM", "*.PLS", "*.JAVA", "*.TXT" };

	/**
	 * Maps the file text shown in the fields to its absolute path.
	 */
	private Map<String, String> filesMap = null; // map which holds the map
													// of all files and its
													// absolute paths
	private Button swapBtn = null; // swap button
	private Button file1browse = null; // ... for base(first file)
	private Composite left = null; // containing composite for first and
									// second file
	private Button file2browse = null; // ... for secondfile
	private Composite bottom = null; // bottom panel containing combo

	private String firstFilePath = null; // valid path of first file, set
											// when user presses OK
	private String secondFilePath = null; // valid path of second file, set
											// when user presses OK
	private String diffTool = null; // valid Diff Application tool to be
									// used for launching, set when user
									// presses OK
	private Map<String, String> comboDataMap = null; // the Map of DiffTools
														// with Keys and Path
	/**
	 * 
	 * Constructor
	 * 
	 * @param parentShell
	 * @param firstFilePath
	 *            path of first file
	 * @param openFiles
	 *            list of open files
	 * @param fileMap
	 *            map of file name and path
	 */
	public CompareWindowDialog(Shell parentShell, String firstFilePath,
			String[] openFiles, Map<String, String> fileMap) {
		super(parentShell);
		this.strFirstFilePath = firstFilePath;
		this.editorPaths = openFiles;
		this.filesMap = fileMap;
		// The dialog is modal and blocks on open, so open() returns only after OK or Cancel, and
		// the getters can be read right after it.
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		this.setBlockOnOpen(true);
		this.comboDataMap = new HashMap<String, String>();
	}

	/**
	 * Creates the dialog's contents and returns the control
	 * 
	 * @param parent
	 * @return Control - the parent panel
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		composite = parent;
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 10;
		layout.marginWidth = 15;
		composite.setLayout(layout);
		createContent();
		setHelpAvailable(true);
		
				
		// The window icon is loaded from this plugin's installed icons folder.
		String imageData = TDECoreUtilities.getPluginDirectoryPath("com.fenrenix.tde.ui").append("icons/compare-16.png").toOSString();
		parent.getShell().setImage(new Image(parent.getDisplay(), imageData));

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.fenrenix.tde.ui.context_os2200_compare");
		return composite;
	}

	/**
	 * Create all the content in the window. Initializes all listeners
	 */
	private void createContent() {
		createTopContent();
		createMiddleContent();
		createBottomContent();
		initListeners();
		setFocus();
		// select first element by default
		if (elementList.getItemCount() > 0) {
			elementList.setSelection(0);
			// A programmatic setSelection sends no Selection event in SWT, so the event is sent by
			// hand. This lets the list listener fill the second field from the first entry.
			elementList.notifyListeners(SWT.Selection, new Event());
		}
		setComboData();
		// The default tool is the first combo item whose text ends with "<DEFAULT>". Otherwise it
		// is the item named "ECLIPSE DEFAULT COMPARE TOOL".
		int index = getIndexForDefault(); // this will return the <DEFAULT>
											// index
		if (index == -1) {
			index = combo.indexOf("ECLIPSE DEFAULT COMPARE TOOL");
		}
		combo.select(index);
		// Each combo item's data is stored under its own display text and holds the tool path, so
		// the tooltip shows that path.
		combo.setToolTipText((String) combo.getData(combo.getText()));
	}

	/**
	 * Initialize the listeners
	 */
	private void initListeners() {
		firstText.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				firstText.setToolTipText(firstText.getText().trim());
			}
		});

		secondText.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				secondText.setToolTipText(secondText.getText().trim());
			}
		});

		firstText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				boolean enable = (firstText.getText().trim().length() > 0 && secondText
						.getText().trim().length() > 0) ? true : false;
				setOKBtnStatus(enable);
			}

			public void focusGained(FocusEvent e) {
				boolean enable = (firstText.getText().trim().length() > 0 && secondText
						.getText().trim().length() > 0) ? true : false;
				setOKBtnStatus(enable);
			}
		});

		secondText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				boolean enable = (secondText.getText().trim().length() > 0) ? true
						: false;
				setOKBtnStatus(enable);
			}

			public void focusGained(FocusEvent e) {
				boolean enable = (secondText.getText().trim().length() > 0) ? true
						: false;
				setOKBtnStatus(enable);
			}
		});

		file1browse.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String initial = firstText.getText().trim();
				// get the whole path (from map)
				initial = filesMap.get(initial);
				if (initial == null) {
					initial = firstText.getText().trim();
				}
				String file1 = browseFile(left, Messages.getString("CompareWindowDialog_0"),
						initial);

				if (file1 != null) {
					// The path is stored upper-cased to match the list entries and the text set
					// from the constructor.
					firstText.setText(file1.toUpperCase());
				}
				if ((firstText.getText().trim().length() > 0)
						&& (secondText.getText().trim().length() > 0)) {
					setOKBtnStatus(true);
				} else {
					setOKBtnStatus(false);
				}
			}
		});

		file2browse.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String initial = secondText.getText().trim();
				// get the whole path (from map)
				initial = filesMap.get(initial);
				if (initial == null) {
					initial = secondText.getText().trim();
				}

				String file2 = browseFile(left, Messages.getString("CompareWindowDialog_1"),
						initial);
				if (file2 != null) {
					secondText.setText(file2.toUpperCase());
				}
				if ((firstText.getText().trim().length() > 0)
						&& (secondText.getText().trim().length() > 0)) {
					setOKBtnStatus(true);
				} else {
					setOKBtnStatus(false);
				}
			}
		});

		swapBtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleSwap();
			}
		});

		elementList.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				List lst;
				Object obj = e.getSource();
				if (obj instanceof List) {
					lst = (List) obj;
					// The handler assumes a selection exists when it fires. If the chosen entry is
					// the base file, the entry at index 1 becomes the second file instead, so the
					// base is never compared with itself. With only one entry, the second field is
					// cleared.
					String tmp = lst.getSelection()[0].toUpperCase().trim();
					if (tmp.equalsIgnoreCase(firstText.getText().trim())) {
						if (lst.getItemCount() > 1) {
							secondText.setText(lst.getItem(1).toUpperCase());
						} else {
							secondText.setText("");
						}
					} else {
						secondText.setText(tmp);
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		combo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				int index = combo.getSelectionIndex();
				if (index == -1) {
					index = 0;
				}
				// With nothing selected, the first item's path is shown.
				String key = combo.getItem(index);
				combo.setToolTipText((String) combo.getData(key));
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * Set the focus on the first empty file control
	 */
	private void setFocus() {
		String s1 = firstText.getText().trim();
		String s2 = secondText.getText().trim();

		if (s1.length() == 0) {
			// Focus goes to the first empty field; if both are filled, focus is left unchanged.
			firstText.setFocus();
		} else {
			if (s2.length() == 0) {
				secondText.setFocus();
			}
		}
	}

	/**
	 * Create the button bar
	 * 
	 * @param parent
	 * @return Control - the parent panel for all buttons
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		return super.createButtonBar(parent);
	}

	/**
	 * Finalize the dialog.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("CompareAction.6")); //$NON-NLS-1$
		// The dialog opens at a fixed 700 by 500 size.
		newShell.setSize(700, 500);
	}

	/**
	 * Create buttons (OK and Cancel)
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button ok = getButton(IDialogConstants.OK_ID);
		ok.setText(Messages.getString("msg.ok")); //$NON-NLS-1$
		setButtonLayoutData(ok);

		Button cancel = getButton(IDialogConstants.CANCEL_ID);
		cancel.setText(Messages.getString("cancel")); //$NON-NLS-1$
		setButtonLayoutData(cancel);
	}

	/**
	 * Enables or disables the OK and Swap buttons
	 * 
	 * @param status
	 */
	private void setOKBtnStatus(boolean status) {
		// Swap is enabled and disabled with OK, because both need the two file fields filled.
		getButton(IDialogConstants.OK_ID).setEnabled(status);
		swapBtn.setEnabled(status);
	}

	/**
	 * Creates the top panel visual component. Creates the controls that hold
	 * the first and second file and a swap button on their right side
	 */
	private void createTopContent() {
		// create some space on the top of the dialog by creating a panel
		// and packing 2 groups into it.
		Composite group = new Composite(composite, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				false));

		left = new Composite(group, SWT.NONE);
		left.setLayout(new GridLayout(3, false));
		left.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				false));

		Label firstLabel = new Label(left, SWT.NONE);
		firstLabel.setText(Messages.getString("CompareAction.1")); //$NON-NLS-1$

		firstText = new Text(left, SWT.NONE);
		// A null or blank starting path leaves the base field empty, so setFocus puts the caret
		// there.
		if ((strFirstFilePath != null) && (strFirstFilePath.trim().length() > 0)) {
			firstText.setText(strFirstFilePath.toUpperCase());
		} else {
			firstText.setText("");
		}
		// The file fields are read-only. They change only through browse, list selection or Swap,
		// which keeps their text upper-cased and in step with the list.
		firstText.setEditable(false);
		firstText.setLayoutData(new GridData(GridData.FILL,
				SWT.CENTER, true, true));

		file1browse = new Button(left, SWT.LEFT | SWT.WRAP);
		file1browse.setText(" ... "); //$NON-NLS-1$

		Label secondLabel = new Label(left, SWT.NONE);
		secondLabel.setText(Messages.getString("CompareAction.2")); //$NON-NLS-1$

		secondText = new Text(left, SWT.NONE);
		secondText.setText("");
		secondText.setEditable(false);
		secondText.setLayoutData(new GridData(GridData.FILL,
				SWT.CENTER, true, true));

		file2browse = new Button(left, SWT.LEFT | SWT.WRAP);
		file2browse.setText(" ... "); //$NON-NLS-1$

		Composite right = new Composite(group, SWT.NONE);
		right.setLayout(new GridLayout());

		swapBtn = new Button(right, SWT.LEFT | SWT.WRAP);
		swapBtn.setText(" Swap "); //$NON-NLS-1$
	}

	/**
	 * Creates the Browse Window
	 * 
	 * @param top
	 *            - holding panel
	 * @param title
	 *            - title of the browse window
	 * @param initial
	 *            - initial path to be selected
	 * @return - String path to be set in the respective Control
	 */
	private String browseFile(Composite top, String title, String initial) {
		String filePath = popUpFileDialog(top, title + ". . .", initial); //$NON-NLS-1$
		if (filePath == null) {
			return null;
		}
		File f = new File(filePath);
		if (!f.exists()) {
			MessageDialog.openError(getParentShell(), "Invalid File", //$NON-NLS-1$
					filePath + " does not exists."); //$NON-NLS-1$
			return null;
		}
		// The list items are copied, extended and written back as a whole with setItems.
		String items[] = elementList.getItems();
		java.util.List<String> il = new ArrayList<String>(Arrays.asList(items));

		// Only a path picked under a title without "Base(First) File" is added to the list. The
		// list is the pool of second-file candidates. It holds upper-cased absolute paths, so the
		// contains check matches entries added the same way.
		if (!title.contains("Base(First) File")) {//$NON-NLS-1$

			String strPath2 = f.getAbsolutePath().toUpperCase();
			if (!il.contains(strPath2)) {
				il.add(strPath2);
			}
		}

		String[] newItems = new String[il.size()];
		newItems = (String[]) il.toArray(newItems);

		elementList.setItems(newItems);
		return (f.getAbsolutePath());
	}

	/**
	 * Swaps the first and second file paths
	 */
	private void handleSwap() {
		try {
			String items[] = elementList.getItems();
			java.util.List<String> il = new ArrayList<String>(Arrays.asList(items));

			String strPath1 = firstText.getText();
			String strPath2 = secondText.getText();

			// The list is changed only when it does not already hold the current base path. The
			// old base becomes the second file and goes into the list, and the path that becomes
			// the base is removed from it. The list then still offers second-file candidates
			// without the new base.
			if (!il.contains(strPath1)) {
				// add path1 and remove path2
				il.add(strPath1);
				il.remove(strPath2);
			}

			if ((strPath1 != null) && (strPath2 != null)) {
				firstText.setText(strPath2);
				secondText.setText(strPath1);
			}

			String[] newItems = new String[il.size()];
			newItems = (String[]) il.toArray(newItems);

			elementList.setItems(newItems);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
	}

	/**
	 * Creates the middle panel containing a List of all opened files
	 */
	private void createMiddleContent() {
		Composite middle = new Composite(composite, SWT.NONE);
		middle.setLayout(new GridLayout(3, false));
		middle.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		elementList = new List(middle, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		elementList.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		elementList.setSize(30, 30);
		if ((editorPaths != null) && (editorPaths.length > 0)) {
			elementList.setItems(editorPaths);
		}
	}

	/**
	 * Creates bottom panel containing Combo listing all Diff applications
	 */
	private void createBottomContent() {
		bottom = new Composite(composite, SWT.NONE);
		bottom.setLayout(new GridLayout(3, false));
		bottom.setLayoutData(new GridData(GridData.FILL,
				SWT.END, true, false));

		// This spacer label takes the first grid column, pushing the label and combo to the right.
		Label dummy = new Label(bottom, SWT.NONE);
		dummy.setText("\t\t"); //$NON-NLS-1$

		Label leftLabel = new Label(bottom, SWT.NONE);
		leftLabel.setText(Messages.getString("CompareAction.3")); //$NON-NLS-1$

		combo = new Combo(bottom, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL, SWT.END, true, true));
	}

	/**
	 * set the strFirstFilePath
	 * 
	 * @param firstFilePath
	 */
	public void setStrFirstFilePath(String firstFilePath) {
		strFirstFilePath = firstFilePath;
	}

	/**
	 * set the list of editors holding element list
	 * 
	 * @param editorPaths
	 */
	public void setStrEditorPaths(String[] editorPaths) {
		this.editorPaths = editorPaths;
	}

	public void setfilesMap(Map<String, String> fileMap) {
		this.filesMap = fileMap;
	}

	public Map<String, String> getFilesMap() {
		return this.filesMap;
	}

	/**
	 * Override the okPressed method
	 */
	@Override
	public void okPressed() {
		String strSelected = combo.getText();
		if (strSelected == null) {
			MessageDialog.openInformation(getParentShell(),
					"Choose Diff Tool", //$NON-NLS-1$
					"Please choose the Compare application to be used."); //$NON-NLS-1$
			return;
		}
		// The results are captured before the dialog closes, so the getters return them after
		// open() returns.
		this.firstFilePath = firstText.getText().trim();
		this.secondFilePath = secondText.getText().trim();
		// The result is the path stored against the selected item in setComboData, not the item
		// text.
		this.diffTool = (String) combo.getData(strSelected);
		super.close();
	}

	@Override
	public boolean close() {
		return super.close();
	}

	@Override
	protected void cancelPressed() {
		// Cancel clears all three results, so callers see null for the files and the tool.
		this.firstFilePath = null;
		this.secondFilePath = null;
		this.diffTool = null;
		super.cancelPressed();
	}

	public String getFirstFilePath() {
		return this.firstFilePath;
	}

	public String getSecondFilePath() {
		return this.secondFilePath;
	}

	public String getDiffTool() {
		return this.diffTool;
	}

	private String popUpFileDialog(Composite top, String title, String initial) {
		try {
			FileDialog fd = new FileDialog(top.getShell(), SWT.OPEN);
			fd.setText("Open " + title); //$NON-NLS-1$

			if (initial != null && initial.trim().length() > 0) {
				fd.setFileName(initial);
				// The filter path is the starting file's folder, cut at the last separator. For
				// example, C:\DIR\A.COB gives C:\DIR on Windows.
				int sepIndex = initial.lastIndexOf(File.separator);
				if (sepIndex >= 0) {
					initial = initial.substring(0, sepIndex);
					fd.setFilterPath(initial);
				}
			} else {
				fd.setFilterPath(System.getProperty("user.home")); //$NON-NLS-1$
			}

			fd.setFilterExtensions(FILTEREXT);

			return fd.open();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * get Index Of <DEFAULT>
	 * 
	 * @return int - index
	 */
	private int getIndexForDefault() {

		int index = -1;
		try {
			if (combo != null) {
				String[] items = combo.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].endsWith("<DEFAULT>")) {
						index = i;
						break;
					}
				}
				items = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * Populates the combo with the available compare tools
	 */
	private void setComboData() {

		// get data from the Map and populate the combo
		try {
			OS2200CompareUtils cUtil = new OS2200CompareUtils();
			// Called before the tool list is read for the combo.
			cUtil.checkForMissingCompProps();
			Map<String, String> comboDataMap = OS2200CompareUtils
					.getCompareToolsForCombo();
			if (comboDataMap != null) {
				String key = "";
				String value = "";
				for (Map.Entry<String, String> entry : comboDataMap.entrySet()) {
					// Entries with a null path are skipped, so every item in the combo has
					// non-null data.
					if (entry.getValue() != null) {
						key = entry.getKey();
						value = entry.getValue();
						combo.add(key);
						combo.setData(key, value);
					}
				}
				key = null;
				value = null;
				comboDataMap = null;
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	public String[] getComboItems() {
		return combo.getItems();
	}
}
