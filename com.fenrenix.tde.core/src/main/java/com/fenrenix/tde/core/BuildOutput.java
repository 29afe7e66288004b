package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;

/**
 * One output of a build run on the host, for the end-summary view.
 */
public class BuildOutput {

	/** The kind of a build stream's output. */
	public static final int BUILD = 1;
	/** The kind of a breakpoint file's output. */
	public static final int BREAKPOINT = 2;

	/** The text the host returned. */
	public final String output;
	/** BUILD or BREAKPOINT. */
	public final int kind;
	/** The breakpoint file, or null for the build stream. */
	public final String file;
	/** The project built. */
	public final IProject project;

	/**
	 * @param output
	 *            the text the host returned
	 * @param kind
	 *            BUILD or BREAKPOINT
	 * @param file
	 *            the breakpoint file, or null
	 * @param project
	 *            the project built
	 */
	public BuildOutput(String output, int kind, String file, IProject project) {
		// All four fields are final and set only here. kind is stored as given, with no check
		// against BUILD or BREAKPOINT, and no argument is checked for null.
		this.output = output;
		this.kind = kind;
		this.file = file;
		this.project = project;
	}
}
