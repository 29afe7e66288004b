package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Fetches the first, last, next, prior or next duplicate record of a type in index sequence, relative to a database key.
 */
final class DMSFetchByPositionInSequenceTask extends DMSFetchTask {

	private static final int TASK_CODE = 226;

	DMSFetchByPositionInSequenceTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, false);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The record type comes before the database key here, unlike the set fetches.
		request.putIntArg(recordType);
		request.putLongArg(databaseKey);
		request.putIntArg(direction);
	}
}
