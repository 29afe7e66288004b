package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature com.fenrenix.tde.core.OS2200 of a project whose files live on an OS 2200 host. Its
 * builder is set by OS2200ProjectUpdate.setBuilder.
 */
public class OS2200Nature implements IProjectNature {

	/**
	 * Set by the workspace through setProject when the nature is created; configure and
	 * deconfigure change nothing, so this is the only state.
	 */
	private IProject project;

	/**
	 * @see IProjectNature#configure()
	 */
	public void configure() {
	}

	/**
	 * @see IProjectNature#deconfigure()
	 */
	public void deconfigure() {
	}

	/**
	 * @see IProjectNature#getProject()
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * @see IProjectNature#setProject(IProject)
	 */
	public void setProject(IProject project) {
		this.project = project;
	}
}
