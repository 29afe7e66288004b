/*
 * STAND-IN for EGit's LocalNonWorkspaceTypedElement (EGit is not served by Maven Central): a
 * read-only compare element that gives the compare editor the content of a file outside the
 * workspace.
 */
package org.eclipse.egit.ui.internal.synchronize.compare;

import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

/**
 * A local file as a compare element: its name, its type from the file extension and its content.
 */
public class LocalNonWorkspaceTypedElement implements ITypedElement, IStreamContentAccessor, IModificationDate {

	private final IPath path;

	/**
	 * @param repository unused here (EGit's repository of the file)
	 * @param path the file's absolute path
	 */
	public LocalNonWorkspaceTypedElement(Object repository, IPath path) {
		this.path = path;
	}

	@Override
	public String getName() {
		return path.lastSegment();
	}

	@Override
	public Image getImage() {
		return CompareUI.getImage(getType());
	}

	@Override
	public String getType() {
		String ext = path.getFileExtension();
		return ext == null ? ITypedElement.TEXT_TYPE : ext;
	}

	@Override
	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(path.toFile());
		} catch (Exception e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	@Override
	public long getModificationDate() {
		return path.toFile().lastModified();
	}
}
