package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Fetches the owner, or the first, last, next or prior member of a type (0 any), of the set occurrence holding a database key.
 */
final class DMSFetchByPositionInSetTask extends DMSFetchTask {

	private static final int TASK_CODE = 225;

	DMSFetchByPositionInSetTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, false);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The order is set, database key, record type, direction.
		request.putIntArg(recordSetID);
		request.putLongArg(databaseKey);
		request.putIntArg(recordType);
		request.putIntArg(direction);
	}
}
