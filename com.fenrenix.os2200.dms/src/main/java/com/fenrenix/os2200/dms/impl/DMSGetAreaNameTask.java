/*
 * Asks the server for the name of the area holding a database key. It follows the same pattern:
 * setDatabaseKey comes before the request is built, and the request sends the impart token and
 * then the key.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Gets the name of the area that holds a database key.
 */
final class DMSGetAreaNameTask extends DMSTask {

	private static final int GET_AREA_NAME = 230;

	private final int impartToken;
	private long databaseKey;
	private String areaName;

	DMSGetAreaNameTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager.getManagedConnection(), GET_AREA_NAME, true);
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
		// The name is read as an ASCII string only on status 0. Otherwise getAreaName returns
		// null, or the name from an earlier successful run.
		if (getTaskStatus() == 0) {
			areaName = response.getASCIIStringArg();
		}
	}

	void setDatabaseKey(long databaseKey) {
		this.databaseKey = databaseKey;
	}

	String getAreaName() {
		return areaName;
	}
}
