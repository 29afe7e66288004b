/*
 * Sends a keep-lock request naming a record by type and database key, tagged with the impart
 * token.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSKeepLockTask extends DMSTask
{
    private static final int KEEP_LOCK = 0xd8;
    
    private long databaseKey;
    private final int impartToken;
    private int recordType;

    DMSKeepLockTask(DMSDatabaseManagerImpl databaseManager) throws DMSException
    {
        // The impart token and DMR registration are settled here, so a failure surfaces when the
        // task is created rather than when it is sent.
        super(databaseManager.getManagedConnection(), KEEP_LOCK, true);
        
        impartToken = databaseManager.getImpartToken();
        databaseManager.verifyDMRRegistration();
    }

    @Override
    void buildRequestMessage(RequestMessageExt requestMessageExt)
            throws DMSException
    {
        super.buildRequestMessage(requestMessageExt);
        
        requestMessageExt.putIntArg(impartToken);
        // Record type comes before the key here; both are zero if their setters were not called.
        requestMessageExt.putIntArg(recordType);
        requestMessageExt.putLongArg(databaseKey);
    }

    void setDatabaseKey(long databaseKey)
    {
        this.databaseKey = databaseKey;
    }

    void setRecordType(int recordType)
    {
        this.recordType = recordType;
    }
}
