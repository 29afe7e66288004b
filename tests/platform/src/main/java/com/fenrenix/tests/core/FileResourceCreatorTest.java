/*
 * Checks that FileResourceCreator writes a workspace file whose folders do not exist yet, making
 * the folders on the way. It also checks the success flag and the file's bytes.
 */
package com.fenrenix.tests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.jai.core.FileResourceCreator;

class FileResourceCreatorTest {

	@Test
	void createsTheFileAndItsParentFolders() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("creator");
		// create fails if the project exists, so this test needs a fresh workspace.
		project.create(null);
		project.open(null);
		// Neither "a" nor "a/b" exists yet.
		IFile file = project.getFile(new Path("a/b/elt.txt"));

		FileResourceCreator creator = new FileResourceCreator(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// The null argument is passed as the progress monitor.
		creator.createFileResource(file, new ByteArrayInputStream("@ASG,T X.".getBytes()), null);

		assertTrue(creator.isCreatedSuccessfully());
		assertTrue(project.getFolder("a/b").exists());
		assertEquals("@ASG,T X.", new String(file.getContents().readAllBytes()));
	}
}
