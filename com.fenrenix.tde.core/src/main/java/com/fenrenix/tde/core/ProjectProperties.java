package com.fenrenix.tde.core;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Class for setting and getting project properties from and to workbench.
 */

public class ProjectProperties {

	public ProjectProperties(){
		workspace = ResourcesPlugin.getWorkspace();
	}
	/**
	 * Set the persistent properties for a file or project.
	 * @param res Resource for which property should be set
	 * @param propName Name of property
	 * @param propValue Value of property
	 */
	public void setPropertyFor(IResource res, String propName, String propValue){
		try {
			setPropertyFor(res.getFullPath(), propName, propValue);
		}catch(CoreException ce){
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", ce);
			OS2200CorePlugin.logger.info("can't set property "+propName+" "+propValue, ce);
		}
	}	
	/**
	 * Set the persistent properties for a file or project.
	 * @param resourcePath Resource path for the resource for which property should be set
	 * @param propName Name of property
	 * @param propValue Value of property
	 */
	public void setPropertyFor(IPath resourcePath, String propName, String propValue) throws CoreException {			
		// Names outside propList are ignored without error, so a new property needs its constant
		// added to propList before it can be stored.
		if(propertyRecognized(propName)){
			// A path with no segments is the workspace root, so the value goes to the resources
			// plugin preferences and not to a project node.
			if(resourcePath.segmentCount() == 0){
				// Workspace      		
                Preferences resourcesPreferences = ResourcesPlugin.getPlugin().getPluginPreferences();
                // Here a null value restores the default, while in a project node a null or blank
                // value removes the key.
                if (propValue != null) {
                    resourcesPreferences.setValue(propName, propValue);
                }
                else {
                    // restore this property to its default value
                	resourcesPreferences.setToDefault(propName);
                }
                // Saved at once so the workspace value survives a restart without a later save.
                ResourcesPlugin.getPlugin().savePluginPreferences();    
                return;                
			}
			// The first segment always names the project and the rest picks the key within that
			// project's node.
			String projNM = resourcePath.segment(0); 
			IProject project = workspace.getRoot().getProject(projNM);
			org.osgi.service.prefs.Preferences preferenceSettings = getPreferences(project, propName, true);
			// Blank or whitespace-only values count as absent, so such a value can never be
			// stored.
			if (propValue == null || propValue.trim().length() == 0) 
				preferenceSettings.remove(getKeyFor(resourcePath));
			else 
				preferenceSettings.put(getKeyFor(resourcePath), propValue);
			try {
				// Without flush the change stays in memory only and is lost when the workbench
				// closes.
				preferenceSettings.flush();
			} catch (BackingStoreException e) {
            	String message = "exception message backing"; //$NON-NLS-1$
				throw new ResourceException(382, project.getFullPath(), message, e);	
			}
		}
	}
	
	final protected Bundle systemBundle = Platform.getBundle("org.eclipse.osgi"); //$NON-NLS-1$
	
	
	IWorkspace workspace;

	public static final String CHAR_CONVERSION = "CharacterConversionNeeded"; //$NON-NLS-1$

	public static final String LOGIN_PREF_NODE = "hostID"; //$NON-NLS-1$

	public static final String WORKFILE_PREF_NODE = "workFile"; //$NON-NLS-1$
	
	public static final String BUILDSCRIPT_PREF_NODE = "buildStream"; //$NON-NLS-1$
	
	public static final String CIFSDIR_PREF_NODE = "CIFSDir"; //$NON-NLS-1$
	
	public static final String OS2200SHARE_PREF_NODE = "OS2200Share"; //$NON-NLS-1$

	public static final String PROJECTSHARE_PREF_NODE = "ProjectShare"; //$NON-NLS-1$

	public static final String PROJECTSHARE_STATE_PREF_NODE = "ShareState"; //$NON-NLS-1$

	public static final String BREAKPOINT_FILES = "breakpointFiles"; //$NON-NLS-1$

	public static final String NATIVE_NAME = "NativeName"; //$NON-NLS-1$
	
	public static final String SHARE_BREAKPOINTS = "ShareBreakpoints"; //$NON-NLS-1$
	
	public static final String BREAKPOINT_SHARE = "BreakpointShare"; //$NON-NLS-1$
	
	public static final String DEBUG_ID = "DebugID"; //$NON-NLS-1$
	
	public static final String DEBUG_PORT_NUMBER = "DebugPortNumber"; //$NON-NLS-1$
	
	public static final String DEBUG_IP_CALLBACK = "DebugIPCallback"; //$NON-NLS-1$
	
	public static final String DEBUG_LIB_NAME = "DebugLibFile"; //$NON-NLS-1$
	
	public static final String DEBUG_BUILD = "DebugBuildScript"; //$NON-NLS-1$
	
	public static final String BUILD_TYPE = "BuildType"; //$NON-NLS-1$
	
	public static final String MASMELEMENTNAME = "MASMElementName"; //$NON-NLS-1$
	
	public static final String LINK_FILE_NAME = "LinkFileName"; //$NON-NLS-1$
	
	public static final String DEBUG_AUTO_BUILD = "DebugAutoBuild"; //$NON-NLS-1$
	
