/*
 * Writes and reads string values in the workbench preference store. A put is saved to disk at once
 * whenever the store then reports unsaved changes.
 */
package com.fenrenix.os2200.util;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class PrefKeyStoreConst {
	
    public static String CACHE_TIMESTAMP = "CRTS:"; 
		public static void storeInPreference(String key, String value){
		    IPreferenceStore ips = PlatformUI.getPreferenceStore();
		    ips.putValue(key, value);
		    // Storing a value equal to the current one leaves needsSaving false, so no save
		    // happens.
		    if(ips.needsSaving()){
		       try {
		    	   ((IPersistentPreferenceStore)ips).save();																										
		    	   UtilLogger.getLogger().debug("Stored the value of key "+key+" in the preference successfully");
		       }catch(IOException e){
		    	   UtilLogger.getLogger().error(e.getMessage(),e);
		       }
		    }							
		}
		
		public static String getPrefValue(String key){
		   IPreferenceStore ips = PlatformUI.getPreferenceStore();
		   String value =  ips.getString(key); 
		   return value;
		}
}
