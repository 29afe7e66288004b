/*
 * Runs one PDP command on the host over a telnet session and shows the host's reply in the PDP
 * copy-proc view. executeCommand takes the login account from the active editor's input: for a
 * workspace file it uses the project's LOGIN_PREF_NODE property, and for an OS2200FileEditorInput
 * it uses the account that input holds. It then logs in, sends the command followed by @EOF and
 * @FREEM, reads the output, logs out, and passes the output to the view opened by displayPDPView.
 * Each failure path shows a dialog and returns false. It returns true only when the output reaches
 * the view.
 */
package com.fenrenix.tde.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.views.PDPCopyProcView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

class TelnetCall {
	
	// Obtains the login account for the input of the active editor, logs in,
	// sends the PDP command to the host and shows the output in the PDP view.
	boolean executeCommand(String pdpCommand) {
		OS2200CorePlugin.logger.debug("Entered executeCommand method"); //$NON-NLS-1$
		IEditorPart activeEditor = 
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// la stays null if the active editor is not a text editor or its input is neither kind,
		// which leads to the no-login dialog.
		LoginAccount la = null;
		IEditorInput input = null;
		if(activeEditor instanceof AbstractTextEditor){
			AbstractTextEditor abstractTxtEditor =(AbstractTextEditor)activeEditor;
			input = abstractTxtEditor.getEditorInput();			   
		}

		if (input instanceof IFileEditorInput) {
			IFileEditorInput ifei = (IFileEditorInput) input;
			IProject proj = ifei.getFile().getProject();
			try {
				Properties props = OS2200ProjectUpdate.getProperties(proj);
				String conName = props.getProperty(ProjectProperties.LOGIN_PREF_NODE);
				la = LoginAccount
						.getLoginAccount(conName);
			}catch (CoreException e) {
				// The exception is only logged. la stays null, so the user gets the no-login
				// dialog.
				OS2200CorePlugin.logger.warn(e.getMessage(),e);
			}
		} else if(input instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput os2200fei = (OS2200FileEditorInput)input;
			la = os2200fei.getHostAcc();
		}
		if (la!= null) {
			// take the pdpCommand and execute it. 
			ISession ss = Session.New(la);
			// Login returns error text, and an empty string means success.
			String errormsg = ss.Login();
			if (errormsg.length() > 0) {
				OS2200CorePlugin.logger.error(errormsg);
				MessageDialog.openInformation(Display
						.getDefault().getActiveShell(), Messages
						.getString("TelnetCall.title2"), //$NON-NLS-1$
						Messages.getString("TelnetCall.nologin")); //$NON-NLS-1$
				return false;
			} else {
				// send the pdp command to the server
				ss.SendCommand_ProtocolSpecific(pdpCommand+"\n", false); //$NON-NLS-1$
				ss.SendCommand_ProtocolSpecific("@EOF\n", false); //$NON-NLS-1$
				ss.SendCommand_ProtocolSpecific("@FREEM\n", false); //$NON-NLS-1$
				String output = ss.getOutput();
				ss.Logout();
				// The view is opened after logout, so a missing view cannot keep the session open.
				PDPCopyProcView pdpView = displayPDPView();
				if (pdpView == null) {
					MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("msg.error"), //$NON-NLS-1$
					Messages.getString("TelnetCall.viewissue"));	 //$NON-NLS-1$
					return false;
				}
				pdpView.setOutputText(output);
				return true;
			}
		} else {
			OS2200CorePlugin.logger
					.info("could not get login account"); //$NON-NLS-1$
			MessageDialog.openInformation(Display
					.getDefault().getActiveShell(), Messages
					.getString("TelnetCall.title2"), //$NON-NLS-1$
					Messages.getString("TelnetCall.nologin")); //$NON-NLS-1$
			return false;
		}		
	}

	

	private PDPCopyProcView displayPDPView() {
		OS2200CorePlugin.logger.debug("Entered displayPDPView method"); //$NON-NLS-1$
		PDPCopyProcView pdpView = null; 
		try {
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
			// The first workbench window is used rather than the active one. If it has no active
			// page, null is returned.
			IWorkbenchPage page = windows[0].getActivePage();
			if (page == null) {
				OS2200CorePlugin.logger
						.debug("Page is null"); //$NON-NLS-1$
				return null;
			}
			try {
				// showView opens or activates the view by id, and the cast expects the registered
				// view to be a PDPCopyProcView. Any failure is logged and null is returned.
				pdpView = (PDPCopyProcView)page.showView("com.fenrenix.tde.core.views.PDPCopyProcView"); //$NON-NLS-1$
			} catch (PartInitException e) {
				OS2200CorePlugin.logger
				.error(e.getLocalizedMessage(),e);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e
					.getLocalizedMessage(),e);
		}
		return pdpView;
		
	}
}
