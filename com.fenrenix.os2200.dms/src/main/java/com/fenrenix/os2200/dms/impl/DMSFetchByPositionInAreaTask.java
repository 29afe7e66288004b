package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Fetches the first, last, next or prior record of a type (0 any) in an area, relative to a database key.
 */
final class DMSFetchByPositionInAreaTask extends DMSFetchTask {

	private static final int TASK_CODE = 218;

	/**
	 * This defaults to 0 unless setAreaID is called.
	 */
	private int areaID;

	void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	DMSFetchByPositionInAreaTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager, TASK_CODE, false);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The area comes first here, while the set fetches send the set ID first.
		request.putIntArg(areaID);
		request.putLongArg(databaseKey);
		request.putIntArg(recordType);
		request.putIntArg(direction);
	}
}
