package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lists the out-of-sync elements and the elements with unsaved editors that a sync found, with
 * the state of each element's source, and lets the user tick those the operation goes on with.
 * Offline elements are only named.
 */
public class CacheConflictDialog extends TrayDialog {

	/**
	 * buttonPressed handles this id itself and hands every other id to the superclass, so it must
	 * differ from the standard dialog ids used here.
	 */
	private static final int COMPARE_ID = 10;

	private final HashSet<SyncInfoObject> outOfSync;
	private final HashSet<SyncInfoObject> dirty;
	private final HashSet<?> unInitialized;
	private final HashSet<Object> offLine;
	private final String operationType;
	private Table table;
	private final List<IFile> selectedOutOfSync = new ArrayList<IFile>();
	private final List<IFile> selectedDirty = new ArrayList<IFile>();

	/**
	 * @param parentShell the parent shell
	 * @param outOfSync elements whose cache and host copy differ, or null
	 * @param dirty elements open in an unsaved editor, or null
	 * @param unInitialized elements not yet downloaded, only named; or null
	 * @param offLine elements whose host cannot be reached, only named; or null
	 * @param operationType "Fetch Latest", "Sync with Host" or "Sync with Local"
	 */
	public CacheConflictDialog(Shell parentShell, HashSet<SyncInfoObject> outOfSync, HashSet<SyncInfoObject> dirty,
			HashSet<?> unInitialized, HashSet<Object> offLine, String operationType) {
		super(parentShell);
		this.outOfSync = outOfSync;
		this.dirty = dirty;
		this.unInitialized = unInitialized;
		this.offLine = offLine;
		this.operationType = operationType;
		// Resizing is added so the table, laid out with FILL_BOTH, grows with the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		// The window title is the operation type string as passed, not a localized text.
		comp.getShell().setText(operationType);
		comp.setLayout(new GridLayout(1, false));
		new Label(comp, SWT.NONE).setText(Messages.getString("CacheConflictDialog.1")); //$NON-NLS-1$
		table = new Table(comp, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 250;
		data.widthHint = 550;
		table.setLayoutData(data);
		new TableColumn(table, SWT.NONE).setText(Messages.getString("CacheConflictDialog.2")); //$NON-NLS-1$
		new TableColumn(table, SWT.NONE).setText(Messages.getString("CacheConflictDialog.3")); //$NON-NLS-1$
		// Out-of-sync rows come first, then dirty rows. An element in both sets gets two rows and,
		// if both stay ticked, ends up in both result lists.
		addRows(outOfSync, false);
		addRows(dirty, true);
		for (TableColumn column : table.getColumns())
			column.pack();
		StringBuilder others = new StringBuilder();
		// Not-yet-downloaded and offline elements share one label as tab-indented lines and cannot
		// be ticked.
		for (HashSet<?> set : new HashSet<?>[] { unInitialized, offLine })
			if (set != null)
				for (Object o : set)
					others.append("\t").append(o).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		if (others.length() > 0) {
			new Label(comp, SWT.NONE).setText(Messages.getString("msg.network.not.available") + "\n" + others); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Composite buttons = new Composite(comp, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		selectButton(buttons, "SelectAll", true); //$NON-NLS-1$
		selectButton(buttons, "DeselectAll", false); //$NON-NLS-1$
		return comp;
	}

	/** Adds a ticked row per element; the row's data is the element, the dirty flag its key. */
	private void addRows(HashSet<SyncInfoObject> set, boolean isDirty) {
		if (set == null)
			return;
		for (SyncInfoObject info : set) {
			TableItem item = new TableItem(table, SWT.NONE);
			// The status text's message key is "CacheConflictDialog." plus the element's source
			// status, so each status needs its own message entry.
			item.setText(new String[] { info.getIfile().getFullPath().toString(),
					Messages.getString("CacheConflictDialog." + info.getSourceEltStatus())
							+ (isDirty ? " " + Messages.getString("CacheConflictDialog.dirty") : "") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			item.setData(info.getIfile());
			// okPressed unboxes this flag, so every row must carry it.
			item.setData("dirty", Boolean.valueOf(isDirty)); //$NON-NLS-1$
			item.setChecked(true);
		}
	}

	private void selectButton(Composite parent, String key, final boolean check) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(Messages.getString(key));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (TableItem item : table.getItems())
					item.setChecked(check);
			}
		});
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, COMPARE_ID, Messages.getString("msg.compare.host"), false); //$NON-NLS-1$
		createButton(parent, IDialogConstants.OK_ID, "Sync with Local".equals(operationType) //$NON-NLS-1$
				? Messages.getString("save") : Messages.getString("download"), true); //$NON-NLS-1$ //$NON-NLS-2$
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("cancel"), false); //$NON-NLS-1$
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Compare opens the highlighted element's cache copy against the host copy and leaves the
		// dialog open.
		if (buttonId == COMPARE_ID) {
			// This is the highlighted row, not a ticked one. With no highlighted row the index is
			// -1 and nothing happens.
			int index = table.getSelectionIndex();
			if (index >= 0)
				OS2200CompareUtils.compareCacheFileWithHost(
						new File(((IFile) table.getItem(index).getData()).getRawLocation().toOSString()));
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void okPressed() {
		// Ticked rows are read here, before super.okPressed closes the dialog and its table is
		// disposed.
		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				if ((Boolean) item.getData("dirty")) //$NON-NLS-1$
					selectedDirty.add((IFile) item.getData());
				else
					selectedOutOfSync.add((IFile) item.getData());
			}
		}
		super.okPressed();
	}

	/**
	 * @return the ticked out-of-sync elements; empty unless the dialog ended with OK
	 */
	public List<IFile> getSelectedoutOfSyncEltList() {
		// The dialog's own list is returned, not a copy.
		return selectedOutOfSync;
	}

	/**
	 * @return the ticked elements with unsaved editors; empty unless the dialog ended with OK
	 */
	public List<IFile> getSelecteddirtyEltList() {
		return selectedDirty;
	}
}
