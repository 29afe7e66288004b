/*
 * Sends fetch task 207 with the impart token followed by the database key given through the
 * inherited setDatabaseKey; throwOnError is true.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Fetches a record by its database key.
 */
final class DMSFetchByDatabaseKeyTask extends DMSFetchTask {

	private static final int TASK_CODE = 207;

	DMSFetchByDatabaseKeyTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, true);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The key stays 0 unless setDatabaseKey was called.
		request.putLongArg(databaseKey);
	}
}
