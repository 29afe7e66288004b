package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Ends the thread begun by DMSBeginThreadTask, committing (0) or rolling back (1) its updates.
 */
final class DMSEndThreadTask extends DMSTask {

	private static final int END_THREAD = 41;

	/**
	 * This defaults to 0, a commit, if setEndTransactionType is never called.
	 */
	private int endTransactionType;

	DMSEndThreadTask(DMSAbstractManagedConnection managedConnection) {
		super(managedConnection, END_THREAD, true);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The end type is the only argument after the common header.
		request.putIntArg(endTransactionType);
	}

	/**
	 * Set how the thread ends.
	 *
	 * @param endTransactionType 0 commit, 1 roll back
	 */
	void setEndTransactionType(int endTransactionType) {
		this.endTransactionType = endTransactionType;
	}
}
