/*
 * Copies the file paths selected in the explorer view to the system clipboard as a file transfer.
 * copyMenuAction works under a busy cursor and needs the view to exist and be connected. It splits
 * the selection string on commas and shows a message instead of copying when the selection is
 * empty or any entry is a directory.
 */
package com.fenrenix.tde.ui.actions;

import java.io.File;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OFECopyAction extends Action {

	private final String COMMA = ",";

	public OFECopyAction() {
		ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui",
				"icons/CopyElement.gif");
		setImageDescriptor(image);
		setText(Messages.getString("msg.copy"));
		setToolTipText(Messages.getString("msg.copy"));
	}

	@Override
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu "+'"'+getText()+'"'+" in OFE.");
		copyMenuAction();
	}
	
	public void copyMenuAction(){
		OS2200CorePlugin.logger.debug("Inside the copy menu action.");
		final OFCSView ofe = UtilsViews.getOFEViewObject();
		// showWhile runs the runnable on the calling thread and returns when it is done; only the
		// cursor changes meanwhile.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {
					@Override
					public void run() {					
						// With no view, or no connection, nothing is shown.
						if (ofe != null && ofe.isConnected(true)) {
							String selectedPath = ofe.getSelectedFilePath(true);
							if (selectedPath != null && selectedPath.length() > 0) {
								// A selection such as "a.txt,b.txt" becomes two entries, all of
								// which must be files to be copied.
								String[] listOfSelectedFile = selectedPath.split(COMMA);
								if (!OFCSView.doesSelectionContainsDir(listOfSelectedFile)) {
									copytoClipboard(listOfSelectedFile);			    			
									OS2200CorePlugin.logger.info("copy completed successfully.");
								} else {
									MessageDialog.openInformation(PlatformUI.getWorkbench()
											.getDisplay().getActiveShell(), "info",
											Messages.getString("OFEPasteAction.copyPasteOperation"));
									OS2200CorePlugin.logger.info("Selected element(s) contains directory.");
								}
							} else {
								MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay()
										.getActiveShell(), "info",
										Messages.getString("OFECopyAction.copyOperation"));
								OS2200CorePlugin.logger.info("Selection of element(s) is not proper");
							}
						}					
					}
				});
	}
	
	/*
     *    put the file paths on the clipboard as a file transfer
     */
  	private void copytoClipboard(String[] filePathList){
  		Display display = PlatformUI.getWorkbench().getDisplay();    
  		// A clipboard is created for each copy and disposed once its contents are set.
  		Clipboard clipboard = new Clipboard(display);
  		// The file transfer takes absolute paths only; a share path may be relative to the working
  		// directory.
  		for (int i = 0; i < filePathList.length; i++)
  			filePathList[i] = new File(filePathList[i]).getAbsolutePath();
  		// All paths go in as one String array, the single data item that FileTransfer expects.
  		clipboard.setContents(new Object[] { filePathList },
  		new Transfer[] { FileTransfer.getInstance() });    
  		clipboard.dispose();
  	}

}
