/*
 * Requests a DMCA snapshot for the current impart and unpacks the reply into fields that the
 * getters expose. The constructor fixes the impart token and checks DMR registration.
 * buildRequestMessage adds that token after the base arguments. processResponseMessage decodes the
 * reply only when the task status is zero. Until a successful reply is processed, every field
 * keeps its Java default: strings and the error item list read as null, and numbers read as zero.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.util.ArrayList;

final class DMSGetDMCATask extends DMSTask
{
    /**
     * Task code handed to DMSTask in the constructor to select this operation.
     */
    private static final int GET_DMCA = 0xd6;
    
    /**
     * Captured once at construction, so the task sends the token that was current when it was
     * created.
     */
    private final int impartToken;
    
    private String  areaName;
    private int     calcBucket;
    private int     calcPrimePage;
    private int     commandSeqNumber;
    private String  dmrLevel;
    private String  errorAreaName;
    private int     errorFunction;
    /**
     * Stays null when the reply reports no error items; otherwise sized to numErrorItems and
     * filled in reply order.
     */
    private ArrayList<String>   errorItems;
    private int     errorNumber;
    private String  errorRecordName;
    private String  errorSetName;
    private long    facilityRejectErrorStatus;
    private int     numErrorItems;
    private int     pageNumber;
    private int     priority;
    private String  recordName;
    private int     recordNumber;
    private int     rollbackErrorCode;

    DMSGetDMCATask(DMSDatabaseManagerImpl databaseManager) throws DMSException
    {
        super(databaseManager.getManagedConnection(), GET_DMCA, true);

        impartToken = databaseManager.getImpartToken();
        // Runs after the token is read; if either call throws DMSException, no task object is
        // produced.
        databaseManager.verifyDMRRegistration();
    }

    @Override
    void buildRequestMessage(RequestMessageExt requestMessageExt)
            throws DMSException
    {
        super.buildRequestMessage(requestMessageExt);
        
        requestMessageExt.putIntArg(impartToken);
    }

    String getAreaName()
    {
        return areaName;
    }

    int getCalcBucket()
    {
        return calcBucket;
    }

    int getCalcPrimePage()
    {
        return calcPrimePage;
    }

    int getCommandSeqNumber()
    {
        return commandSeqNumber;
    }

    String getDMRLevel()
    {
        return dmrLevel;
    }

    String getErrorAreaName()
    {
        return errorAreaName;
    }

    int getErrorFunction()
    {
        return errorFunction;
    }

    ArrayList<String> getErrorItems()
    {
        return errorItems;
    }

    int getErrorNumber()
    {
        return errorNumber;
    }

    String getErrorRecordName()
    {
        return errorRecordName;
    }

    String getErrorSetName()
    {
        return errorSetName;
    }

    long getFacilityRejectErrorStatus()
    {
        return facilityRejectErrorStatus;
    }

    int getNumberOfErrorItems()
    {
        return numErrorItems;
    }

    int getPageNumber()
    {
        return pageNumber;
    }

    int getPriority()
    {
        return priority;
    }

    String getRecordName()
    {
        return recordName;
    }

    int getRecordNumber()
    {
        return recordNumber;
    }

    int getRollbackErrorCode()
    {
        return rollbackErrorCode;
    }

    @Override
    void processResponseMessage(ResponseMessageExt responseMessageExt) 
            throws DMSException
    {
        super.processResponseMessage(responseMessageExt);
        
        // A nonzero status means nothing is read, so every field keeps its default.
        if (getTaskStatus() == 0)
        {
            // Reads must follow the reply layout exactly: six strings, ten ints, the counted item
            // names, then one long. Reordering or skipping a read shifts every later value into
            // the wrong field.
            areaName = responseMessageExt.getASCIIStringArg();
            recordName = responseMessageExt.getASCIIStringArg();
            errorAreaName = responseMessageExt.getASCIIStringArg();
            errorRecordName = responseMessageExt.getASCIIStringArg();
            errorSetName = responseMessageExt.getASCIIStringArg();
            dmrLevel = responseMessageExt.getASCIIStringArg();
            commandSeqNumber = responseMessageExt.getIntArg();
            pageNumber = responseMessageExt.getIntArg();
            recordNumber = responseMessageExt.getIntArg();
            priority = responseMessageExt.getIntArg();
            rollbackErrorCode = responseMessageExt.getIntArg();
            errorFunction = responseMessageExt.getIntArg();
            errorNumber = responseMessageExt.getIntArg();
            calcPrimePage = responseMessageExt.getIntArg();
            calcBucket = responseMessageExt.getIntArg();
            numErrorItems = responseMessageExt.getIntArg();
            
            // A zero or negative count skips the loop and leaves errorItems null, so callers of
            // getErrorItems must handle null. Example: a count of 2 reads two more strings before
            // the trailing long.
            if (numErrorItems > 0)
            {
                errorItems = new ArrayList<String>(numErrorItems);
                
                for (int i = 0; i < numErrorItems; i++)
                {
                    String itemName = responseMessageExt.getASCIIStringArg();
                    
                    errorItems.add(itemName);
                }
            }
            
            // Read last because it follows the variable-length name list in the reply.
            facilityRejectErrorStatus = responseMessageExt.getLongArg();
        }
    }
}
