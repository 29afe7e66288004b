package com.fenrenix.tde.ui.views;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * The work file node of an OS 2200 project in the OS 2200 view: the host work file whose elements
 * the project links.
 */
public class OS2200WorkFile {

	private final IProject project;
	private final String name;

	/**
	 * @param project the OS 2200 project
	 * @param name the work file name (project property workFile)
	 */
	public OS2200WorkFile(IProject project, String name) {
		this.project = project;
		this.name = name;
	}

	/** @return the project of this work file */
	public IProject getProject() {
		return project;
	}

	/** @return the work file name */
	public String getName() {
		// Two nodes are equal when they belong to the same project, whatever their names, and
		// hashCode uses the project alone to match.
		return name;
	}

	/**
	 * @return the project members, that is the linked elements of the work file
	 * @throws CoreException when the project cannot be read
	 */
	public IResource[] members() throws CoreException {
		// The work file has no members of its own; the project's members stand for its linked
		// elements.
		return project.members();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OS2200WorkFile && ((OS2200WorkFile) o).project.equals(project);
	}

	@Override
	public int hashCode() {
		return project.hashCode();
	}
}
