package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.List;

/**
 * Fetches the next member of a type in the set occurrence after a database key whose search items equal those of the record with that key.
 */
final class DMSFetchDuplicateKeysInSetTask extends DMSFetchTask {

	private static final int TASK_CODE = 228;

	private List<Integer> searchKeys;

	void setSearchKeys(List<Integer> searchKeys) {
		this.searchKeys = searchKeys;
	}

	DMSFetchDuplicateKeysInSetTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, false);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putIntArg(recordSetID);
		request.putLongArg(databaseKey);
		request.putIntArg(recordType);
		// Only item codes are sent, with no values. An empty list sends a count of 0.
		request.putIntArg(searchKeys.size());
		for (Integer itemCode : searchKeys) {
			request.putIntArg(itemCode);
		}
	}
}
