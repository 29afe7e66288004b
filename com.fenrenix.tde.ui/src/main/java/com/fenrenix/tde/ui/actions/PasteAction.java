package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.dialogs.ReplacePasteDialog;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Pastes elements between OS 2200 projects and local folders: an element is copied into the
 * destination project's work file on the host share and linked into the project; a name clash
 * asks through ReplacePasteDialog whether to replace or paste under another name.
 */
public class PasteAction {

	/** Set when the user chose "replace" with "apply to all" during the current paste. */
	private static boolean replaceAll;

	/**
	 * Copies OS 2200 elements into the work file of another OS 2200 project.
	 * @return per resource, whether it was pasted
	 */
	public static boolean[] os2200ToOS2200Paste(IResource[] resources, IContainer destination, IProgressMonitor monitor) {
		// Unreachable hosts give null entries, which localToOS2200Paste skips, so their status
		// stays false.
		String[] sources = new String[resources.length];
		for (int i = 0; i < resources.length; i++)
			sources[i] = hostFile(resources[i]);
		return localToOS2200Paste(sources, destination, monitor);
	}

	/**
	 * Copies OS 2200 elements (their host copy) into a local folder as plain files.
	 * @return per resource, whether it was pasted
	 */
	public static boolean[] os2200ToLocalPaste(IResource[] resources, IContainer destination, IProgressMonitor monitor) {
		// Entries start false; skipped, failed and cancelled ones stay false.
		boolean[] stat = new boolean[resources.length];
		// Reset for every paste so that an earlier "apply to all" does not carry over.
		replaceAll = false;
		monitor.beginTask("", resources.length); //$NON-NLS-1$
		for (int i = 0; i < resources.length && !monitor.isCanceled(); i++) {
			String source = hostFile(resources[i]);
			String name = pasteName(resources[i].getName(), destination.getLocation().toOSString());
			if (source == null || name == null)
				continue;
			IFile target = destination.getFile(new Path(name));
			try (InputStream in = new FileInputStream(source)) {
				// An existing target is overwritten with force set and no local history kept.
				if (target.exists())
					target.setContents(in, true, false, null);
				else
					target.create(in, true, null);
				stat[i] = true;
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
			monitor.worked(1);
		}
		monitor.done();
		return stat;
	}

	/**
	 * Copies local files into the work file of an OS 2200 project and links them into it.
	 * @return per file, whether it was pasted
	 */
	public static boolean[] localToOS2200Paste(String[] sources, IContainer destination, IProgressMonitor monitor) {
		boolean[] stat = new boolean[sources.length];
		replaceAll = false;
		IProject project = destination.getProject();
		ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		try {
			if (OS2200ProjectUpdate.connectOS2200(project, true) != 0)
				return stat;
			String cifsDir = OS2200FileInterface.getCIFSDir(project);
			monitor.beginTask("", sources.length); //$NON-NLS-1$
			for (int i = 0; i < sources.length && !monitor.isCanceled(); i++) {
				if (sources[i] == null)
					continue;
				File source = new File(sources[i]);
				String name = pasteName(source.getName(), cifsDir);
				if (name == null)
					continue;
				File target = new File(cifsDir, name);
				try {
					// Any clash was already settled by pasteName, either as a free name or as the
					// user's choice to replace, so an existing file is overwritten.
					Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					String ext = new Path(name).getFileExtension();
					// The extension is passed as "" when the name has none; "PROG.C" gives "C".
					links.add(new ElementSelectionObject(name, name, ext == null ? "" : ext)); //$NON-NLS-1$
					stat[i] = true;
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
				monitor.worked(1);
			}
			// Links are added in one call after the loop, only for the files that were copied.
			OS2200ProjectUpdate.addLinks(project, links, monitor);
			// The new links are placeholders until their host copy is fetched.
			IResource[] linked = new IResource[links.size()];
			for (int i = 0; i < linked.length; i++)
				linked[i] = project.getFile(links.get(i).linkName);
			OS2200ArchitectureUtils.startDownlodingElements(linked);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		monitor.done();
		return stat;
	}

	/** The host copy of an OS 2200 element: the element file in its project's work file. */
	private static String hostFile(IResource resource) {
		try {
			IProject project = resource.getProject();
			if (OS2200ProjectUpdate.connectOS2200(project, true) != 0)
				return null;
			// The element's file name is the last segment of its raw location, looked up in the
			// project's work file folder.
			return new File(OS2200FileInterface.getCIFSDir(project), resource.getRawLocation().lastSegment()).getPath();
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The name to paste under in the folder: the name itself when free or when the user replaces,
	 * another name the user gives, or null when the user cancels.
	 */
	private static String pasteName(String name, final String folder) {
		// With "replace all" set, any clash is overwritten without asking.
		if (replaceAll || !new File(folder, name).exists())
			return name;
		final String[] result = new String[1];
		final String eltName = name;
		// syncExec opens the dialog on the UI thread and blocks the paste until it is closed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ReplacePasteDialog dialog = new ReplacePasteDialog(Display.getDefault().getActiveShell(),
						eltName.replace('.', '/'), folder, true);
				if (dialog.open() == Window.OK) {
					result[0] = dialog.geteltName().replace('/', '.');
					replaceAll = dialog.getApplyAllSelection();
				}
			}
		});
		// Null when the user cancels, which makes the caller skip that element.
		return result[0];
	}
}
