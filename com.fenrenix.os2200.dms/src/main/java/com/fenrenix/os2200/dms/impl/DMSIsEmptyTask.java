/*
 * Sends an is-empty query for a record set ID and database key, and exposes the reply through
 * isEmpty.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSIsEmptyTask extends DMSTask
{
    private static final int IS_EMPTY = 0xd9; 
    
    private long    databaseKey;
    private boolean empty;
    private final int impartToken;
    private int recordSetID;
    
    DMSIsEmptyTask(DMSDatabaseManagerImpl databaseManager) throws DMSException
    {
        super(databaseManager.getManagedConnection(), IS_EMPTY, true);
        
        // The token is captured at construction; DMR registration is checked afterwards and may
        // throw.
        impartToken = databaseManager.getImpartToken();
        databaseManager.verifyDMRRegistration();
    }

    @Override
    void buildRequestMessage(RequestMessageExt requestMessageExt)
            throws DMSException
    {
        super.buildRequestMessage(requestMessageExt);
        
        requestMessageExt.putIntArg(impartToken);
        // Here the database key goes before the record set ID, the reverse of DMSInsertTask's
        // order.
        requestMessageExt.putLongArg(databaseKey);
        requestMessageExt.putIntArg(recordSetID);
    }

    boolean isEmpty()
    {
        return empty;
    }
    
    @Override
    void processResponseMessage(ResponseMessageExt responseMessageExt) 
            throws DMSException
    {
        super.processResponseMessage(responseMessageExt);
        
        if (getTaskStatus() == 0)
        {
            // Only a reply value of exactly 1 means empty; 0 or any other value gives false. A
            // nonzero task status also leaves false, since nothing is read.
            empty = (responseMessageExt.getIntArg() == 1);
        }
    }

    void setDatabaseKey(long databaseKey)
    {
        this.databaseKey = databaseKey;
    }

    void setRecordSetID(int recordSetID)
    {
        this.recordSetID = recordSetID;
    }

}
