/*
 * Builds request 221, which assigns a string value to the data name with the given ID. After the
 * base header it writes the impart token, the data name ID and the value as an ASCII string
 * argument, in that order. The value is stored as given, with no check before the message is
 * built.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSSetDataNameStringTask
    extends DMSTask
{
    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------
    private static final int SET_DATANAME_STR = 221;
    
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private int           dataNameID;
    private String        dataNameValue;
    /**
     * Read once from the database manager at construction and sent ahead of the caller's values.
     */
    private final int     impartToken;
    
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    DMSSetDataNameStringTask(DMSDatabaseManagerImpl databaseManager) 
    throws DMSException
    {
        // true asks the base task to raise errors instead of returning them as a status.
        super(databaseManager.getManagedConnection(), SET_DATANAME_STR, true);
        this.impartToken = databaseManager.getImpartToken();

        // Registration is verified in the constructor, so construction fails when the manager is
        // not registered.
        databaseManager.verifyDMRRegistration();
    }
    
    // ------------------------------------------------------------------
    // DMSTask Overrides
    // ------------------------------------------------------------------
    @Override
    void buildRequestMessage(RequestMessageExt requestMsg) 
    throws DMSException
    {
        super.buildRequestMessage(requestMsg);

        requestMsg.putIntArg(impartToken);
        requestMsg.putIntArg(dataNameID);
        // This string form is the only difference from request 220, which sends a long in the same
        // slot.
        requestMsg.putASCIIStringArg(dataNameValue);
    }

    // ------------------------------------------------------------------
    // DMSSetDataNameStringTask Methods
    // ------------------------------------------------------------------
    void setDataNameID(int dataNameID) 
    {
        this.dataNameID = dataNameID;
    }

    void setDataNameValue(String dataNameValue) 
    {
        this.dataNameValue = dataNameValue;
    }
}
