/*
 * Menu action that forwards deletion to the OS 2200 Explorer view's deleteMenuAction after logging
 * the menu text. When the view cannot be found, it only logs an info message.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;

public class OFCSDeleteAction extends Action {	
	public OFCSDeleteAction() {
		super(Messages.getString("msg.delete"));	
	}
	
	@Override
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu "+'"'+getText()+'"'+" in OFE.");			
		OFCSView ofe = UtilsViews.getOFEViewObject();
		if(ofe != null) {
			ofe.deleteMenuAction();
		} else {
			OS2200CorePlugin.logger.info("OS 2200 Explorer View is not available in the workbench.");
		}
		
	}
}
