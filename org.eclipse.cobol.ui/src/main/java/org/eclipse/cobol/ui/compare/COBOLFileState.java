/*
 * Wraps a local-history file state; both content methods return the stream of the inherited
 * FileState.
 */
package org.eclipse.cobol.ui.compare;

import java.io.InputStream;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.internal.localstore.IHistoryStore;
import org.eclipse.core.internal.resources.FileState;
import org.eclipse.core.internal.utils.UniversalUniqueIdentifier;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;

public class COBOLFileState extends FileState {

	public COBOLFileState(IHistoryStore store, IPath fullPath, long lastModified, UniversalUniqueIdentifier uuid) {
		super(store, fullPath, lastModified, uuid);
	}

	/**
	 * Returns the same stream that the inherited getContents gives, with no change to its bytes.
	 */
	@Override
	public InputStream getContents() throws CoreException {
		InputStream in = super.getContents();
		IPreferenceStore store = CBDTUiPlugin.getDefault().getPreferenceStore();
		store.getString("Reference Format");

		return in;
	}
	
	/**
	 * Gives callers a direct route to the inherited FileState contents, skipping this class's
	 * override of getContents.
	 */
	public InputStream getOriginalContents() throws CoreException {
		return super.getContents();
	}
}
