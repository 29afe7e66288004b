/*
 * Opens the explorer view's selection in writable mode. Each run builds an OFCSView to look up the
 * view object, sets GetOpenAction's flag to true and passes it to openMenuAction.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;

public class OFCSOpenAction extends Action {
	
	OFCSView ofe;
	GetOpenAction setaction = new GetOpenAction();
	
	public OFCSOpenAction() {
		super(Messages.getString("OpenFile"));
	}		
		
	@Override
	public void run() {
		OFCSView ofcsView = new OFCSView();		
		ofe = ofcsView.getOFEViewObject();
		if(ofe != null) {
			setaction.setMakefileWritable(true);
			OS2200CorePlugin.logger.debug("Editor opened in writable mode");
			
			ofe.openMenuAction(setaction.isMakefileWritable());
		}
	}
		
}
