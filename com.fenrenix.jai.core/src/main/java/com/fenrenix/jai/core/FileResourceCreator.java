package com.fenrenix.jai.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * Support for creating a file.
 *
 * This class provides a flag to determine the success of createFileResource
 * and a constructor to specify an 'overwrite' flag. If no overwrite flag is
 * given, the user is asked when a file already exists, with the choices
 * {Yes, Yes-To-All, No, No-To-All}; the "to all" choices are remembered for
 * later files created by the same instance.
 */
public class FileResourceCreator {

	/**
	 * Reset at the start of each createFileResource call, so it reflects only the latest call.
	 */
	private boolean fCreatedSuccessfully = false;

	private final Shell fMessageShell;

	/**
	 * Null means ask the user per file; a Yes-To-All or No-To-All answer sets it for the rest of
	 * this instance's lifetime.
	 */
	private Boolean fOverwrite;

	public FileResourceCreator(Shell messageShell) {
		fMessageShell = messageShell;
		fOverwrite = null;
	}

	public FileResourceCreator(Shell messageShell, boolean overwrite) {
		fMessageShell = messageShell;
		fOverwrite = overwrite ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Creates File with given name.
	 *
	 *
	 * @param fileHandle
	 *            file/resource handle
	 * @param contents
	 *            the initial file contents, could be null meaning empty file.
	 * @param monitor
	 *            may be null
	 */
	public void createFileResource(IFile fileHandle, InputStream contents,
			IProgressMonitor monitor) {
		fCreatedSuccessfully = false;
		if (fileHandle == null) {
			return;
		}

		IPath filePath = fileHandle.getFullPath().makeAbsolute();

		String message = JAICorePlugin.format(Messages
				.getString("FileResourceCreator_Creating_file"), //$NON-NLS-1$
				filePath);

		// 100 units in all: 25 for the refresh, 25 for a delete, 25 for folders and 25 for the
		// file create.
		SubMonitor progress = SubMonitor.convert(monitor, message, 100);
		if (contents == null) {
			contents = new ByteArrayInputStream(new byte[0]);
		}

		IWorkspaceRoot root = JAICorePlugin.getWorkspace().getRoot();
		try {
			// The refresh keeps exists() in step with the file system when the file was changed
			// outside the workspace.
			fileHandle.refreshLocal(IResource.DEPTH_ZERO, progress.newChild(25, SubMonitor.SUPPRESS_NONE));

			if (fileHandle.exists()) {
				boolean overwrite;
				if (fOverwrite == null) {
					// The case labels are the IDialogConstants ID values; any other result, such
					// as a closed dialog, counts as No.
					switch (checkOverwrite(filePath.toString())) {
					case 2: // IDialogConstants.YES_ID:
						overwrite = true;
						break;
					case 3: // IDialogConstants.NO_ID:
						overwrite = false;
						break;
					case 4: // IDialogConstants.YES_TO_ALL_ID:
						overwrite = true;
						fOverwrite = Boolean.TRUE;
						break;
					case 21: // IDialogConstants.NO_TO_ALL_ID:
						overwrite = false;
						fOverwrite = Boolean.FALSE;
						break;
					default:
						overwrite = false;
						break;
					}
				} else {
					overwrite = fOverwrite.booleanValue();
				}

				if (overwrite) {
					// The old file is deleted first because create fails if the resource already
					// exists.
					fileHandle.delete(true, progress.newChild(25, SubMonitor.SUPPRESS_NONE));
				} else {
					// file already exists and is not to be overwritten
					progress.setWorkRemaining(0);
					return;
				}
			}

			progress.setWorkRemaining(50);

			// ensure folders exist
			int numSegments = filePath.segmentCount();
			// Two segments mean the file sits directly in the project, so no folder is needed.
			if (numSegments > 2
					&& !root.getFolder(filePath.removeLastSegments(1)).exists()) {
				// create the missing parent folders top-down, skipping the
				// project (first segment) and the file itself (last segment)
				for (int i = numSegments - 2; i > 0; i--) {
					IFolder folder = root
							.getFolder(filePath.removeLastSegments(i));
					if (!folder.exists()) {
						folder
								.create(false, true, progress.newChild(1, SubMonitor.SUPPRESS_NONE));
					}
				}
			}
			progress.setWorkRemaining(25);
			fileHandle.create(contents, false /* keepHistory */, progress
					.newChild(25, SubMonitor.SUPPRESS_NONE));
			// Set only after create returns; any CoreException leaves it false.
			fCreatedSuccessfully = true;
		} catch (CoreException e) {
			message = JAICorePlugin.format(Messages
					.getString("FileResourceCreator_Problem_ocreating_file_msg"),//$NON-NLS-1$
					filePath);

			ExceptionHandler.handle(e, fMessageShell, Messages
					.getString("FileResourceCreator_Problem_ocreating_file_title"), //$NON-NLS-1$
					message);
		}
		progress.setWorkRemaining(0);
	}

	public boolean isCreatedSuccessfully() {
		return fCreatedSuccessfully;
	}

	/**
	 * Prompts the user for whether to overwrite an existing file.
	 *
	 * @param filePathStr
	 *            the path string of the file that would be overwritten
	 * @return one of the IDialog ID constants: YES_ID, YES_TO_ALL_ID, NO_ID, or
	 *         NO_TO_ALL_ID,
	 * @see org.eclipse.jface.dialogs.IDialogConstants
	 */
	private int checkOverwrite(String filePathStr) {
		// Copied to a final local so the anonymous Runnable can capture it.
		final String finalFilePathStr = filePathStr;
			// One-element array so the Runnable can hand its result back to the calling thread.
			final int[] result = new int[1];
			Runnable query = new Runnable() {
				public void run() {
					String overwriteTitle = Messages
							.getString("FileResourceCreator_Overwrite_title");
					String overwriteMessage = JAICorePlugin.format(Messages
							.getString("FileResourceCreator_Overwrite_msg"),
							finalFilePathStr); //$NON-NLS-1$

					// maps the button index to the dialog ID it stands for
					int[] resultId = { IDialogConstants.YES_ID,
							IDialogConstants.YES_TO_ALL_ID,
							IDialogConstants.NO_ID,
							IDialogConstants.NO_TO_ALL_ID };
					String[] labels = { IDialogConstants.YES_LABEL,
							IDialogConstants.YES_TO_ALL_LABEL,
							IDialogConstants.NO_LABEL,
							IDialogConstants.NO_TO_ALL_LABEL };
					MessageDialog dialog = new MessageDialog(fMessageShell,
							overwriteTitle, null, // accept the default window
							// icon
							overwriteMessage,
							MessageDialog.QUESTION, labels, 0);
					int returnCode = dialog.open();
					// A negative code means the dialog was closed without a button; it is treated
					// as No.
					if (returnCode < 0 || returnCode >= resultId.length) {
						result[0] = IDialogConstants.NO_ID;
					} else {
						result[0] = resultId[returnCode];
					}
				}
			};
			// Blocks until the user answers, so result[0] is set when read below.
			fMessageShell.getDisplay().syncExec(query);
			return result[0];
	}
}