	/**
	 * Only these names pass propertyRecognized, and both set and get drop any name missing from
	 * here.
	 */
	public static final String[] propList = {CHAR_CONVERSION, LOGIN_PREF_NODE, WORKFILE_PREF_NODE, BUILDSCRIPT_PREF_NODE, 
		CIFSDIR_PREF_NODE, BREAKPOINT_FILES, OS2200SHARE_PREF_NODE, PROJECTSHARE_PREF_NODE, PROJECTSHARE_STATE_PREF_NODE,
		NATIVE_NAME, SHARE_BREAKPOINTS, BREAKPOINT_SHARE, DEBUG_ID, DEBUG_PORT_NUMBER, DEBUG_IP_CALLBACK, DEBUG_LIB_NAME, 
		DEBUG_BUILD, BUILD_TYPE, MASMELEMENTNAME, LINK_FILE_NAME, DEBUG_AUTO_BUILD};

	
	// Default value for the character conversion property
	public static final String CHAR_CONVERSION_DEFAULT = "<NONE>"; //$NON-NLS-1$
	
	/**
	 * Key used for a path with only the project segment, so the project's own value never clashes
	 * with a file path key.
	 */
	private static final String PROJECT_KEY = "<project>"; //$NON-NLS-1$
	
	public ProjectProperties(IWorkspace workspace){
		this.workspace = workspace;
	}

	/**
	 * Nodes are laid out as project scope, then the resources plugin, then the property name. With
	 * create false nothing is made, and null is returned if any level is missing or the store
	 * fails.
	 */
	org.osgi.service.prefs.Preferences getPreferences(IProject project, String propName, boolean create) {
		if (create) {
			ProjectScope thisScope = new ProjectScope(project);
			return thisScope.getNode(ResourcesPlugin.PI_RESOURCES).node(propName);
		}
		// look but don't create anything
		org.osgi.service.prefs.Preferences node;
		// Each level is checked with nodeExists before node() is called, because node() would
		// create the missing level.
		node = Platform.getPreferencesService().getRootNode().node(ProjectScope.SCOPE);
		try {
			if (node.nodeExists(project.getName())) {
				node = node.node(project.getName());
				if (node.nodeExists(ResourcesPlugin.PI_RESOURCES)) {
					node = node.node(ResourcesPlugin.PI_RESOURCES);
					if (node.nodeExists(propName)) 
						return node.node(propName);
				}
			}
		} catch (BackingStoreException e) {
        	String message = "exception message backing"; //$NON-NLS-1$
			ResourcesPlugin.getPlugin().getLog().log(new ResourceStatus(383, project.getFullPath(), message, e));	
		}
		return null;
	}
	
	// See whether the input property is recognized, then act accordingly
	boolean propertyRecognized(String inProp){
		int pInd;
		for(pInd=0; pInd<propList.length; pInd++){
			if(propList[pInd].equals(inProp)) return true;
		}
		return false;
	}
	
	/**
	 * Form the key which will be used to access the persistent properties map.
	 * @param resourcePath logical path to the resource
	 * @return key used to access the persistent property
	 */
	String getKeyFor(IPath resourcePath) {
		// For "/P/src/a.txt" the key is "src/a.txt". For "/P" it is "<project>".
		return (resourcePath.segmentCount() > 1 ? resourcePath.removeFirstSegments(1).toString() : PROJECT_KEY);
	}
	/**
	 * Return the persistent property value for given resource of given type.
	 * @param resIn input resource
	 * @param propName Name of persistent property
	 * @return Persistent property
	 */
	public String getPropertyFor(IResource resIn, String propName){
		return getPropertyFor(resIn.getFullPath(), propName, false);
	}
	public String getPropertyFor(IPath resourcePath, String propName, boolean recurse) {
		// A path with zero segments has no project to read from, so it is rejected even though set
		// accepts it.
		Assert.isLegal(resourcePath.segmentCount() >= 1);
		if (propertyRecognized(propName)) {
			IProject project = workspace.getRoot().getProject(resourcePath.segment(0));
			org.osgi.service.prefs.Preferences preferenceSettings = getPreferences(project, propName, false);
			if (preferenceSettings == null) 
				return (recurse) ? getDefault(propName) : null;			
			return internalGetPropertyFor(resourcePath, preferenceSettings, recurse, propName);
		}
		return null;
	}
	private String internalGetPropertyFor(IPath resourcePath, org.osgi.service.prefs.Preferences preferenceSettings, boolean recurse, String propName) {
		String propValue = preferenceSettings.get(getKeyFor(resourcePath), null);
		if (!recurse)
			return propValue;
		// Walks up one folder at a time. For "/P/src/a.txt" it tries "src/a.txt", then "src", then
		// "<project>".
		while ((propValue == null) && (resourcePath.segmentCount() > 1)) {
			resourcePath = resourcePath.removeLastSegments(1);
			propValue = preferenceSettings.get(getKeyFor(resourcePath), null);
		}
		if (propValue == null)
			propValue = getDefault(propName);
		return propValue;		
	}

	/**
	 * Only CHAR_CONVERSION has a default, and every other property returns null.
	 */
	private String getDefault(String propName) {
		if (propName.equals(CHAR_CONVERSION))
			return CHAR_CONVERSION_DEFAULT;
		return null;
	}

}
