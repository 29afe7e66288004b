package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSArea;
import com.fenrenix.os2200.dms.DMSDatabaseKey;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSRecord;

/**
 * This class implements the DMSArea Interface.
 */
public final class DMSAreaImpl extends DMSObject
                 implements DMSArea,DMSRecordEventListener
{
  /**
   *  This member is a reference to the area id in the
   *  database specified with a DMSDatabaseManager
   *  that is used to retrieve records from a 
   *  database.
   */
  private final int areaID;

  /**
   *  This member is a reference to the DMSDatabaseManagerImpl
   *  associated with this object.
   */
  private final DMSDatabaseManagerImpl databaseManager;

  /**
   *  This member is used to keep track of the record
   *  that was previously selected.
   */
  private DMSRecordImpl previouslySelectedRecord = null;
 
  /**
   *  This member is used to keep track of the record
   *  that was selected last.
   */
  private DMSRecordImpl selectedRecord = null;

  /**
   * This class is used to create an instance of the class.
   *
   * @param dbMgrImpl A DMSDatabaseManager for the DMS database
   * @param areaId An area id
   * @throws DMSException An error occurred creating the DMSArea.
   */
  DMSAreaImpl(DMSDatabaseManagerImpl dbMgrImpl, int areaId) 
              throws DMSException
  {
    super(dbMgrImpl.getOwner());
    databaseManager = dbMgrImpl;
    areaID = areaId;
    // The area registers with the database manager's event handler so that deleting a record can
    // update its selection.
    databaseManager.getEventHandler().addEventListener(this);
  }

  /**
   * Select the first record in the area. 
   * This is used to select the first record in the area starting at 
   * the beginning of the area. 
   *
   * @return Whether the first record was found.
   */
  public boolean firstRecord() throws DMSException 
  {
    // Direction 4 counts from the start of the area, and position 0 is the first record.
    return (performFetchByPositionInArea(0, 4));
  }

  /**
   * Select the first record at a specific location in the area.
   *
   * @param position The position in the area where the first
   *                 record is to be selected.
   * @return Whether the first record was found.
   */
  public boolean firstRecord(int position) throws DMSException 
  {
    return (performFetchByPositionInArea(position, 4));
  }

  /**
   * A method to retrieve the area name for an area       
   *
   * @return The name of the area name associated with an area ID
   * @throws DMSException An error occurred calling this method.
   */
  public String getAreaName() throws DMSException
  {
    return (databaseManager.getDatabaseInfo().getAreaName(areaID));
  }

  /**
   * Get the databaseKey for the selected record in the area.
   *
   * @return The database key for the selected record.
   * @throws DMSException An error occurred calling this method.
   */
  private long getDatabaseKey() throws DMSException
  {
    // 0 is sent when no record is selected. The fetch then starts from the first or last record,
    // because performFetchByPositionInArea changes the direction.
    long databaseKey = 0L;
    if (selectedRecord != null)
    {
      databaseKey = 
         ((DMSDatabaseKeyImpl)selectedRecord.getDatabaseKey()).
                                             getDatabaseKey();
    }
    return databaseKey;
  }

  /**
   * Retrieve a particular record in a DMSArea. 
   *
   * @return A DMSRecord.
   * @param pageNum The page number for a record within the area
   * @param lineNumber The line number for a record within the area
   * @throws DMSException An error occurred calling this method.
   */
  public DMSRecord getRecord(int pageNum, int lineNumber) throws DMSException
  {
    DMSFetchByAreaKeyTask dMSFetchByAreaKeyTask =
      new DMSFetchByAreaKeyTask(databaseManager);
    dMSFetchByAreaKeyTask.setPageNumber(pageNum);
    dMSFetchByAreaKeyTask.setRecordNumber(lineNumber);
    // The name is looked up through the database info on every call.
    dMSFetchByAreaKeyTask.setAreaName(getAreaName());
    dMSFetchByAreaKeyTask.performTask();
    
    // The record is built right after the fetch, and this method does not change the area's
    // selection.
    return dMSFetchByAreaKeyTask.createRecord();
  }

  /**
   * Get the selected record.
   *
   * @return The selected record.
   */
  public DMSRecord getSelectedRecord() throws DMSException
  {
    if (selectedRecord == null)
    {
      // Throws instead of returning null when nothing has been selected yet.
      throw new DMSException(retrieveText("2301"));
    }
    return selectedRecord;
  }

  /**
   * Select the last record in an area
   *
   * @return Whether the last record was found.
   */
  public boolean lastRecord() throws DMSException 
  {
    return (performFetchByPositionInArea(0, 5));
  }

  /**
   * Select the last record at a specific location in an area.
   *
   * @param  position The position in the area where the last
   *                  record is to be selected.
   * @return Whether the last record was found.
   */
  public boolean lastRecord(int position) throws DMSException 
  {
    return (performFetchByPositionInArea(position, 5));
  }

  /**
   * Select the next record in an area.
   *
   * @return Whether the next record was found
   */
  public boolean nextRecord() throws DMSException
  {
    return (performFetchByPositionInArea(0, 2));
  }

  /**
   * Select the next record in an area at a specific position.
   *
   * @param  position The relative number of records from the selected
   *                  record to the next record.
   * @return Whether the next record was found.
   */
  public boolean nextRecord(int position) throws DMSException
  {
    return (performFetchByPositionInArea(position, 2));
  }

  /**
   * Perform a "physical fetch" by creating a DMSFetchByPositionInAreaTask and
   * then process the selected record in the DMSArea.
   *
   * @param relativePosition The relative position of a record within an area.
   * @param direction The direction to find the a record.
   *                   Possible values:
   *                   2 (next)
   *                   3 (prior)
   *                   4 (from first)
   *                   5 (from last)
   * @return Whether a record was found.
   * @throws DMSException An error occurred calling this method.
   */
  private boolean performFetchByPositionInArea(int relativePosition,
                                                Integer direction)
          throws DMSException
  {
    DMSFetchByPositionInAreaTask dMSFetchByPositionInAreaTask =
          new DMSFetchByPositionInAreaTask(databaseManager);
    
    dMSFetchByPositionInAreaTask.setDatabaseKey(getDatabaseKey());
    dMSFetchByPositionInAreaTask.setAreaID(areaID);
    dMSFetchByPositionInAreaTask.setRecordType(relativePosition);
    // With no selection, next becomes from first and prior throws. From first and from last are
    // sent unchanged.
    if (selectedRecord == null)
    {
      /*
       * Change the direction from next
       * to from first if no record
       * is selected.
       */
      if (direction.intValue() == 2)
      {
        direction = 4;
      }
      else if (direction.intValue() == 3)
      {
        /*
         * Cannot go prior if there is no
         * selected record.
         */
        throw new DMSException(retrieveText("0002"));
      }
    }
    dMSFetchByPositionInAreaTask.setDirection(direction);
    dMSFetchByPositionInAreaTask.performTask();
    
    return processSelectedRecord(dMSFetchByPositionInAreaTask);
  }

  /**
   * Select the previous record in an area.
   * 
   * @return Whether the previous record was found.
   */
  public boolean previousRecord() throws DMSException
  {
    return (performFetchByPositionInArea(0, 3));
  }

  /**
   * Select the previous record in an area at a specific position.
   * 
   * @param position The relative number of records from the selected
   *                 record to the previous record.
   * @return Whether the previous record was found.
   */
  public boolean previousRecord(int position) throws DMSException
  {
    return (performFetchByPositionInArea(position, 3));
  }

  /**
   * Process the selected record for a DMSArea. If a record was
   * not found as a result of performing a fetch, then the selected
   * record will remain unchanged and false will be returned.
   *
   * @param dMSFetchTask The DMSFetchTask used to perform a "physical fetch"
   *                     on a DMSArea.
   * @return Whether a record was found.
   */
  private boolean processSelectedRecord(DMSFetchTask dMSFetchTask)
          throws DMSException
  {
    boolean recordFound = true;
    // Status 0 moves the current selection into previouslySelectedRecord, so one step back is
    // kept. End of collection returns false and leaves both fields as they were. Any other error
    // is thrown.
    if (dMSFetchTask.getTaskStatus() == 0)
    {
      DMSRecordImpl newSelectedRecord = dMSFetchTask.createRecord();
      previouslySelectedRecord = selectedRecord;
      selectedRecord = newSelectedRecord;
    }
    else
    {
      if (dMSFetchTask.isEndOfCollection())
      {
        recordFound = false;
      }
      else
      {
        dMSFetchTask.throwExceptionOnError();
      }
    }
    
    return recordFound;
  }

  /**
   * This method cleans up all the previously selected and selected 
   * record pointers on behalf of the DMSRecord that got deleted.
   *
   * @param recordEvent The DMSRecordEvent associated with the DMSRecord that
   *                    was deleted.
   */                   
  public void recordDeleted(DMSRecordEvent recordEvent) throws DMSException
  {
    DMSRecordImpl recordToBeDeleted = 
           (DMSRecordImpl)recordEvent.getSource();
    // Records are matched by database key, not by object identity, so another instance of the same
    // record also matches.
    DMSDatabaseKey dbkToBeDeleted = recordToBeDeleted.getDatabaseKey();
    // The previous record is checked first. If both fields hold the deleted key, both end up null.
    if ((previouslySelectedRecord != null) &&
        (dbkToBeDeleted.equals(previouslySelectedRecord.getDatabaseKey())))
    {
      previouslySelectedRecord = null;
    }

    if ((selectedRecord != null) &&
        (dbkToBeDeleted.equals(selectedRecord.getDatabaseKey())))
    {
      // Deleting the selected record falls back to the previous one, and only one step of history
      // exists.
      selectedRecord = previouslySelectedRecord;
      previouslySelectedRecord = null;
    }
  }

  /**
   * This method does nothing. 
   *
   * @param recordEvent The DMSRecordEvent associated with the DMSRecord that
   *                    was modified.
   */                   
  public void recordModified(DMSRecordEvent recordEvent) throws DMSException{}

  /**
   * This method does nothing. 
   *
   * @param recordEvent The DMSRecordEvent associated with the DMSRecord that
   *                    has been removed.
   */                   
  public void recordRemoved(DMSRecordEvent recordEvent) throws DMSException{}

  /**
   * Set the selected record for an area by using a DMSDatabaseKey.
   *
   * @param  dmsDbk A database key
   * @throws DMSException An error occurred calling this method.
   */
  public void setSelectedRecord(DMSDatabaseKey dmsDbk)
              throws DMSException
  {
    if (dmsDbk == null)
    {
      // A null key is an argument error, so it is thrown as IllegalArgumentException rather than
      // DMSException.
      throw new IllegalArgumentException(retrieveText("0003"));
    }
    
    setSelectedRecord(databaseManager.getRecord(dmsDbk));
  }

  /**
   * Set the selected record for an area by using a DMSRecord.
   *
   * @param  dmsRecord A database record
   */
  public void setSelectedRecord(DMSRecord dmsRecord) 
                                throws DMSException
  {
    if (dmsRecord == null)
    {
      throw new IllegalArgumentException(retrieveText("0003"));
    }
    // The record's area name must exactly equal this area's name, which is fetched on each call.
    // Records from another area leave the selection unchanged.
    if (dmsRecord.getDatabaseKey().getAreaName().equals(
                                            getAreaName()) == true)
    {
      // Selecting the same record again makes the previous and current selections the same record.
      previouslySelectedRecord = selectedRecord;
      selectedRecord = (DMSRecordImpl)dmsRecord;
    }
    else
    {
      throw new DMSException(retrieveText("2300"));
    }
  }
}
