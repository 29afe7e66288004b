package com.fenrenix.tde.ui;

import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStartup;

/**
 * Started with the workbench (org.eclipse.ui.startup), which starts this plug-in; also the
 * transfers of OS 2200 project files between the local cache and the host.
 */
public class OS2200UIStartup implements IStartup {

	/** The plug-in's start work is done by its activator, UiPlugin. */
	public void earlyStartup() {
		// Nothing else is done here.
		OS2200CorePlugin.logger.debug("OS 2200 UI started"); //$NON-NLS-1$
	}

	/**
	 * Downloads from the host every file of the open OS 2200 projects that is still a placeholder.
	 */
	public static void downloadUnInitializedFile() {
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				// Closed projects and projects without the OS 2200 nature are skipped. isOpen is
				// tested first because hasNature throws on a closed project.
				if (!p.isOpen() || !p.hasNature(OS2200ProjectUpdate.natureName))
					continue;
				// Only the project's root members are looked at, and only linked files among them.
				for (IResource r : p.members()) {
					if (r instanceof IFile && r.isLinked() && TDECoreUtilities.isUnInitializedFile((IFile) r)) {
						String msg = TDECoreUtilities.getInstance().downloadingUnInitializedElement((IFile) r, false);
						// An empty message means the download succeeded.
						if (msg.length() > 0)
							OS2200CorePlugin.logger.warn(msg);
					}
				}
			} catch (CoreException e) {
				// A failure in one project is logged, and the remaining projects are still
				// processed.
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Copies the file of an editor from the local cache to the host.
	 * @param input the editor's input
	 * @return whether it was copied
	 */
	public boolean copyFile(IEditorInput input) {
		// A file with no local file system location cannot be copied.
		if (!(input instanceof IFileEditorInput) || ((IFileEditorInput) input).getFile().getRawLocation() == null)
			return false;
		File local = ((IFileEditorInput) input).getFile().getRawLocation().toFile();
		FileInfo info = TDECoreUtilities.getInstance().getFileInfo(local.toString());
		if (info == null || info.getRemoteFile() == null)
			return false;
		String msg = TDECoreUtilities.getInstance().copyToHost(local, new File(info.getRemoteFile()));
		if (msg.length() > 0)
			OS2200CorePlugin.logger.warn(msg);
		// Success means copyToHost returned an empty message.
		return msg.length() == 0;
	}

	/**
	 * Marks a project file as in sync with the host or not; the OS 2200 view shows it.
	 * @param file the file
	 * @param inSync whether it is in sync
	 */
	public static void setIconForElt(IFile file, boolean inSync) {
		try {
			file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, inSync ? OS2200ArchitectureConstant.TRUE : OS2200ArchitectureConstant.FALSE);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}
