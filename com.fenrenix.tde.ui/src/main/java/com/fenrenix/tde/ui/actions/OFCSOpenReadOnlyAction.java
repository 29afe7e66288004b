/*
 * Opens the explorer view's selection read-only. The OFCSView built once at construction looks up
 * the view object, and GetOpenAction's flag is set to false before openMenuAction reads it back.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;

public class OFCSOpenReadOnlyAction extends Action {

	GetOpenAction setaction = new GetOpenAction();
	
	OFCSView ofcsview = new OFCSView();

	public OFCSOpenReadOnlyAction()
	{
		super(Messages.getString("open.read.mode"));
	}
	
	@Override
	public void run() {
		OFCSView ofe = ofcsview.getOFEViewObject();
		if(ofe != null){
			setaction.setMakefileWritable(false);
			OS2200CorePlugin.logger.debug("Editor opened in read Only mode");
			ofe.openMenuAction(setaction.isMakefileWritable());
		}
		
	}
}
