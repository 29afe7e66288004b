/*
 * Sends an insert request carrying the impart token, a record set ID and two database keys.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSInsertTask extends DMSTask
{
    private static final int INSERT = 0xd1;
    
    /**
     * Fixed at construction from the database manager, after which DMR registration is verified.
     */
    private final int impartToken;
    private long currentDatabaseKey;
    private long databaseKey;
    private int recordSetID;
    
    DMSInsertTask(DMSDatabaseManagerImpl databaseManager) throws DMSException
    {
        super(databaseManager.getManagedConnection(), INSERT, true);

        impartToken = databaseManager.getImpartToken();
        databaseManager.verifyDMRRegistration();
    }

    @Override
    void buildRequestMessage(RequestMessageExt requestMessageExt)
            throws DMSException
    {
        super.buildRequestMessage(requestMessageExt);
        // Order after the base arguments: token, record set ID, database key, current database
        // key. Any key left unset goes out as zero.
        requestMessageExt.putIntArg(impartToken);
        requestMessageExt.putIntArg(recordSetID);
        requestMessageExt.putLongArg(databaseKey);
        requestMessageExt.putLongArg(currentDatabaseKey);
    }

    void setCurrentDatabaseKey(long currentDatabaseKey)
    {
        this.currentDatabaseKey = currentDatabaseKey;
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
