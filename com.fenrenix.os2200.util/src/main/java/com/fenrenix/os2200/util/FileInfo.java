/*
 * Records one local file paired with a remote file, along with their last-modified timestamps:
 * both the current values and the originals captured at creation. The sync and change checks
 * compare these numbers: local against remote, local against its original, and the remote file's
 * on-disk time against its original.
 */
package com.fenrenix.os2200.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable{
	
	/**
	 * Fixed so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -3858401491745337935L;
	private String remoteFile;
	private String localFile;
	private boolean fileModified=false;
	private long localFileLastModTimestamp;
	private long remoteFileLastModTimestamp;
	private long origRemoteFileLastModTimestamp;
	private long origLocalFileLastModTimestamp;
	
	/**
	 * The current timestamps start equal to the originals, so a new record is in sync only when
	 * the two original times match; for example, 100 and 100 give true, while 100 and 200 give
	 * false.
	 */
	public FileInfo(String localFile, String remoteFile, long origLocalFileLastModTimestamp, 
			long origRemoteFileLastModTimestamp) {
		this.localFile = localFile;
		this.remoteFile = remoteFile;
		this.localFileLastModTimestamp = origLocalFileLastModTimestamp;
		this.remoteFileLastModTimestamp = origRemoteFileLastModTimestamp;
		this.origLocalFileLastModTimestamp = origLocalFileLastModTimestamp;
		this.origRemoteFileLastModTimestamp = origRemoteFileLastModTimestamp;
	}
	
	public void setOrigRemoteFileLastModTimestamp(long timestamp){
		this.origRemoteFileLastModTimestamp  = timestamp;
	}
	
	public long getOrigRemoteFileLastModTimestamp(){
		return this.origRemoteFileLastModTimestamp;
	}
	
	public void setOrigLocalFileLastModTimestamp(long timestamp){
		this.origLocalFileLastModTimestamp  = timestamp;
	}
	
	public long getOrigLocalFileLastModTimestamp(){
		return this.origLocalFileLastModTimestamp;
	}
	
	/**
	 * Compares only the stored current timestamps and reads no file.
	 */
	public boolean isInSync(){
		if(localFileLastModTimestamp ==  remoteFileLastModTimestamp){
			return true;
		}
		else{
			return false;
		}
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	public String getLocalFile() {
		return localFile;
	}

	/**
	 * @return the fileModified
	 */
	public boolean isFileModified() {
		return fileModified;
	}

	/**
	 * @param fileModified the fileModified to set
	 */
	public void setFileModified(boolean fileModified) {
		// The flag changes only while the two current timestamps differ, so with both at 100 any
		// call is dropped and the old value stays.
		if(this.localFileLastModTimestamp !=
				this.remoteFileLastModTimestamp){
		this.fileModified = fileModified;
		}
	}

	/**
	 * @return the localFileLastModTimestamp
	 */
	public long getLocalFileLastModTimestamp() {
		return localFileLastModTimestamp;
	}

	/**
	 * @param localFileLastModTimestamp the localFileLastModTimestamp to set
	 */
	public void setLocalFileLastModTimestamp(long localFileLastModTimestamp) {
		this.localFileLastModTimestamp = localFileLastModTimestamp;
	}

	/**
	 * @return the remoteFileLastModTimestamp
	 */
	public long getRemoteFileLastModTimestamp() {
		return remoteFileLastModTimestamp;
	}

	/**
	 * @param remoteFileLastModTimestamp the remoteFileLastModTimestamp to set
	 */
	public void setRemoteFileLastModTimestamp(long remoteFileLastModTimestamp) {
		this.remoteFileLastModTimestamp = remoteFileLastModTimestamp;
	}

	/**
	 * True once setLocalFileLastModTimestamp has stored a time other than the original given at
	 * construction or by setOrigLocalFileLastModTimestamp.
	 */
	public boolean localFileModified(){
		if(this.localFileLastModTimestamp != this.origLocalFileLastModTimestamp){
			return true;
		}
		
		return false;
	}
	
	public boolean remoteFileModified(){
		// Reads the remote path's time from disk on each call; java.io.File.lastModified returns 0
		// for a missing file, which then counts as modified unless the original was also 0.
		File file = new File(this.remoteFile);
		if(this.origRemoteFileLastModTimestamp != file.lastModified()){
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString(){
		// Localised labels from Messages frame each path and timestamp.
		String retValue = Messages.getString("FileInfo_0")+this.localFile+Messages.getString("FileInfo_1")+ //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("FileInfo_2")+this.localFileLastModTimestamp+Messages.getString("FileInfo_3")+ //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("FileInfo_4")+this.remoteFile+Messages.getString("FileInfo_5")+ //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("FileInfo_6")+this.remoteFileLastModTimestamp; //$NON-NLS-1$
		return retValue;
	}

}
