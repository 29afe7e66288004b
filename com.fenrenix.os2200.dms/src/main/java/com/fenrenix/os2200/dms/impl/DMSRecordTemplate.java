package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.math.BigInteger;

/**
 * Base for tasks that read a record's item layout from a response. It holds the impart token
 * captured when the task is built.
 */
class DMSRecordTemplate extends DMSTask
{
    protected final int impartToken;
    
    DMSRecordTemplate(
        DMSDatabaseManagerImpl databaseManager,
        int                    taskType)
    throws DMSException
    {
        this(databaseManager, taskType, true);
    }

    /**
     * Fetch tasks that navigate pass false, so that an end of collection or a missing record
     * comes back as a status for the caller to check instead of an exception.
     */
    DMSRecordTemplate(
        DMSDatabaseManagerImpl databaseManager,
        int                    taskType,
        boolean                throwOnError)
    throws DMSException
    {
        super(databaseManager.getManagedConnection(), taskType, throwOnError);
        this.impartToken = databaseManager.getImpartToken();

        // The token is read before the registration check, so a failed check still leaves this
        // object partly built and it is then discarded.
        databaseManager.verifyDMRRegistration();
    }
    
    /**
     * Builds the numeric item that holds an ODO count, typed as the server says. Type codes: 2
     * short, 3 int, 4 long, 11 big integer. itemSize is an int, so the short case truncates any
     * value above 32767.
     */
    private final DMSItem<?>  createODOItem(
        int itemType,
        int itemSize)
    throws DMSException
    {
        DMSItem<?> item = null;
        
        switch(itemType)
        {
        case 2: // short
            item = new DMSShort(Short.valueOf((short)itemSize));
            break;
            
        case 3: // integer
            item = new DMSInteger(Integer.valueOf(itemSize));
            break;
            
        case 4: // long
            item = new DMSLong(Long.valueOf(itemSize));
            break;
            
        case 11: // big integer
            item = new DMSBigInteger(BigInteger.valueOf(itemSize));
            break;
        
        default:
            // Any other type code is treated as a protocol error and stops template processing.
            throw new DMSException(retrieveText("2520"));
        }
       
        return item;
    }

    protected final void processRecordTemplateData(
        ResponseMessageExt    responseMsg,
        DMSRecordData         recordData,
        DMSItemContainer      itemContainer,
        int                    itemCount) 
    throws DMSException
    {
        // Reads the layout depth-first from one response stream; every read consumes arguments, so
        // the order of reads must match the server's order exactly.
        int id;
        
        // 
        // Read exactly itemCount entries for this item area.
        //
        for(int i = 1; i <= itemCount; i++)
        {
            //
            // Get this entry's identifier
            //
            id = responseMsg.getIntArg();

            // Entry 64 (group) and entry 32 (repeater) both carry a child count. The child entries
            // follow straight away in the stream and are read by recursion before this loop goes
            // on.
            if(id == 64) // group
            {
                //
                // For GRP info, add an Item Area entry and continue recursing
                // with a child Item Area.
                // 
                int grpItemCount = responseMsg.getIntArg();

                //
                // Create a new GroupItem
                //
                DMSItemContainer newGroup = recordData.addGroupItem(grpItemCount, itemContainer);
                
                // The child count is used for the recursive call only; the outer loop still counts
                // this group as one entry.
                processRecordTemplateData(responseMsg, recordData, newGroup, grpItemCount);
            }
            else if(id == 32) // repeater
            {
                //
                // For RPT info, add an Item Area entry and continue recursing
                // with a child Item Area.
                //  
                int rptItemCount = responseMsg.getIntArg();
            
                DMSItemContainer newRepeater = recordData.addRepeaterItem(rptItemCount, itemContainer);

                processRecordTemplateData(responseMsg, recordData, newRepeater, rptItemCount);
            }
            else if (id == 65) // ODO
            {                    
                //
                // Keep a record of all ODO item locations in the recordData.
                //
				recordData.addODOItemLocation(itemContainer.getContainerID(), i);
                
                //
                // Now get initial size info. Create appropriate DMSItem and add it to the items in this
                // Item Area after reading its type specification.
                //
                int odoItemSize = responseMsg.getIntArg();
                // The size comes before the type in the stream, while createODOItem takes them in
                // the other order.
                int odoItemType = responseMsg.getIntArg();
                
                DMSItem<?> item = createODOItem(odoItemType, odoItemSize);
                itemContainer.add(item);
            }
            else
            {                
                // For every other entry the identifier is itself the item type; strings carry one
                // extra argument, their usage type.
                DMSItem<?> item = createItem(id);
            
                if (item.compareType(String.class))
                {
                    ((DMSString)item).setUsageType(responseMsg.getIntArg());
                }
            
                itemContainer.add(item);
            }
        }
    }
}
