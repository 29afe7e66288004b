package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.Set;

/**
 * Builds and transmits a CLOSE AREA request for processing by DMS 1100.
 */
final class DMSCloseAreaTask extends DMSTask {
    /** The request code for the task represented by this class. */
    private static final int CLOSE_AREA = 204;

    /** An impart token sent with the CLOSE AREA request. */
    private int impartToken;

    /** The set of area identifiers to be closed. */
    private Set<Integer> areaInfo;

    /**
     * Instantiates this class for the given database manager.
     * 
     * @param mc used to access the managed connection and impart token of this instance.
     * @throws DMSException when DMR registration cannot be verified or a managed connection cannot be found.
     */
    DMSCloseAreaTask(final DMSDatabaseManagerImpl mc) throws DMSException {
        // The super call must come first, so the managed connection is fetched before registration
        // is checked; if verification throws, the task is never returned.
        super(mc.getManagedConnection(), CLOSE_AREA, true);
        this.impartToken = mc.getImpartToken();
        mc.verifyDMRRegistration();
    }

    /*
     * (non-Javadoc)
     * @see com.fenrenix.os2200.dms.impl.DMSTask#buildRequestMessage(com.fenrenix.comm.message.RequestMessageExt)
     */
    @Override
    void buildRequestMessage(final RequestMessageExt req) throws DMSException {
        super.buildRequestMessage(req);
        req.putIntArg(this.impartToken);
        // The count precedes the identifiers so the receiver knows how many follow. areaInfo must
        // have been set beforehand, or this throws NullPointerException. An empty set sends a
        // count of zero and no identifiers.
        req.putIntArg(this.areaInfo.size());
        for (final Integer subschemaID : this.areaInfo) {
            req.putIntArg(subschemaID);
        }

        return;
    }

    /**
     * Sets the current areaInfo, overriding the previous set.
     * 
     * @param ssList The new value for the areaInfo parameter.
     */
    void setAreaInfo(final Set<Integer> ssList) {
        // The set is stored by reference; later changes to it by the caller show up in the next
        // request built.
        this.areaInfo = ssList;
        return;
    }
}
