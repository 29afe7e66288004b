package com.fenrenix.jai.core;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A MessageDialog that shows a second message in a fixed-pitch font below the main message, so
 * columns line up.
 */
public class FixedFontMessageDialog extends MessageDialog {
	
	private final String fixedFontMessage;
	private final Font fixedFont;
	
	protected FixedFontMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String mainMessage, String fixedFontMessage, Font fixedFont, int dialogImageType, 
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, mainMessage, dialogImageType,
				dialogButtonLabels, defaultIndex);
		
		this.fixedFontMessage = fixedFontMessage;
		this.fixedFont = fixedFont;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		// Returning null leaves the custom area empty when there is no extra message.
		if (fixedFontMessage == null) {
			return null;
		}
		
		Label fixedFontLabel = new Label(parent, SWT.WRAP);
		fixedFontLabel.setFont(fixedFont);
		fixedFontLabel.setText(fixedFontMessage);
		
		return fixedFontLabel;
	}
	
	/**
	 * Open a Message Dialog with a fixed-pitch font (so it can be used for tables).
	 * @param parent A shell that is the parent of this dialog.
	 * @param title The title of this dialog.
	 * @param mainMessage The initial message (which will be displayed in the regular dialog font).
	 * @param fixedFontMessage Additional message information (which will be displayed in the fixed-pitch font).
	 */
	public static void openError(Shell parent, String title, String mainMessage, String fixedFontMessage)
	{
		// The font is looked up by its registry key; what it resolves to depends on how that key
		// was registered.
		Font fixedFont = JFaceResources
				.getFont("com.fenrenix.tip.plugin.presentation.import.font.error"); //$NON-NLS-1$
		FixedFontMessageDialog dialog = new FixedFontMessageDialog(parent, title, null, mainMessage, fixedFontMessage,
				fixedFont, MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
		dialog.open();
	}
	
	/**
	 * Open a Message Dialog with a fixed-pitch font (so it can be used for tables).
	 * @param parent A shell that is the parent of this dialog.
	 * @param title The title of this dialog.
	 * @param mainMessage The initial message (which will be displayed in the regular dialog font).
	 * @param fixedFontMessage Additional message information (which will be displayed in the fixed-pitch font).
	 */
	public static void openWarning(Shell parent, String title, String mainMessage, String fixedFontMessage)
	{
		Font fixedFont = JFaceResources
				.getFont("com.fenrenix.tip.plugin.presentation.import.font.warning"); //$NON-NLS-1$
		FixedFontMessageDialog dialog = new FixedFontMessageDialog(parent, title, null, mainMessage, fixedFontMessage,
				fixedFont, MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL }, 0);
		dialog.open();
	}
	
	/**
	 * Display an error dialog, made to look like a Message Dialog but with a fixed-pitch font (so it can be used for tables).
	 * The dialog is run synchronously on the display thread of the parent shell.
	 * @param parent
	 * @param title
	 * @param mainMessage
	 * @param fixedFontMessage
	 */
	public static void displayError(Shell parent, final String title, final String mainMessage, final String fixedFontMessage)
	{
		// Without a parent shell there is no display to run on, so the error is not shown.
		if (parent == null)
			return;
		
		Runnable messageDisplay = new Runnable() {
			public void run() {
				// openError must run on the UI thread; this Runnable is run through syncExec
				// below.
				FixedFontMessageDialog.openError(parent, title, mainMessage, fixedFontMessage);
			}
		};

		// Blocks the calling thread until the dialog is closed.
		parent.getDisplay().syncExec(messageDisplay);

	}
	
	/**
	 * Display a warning dialog, made to look like a Message Dialog but with a fixed-pitch font (so it can be used for tables).
	 * The dialog is run synchronously on the display thread of the parent shell.
	 * @param parent
	 * @param title
	 * @param mainMessage
	 * @param fixedFontMessage
	 */
	public static void displayWarning(Shell parent, final String title, final String mainMessage, final String fixedFontMessage)
	{
		// Same as displayError: nothing is shown without a parent shell.
		if (parent == null)
			return;
		
		Runnable messageDisplay = new Runnable() {
			public void run() {
				FixedFontMessageDialog.openWarning(parent, title, mainMessage, fixedFontMessage);
			}
		};

		// Runs on the parent's display thread and blocks until the dialog closes.
		parent.getDisplay().syncExec(messageDisplay);

	}

}
