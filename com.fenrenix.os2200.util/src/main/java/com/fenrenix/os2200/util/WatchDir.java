/*
 * Resolves a path through the commons-vfs manager and starts a polling DefaultFileMonitor on it.
 * That monitor feeds events to a new MyLocalFileListener.
 */
package com.fenrenix.os2200.util;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;

public class WatchDir {
		
	public void monitor(String file) throws FileSystemException{

		  FileSystemManager manager = VFS.getManager();
		  FileObject watchedFile = manager.resolveFile(file);
		  DefaultFileMonitor fm = new DefaultFileMonitor(new MyLocalFileListener());
		  // The delay is in milliseconds, so checks run about every five seconds.
		  fm.setDelay(5000);
		  fm.addFile(watchedFile);
		  fm.start();
	}
}
