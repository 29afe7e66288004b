/*
 * Creates an OS 2200 project in two pages. Leaving page one validates the host and work file,
 * resolves the share, work file and CIFS directory, fetches the work file's element list and
 * builds the element page from it. performFinish reads the workFile and cifsDir fields set in that
 * step, so Finish depends on it having run; the element page stays incomplete until it has.
 * performFinish then creates the project, writes its properties and links the chosen elements
 * inside the container's runnable, and starts a background thread that downloads the elements.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.ui.CMPlusDriver;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The new OS 2200 project wizard: the connection, share and work file (NewOS2200ProjectPageOne),
 * then the work file's elements to link into the project.
 */
public class NewOS2200ProjectWizard extends Wizard implements INewWizard {

	private NewOS2200ProjectPageOne pageOne;
	private ElementPage elementPage;
	/**
	 * Read only by performFinish's log line, which adds " (CM+)" when this is set.
	 */
	private CMPlusDriver cmPlus;
	private String workFile;
	private String cifsDir;

	/** The element selection page, built for the work file page one checked. */
	private static class ElementPage extends WizardPage {
		private Composite holder;
		private ElementSelection selection;

		ElementPage() {
			super("NewOS2200ProjectElements"); //$NON-NLS-1$
			setTitle(Messages.getString("NewOS2200ProjectWizard.elements")); //$NON-NLS-1$
			// Keeps Finish disabled until show has built the element list.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			holder = new Composite(parent, SWT.NONE);
			holder.setLayout(new FillLayout());
			setControl(holder);
		}

		void show(String workFile, InfoPack pack, String cifsDir) {
			// Going back to page one and forward again calls show once more, so the earlier panel
			// is disposed before a new one takes its place.
			if (selection != null)
				selection.dispose();
			selection = new ElementSelection(holder, workFile, SWT.NONE);
			// A null info pack gives an empty list to choose from. No project is passed because
			// none exists until Finish.
			selection.initialize(pack == null ? new ArrayList<Object>() : pack.getInfoList(), 0, null, new Path(cifsDir), true);
			holder.layout(true, true);
			setPageComplete(true);
		}
	}

	public NewOS2200ProjectWizard() {
		setWindowTitle(Messages.getString("NewOS2200ProjectWizard.title")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		pageOne = new NewOS2200ProjectPageOne("NewOS2200ProjectPageOne"); //$NON-NLS-1$
		pageOne.setTitle(Messages.getString("NewOS2200ProjectWizard.title")); //$NON-NLS-1$
		addPage(pageOne);
		elementPage = new ElementPage();
		addPage(elementPage);
	}

	/**
	 * Leaving page one checks the host and the work file, and lists the work file's elements.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Every page other than page one has no next page, so the element page is the last.
		if (page != pageOne)
			return null;
		// Returning null keeps the wizard on page one when the check fails.
		if (!pageOne.checkForValidHostAndWorkfile())
			return null;
		Share share = pageOne.getShareState();
		// The share name follows the share state: the custom share for cstShare, the mapped share
		// for nShare, otherwise the default share.
		String shareName = share == Share.cstShare ? pageOne.getCustomShare() : share == Share.nShare ? pageOne.getMappedShare() : OS2200FileInterface.DEFAULT_SHARE;
		// An nShare work file comes from the static nShareWorkfile instead of page one's work file
		// field.
		workFile = share == Share.nShare ? NewOS2200ProjectPageOne.nShareWorkfile : pageOne.getWorkFile();
		HostAccount ha = LoginAccount.getLoginAccount(NewOS2200ProjectPageOne.getHostName()).getHostAccount();
		cifsDir = OS2200FileInterface.getCIFSDir(ha.getCifsHostId(), workFile, shareName, share);
		InfoPack pack = OS2200FileInterface.getInfo(null, NewOS2200ProjectPageOne.getHostName(), workFile, shareName, share);
		elementPage.show(workFile, pack, cifsDir);
		return elementPage;
	}

	/**
	 * Keeps what CM+ knows of the work file.
	 * @param cmPd the CM+ data
	 */
	public void setKnownData(CMPlusDriver cmPd) {
		cmPlus = cmPd;
	}

	@Override
	public boolean performFinish() {
		IProject proj = pageOne.getProjectHandle();
		String login = NewOS2200ProjectPageOne.getHostName();
		HostAccount ha = LoginAccount.getLoginAccount(login).getHostAccount();
		Share share = pageOne.getShareState();
		// selection is non-null here only because Finish stays disabled until show has run.
		final ArrayList<?> eso = elementPage.selection.getESOList();
		try {
			// Runs on the UI thread (no fork) and can be cancelled. The runnable may throw only
			// InvocationTargetException or InterruptedException, so any other failure inside it is
			// wrapped.
			getContainer().run(false, true, monitor -> {
				try {
					IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(proj.getName());
					OS2200ProjectUpdate.setBuilder(proj, desc);
					OS2200ProjectUpdate.finishProject(proj, null, desc, monitor);
					Properties props = new Properties();
					props.setProperty(OS2200ProjectUpdate.hostId, login);
					props.setProperty(OS2200ProjectUpdate.workFile, workFile);
					props.setProperty(OS2200ProjectUpdate.CIFSDir, cifsDir);
					props.setProperty(OS2200ProjectUpdate.ShareState, share.toString());
					// Exactly one share property is written, chosen the same way as shareName in
					// getNextPage: ProjShare for a mapped share, OS2200Share otherwise.
					if (share == Share.nShare)
						props.setProperty(OS2200ProjectUpdate.ProjShare, pageOne.getMappedShare());
					else
						props.setProperty(OS2200ProjectUpdate.OS2200Share, share == Share.cstShare ? pageOne.getCustomShare() : OS2200FileInterface.DEFAULT_SHARE);
					OS2200ProjectUpdate.setProperties(proj, props);
					// Keyed by project name. For example, CIFS host h1, CIFS user u1 and login
					// acct store "h1#u1#acct".
					PlatformUI.getPreferenceStore().setValue(proj.getName(), ha.getCifsHostId() + "#" + ha.getCifsUserId() + "#" + login); //$NON-NLS-1$ //$NON-NLS-2$
					OS2200ProjectUpdate.setHostProjMap(login, proj.getName());
					OS2200ProjectUpdate.setLinks(proj, eso, monitor);
				} catch (Exception e) {
					throw new java.lang.reflect.InvocationTargetException(e);
				}
			});
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			// The cause is the exception wrapped inside the runnable, and String.valueOf turns a
			// null message into "null". Returning false keeps the wizard open.
			pageOne.setErrorMessage(String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
			return false;
		}
		OS2200ProjectUpdate.displayLinkNotes();
		// The download runs at minimum priority and is not waited for, so the wizard closes while
		// elements may still be downloading.
		Thread download = new Thread(Messages.getString("msg.download.element")) { //$NON-NLS-1$
			public void run() {
				OS2200UIStartup.downloadUnInitializedFile();
			}
		};
		download.setPriority(Thread.MIN_PRIORITY);
		download.start();
		OS2200CorePlugin.logger.info("Project " + proj.getName() + " created on " + workFile + (cmPlus != null ? " (CM+)" : "") + " in " + TDECoreUtilities.getFullProjectpath(new Path(cifsDir))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return true;
	}
}
