package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.Map;

/**
 * Fetches the first member of a type in the set occurrence holding a database key whose items match the search keys.
 */
final class DMSFetchByKeysInSetTask extends DMSFetchTask {

	private static final int TASK_CODE = 227;

	private Map<Integer, Object> searchKeys;

	void setSearchKeys(Map<Integer, Object> searchKeys) {
		this.searchKeys = searchKeys;
	}

	DMSFetchByKeysInSetTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		// This passes false as throwOnError, as the other set and position fetches do.
		super(databaseManager, TASK_CODE, false);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The order is set, database key, record type, then the key count with its code and value
		// pairs.
		request.putIntArg(recordSetID);
		request.putLongArg(databaseKey);
		request.putIntArg(recordType);
		putKeys(request, searchKeys);
	}
}
