/*
 * Asks the server for the page and record number of a database key. The constructor binds the task
 * to the manager's connection and impart token and checks DMR registration. setDatabaseKey must be
 * called before the request is built, since the request sends the token and then the key, and the
 * key is otherwise 0.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Gets the page and record (line) number of a database key.
 */
final class DMSGetAreaKeyTask extends DMSTask {

	private static final int GET_AREA_KEY = 229;

	private final int impartToken;
	private long databaseKey;
	private int pageNumber;
	private int recordNumber;

	DMSGetAreaKeyTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager.getManagedConnection(), GET_AREA_KEY, true);
		impartToken = databaseManager.getImpartToken();
		databaseManager.verifyDMRRegistration();
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putIntArg(impartToken);
		request.putLongArg(databaseKey);
	}

	@Override
	void processResponseMessage(ResponseMessageExt response) throws DMSException {
		super.processResponseMessage(response);
		// On a nonzero status both numbers keep their earlier values, 0 for a fresh task. The
		// reads must stay in this order: page number first, then record number.
		if (getTaskStatus() == 0) {
			pageNumber = response.getIntArg();
			recordNumber = response.getIntArg();
		}
	}

	void setDatabaseKey(long databaseKey) {
		this.databaseKey = databaseKey;
	}

	int getPageNumber() {
		return pageNumber;
	}

	int getRecordNumber() {
		return recordNumber;
	}
}
