/*
 * Sends fetch task 208, which finds a record of one type by its CALC key values. After the impart
 * token come the record type and the keys written by DMSFetchTask.putKeys.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.Map;

/**
 * Fetches a record of a type by its CALC key items.
 */
final class DMSFetchByKeysInAreaTask extends DMSFetchTask {

	private static final int TASK_CODE = 208;

	/**
	 * Item code to key value; putKeys writes them in map order, so setItemKeys must be called
	 * before the request is built.
	 */
	private Map<Integer, Object> itemKeys;

	void setItemKeys(Map<Integer, Object> itemKeys) {
		this.itemKeys = itemKeys;
	}

	DMSFetchByKeysInAreaTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, true);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putIntArg(recordType);
		putKeys(request, itemKeys);
	}
}
