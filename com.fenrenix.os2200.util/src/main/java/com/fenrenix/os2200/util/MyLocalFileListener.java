/*
 * Reacts to creation and change events from a commons-vfs file monitor by looking up the tracked
 * FileInfo for the file's local path. If that file has a new last-modified time, it records the
 * time and marks the file as modified.
 */
package com.fenrenix.os2200.util;

import java.io.File;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;

public class MyLocalFileListener implements FileListener{
	
	private TDECoreUtilities tdeUtils;
	public MyLocalFileListener(){
		tdeUtils = TDECoreUtilities.getInstance();
	}

	public void fileCreated(FileChangeEvent event) throws Exception {
		addFileInfo(event);
	}

	private void addFileInfo(FileChangeEvent event){
		
		String fileName = event.getFile().toString();
		if(fileName.contains("file://")){
			fileName = fileName.substring("file://".length()+1);
			File file = new File(fileName);
			fileName = file.getPath();
		}
		FileInfo fileInfo = tdeUtils.getFileInfo(fileName);
		// Only files that are already tracked and not yet flagged are touched, and an unchanged
		// timestamp leaves the flag unset.
		if(fileInfo != null && !fileInfo.isFileModified() ){
			File file = new File(fileName);
			long lastModTimestamp = file.lastModified();
			
			//dont set dirty flag if the timestamp is not changed...
			if(lastModTimestamp == fileInfo.getLocalFileLastModTimestamp())
				return;
			
			//mark the file as modified with the new timestamp
			fileInfo.setLocalFileLastModTimestamp(lastModTimestamp);
			fileInfo.setFileModified(true);
			tdeUtils.addFileInfo(fileInfo);
		}
	}
	
	public void fileDeleted(FileChangeEvent event) throws Exception {
		
	}

	public void fileChanged(FileChangeEvent event) throws Exception {
		addFileInfo(event);
	}
}
