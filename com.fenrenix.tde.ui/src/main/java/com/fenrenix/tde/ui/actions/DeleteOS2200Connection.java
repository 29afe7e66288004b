package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Deletes a host connection: the login accounts of a host account, after the user agrees.
 */
public class DeleteOS2200Connection {

	/**
	 * Asks the user, then removes the login accounts that use the host account and saves the accounts.
	 * @param ha the host account of the connection
	 * @return whether it was deleted
	 */
	public boolean deleteConnection(HostAccount ha) {
		// The projects are only listed in the confirmation text. Nothing here changes them.
		List<String> projects = OS2200ProjectUpdate.getProjListFromAssociatedHost(ha);
		String msg = Messages.getString("DeleteOS2200Connection.confirm", ha.getConnectionName()); //$NON-NLS-1$
		if (projects != null && !projects.isEmpty())
			msg += "\n" + Messages.getString("DeleteOS2200Connection.projects", String.join(", ", projects)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.getString("msg.delete"), msg)) //$NON-NLS-1$
			return false;
		// Accounts match by reference, so only login accounts that hold this same HostAccount
		// instance are removed.
		for (LoginAccount la : LoginAccount.getLoginAccounts())
			if (la.getHostAccount() == ha)
				LoginAccount._loginaccounts.remove(la);
		// The accounts are saved only after the user confirmed, so declining leaves the stored
		// accounts unchanged.
		LoginAccount.Save();
		return true;
	}
}
