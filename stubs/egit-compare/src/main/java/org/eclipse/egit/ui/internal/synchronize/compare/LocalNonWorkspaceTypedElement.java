/*
 * STAND-IN for EGit's LocalNonWorkspaceTypedElement (EGit is not served by Maven Central): a
 * read-only compare element that gives the compare editor the content of a file outside the
 * workspace.
 */
package org.eclipse.egit.ui.internal.synchronize.compare;

import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.internal.ui.synchronize.LocalResourceTypedElement;

/**
 * A local file as a compare element: its name and type from the path, its content from the file.
 * It is a LocalResourceTypedElement, as the saveables compare editor input needs, on a workspace
 * handle of the same path that it never reads.
 */
public class LocalNonWorkspaceTypedElement extends LocalResourceTypedElement {

	private final IPath path;

	/**
	 * @param repository unused here (EGit's repository of the file)
	 * @param path the file's absolute path
	 */
	public LocalNonWorkspaceTypedElement(Object repository, IPath path) {
		super(ResourcesPlugin.getWorkspace().getRoot().getFile(path));
		this.path = path;
	}

	/** Reads the file itself: the handle it was made on never exists in the workspace. */
	@Override
	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(path.toFile());
		} catch (Exception e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	/**
	 * Read-only in this stub, while EGit's element is writable and saves edits back to the file.
	 */
	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean exists() {
		return path.toFile().exists();
	}

	@Override
	public long getModificationDate() {
		return path.toFile().lastModified();
	}
}
