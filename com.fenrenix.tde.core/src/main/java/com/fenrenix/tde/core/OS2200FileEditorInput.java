package com.fenrenix.tde.core;

import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * 
 * This class is used for input for OS2200 Files
 * 
 */
public class OS2200FileEditorInput extends FileStoreEditorInput {

	// Store filename
	private IFileStore fFile = null;

	// Store the filename
	private String fileName = null;
	// The id of the editor used for this file
	private String editorid = null;

	// The connection name
	private LoginAccount conName = null;

	/**
	 * Set only by the full constructor; inputs built from a bare file store keep false.
	 */
	private boolean isOS2200File = false;

	private IFileStore orginalFile;

	private IFileStore tempFile = null;

	private OS2200ProjectUpdate.Share fileShare = null;

	private String shareName = null;

	private String charConv = null;
	
	private String encoding = null;

	// Indicates whether this is a data file
	private boolean isDataFile = false;

	/**
	 * Builds the input for an element opened from a host connection. A null charConv becomes
	 * "<NONE>", so getCharConv never returns null for inputs built here.
	 */
	public OS2200FileEditorInput(IFileStore fileStore, LoginAccount connName,
			OS2200ProjectUpdate.Share share, String shareName, String charConv,
			String editorId, String fileName) {
		super(fileStore);
		this.fFile = fileStore;
		this.editorid = editorId;
		this.fileName = fileName;
		this.conName = connName;
		this.fileShare = share;
		this.shareName = shareName;
		this.charConv = charConv;
		if (this.charConv == null) {
			this.charConv = "<NONE>";
		}

        // Japanese conversion selects the "LETSJ" encoding; every other conversion, including
        // "<NONE>", uses the workspace default encoding.
        if ((this.charConv != null) && this.charConv.equalsIgnoreCase(OS2200CharSetPlugin.JAPANESE)) {
            this.encoding = "LETSJ"; 
        } else {
            this.encoding = ResourcesPlugin.getEncoding();
        }
		this.isOS2200File = true;
	}

	/**
	 * Input for a plain file store: the name comes from the store, the share is unknown, and
	 * encoding stays null until setEncoding is called.
	 */
	public OS2200FileEditorInput(IFileStore fileStore) {
		super(fileStore);
		this.fFile = fileStore;
		this.fileName = fileStore.getName();
		this.charConv = "<NONE>";
		this.fileShare = OS2200ProjectUpdate.Share.unknown;
	}

	public boolean isDataFile() {
		return this.isDataFile;
	}

	public void setDataFile(boolean isDataFile) {
		this.isDataFile = isDataFile;
	}

	public boolean isOS2200File() {
		return this.isOS2200File;
	}

	public LoginAccount getHostAcc() {
		return conName;
	}

	public void setHostAcc(LoginAccount conName) {
		this.conName = conName;
	}

	public void setEditorid(String editorid) {
		this.editorid = editorid;
	}

	@Override
	public String getName() {
		// The display name follows the upper-case preference, while getFileName always returns the
		// stored case.
		if (PreferenceStoreHelper.elementInUpperCase())
			return this.fileName.toUpperCase();
		else
			return this.fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 * @return the shareName
	 */
	public synchronized final String getShareName() {
		return shareName;
	}

	/**
	 * @param shareName
	 *            the shareName to set
	 */
	public synchronized final void setShareName(String shareName) {
		this.shareName = shareName;
	}

	/**
	 * @param shareV
	 *            the fileShare to set
	 */
	public synchronized final void setFileShare(OS2200ProjectUpdate.Share shareV) {
		this.fileShare = shareV;
	}

	/**
	 * @return the fileShare
	 */
	public synchronized final OS2200ProjectUpdate.Share getFileShare() {
		return this.fileShare;
	}

	public void setfFile(IFileStore fFile) {
		this.fFile = fFile;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Get the path for the fileInput
	 * 
	 * @return the path
	 */
	public IPath getPath() {
		// Built from the URI held by the superclass, so setfFile does not change the path,
		// location or tool tip.
		return new Path(this.getURI().getPath());
	}

	/**
	 * Get the Location of the File
	 * 
	 * @return the path
	 */
	public String getFileLocation() {
		return this.getURI().getPath();
	}
	
	/**
	 * @return the fFile
	 */
	public File getFile() {
		// Unlike getPath, this follows fFile, which setfFile may have replaced.
		return new File(this.fFile.toURI().getPath());
	}

	

	/**
	 * @return the editorid
	 */
	public String getEditorid() {
		return editorid;
	}

	/**
	 * Returns a tool tip for the editor input.
	 */
	@Override
	public String getToolTipText() {
		return this.getPath().toOSString();
	}

	/**
	 * @return the fFile
	 */
	public IFileStore getfFile() {
		return fFile;
	}

	/**
	 * @return the orginalFile
	 */
	public IFileStore getOrginalFile() {
		return orginalFile;
	}

	/**
	 * @param orginalFile
	 *            the orginalFile to set
	 */
	public void setOrginalFile(IFileStore orginalFile) {
		this.orginalFile = orginalFile;
	}

	public IFileStore getTempFile() {
		return this.tempFile;
	}

	public void setTempFile(IFileStore tempFile) {
		this.tempFile = tempFile;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return the charConv
	 */
	public String getCharConv() {
		return charConv;
	}

	/**
	 * @param charConv
	 *            the charConv to set
	 */
	public void setCharConv(String charConv) {
		this.charConv = charConv;
	}

}
