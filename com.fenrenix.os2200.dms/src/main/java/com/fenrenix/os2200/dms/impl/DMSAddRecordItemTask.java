/*
 * Adds an item to a repeater and mirrors the server's reply in the local DMSRecordData. The
 * request carries the impart token, record type and start position after the template header. On
 * status 0 the reply names the new item, and either a group is built from the following template
 * entries or a single item is created and appended or inserted. Callers set the record data,
 * repeater handle and insert index before performing it.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSAddRecordItemTask extends DMSRecordTemplate
{
  private final static int ADD_RECORD_ITEM = 224;
  
  private int itemInsertIndex;
  private DMSRecordData recordData;
  private int recordType;
  private int repeaterHandle;
  private int startPosition;

  DMSAddRecordItemTask(DMSDatabaseManagerImpl databaseManager)
                       throws DMSException
  {
    super(databaseManager, ADD_RECORD_ITEM);
  }

  void buildRequestMessage(RequestMessageExt messageExt)
       throws DMSException
  {
    super.buildRequestMessage(messageExt);
    messageExt.putIntArg(impartToken);
    messageExt.putIntArg(recordType);
    messageExt.putIntArg(startPosition);
  }

  void processResponseMessage(ResponseMessageExt responseMessageExt)
         throws DMSException
  {
    super.processResponseMessage(responseMessageExt);
    
    if (getTaskStatus() == 0)
    {
      // The first reply value is read and discarded only to reach the name ID.
      responseMessageExt.getIntArg();
      int nameID = responseMessageExt.getIntArg();
      
      /*
       * A name ID of 64 marks a group item followed by its size
       */
      int groupSize = 0;
      // Only a name ID of 64 has a size field; for any other ID groupSize stays 0 and the
      // single-item branch runs.
      if (nameID == 64)
      {
        groupSize = responseMessageExt.getIntArg();
      }

      // Depends on setRecordData and setRepeaterHandle having been called first; the handle is
      // resolved through findParent and cast to DMSRepeater.
      DMSRepeater repeaterData = 
        (DMSRepeater)recordData.findParent(repeaterHandle);

      // A group reported with size 0 falls through to the single-item branch and creates an item
      // for name ID 64.
      if (groupSize > 0)
      {
        DMSGroup newGroupData = 
          recordData.addGroupItem(groupSize, repeaterData,
                                            itemInsertIndex);
        // Reads the group's groupSize entries from the rest of the reply into the newly added
        // group.
        processRecordTemplateData(responseMessageExt, recordData, newGroupData, 
                                  groupSize);
      }
      else
      {
        DMSItem newItemData = createItem(nameID);
        // A value of -1 appends at the end; any other value is 1-based, so an index of 3 inserts
        // at list position 2.
        if (itemInsertIndex ==  -1)
        {
          repeaterData.add(newItemData);
        }
        else
        {
          /*
           * Adjust for 0-based index
           */
          repeaterData.add(itemInsertIndex - 1, newItemData);
        }
      }      
    }
  }

  void setItemInsertIndex(int itemInsertIndex)
  {
    this.itemInsertIndex = itemInsertIndex;
  }

  void setRecordData(DMSRecordData recordData)
  {
    this.recordData = recordData;
  }

  void setRecordType(int recordType)
  {
    this.recordType = recordType;
  }
  
  void setRepeaterHandle(int repeaterHandle)
  {
    this.repeaterHandle = repeaterHandle;
  }

  void setStartPosition(int startPosition)
  {
    this.startPosition = startPosition;
  }
}
