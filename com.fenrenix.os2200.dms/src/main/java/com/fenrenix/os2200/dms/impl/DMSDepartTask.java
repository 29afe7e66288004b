package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Ends an impart. The database manager is already marked unregistered when this runs, so the
 * registration is not checked.
 */
final class DMSDepartTask extends DMSTask {

	private static final int DEPART = 201;

	private final int impartToken;

	DMSDepartTask(DMSDatabaseManagerImpl databaseManager) {
		super(databaseManager.getManagedConnection(), DEPART, true);
		// The token is captured at construction, while the manager may already be unregistered.
		impartToken = databaseManager.getImpartToken();
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		// The token is the only argument after the common header.
		request.putIntArg(impartToken);
	}
}
