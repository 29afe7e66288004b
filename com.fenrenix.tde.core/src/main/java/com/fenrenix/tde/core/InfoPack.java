package com.fenrenix.tde.core;

import java.util.ArrayList;

/**
 * The elements listed from a host work file, with the work file's name.
 */
public class InfoPack {

	/**
	 * The getter returns this same list object, so changes made through the getter or the caller's
	 * list are shared.
	 */
	private ArrayList infoList;
	private String qsfName;

	/**
	 * @return the listed elements (ElementSelectionObject)
	 */
	public ArrayList getInfoList() {
		return infoList;
	}

	/**
	 * @param infoList
	 *            the listed elements (ElementSelectionObject)
	 */
	public void setInfoList(ArrayList infoList) {
		this.infoList = infoList;
	}

	/**
	 * @param qsfName
	 *            the work file, as QUAL*FILE.
	 */
	public void setQSFName(String qsfName) {
		this.qsfName = qsfName;
	}
}
