package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Deletes a record: 0 the record only, 1 with the members of the sets it owns, 2 only if it owns
 * no members.
 */
final class DMSDeleteRecordTask extends DMSTask {

	private static final int DELETE = 206;

	private final int impartToken;
	private long databaseKey;
	/**
	 * This defaults to 0, deleting the record only, unless setDeleteType is called.
	 */
	private int deleteType;

	DMSDeleteRecordTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager.getManagedConnection(), DELETE, true);
		// The token is captured at construction, so a later change on the manager does not reach
		// this task.
		impartToken = databaseManager.getImpartToken();
		databaseManager.verifyDMRRegistration();
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The host reads the arguments in this order: token, database key, delete type.
		request.putIntArg(impartToken);
		request.putLongArg(databaseKey);
		request.putIntArg(deleteType);
	}

	void setDatabaseKey(long databaseKey) {
		this.databaseKey = databaseKey;
	}

	void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}
}
