/*
 * A modal, resizable dialog that shows a piece of selected text in an editable pane above a
 * two-column results table, and lets the user recompute the results. The constructor receives the
 * text, the first result rows and the processor that produces them. createDialogArea splits the
 * dialog with a vertical sash: the text sits on top, and a unit combo, the table and a Refresh
 * button sit below. Picking a unit or pressing Refresh calls
 * processSel.processSelection(selectStr, unit), stores the rows in output and redisplays them
 * through initializetOutputTable. The fields selectStr, unit and output are shared between these
 * listeners and must stay in step with what the table shows.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class FieldSizeDialog extends TrayDialog {

	/**
	 * The text being measured; it fills the top pane at start and is replaced by the pane's edited
	 * text only when Refresh is pressed.
	 */
	private java.lang.String selectStr;
	/**
	 * Rows given to the table viewer as input; each recomputation replaces the whole array.
	 */
	private String[][] output;
	private ProcessSelectionForFieldSize processSel;
	/**
	 * The shell style makes the dialog application-modal, resizable and closable from its title
	 * bar.
	 */
	public FieldSizeDialog(Shell parentShell, String selectStr, String[][] output,
			ProcessSelectionForFieldSize processSel) {
		super(parentShell);
		this.selectStr = selectStr;
		this.output = output;
		this.processSel=processSel;
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
	}

	/**
	 * Set in createDialogArea; both listeners use it for the display and shell, so they only work
	 * once the dialog area exists.
	 */
	Composite parent = null;

	@Override
	protected Control createDialogArea(Composite parent) {

		Rectangle screenSize = parent.getDisplay().getPrimaryMonitor().getBounds();
	    // Moves the parent's top-left corner so that a parent of its current size is centred on
	    // the primary monitor, e.g. a 1920-wide screen and a 1000-wide parent give x = 460.
	    parent.setLocation((screenSize.width - parent.getBounds().width)/2, (screenSize.height - parent.getBounds().height)/2);

		this.parent = parent;
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.context_Field_Size");
		parent.getShell().setText(Messages.getString("FieldSizeDialog.1"));
		
		GridData sashGridData = new GridData(GridData.FILL_BOTH);
		sashGridData.horizontalSpan = 2;
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL | SWT.BORDER);
		sashForm.setVisible(true);
		sashForm.setLayoutData(sashGridData);
		sashForm.setBackground(sashForm.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		// A 1-pixel sash on a black background draws a thin dividing line between the two panes.
		sashForm.SASH_WIDTH = 1;
		
		// The width and height hints below are given relative to a 1600x900 reference resolution
		// through getWidth and getHeight.
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0, 900.0));

		Composite topComp = new Composite(sashForm, SWT.NONE);

		// The same two-column layout object is also set on bottomComp further down, so both panes
		// get identical margins and spacing.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginTop = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 10;
		topComp.setLayout(layout);
		topComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData dataTxt = new GridData();
		dataTxt.widthHint = dialogDimension.getWidth(150);
		dataTxt.heightHint = dialogDimension.getHeight(20);
		dataTxt.horizontalSpan = 1;

		GridData dataLb = new GridData();
		dataLb.horizontalSpan = 1;

		// Shared by the styled text and the table's composite: each fills the space available and
		// spans both grid columns.
		GridData dataList = new GridData(GridData.FILL_BOTH);
		dataList.heightHint = dialogDimension.getHeight(400);
		dataList.horizontalSpan = 2;

		// An 8-point Consolas font is applied to both the text pane and the table.
		FontData defaultFont = new FontData(FONTTYPE, 8, SWT.NORMAL);
	    final Font myFont = new Font(parent.getDisplay(), defaultFont);
		fieldSizeSelectedText = new StyledText(topComp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		fieldSizeSelectedText.setText(selectStr);
		fieldSizeSelectedText.setLayoutData(dataList);
		fieldSizeSelectedText.setFont(myFont);
		
		Composite bottomComp = new Composite(sashForm, SWT.NONE);
		bottomComp.setLayout(layout);
		bottomComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label offsetDisLb = new Label(bottomComp, SWT.NONE);
		offsetDisLb.setText(Messages.getString("FieldSizeDialog.2"));
		offsetDisLb.setLayoutData(dataLb);

		// A read-only combo with three unit choices; the position of the chosen entry becomes
		// unit.
		offsetDisTxt = new Combo(bottomComp, SWT.BORDER | SWT.READ_ONLY);
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.3"));
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.4"));
		offsetDisTxt.add(Messages.getString("FieldSizeDialog.5"));
		// Index 1 matches the starting value of the unit field, so the first computation and the
		// combo agree.
		offsetDisTxt.select(1);

		offsetDisTxt.setLayoutData(dataTxt);
		offsetDisTxt.addSelectionListener(offsetDisTxtSel);
		
		Composite tableComp=new Composite(bottomComp,SWT.NONE);
		GridData tableCompData=new GridData(GridData.FILL_HORIZONTAL);
		tableCompData.heightHint = dialogDimension.getHeight(1000);
		tableCompData.horizontalSpan = 2;
		tableComp.setLayoutData(dataList);
		
		// The column layout shares the table width by weight; both columns have weight 2 and a
		// minimum of 10 pixels and cannot be resized, so they split the width equally.
		final TableColumnLayout layout1 = new TableColumnLayout();
		tableComp.setLayout(layout1);
		tableViewer = new TableViewer(tableComp, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		final TableColumn tblclmnFirst = tableViewerColumn_1.getColumn();
		layout1.setColumnData(tblclmnFirst, new ColumnWeightData(2, 10, false));
		tblclmnFirst.setText(Messages.getString("FieldSizeDialog_0")); //$NON-NLS-1$

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.NONE);
		final TableColumn tblclmnLast = tableViewerColumn_2.getColumn();
		layout1.setColumnData(tblclmnLast, new ColumnWeightData(2, 10, false));
		tblclmnLast.setText(Messages.getString("FieldSizeDialog_1")); //$NON-NLS-1$

		tableViewer.setLabelProvider(new OutputTableLabelProvider());
        tableViewer.setContentProvider(new OutputTableContentProvider());

		
		tableViewer.getTable().setFont(myFont);
		
		// Shows the output passed to the constructor and raises a warning if processSel already
		// holds a status message.
		initializetOutputTable();
		refreshBtn=new Button(bottomComp,SWT.PUSH);
		refreshBtn.setText(Messages.getString("msg.refresh"));
		GridData refreshData=new GridData(GridData.FILL_HORIZONTAL);
		refreshData.horizontalSpan=2;
		refreshData.horizontalAlignment=GridData.END;
		// The button is as wide as the larger of 61 horizontal dialog units and its natural size,
		// so a long localized label is not clipped.
		int widthHint = convertHorizontalDLUsToPixels(61);
		Point minSize = refreshBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);

		refreshData.widthHint = Math.max(widthHint, minSize.x);
		refreshBtn.setLayoutData(refreshData);

		refreshBtn.addSelectionListener(refreshBtnSel);
		// The top text pane gets one quarter of the sash height and the lower pane three quarters.
		sashForm.setWeights(new int[] { 1, 3 });
		return parent;
	}

	/**
	 * Recomputes with the newly chosen unit but the last stored selectStr; edits in the text pane
	 * are ignored until Refresh is pressed.
	 */
	SelectionListener offsetDisTxtSel = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			
			// For a read-only combo, looking up the displayed text gives the selected position (0,
			// 1 or 2).
			unit = offsetDisTxt.indexOf(offsetDisTxt.getText());
			
			// showWhile runs the runnable synchronously on the UI thread under a busy cursor, so
			// output is already replaced when the table is redrawn.
			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
				public void run() {
					output = processSel.processSelection(selectStr, unit);
				}
			});
			initializetOutputTable();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};
	

	/**
	 * Takes the edited pane text as the new selectStr and recomputes with the current unit.
	 */
	SelectionListener refreshBtnSel = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
		
			selectStr = fieldSizeSelectedText.getText();
			
			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
				public void run() {
					output = processSel.processSelection(selectStr, unit);
				}
			});
			initializetOutputTable();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};

	// Shows the current output and warns about any status message from the processing
	private void initializetOutputTable() {
				tableViewer.setInput(output);
				// processSel.stat is checked after every recomputation, so each non-empty status
				// produces one warning dialog.
				if(!processSel.stat.isEmpty())
					MessageDialog.openWarning(parent.getShell(), Messages.getString("FieldSizeDialog.1"),processSel.stat); //$NON-NLS-1$
	}
	
	@Override
	protected Point getInitialSize() {
		// The starting size is a fixed 1000x650 pixels and is not scaled by DialogDimension.
		return new Point(1000, 650);
	}
	
	private  Combo offsetDisTxt;
	/**
	 * Starts at 1 so that it matches the combo's first selection.
	 */
	private int unit = 1;
	private StyledText fieldSizeSelectedText;

	private TableViewer tableViewer;
	private Table table;

	private static final String FONTTYPE = "Consolas"; //$NON-NLS-1$
	private Button refreshBtn;

}
