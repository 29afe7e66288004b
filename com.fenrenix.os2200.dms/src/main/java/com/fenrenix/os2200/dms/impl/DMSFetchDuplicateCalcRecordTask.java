package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Fetches the next record of a type with the same CALC key as the record with a database key.
 */
final class DMSFetchDuplicateCalcRecordTask extends DMSFetchTask {

	private static final int TASK_CODE = 211;

	DMSFetchDuplicateCalcRecordTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, true);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The record type comes before the database key. throwOnError is true for this fetch.
		request.putIntArg(recordType);
		request.putLongArg(databaseKey);
	}
}
