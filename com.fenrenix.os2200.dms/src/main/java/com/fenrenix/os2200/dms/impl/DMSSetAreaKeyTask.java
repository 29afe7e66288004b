/*
 * Builds request 212, which sets an area key from a data name ID, a page number and a record
 * number. After the base header the message carries the impart token and then those three ints in
 * that order. Any setter that is not called leaves its field at 0 in the request.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSSetAreaKeyTask
    extends DMSTask
{
    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------
    private static final int SET_AREA_KEY = 212;
    
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private int           dataNameID;
    /**
     * Taken from the database manager at construction and written first after the header, ahead of
     * the caller's values.
     */
    private final int     impartToken;
    private int           pageNumber;
    private int           recordNumber;
    
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    DMSSetAreaKeyTask(DMSDatabaseManagerImpl databaseManager) 
    throws DMSException
    {
        // true makes the base task raise errors rather than return them as a status.
        super(databaseManager.getManagedConnection(), SET_AREA_KEY, true);
        this.impartToken = databaseManager.getImpartToken();

        // Registration is checked in the constructor, so an unregistered manager fails before any
        // setter can run.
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
        // The header must come first. The fields that follow are read back in this fixed order:
        // token, data name ID, page, record.
        super.buildRequestMessage(requestMsg);
        requestMsg.putIntArg(impartToken);
        requestMsg.putIntArg(dataNameID);
        requestMsg.putIntArg(pageNumber);
        requestMsg.putIntArg(recordNumber);
    }

    // ------------------------------------------------------------------
    // DMSSetAreaKeyTask Methods
    // ------------------------------------------------------------------
    void setDataNameID(
        int dataNameID)
    {
        this.dataNameID = dataNameID;
    }

    void setPageNumber(
        int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    void setRecordNumber(
        int recordNumber)
    {
        this.recordNumber = recordNumber;
    }
}
