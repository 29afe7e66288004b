package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.Map;

/**
 * Opens areas: the token, the number of areas and each area ID with its usage mode (area ID 0
 * means all areas).
 */
final class DMSOpenAreaTask extends DMSTask {

	private static final int OPEN_AREA = 202;

	private final int impartToken;
	private Map<Integer, Integer> areaInfo;

	DMSOpenAreaTask(DMSDatabaseManagerImpl databaseManager) throws DMSException {
		super(databaseManager.getManagedConnection(), OPEN_AREA, true);
		impartToken = databaseManager.getImpartToken();
		databaseManager.verifyDMRRegistration();
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putIntArg(impartToken);
		// The count goes before the pairs. areaInfo must be set before the task runs, and an empty
		// map sends a count of 0.
		request.putIntArg(areaInfo.size());
		// Each area goes as its ID and then its usage mode, in the map's iteration order.
		for (Map.Entry<Integer, Integer> area : areaInfo.entrySet()) {
			request.putIntArg(area.getKey());
			request.putIntArg(area.getValue());
		}
	}

	/**
	 * Set the areas to open.
	 *
	 * @param areaInfo area ID to usage mode
	 */
	void setAreaInfo(Map<Integer, Integer> areaInfo) {
		this.areaInfo = areaInfo;
	}
}
