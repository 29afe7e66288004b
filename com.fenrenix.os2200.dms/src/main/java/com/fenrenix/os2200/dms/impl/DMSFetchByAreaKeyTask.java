/*
 * Builds the request for fetch task 213, which finds a record by the area name, page number and
 * line number that make up its database key. The three setters fill the fields that
 * buildRequestMessage writes after the impart token added by DMSFetchTask.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Fetches a record by the area name, page number and record (line) number of its database key.
 */
final class DMSFetchByAreaKeyTask extends DMSFetchTask {

	private static final int TASK_CODE = 213;

	private String areaName;
	private int pageNumber;
	private int lineNumber;

	void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * The record number is stored as, and sent as, the line number.
	 */
	void setRecordNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	DMSFetchByAreaKeyTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, true);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// areaName must be set first, since the string argument is written from it.
		request.putASCIIStringArg(areaName);
		request.putIntArg(pageNumber);
		request.putIntArg(lineNumber);
	}
}
