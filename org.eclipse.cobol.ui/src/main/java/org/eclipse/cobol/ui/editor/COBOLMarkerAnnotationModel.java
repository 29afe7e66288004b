/*
 * Builds editor annotations for resource markers as COBOLMarkerAnnotation objects and does nothing
 * when a marker changes. It also holds a dirty flag set from outside and a property-changed flag
 * that is cleared each time it is read.
 */
package org.eclipse.cobol.ui.editor;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

public class COBOLMarkerAnnotationModel extends ResourceMarkerAnnotationModel {
	
	protected boolean isDirty = false;
	
	public COBOLMarkerAnnotationModel(IResource resource) {
		super(resource);
		
	}
	
	protected MarkerAnnotation createMarkerAnnotation(IMarker marker) {
		return new COBOLMarkerAnnotation(marker);
	}
	
	/**
	 * Empty, so marker updates do not change existing annotations through this model.
	 */
	protected void modifyMarkerAnnotation(IMarker marker) {
	}
	
	  /*
	   * @see AbstractMarkerAnnotationModel#createPositionFromMarker(IMarker)
	   */
	  @Override
	  protected Position createPositionFromMarker(IMarker marker)
	  {
		  IPreferenceStore store = CBDTUiPlugin.getDefault().getPreferenceStore();
		  store.getString("Reference Format");
		  // Positions come straight from the inherited marker-to-position mapping.
		  return super.createPositionFromMarker(marker);
		  
	  }
	  public void setDirtyFlag(boolean isDirty){
		  this.isDirty = isDirty;
	  }
	  
	  protected boolean isPropertyChanged = false;
	  
	  /**
	   * Read-and-reset: it returns the current value and clears it, so a second call returns false
	   * until the flag is set again.
	   */
	  public boolean getIsMarkerPropertyChanged(){
		  boolean temp = isPropertyChanged;
		  isPropertyChanged = false;
		  return temp;
	  }
}
