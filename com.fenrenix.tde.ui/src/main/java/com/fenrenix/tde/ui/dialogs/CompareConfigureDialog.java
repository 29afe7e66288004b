/*
 * Shows and edits a list of external compare tools, each keyed by its upper-cased file name and
 * mapped to its upper-cased full path, where one key carries a "<DEFAULT>" suffix to mark the
 * default tool. The constructor fills the shared static map from a properties file under the user
 * home, writing that file first if it is absent. The dialog area shows the map's keys in a
 * two-column table. The Add, Edit, Remove and Make Default listeners change the map and then call
 * updateCompToolsTable, which reloads the table and sets whether OK is enabled. OK writes the map
 * back only when a default key exists, and close disposes the icon and clears every field,
 * including the static map.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("unused")
public class CompareConfigureDialog extends TrayDialog {
	private TableViewer tableViewer;
	private Button editBtn;
	private Button removeBtn;
	private Button makeDefaultBtn;
	/**
	 * Padding put on both sides of each side-button label so the buttons come out wider than their
	 * text.
	 */
	private static final String SPACE = "  ";
	private Properties confConToolProperties;
	/**
	 * Limits the file chooser in fileBrowse to names matching *.EXE.
	 */
	private final String[] FILTEREXE = { "*.EXE" };
	/**
	 * Static, so every instance shares it; the constructor replaces it and destroy sets it to
	 * null. A key is a tool name, with "<DEFAULT>" appended for the default tool, and its value is
	 * the tool path, or the tool's own name for the Eclipse built-in entry.
	 */
	private static Map<String, String> configuredCompareTools = null;

	/**
	 * Window icon created in createContents; this dialog owns it and destroy disposes it.
	 */
	private Image image = null;

	/**
	 * Create the dialog.
	 * 
	 * @param shell
	 */
	public CompareConfigureDialog(Shell shell) {
		super(shell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		setBlockOnOpen(true);
		// The map must exist before loading, because loading puts entries into it and may first
		// call saveConfCompToolProperties, which reads and changes it.
		configuredCompareTools = new HashMap<String, String>();
		loadConfConToolProperties();
	}

	/**
	 * Calls the JFace layout first, then loads the icon from the plug-in's install folder and sets
	 * it on the shell; the Image is kept so destroy can free it.
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		String imageData = TDECoreUtilities.getPluginDirectoryPath("com.fenrenix.tde.ui")
				.append("icons/Configure-Compare-Tool.png").toOSString();
		image = new Image(parent.getShell().getDisplay(), imageData);
		parent.getShell().setImage(image);

		return control;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
		// OK stays disabled while the map is empty; updateCompToolsTable keeps this in step after
		// each change.
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(configuredCompareTools.size() > 0);
		}
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);

		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.Compare_Configure"); //$NON-NLS-1$
		parent.getShell().setText(Messages.getString("CompareConfigureDialog.1")); //$NON-NLS-1$

		// Margins and table size are given for a 1600x900 reference resolution and passed through
		// DialogDimension's getWidth and getHeight.
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0, 900.0));
		GridLayout pathGrid;
		pathGrid = new GridLayout(2, false);
		pathGrid.marginWidth = dialogDimension.getWidth(10);
		pathGrid.marginHeight = dialogDimension.getHeight(10);
		mainComp.setLayout(pathGrid);
		Composite tableComp = new Composite(mainComp, SWT.NONE);
		GridData tableCompData = new GridData();
		tableCompData.heightHint = dialogDimension.getHeight(190);
		tableCompData.widthHint = dialogDimension.getWidth(400);
		tableComp.setLayoutData(tableCompData);
		TableColumnLayout layout = new TableColumnLayout();
		tableComp.setLayout(layout);
		// MULTI lets the user select several rows, which only Remove accepts.
		tableViewer = new TableViewer(tableComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		{
			TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
			TableColumn tblclmnFirst = tableViewerColumn_1.getColumn();
			// With weights 1 and 3, the path column takes three quarters of the table width and
			// the name column one quarter, with minimums of 20 and 10 pixels.
			layout.setColumnData(tblclmnFirst, new ColumnWeightData(1, 10, true));
			tblclmnFirst.setText(Messages.getString("TemplateColumnName")); //$NON-NLS-1$
		}
		{
			TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.NONE);
			TableColumn tblclmnLast = tableViewerColumn_2.getColumn();
			layout.setColumnData(tblclmnLast, new ColumnWeightData(3, 20, true));
			tblclmnLast.setText(Messages.getString("CompareConfigureDialog.3")); //$NON-NLS-1$
		}

		tableViewer.setLabelProvider(new ITableLabelProvider() {

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Each row element is a map key. Column 0 shows the key with any "<DEFAULT>"
				// suffix, and column 1 shows its value up to the first dot, so
				// "C:\TOOLS\MERGE.EXE" is shown as "C:\TOOLS\MERGE".
				String result = ""; //$NON-NLS-1$ 
				switch (columnIndex) {
				case 0: {
					if (element instanceof String) {
						result = (String) element;
					}
					break;
				}
				case 1: {
					if (element instanceof String) {
						result = configuredCompareTools.get((String) element);
						if (result.contains(".")) //$NON-NLS-1$
						{
							result = result.substring(0, result.indexOf(".")); //$NON-NLS-1$
						}
					}
					break;
				}
				default: {
					result = ""; //$NON-NLS-1$
				}
				}

				return result;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {

			}

			@Override
			public void dispose() {

			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {

			}

		});
		tableViewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {

			}

			/*
			 * (non-Javadoc)
			 * @see
			 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse
			 * .jface.viewers.Viewer, java.lang.Object, java.lang.Object)
			 */
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// Rows are the map's key set; any input other than a HashMap gives null.
				if (inputElement instanceof HashMap) {
					return ((HashMap) inputElement).keySet().toArray();
				}
				return null;
			}
		});
		// Fills the table once both providers are set; the OK button does not exist yet, so the
		// guard in updateCompToolsTable skips it here.
		updateCompToolsTable();

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
				// With one row selected, Make Default is disabled if that row is already the
				// default. Edit and Remove are disabled for the Eclipse built-in entry, whose
				// value is a name rather than a path. With several rows selected, only Remove is
				// enabled, and with none all three are disabled.
				if (sel != null && sel.size() == 1) {
					editBtn.setEnabled(true);
					if (((String) sel.getFirstElement()).contains("<DEFAULT>")) {
						makeDefaultBtn.setEnabled(false);
					} else {
						makeDefaultBtn.setEnabled(true);
					}
					if (((String) sel.getFirstElement()).equalsIgnoreCase("ECLIPSE DEFAULT COMPARE TOOL") || ((String) sel.getFirstElement()).equalsIgnoreCase("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>")) {
						removeBtn.setEnabled(false);
						editBtn.setEnabled(false);
					} else {
						removeBtn.setEnabled(true);
						editBtn.setEnabled(true);
					}
				} else if (sel != null && sel.size() > 1) {
					editBtn.setEnabled(false);
					removeBtn.setEnabled(true);
					makeDefaultBtn.setEnabled(false);
				} else {
					editBtn.setEnabled(false);
					removeBtn.setEnabled(false);
					makeDefaultBtn.setEnabled(false);
				}
			}

		});

		Composite buttonComp = new Composite(mainComp, SWT.NONE);
		GridLayout buttonGrid = new GridLayout(1, false);
		buttonGrid.marginWidth = dialogDimension.getWidth(10);
		buttonGrid.marginHeight = dialogDimension.getHeight(10);
		// Fixed 20-pixel gap between the stacked buttons, not scaled by dialogDimension.
		buttonGrid.verticalSpacing = 20;
		buttonComp.setLayout(buttonGrid);

		GridData btnData = new GridData(GridData.FILL_HORIZONTAL);

		Button addBtn = new Button(buttonComp, SWT.NONE);
		addBtn.setText(SPACE + Messages.getString("msg.add") + SPACE); //$NON-NLS-1$
		addBtn.setLayoutData(btnData);
		addBtn.addSelectionListener(addSelectionListener);

		editBtn = new Button(buttonComp, SWT.NONE);
		editBtn.setText(SPACE + Messages.getString("msg.edit") + SPACE); //$NON-NLS-1$
		editBtn.setLayoutData(btnData);
		// Edit, Remove and Make Default start disabled until the selection listener enables them.
		editBtn.setEnabled(false);
		editBtn.addSelectionListener(editSelectionListener);

		removeBtn = new Button(buttonComp, SWT.NONE);
		removeBtn.setText(SPACE + Messages.getString("msg.remove") + SPACE); //$NON-NLS-1$
		removeBtn.setLayoutData(btnData);
		removeBtn.addSelectionListener(removeSelectionListener);
		removeBtn.setEnabled(false);

		makeDefaultBtn = new Button(buttonComp, SWT.NONE);
		makeDefaultBtn.setText(SPACE + Messages.getString("CompareConfigureDialog.7") + SPACE); //$NON-NLS-1$
		makeDefaultBtn.setLayoutData(btnData);
		makeDefaultBtn.addSelectionListener(makeDefaultSelectionListener);
		makeDefaultBtn.setEnabled(false);

		return parent; 
	}

	// adds the compare tool chosen in a file dialog
	SelectionListener addSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Add Compare Tool"); //$NON-NLS-1$
			// The chooser opens in the folder named by the programfiles environment variable.
			String toolPath = fileBrowse(System.getenv("programfiles")); //$NON-NLS-1$
			if (null != toolPath) {
				// The key comes from the text after the last separator, for example
				// "C:\TOOLS\MERGE.EXE" gives "MERGE.EXE".
				String toolName = toolPath.substring(toolPath.lastIndexOf(File.separator) + 1, toolPath.length());
				// When the name is already configured, either plain or as the default, the new
				// path is stored under that existing key, so a tool that is the default stays the
				// default. Otherwise the tool is added as a plain key. Keys and paths are both
				// upper-cased.
				if (configuredCompareTools.containsKey(toolName.toUpperCase()) || configuredCompareTools.containsKey((toolName + "<DEFAULT>").toUpperCase())) //$NON-NLS-1$
				{
					String tmpValue = configuredCompareTools.get(toolName.toUpperCase());
					if (tmpValue == null) {
						tmpValue = configuredCompareTools.get((toolName + "<DEFAULT>").toUpperCase()); //$NON-NLS-1$
						configuredCompareTools.put((toolName + "<DEFAULT>").toUpperCase(), toolPath.toUpperCase()); //$NON-NLS-1$
					} else {
						configuredCompareTools.put((toolName.toUpperCase()), toolPath.toUpperCase());
					}
				}else{
					configuredCompareTools.put((toolName.toUpperCase()), toolPath.toUpperCase());
				}
				updateCompToolsTable();
				OS2200CorePlugin.logger.debug(toolPath + " is added."); //$NON-NLS-1$
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	SelectionListener editSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Edit Compare Tool Path"); //$NON-NLS-1$
			IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
			if (sel != null && sel.size() > 0 && sel.getFirstElement() instanceof String) {
				String selected = (String) sel.getFirstElement();
				// The chooser opens in the folder of the current path, which is the text up to and
				// including its last separator.
				String filePath = configuredCompareTools.get(selected);
				String toolPath = fileBrowse(filePath.substring(0, filePath.lastIndexOf(File.separator) + 1));

				if (null != toolPath) {
					// Keys are already upper-case, including the "<DEFAULT>" suffix, so this
					// replaces the value under the same key.
					configuredCompareTools.put((selected.toUpperCase()), toolPath.toUpperCase());
					updateCompToolsTable();
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	SelectionListener removeSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Remove Compare Tool Path"); //$NON-NLS-1$
			IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
			if (sel != null && sel.size() > 0) {
				// Removes each selected key unless it contains the Eclipse built-in name, so that
				// entry can never be removed here.
				for (Iterator<String> iterator = sel.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					if (configuredCompareTools.containsKey(key) && !key.contains("ECLIPSE DEFAULT COMPARE TOOL") && !key.contains("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>") ) {
						configuredCompareTools.remove(key);
					}
				}
				// If the removed rows included the default, the Eclipse built-in entry is given
				// the "<DEFAULT>" suffix so that some default remains.
				if (!checkDefault()) {
					configuredCompareTools.remove("ECLIPSE DEFAULT COMPARE TOOL"); //$NON-NLS-1$
					configuredCompareTools.put("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>", "ECLIPSE DEFAULT COMPARE TOOL"); //$NON-NLS-1$  //$NON-NLS-2$
				}
				updateCompToolsTable();
				OS2200CorePlugin.logger.debug(" has been deleted from the configured path "); //$NON-NLS-1$
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	SelectionListener makeDefaultSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Make Default "); //$NON-NLS-1$
			IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
			String tmp = null;
			String selected = null;
			if (sel != null && sel.size() > 0) {
				Object firstObject = sel.getFirstElement();
				if (firstObject instanceof String) {
					selected = (String) firstObject;
				}
				// First takes the suffix off the current default. The old key is removed through
				// the iterator, and the loop breaks right after the put, because calling next on a
				// HashMap iterator after a put throws ConcurrentModificationException.
				Iterator<String> it = configuredCompareTools.keySet().iterator();
				String value = null;
				while (it.hasNext()) {
					tmp = it.next();
					if (tmp.contains("<DEFAULT>")) //$NON-NLS-1$
					{
						value = configuredCompareTools.get(tmp);
						it.remove();
						tmp = tmp.replace("<DEFAULT>", ""); //$NON-NLS-1$ //$NON-NLS-2$
						configuredCompareTools.put(tmp, value);
						break;
					}
				}
				// Then moves the selected entry's value to its name with "<DEFAULT>" appended. The
				// button is disabled for the default row, so selected never already has the
				// suffix.
				value = configuredCompareTools.get(selected);
				configuredCompareTools.remove(selected);
				configuredCompareTools.put((selected + "<DEFAULT>"), value); //$NON-NLS-1$
				updateCompToolsTable();
				value = null;
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};

	/**
	 * Opens a file chooser on the workbench's active shell and returns the chosen path, or null if
	 * the user cancels. If an exception is thrown before open returns, it is logged and "" is
	 * returned.
	 */
	private String fileBrowse(String pathToOpen) {
		String toolPath = ""; //$NON-NLS-1$
		try {

			OS2200CorePlugin.logger.debug("Configure Compare Tool: File Browser."); //$NON-NLS-1$

			FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
			fd.setText(Messages.getString("msg.browse")); //$NON-NLS-1$
			fd.setFilterPath(pathToOpen);
			fd.setFilterExtensions(FILTEREXE);
			toolPath = fd.open();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return toolPath;
	}

	/**
	 * Sets the whole map as the input again, so the content provider reads the keys afresh after
	 * any change. getButton returns null until the button bar exists.
	 */
	private void updateCompToolsTable() {
		tableViewer.setInput(configuredCompareTools);
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(configuredCompareTools.size() > 0);
		}
	}

	@SuppressWarnings("unchecked")
	private <K extends Comparable, V extends Comparable> HashMap<K, V> sortByValues(Map<K, V> map) {

		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());

		Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
			@SuppressWarnings("unchecked")
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});

		HashMap<K, V> result = new HashMap<K, V>();

		Iterator<Map.Entry<K, V>> it = list.iterator();
		while (it.hasNext()) {
			Map.Entry<K, V> entry = it.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	@Override
	protected void okPressed() {
		if (checkDefault()) {
			saveConfCompToolProperties();
			close();
		}
	}

	/**
	 * True when any key contains "<DEFAULT>"; an empty map gives false, and an exception is logged
	 * and also gives false.
	 */
	private boolean checkDefault() {
		boolean retValue = false;
		Iterator it;
		try {
			it = configuredCompareTools.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (key.contains("<DEFAULT>")) 
				{
					retValue = true;
					break;
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		return retValue;
	}

	@Override
	public boolean close() {
		// The shell is closed before destroy runs, so no widget callback can reach the fields
		// after they are set to null.
		boolean close = super.close();
		destroy();
		return close;
	}

	private Map<String, String> loadConfConToolProperties() {

		try {
			OS2200CorePlugin.logger.debug("Configure Compare Tool: Load configure properties"); //$NON-NLS-1$
			// Builds the path from USER_HOME with Windows backslash separators;
			// saveConfCompToolProperties builds the same path.
			File inFile = new File(new StringBuilder().append(OS2200CompareUtils.USER_HOME).append("\\Local Settings\\Application Data\\Fenrenix\\" + "os2200\\ide\\").append("ConfigureCompareTool.properties").toString()); //$NON-NLS-1$

			// Check if configure properties file exist, if yes, load the file. If no, save the file with
			// ECLIPSE DEFAULT COMPARE TOOL
			if (!inFile.exists()) {
				saveConfCompToolProperties();
			}

			confConToolProperties = new Properties();
			FileInputStream fileInput;
			fileInput = new FileInputStream(inFile);

			confConToolProperties.load(fileInput);

			if (confConToolProperties != null) {
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties"); //$NON-NLS-1$
				// Copies every stored pair into the map, so the saved keys come back with their
				// "<DEFAULT>" suffix unchanged.
				for (Map.Entry<Object, Object> entry : confConToolProperties.entrySet()) {

					configuredCompareTools.put((String) entry.getKey(), (String) entry.getValue());
				}
				OS2200CorePlugin.logger.debug(confConToolProperties.size() + " records in Configure Compare Tool."); //$NON-NLS-1$
			} else {
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties failed."); //$NON-NLS-1$
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		return configuredCompareTools;

	}

	private void saveConfCompToolProperties() {
		FileOutputStream fileOut = null;
		Iterator it;
		File inFile;

		OS2200CorePlugin.logger.debug("Configure Compare Tool: Save configure properties"); //$NON-NLS-1$

		if (confConToolProperties == null) {
			OS2200CorePlugin.logger.debug("Creating Configure Compare Tool Properties"); //$NON-NLS-1$
			confConToolProperties = new Properties();
		}

		// The properties are rebuilt from the map each time, so entries removed in the dialog do
		// not remain in the file.
		confConToolProperties.clear();

		// When neither Eclipse key is present, or only the suffixed key is present but no value
		// equals the built-in name, the built-in entry is added as the default.
		if (!configuredCompareTools.containsKey("ECLIPSE DEFAULT COMPARE TOOL") && (!configuredCompareTools.containsKey("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>") || !configuredCompareTools.containsValue("ECLIPSE DEFAULT COMPARE TOOL"))) 
		{
			configuredCompareTools.put("ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>", "ECLIPSE DEFAULT COMPARE TOOL"); //$NON-NLS-1$  //$NON-NLS-2$
		}

		it = configuredCompareTools.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();

			// Null values are skipped because Properties, being a Hashtable, throws on a null
			// value.
			if (entry.getValue() != null) {
				confConToolProperties.put((String) entry.getKey(), (String) entry.getValue());
			}

		}

		OS2200CorePlugin.logger.debug("Configure Compare Tool Properties :" + configuredCompareTools.size() + " keys in the properties"); //$NON-NLS-1$

		/*
			 * Create the folder and the file to save output from configure compare tool dialog
			 */
		File parentFile = new File(new StringBuilder().append(OS2200CompareUtils.USER_HOME).append("\\Local Settings\\Application Data\\Fenrenix\\" + "os2200\\ide\\").toString()); //$NON-NLS-1$
		// Creates the whole folder chain first, since FileOutputStream fails when the parent
		// folder is missing.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		inFile = new File(new StringBuilder().append(OS2200CompareUtils.USER_HOME).append("\\Local Settings\\Application Data\\Fenrenix\\" + "os2200\\ide\\").append("ConfigureCompareTool.properties").toString()); //$NON-NLS-1$
		try {
			fileOut = new FileOutputStream(inFile);
			// store escapes the spaces in keys such as "ECLIPSE DEFAULT COMPARE TOOL<DEFAULT>",
			// and load reverses the escaping, so the keys come back unchanged.
			confConToolProperties.store(fileOut, ""); //$NON-NLS-1$
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		} finally {
			// The stream is closed in finally, so it is released even when the write fails; a
			// failure in closing is only logged.
			try {
				if (fileOut != null) {
					fileOut.close();
					fileOut = null;
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * SWT images hold system resources and must be disposed explicitly. Setting the static map to
	 * null means no code may use it until the next constructor creates it again.
	 */
	private void destroy() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		tableViewer = null;
		editBtn = null;
		removeBtn = null;
		makeDefaultBtn = null;
		confConToolProperties = null;
		configuredCompareTools = null;
	}
}
