/*
 * Tracks an editor element's dirty flag. Once the flag turns clean after having been dirty, it
 * reruns the sync check for the element's workspace file and flags that file's FileInfo record as
 * modified. Other element events are ignored.
 */
package com.fenrenix.os2200.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IElementStateListener;

public class ElementStateListener implements IElementStateListener {
	 
    /**
     * Moves from RESET to MODIFIED on a dirty event, then to AFTER_MODIFICATION on the next clean
     * one; no shown code sets it back to RESET.
     */
    private int state = RESET;
    private static int RESET  = 0;
    private static int MODIFIED = 1;
    private static int AFTER_MODIFICATION = 2;
    
	@Override
	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		
		if (isDirty){  // is the editor has unsaved data
			state = MODIFIED;
		}else if(state == MODIFIED){
			state = AFTER_MODIFICATION;
		}
		
		if(state == AFTER_MODIFICATION){
			if (element instanceof FileEditorInput){
				FileEditorInput fileEditorInput = (FileEditorInput) element;
				IFile iFile = fileEditorInput.getFile();
				if (iFile != null) {
					UtilLogger.getLogger().debug("Checking if "+iFile.getRawLocation().toOSString() + " has been modified");
					TDECoreUtilities.isPhysicallyInSync(iFile);
					FileInfo info = TDECoreUtilities.getInstance().getFileInfo(iFile.getRawLocation().toOSString());
					if (info != null){ 
						// FileInfo only accepts this flag while its local and remote current
						// timestamps differ.
						info.setFileModified(true);// also mark that it has been modified
					}
				}
			}
		}
	}

	@Override
	public void elementContentAboutToBeReplaced(Object element) {

	}

	@Override
	public void elementContentReplaced(Object element) {

	}

	@Override
	public void elementDeleted(Object element) {

	}

	@Override
	public void elementMoved(Object originalElement, Object movedElement) {

	}

}
