/*
 * Queries a record's membership in a record set and classifies the returned code with isMember and
 * isOwner.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSIsInSetTask extends DMSTask
{
    private static final int IS_IN_SET = 0xdb;

    /**
     * Codes the reply may carry. There is no constant for 1, so a reply of 1 makes both queries
     * return false.
     */
    public static final int NOT_MEMBER = 0;
    public static final int IS_MEMBER = 2;
    public static final int IS_OWNER = 3;

    private long databaseKey;
    private final int impartToken;
    private int membershipType;
    private int recordSetID;

    DMSIsInSetTask(DMSDatabaseManagerImpl databaseManager) throws DMSException
    {
        super(databaseManager.getManagedConnection(), IS_IN_SET, true);

        impartToken = databaseManager.getImpartToken();
        databaseManager.verifyDMRRegistration();
    }

    @Override
    void buildRequestMessage(RequestMessageExt requestMessageExt)
            throws DMSException
    {
        super.buildRequestMessage(requestMessageExt);

        requestMessageExt.putIntArg(impartToken);
        // Same argument order as the is-empty request: token, database key, record set ID.
        requestMessageExt.putLongArg(databaseKey);
        requestMessageExt.putIntArg(recordSetID);
    }
    
    /**
     * Owner and member are distinct codes, so a record reported as owner returns false here.
     */
    boolean isMember()
    {
        return (membershipType == IS_MEMBER);
    }
    
    boolean isOwner()
    {
        return (membershipType == IS_OWNER);
    }

    @Override
    void processResponseMessage(ResponseMessageExt responseMessageExt)
            throws DMSException
    {
        super.processResponseMessage(responseMessageExt);

        if (getTaskStatus() == 0)
        {
            // Left at its default of 0, which matches NOT_MEMBER, when the task status is nonzero.
            membershipType = responseMessageExt.getIntArg();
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
