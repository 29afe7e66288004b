/*
 * Builds the request that removes one record, identified by its database key, from one or more
 * record sets. buildRequestMessage writes the base header, then the impart token, the key, the
 * count of record set IDs and each ID in list order. setRecordSetIDs must be called before the
 * message is built, because the count is read from that list. For example, IDs [7, 9] are written
 * as 2, 7, 9 after the key.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.List;

final class DMSRemoveTask
    extends DMSTask
{
    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------
    private static final int REMOVE = 210;
    
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private long databaseKey;
    /**
     * Captured once at construction from the database manager and written into every request this
     * task builds.
     */
    private final int impartToken;
    /**
     * Stored by reference, so changes the caller makes to the list before the message is built
     * appear in the request.
     */
    private List<Integer> recordSetIDs;
    
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    DMSRemoveTask(DMSDatabaseManagerImpl databaseManager) 
    throws DMSException
    {
        // Request code 210, and true asks the base task to raise errors instead of leaving them as
        // a status.
        super(databaseManager.getManagedConnection(), REMOVE, true);
        this.impartToken = databaseManager.getImpartToken();

        // Checked after the token is read, so an unregistered manager fails the construction and
        // no task can be built.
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
        requestMsg.putLongArg(databaseKey);

        int numRSIDs = recordSetIDs.size();
        requestMsg.putIntArg(numRSIDs);

        if (numRSIDs > 0)
        {
            for (int i = 0; i < numRSIDs; i++)
            {
                requestMsg.putIntArg(recordSetIDs.get(i).intValue());
            }
        }
    }

    // ------------------------------------------------------------------
    // DMSRemoveTask Methods
    // ------------------------------------------------------------------
    void setDatabaseKey(
        long databaseKey)
    {
        this.databaseKey = databaseKey;
    }

    void setRecordSetIDs(
        List<Integer> recordSetsIDs)
    {
        this.recordSetIDs = recordSetsIDs;
    }
}
