/*
 * Builds request 215, which sets one item, chosen by ID, to a given value. After the base header
 * it writes the impart token, the item ID, and then the value in a form chosen by its runtime
 * type: an Integer as an int, a String as an ASCII string. Any other value, including null, adds
 * nothing after the item ID.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSSetDMCATask
    extends DMSTask
{
    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------
    private static final int SET_DMCA          = 215;
    /**
     * Public int constants kept alongside the private request code.
     */
    public static final int DMCA_SET_MODE            = 0x1;
    public static final int DMCA_SET_PRIORITY        = 0x3;
    public static final int DMCA_SET_CHANGE_FILE     = 0x4;
    public static final int DMCA_SET_FETCH_WITH_LOCK = 0x6;
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private final int impartToken;
    private int       itemID;
    private Object    itemValue;
    
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    DMSSetDMCATask(DMSDatabaseManagerImpl databaseManager) 
    throws DMSException
    {
        // true asks the base task to raise errors instead of returning them as a status.
        super(databaseManager.getManagedConnection(), SET_DMCA, true);
        this.impartToken = databaseManager.getImpartToken();
        // Registration is checked once, at construction, after the token has been read.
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
        requestMsg.putIntArg(itemID);

        // The instanceof tests also cover null, which matches neither branch, so the request then
        // ends at the item ID.
        if(itemValue instanceof Integer) 
        {
            requestMsg.putIntArg(((Integer)itemValue));
        }
        else if (itemValue instanceof String)
        {
            requestMsg.putASCIIStringArg((String)itemValue);
        }
    }

    // ------------------------------------------------------------------
    // DMSSetDMCATask Methods
    // ------------------------------------------------------------------
    void setItemID(int itemID)
    {
        this.itemID = itemID;
    }

    void setItemValue(Object itemValue)
    {
        this.itemValue = itemValue;
    }
}
