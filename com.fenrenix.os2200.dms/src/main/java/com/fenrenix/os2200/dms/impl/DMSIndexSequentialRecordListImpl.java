/*
 * Keeps a cursor over records of one record type and moves it by issuing fetch-by-position tasks.
 * Each navigation call passes the selected record's database key, the record type and a direction
 * code to the fetch task. A successful fetch makes the returned record current and remembers the
 * one before it. The list listens for record events, so deleting the selected or previous record
 * does not leave the cursor pointing at it.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSDatabaseKey;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSIndexSequentialRecordList;
import com.fenrenix.os2200.dms.DMSRecord;

public final class DMSIndexSequentialRecordListImpl extends DMSObject
    implements DMSIndexSequentialRecordList, DMSRecordEventListener
{
    private final DMSDatabaseManagerImpl databaseManager;
    /**
     * Holds the selection before the last change; it serves as the fallback when the selected
     * record is deleted.
     */
    private DMSRecordImpl previouslySelectedRecord = null;
    private final int recordType;
    private DMSRecordImpl selectedRecord;

    DMSIndexSequentialRecordListImpl(DMSDatabaseManagerImpl databaseManager, int recordType)
        throws DMSException
    {
        super(databaseManager.getOwner());

        this.databaseManager = databaseManager;
        this.recordType = recordType;
        
        // Register for record events
        this.databaseManager.getEventHandler().addEventListener(this);
    }

    public boolean firstRecord() throws DMSException
    {
        return performFetchByPositionInSequence(4);
    }

    /**
     * Yields zero when nothing is selected; performFetchByPositionInSequence sends this key as the
     * starting point.
     */
    private long getDatabaseKey() throws DMSException
    {
        long key = 0L;
        
        if (selectedRecord != null)
        {
            key = ((DMSDatabaseKeyImpl)selectedRecord.getDatabaseKey()).getDatabaseKey();
        }
        
        return key;
    }
    
    public DMSRecord getSelectedRecord() throws DMSException
    {
        if (selectedRecord == null)
        {
            throw new DMSException(retrieveText("2401"));
        }
        
        return selectedRecord;
    }

    public boolean lastRecord() throws DMSException
    {
        return performFetchByPositionInSequence(5);
    }

    public boolean nextDuplicateRecord() throws DMSException
    {
        return performFetchByPositionInSequence(1);
    }

    public boolean nextRecord() throws DMSException
    {
        return performFetchByPositionInSequence(2);
    }

    private boolean performFetchByPositionInSequence(Integer direction) throws DMSException
    {
        DMSFetchByPositionInSequenceTask task = new DMSFetchByPositionInSequenceTask(databaseManager);

        task.setDatabaseKey(getDatabaseKey());
        task.setRecordType(recordType);
        
        // Direction codes, as the public methods pass them: 1 next duplicate, 2 next, 3 previous,
        // 4 first, 5 last. First and last go through unchanged even with nothing selected.
        if (selectedRecord == null)
        {
            if (direction.intValue() == 2)
            {
                // If performing a next fetch with no current record, re-map that into
                // a first fetch
                direction = 4;
            }
            else if (direction.intValue() == 3 ||
                     direction.intValue() == 1)
            {
                // Prior and next duplicate need a current record
                throw new DMSException(retrieveText("0002"));
            }
        }
        
        task.setDirection(direction);
        
        task.performTask();
    
        // Returns false at end of collection or when no record is found, leaving the selection as
        // it was.
        return processSelectedRecord(task);
    }
    
    public boolean previousRecord () throws DMSException
    {
        return performFetchByPositionInSequence(3);
    }

    private boolean processSelectedRecord(DMSFetchTask task) throws DMSException
    {
        boolean more = true;
        
        // Only a successful fetch moves the cursor; the old selection becomes
        // previouslySelectedRecord.
        if (task.getTaskStatus() == 0)
        {
            DMSRecordImpl newRecord = task.createRecord();
            
            previouslySelectedRecord = selectedRecord;
            selectedRecord = newRecord;
        }
        else
        {
            if (task.isEndOfCollection() || task.isNoRecordFound())
            {
                more = false;
            }
            else
            {
                // Any other failure is raised as an exception instead of ending iteration.
                task.throwExceptionOnError();
            }
        }
        
        return more;
    }
    
    public void recordDeleted(DMSRecordEvent event) throws DMSException
    {
        DMSDatabaseKey key = ((DMSRecordImpl)event.getSource()).getDatabaseKey();
        
        // The previous check runs first, so the fallback below sees it already cleared. Example:
        // with previous A and selected B, deleting B selects A and clears previous. If both hold
        // the same key, deleting it leaves nothing selected.
        if (previouslySelectedRecord != null &&
            key.equals(previouslySelectedRecord.getDatabaseKey()))
        {
            previouslySelectedRecord = null;
        }
        
        if (selectedRecord != null &&
            key.equals(selectedRecord.getDatabaseKey()))
        {
            selectedRecord = previouslySelectedRecord;
            previouslySelectedRecord = null;
        }
    }

    /**
     * Modification and removal events leave the cursor unchanged.
     */
    public void recordModified(DMSRecordEvent event) throws DMSException {}

    public void recordRemoved(DMSRecordEvent event) throws DMSException {}

    public void setSelectedRecord(DMSDatabaseKey key) throws DMSException
    {
        if (key == null)
        {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        
        // Looks the record up through the database manager, then applies the same type check as
        // the record overload.
        setSelectedRecord(databaseManager.getRecord(key));
    }

    public void setSelectedRecord(DMSRecord record) throws DMSException
    {
        if (record == null)
        {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        
        // Records of another record type are rejected, so the cursor stays within one type; on
        // success the old selection is kept as previous.
        if (recordType == ((DMSRecordImpl)record).getRecordType())
        {
            previouslySelectedRecord = selectedRecord;
            selectedRecord = (DMSRecordImpl)record;
        }
        else
        {
            throw new DMSException(retrieveText("2400"));
        }
    }
}
