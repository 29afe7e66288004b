/*
 * Builds request 220, which assigns a 64-bit value to the data name with the given ID. After the
 * base header it writes the impart token, the data name ID as an int and the value as a long, in
 * that order. A setter that is not called leaves 0 in its slot.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSSetDataNameLongTask
    extends DMSTask
{
    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------
    private static final int SET_DATANAME_LONG = 220;
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private int           dataNameID;
    private long          dataNameValue;
    /**
     * Captured at construction from the database manager. It precedes the caller-supplied fields
     * in every request.
     */
    private final int     impartToken;
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    DMSSetDataNameLongTask(DMSDatabaseManagerImpl databaseManager) 
    throws DMSException
    {
        // true asks the base task to raise errors rather than leave them as a status.
        super(databaseManager.getManagedConnection(), SET_DATANAME_LONG, true);
        this.impartToken = databaseManager.getImpartToken();
        // An unregistered manager makes construction fail, so no request is built for it.
        databaseManager.verifyDMRRegistration();
    }

    // ------------------------------------------------------------------
    // DMSTask Overrides
    // ------------------------------------------------------------------
    @Override
    void buildRequestMessage(
        RequestMessageExt requestMsg) 
    throws DMSException
    {
        super.buildRequestMessage(requestMsg);
        requestMsg.putIntArg(impartToken);
        requestMsg.putIntArg(dataNameID);
        // The value goes out as a long argument, unlike the string variant, which uses an ASCII
        // string argument.
        requestMsg.putLongArg(dataNameValue);
    }

    // ------------------------------------------------------------------
    // DMSSetDataNameLongTask Methods
    // ------------------------------------------------------------------
    void setDataNameID(
        int dataNameID)
    {
        this.dataNameID = dataNameID;
    }

    void setDataNameValue(
        long dataNameValue)
    {
        this.dataNameValue = dataNameValue;
    }
}
