/*
 * Keeps a cursor over one DMS record set, identified by recordSetID. Every navigation call builds
 * a fetch task, seeds it with the current database key from getDatabaseKey and the set ID, runs
 * it, and hands the result to processSelectedRecord. processSelectedRecord updates either the
 * owner key or the selected record. A one-step history in previouslySelectedRecord lets the three
 * record event callbacks fall back to the prior selection when the selected record is deleted,
 * modified or removed. The instance registers itself as an event listener on construction. It
 * shares the selection fields with those callbacks without any locking.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSDatabaseKey;
import com.fenrenix.os2200.dms.DMSDatabaseKeyList;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSRecord;
import com.fenrenix.os2200.dms.DMSRecordSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * This class is not synchronized.
 */
public final class DMSRecordSetImpl
    extends DMSObject
    implements DMSRecordSet, DMSRecordEventListener
{
    // ------------------------------------------------------------------
    // Private Data Members
    // ------------------------------------------------------------------
    private final DMSDatabaseManagerImpl databaseManager;
    /**
     * Set in the constructor for a nested set, or after a successful fetch-owner task. While it is
     * null, getOwnerRecord runs a fetch-owner first.
     */
    private DMSDatabaseKeyImpl ownerDatabaseKey;
    /**
     * Holds the selection that preceded selectedRecord, so an event that invalidates the current
     * record can restore it. Events clear it whenever it matches the affected key.
     */
    private DMSRecordImpl previouslySelectedRecord   = null;
    /**
     * Null until a fetch succeeds, unless this is a non-nested set, which starts with the record
     * given to the constructor. A null selection changes how next and prior fetches behave.
     */
    private DMSRecordImpl selectedRecord;
    private final int recordSetID;
    
    // ==================================================================
    //
    // For a nested record set, the given record is the owner record and
    // its DBK is kept as the owner database key. Otherwise the given
    // record becomes the selected record.
    //
    // ==================================================================
    
    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------
    DMSRecordSetImpl(
        DMSDatabaseManagerImpl databaseManager,
        int                    recordSetID,
        boolean                isNestedRecordSet,
        DMSRecordImpl          ownerRecord) 
    throws DMSException
    {
        super(databaseManager.getOwner());
        this.databaseManager = databaseManager;
        this.recordSetID     = recordSetID;

        // Registration happens before the owner or selection fields are set, so every instance
        // receives record events from the manager's handler for as long as that handler keeps it.
        this.databaseManager.getEventHandler().addEventListener(this);

        if (isNestedRecordSet)
        {
            // In a nested set only the owner's key is kept and selectedRecord stays null. The
            // first nextRecord call therefore turns into a fetch-first.
            ownerDatabaseKey = (DMSDatabaseKeyImpl)ownerRecord.getDatabaseKey();
        }
        else
        {
            selectedRecord = ownerRecord;
        }
    }

    // ------------------------------------------------------------------
    // Public Methods 
    // ------------------------------------------------------------------
    
    public boolean findRecord(
        int         recordType, 
        Map<Integer, Object> searchKeys) 
    throws DMSException 
    {
        // An empty name map is passed so that processKeyData gets both maps non-null and the null
        // check in the three-argument form passes.
        return findRecord(recordType, searchKeys, new HashMap<Integer, String>());
    }
    
    public boolean findRecord(
        int         recordType,
        Map<Integer, Object> searchKeys,
        Map<Integer, String> keyNameMap) 
    throws DMSException 
    {
        //
        // Argument-validity checks.
        //
        if (searchKeys == null || keyNameMap == null)
        {
            // Both maps are checked before any task is built, so a null argument never reaches the
            // server.
            throw new IllegalArgumentException(retrieveText("0003"));
        }

        DMSFetchByKeysInSetTask task = new DMSFetchByKeysInSetTask(databaseManager);
        // The search starts from the current position: the selected record's key, else the owner's
        // key, else 0.
        task.setDatabaseKey(getDatabaseKey());
        task.setRecordSetID(recordSetID);
        task.setRecordType(recordType);
        // The raw search keys are converted through the database manager together with the key
        // names before they are attached to the task.
        task.setSearchKeys(databaseManager.processKeyData(searchKeys, keyNameMap));
        task.performTask();
        
        // Passing false means a hit replaces the selection and pushes the old selection into
        // previouslySelectedRecord. A miss returns false and leaves both untouched.
        return processSelectedRecord(task, false);
    }

    public boolean firstRecord() 
    throws DMSException 
    {
        // Record type 0 is passed for the untyped variants; only the typed overload supplies a
        // specific type.
        return performFetchByPositionInSet(0, 4); // fetch first
    }

    public boolean firstRecord(
            int recordType) 
    throws DMSException 
    {
        return performFetchByPositionInSet(recordType, 4); // fetch first
    }

    /**
     * Chooses the key that positions each task: the selected record wins, then the owner key, and
     * 0L when neither exists. For a fresh non-nested set built with a null record, 0L is sent.
     */
    long getDatabaseKey() 
    throws DMSException
    {
        long databaseKey = 0L;

        if (selectedRecord != null)
        {
            databaseKey = ((DMSDatabaseKeyImpl)selectedRecord.getDatabaseKey()).getDatabaseKey();
        }
        else if (ownerDatabaseKey != null)
        {
            databaseKey = ownerDatabaseKey.getDatabaseKey();
        }

        return databaseKey;
    }

    public DMSDatabaseKeyList getDatabaseKeyList(
        int           size,
        DMSDatabaseKey lastRetrievedDatabaseKey) 
    throws DMSException 
    {
        // Flag 0 asks the acquire task for database keys; getDefinedKeyList sends 1 through the
        // same path.
        return performAcquire(0, size, lastRetrievedDatabaseKey);
    }

    public DMSDatabaseKeyList getDefinedKeyList(
        int           size,
        DMSDatabaseKey lastRetrievedDatabaseKey) 
    throws DMSException 
    {
        return performAcquire(1, size, lastRetrievedDatabaseKey);
    }

    public DMSRecord getOwnerRecord() 
    throws DMSException 
    {
        // Registration is checked before the owner may need to be fetched from the server.
        databaseManager.verifyDMRRegistration();

        if (ownerDatabaseKey == null)
        {
             // A successful fetch-owner goes through processSelectedRecord with the owner flag
             // set, which fills ownerDatabaseKey and leaves selectedRecord unchanged.
             performFetchByPositionInSet(0, 0); // fetch owner
        }

        return databaseManager.getRecord(ownerDatabaseKey); // Here, we are passing the DBK of the OWNER record.
    }

    int getRecordSetID() {
        return recordSetID;
    }

    public DMSRecord getSelectedRecord() 
    throws DMSException 
    {
        // A set whose fetches have all missed still has a null selection, so this throws instead
        // of returning null.
        if (selectedRecord == null)
            throw new DMSException(retrieveText("2600"));

        return selectedRecord;
    }
    
    public void insertRecord(
        DMSRecord record) 
    throws DMSException 
    {
        if (record == null)
        {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
 
        // The insert carries two keys: the record being inserted and the set's current position
        // from getDatabaseKey.
        DMSInsertTask task = new DMSInsertTask(databaseManager);
        task.setRecordSetID(recordSetID);
        // The cast assumes the record's key was created by this implementation.
        task.setDatabaseKey(((DMSDatabaseKeyImpl)record.getDatabaseKey()).getDatabaseKey());
        task.setCurrentDatabaseKey(getDatabaseKey());
        task.performTask();
    }
    
    public boolean isEmpty() 
    throws DMSException
    {
        // Emptiness is asked of the server each time, using the current position key and the set
        // ID; nothing is cached.
        DMSIsEmptyTask task = new DMSIsEmptyTask(databaseManager);
        task.setDatabaseKey(getDatabaseKey());
        task.setRecordSetID(recordSetID);
        task.performTask();

        return task.isEmpty();
    }

    public boolean lastRecord() 
    throws DMSException
    {
        return performFetchByPositionInSet(0, 5); // fetch last
    }

    public boolean lastRecord(
        int recordType) 
    throws DMSException 
    {
        return performFetchByPositionInSet(recordType, 5); // fetch last
    }
    
    public boolean nextDuplicateRecord(
        List<Integer> searchKeys) 
    throws DMSException 
    {
        if (searchKeys == null)
        {
            throw new IllegalArgumentException(retrieveText("0003"));
        }

        DMSFetchDuplicateKeysInSetTask task = new DMSFetchDuplicateKeysInSetTask(databaseManager);
        task.setDatabaseKey(getDatabaseKey());
        task.setRecordSetID(recordSetID);
        // The duplicate search is typed by the record that is selected now, so a selection must
        // exist before this call.
        task.setRecordType(selectedRecord.getRecordType());
        task.setSearchKeys(searchKeys);
        task.performTask();
        
        return processSelectedRecord(task, false);
    }

    public boolean nextRecord() 
    throws DMSException
    {
        return performFetchByPositionInSet(0, 2); // fetch next
    }

    public boolean nextRecord(
        int recordType) 
    throws DMSException 
    {
        return performFetchByPositionInSet(recordType, 2); // fetch next
    }

    private DMSDatabaseKeyList performAcquire(
        Integer           definedKeys,
        int                size, 
        DMSDatabaseKey    lastRetrievedDatabaseKey) 
    throws DMSException 
    {
        // Stays null only when throwExceptionOnError returns without throwing.
        DMSDatabaseKeyList databaseKeys = null;
        
        DMSAcquireTask task = new DMSAcquireTask(databaseManager);
        
        task.setRecordSetID(recordSetID);
        task.setDatabaseKey(getDatabaseKey());
        task.setDefinedKeys(definedKeys);
        task.setBlockSize(size);

        // 0 is sent when the caller passes no last-retrieved key. Otherwise the raw long is taken
        // from the key's implementation object.
        long lastDBKey = 0;

        if (lastRetrievedDatabaseKey != null)
        {
            lastDBKey = ((DMSDatabaseKeyImpl)lastRetrievedDatabaseKey).getDatabaseKey();
        }

        task.setLastRetrievedDbk(lastDBKey);

        task.performTask();
        
        //
        // If Acquire is successful, task status will be 0. If the end of
        // the collection was reached, the DMSC caller is not expecting an
        // exception; an empty collection will be returned.
        //
        if (task.getTaskStatus() == 0)
        {
            // Each raw long is wrapped in a key bound to this database manager, in the order the
            // task returned them. For example, raw keys [12, 40] become a two-element list with
            // those keys in that order.
            ArrayList<Long> rawDatabaseKeys = task.getDatabaseKeys();
            
            databaseKeys = new DMSDatabaseKeyList(rawDatabaseKeys.size());
            DMSDatabaseKeyImpl currDBKey = null;

            for (Long rawKey : rawDatabaseKeys) 
            {
                 currDBKey = new DMSDatabaseKeyImpl(databaseManager, rawKey.longValue());
                 
                 databaseKeys.add(currDBKey);
            }
        }
        else if (task.isEndOfCollection())
        {
            //
            // Create an empty collection to return to the DMSC
            // caller.
            //
            databaseKeys = new DMSDatabaseKeyList();
        }
        else
        {
            //
            // If this is any other kind of failure, throw an
            // exception.
            //
            task.throwExceptionOnError();
        }
    
        return databaseKeys;
    }

    /**
     * Direction codes used by the callers are 0 owner, 2 next, 3 prior, 4 first and 5 last. The
     * task is positioned from getDatabaseKey before the direction is set.
     */
    private boolean performFetchByPositionInSet(
        int    recordType, 
        int    position) 
    throws DMSException 
    {
        DMSFetchByPositionInSetTask task = new DMSFetchByPositionInSetTask(databaseManager);
        task.setDatabaseKey(getDatabaseKey());
        task.setRecordSetID(recordSetID);
        task.setRecordType(recordType);
        
        // With nothing selected, next has no anchor, so it is rewritten to first. For example,
        // nextRecord() on a new nested set sends direction 4. Prior has no such substitute and
        // throws before any request is sent.
        if (selectedRecord == null)
        {
            if (position == 2) // fetch next
            {
                //
                // Issue a fetch first task instead.
                //
                position = 4;
            }
            else if (position == 3) // fetch prior
            {
                throw new DMSException(retrieveText("0002"));
            }
        }
        task.setDirection(position);

        task.performTask();
        
        //
        // if true, we must be processing the owner of the record set.
        //
        boolean isOwnerTaskType = false;
        
        // Only direction 0 updates the owner key. Every other direction, including a next that was
        // rewritten to first, moves the selection.
        if(position == 0) // fetch owner
        {
        	isOwnerTaskType = true;
        }
        
        return processSelectedRecord(task, isOwnerTaskType);
    }

    public boolean previousRecord() 
    throws DMSException 
    {
        return performFetchByPositionInSet(0, 3); // fetch prior
    }

    public boolean previousRecord(
        int recordType) 
    throws DMSException 
    {
        return performFetchByPositionInSet(recordType, 3); // fetch prior
    }

    /**
     * Returns true on task status 0, and false on end of collection or no record found. Any other
     * status goes to throwExceptionOnError. Only a successful fetch changes state.
     */
    private boolean processSelectedRecord(
        DMSFetchTask task,
        boolean      isOwnerTaskType) 
    throws DMSException 
    {
        boolean isRecordSelected = true;

        //
        // If fetch is successful, task status will be 0. If the end of the
        // collection was reached or no record was found, no record is
        // selected.
        //
        if (task.getTaskStatus() == 0)
        {
            DMSRecordImpl lastSelectedRecord = task.createRecord();
            
            if (isOwnerTaskType)
            {
                // An owner fetch never touches selectedRecord or the history, so navigation
                // continues from where it was.
                ownerDatabaseKey = (DMSDatabaseKeyImpl)lastSelectedRecord.getDatabaseKey();
            }
            else
            {
                // The old selection is saved before being replaced, so an event that later removes
                // the new record can fall back to it.
                previouslySelectedRecord = selectedRecord;
                selectedRecord           = lastSelectedRecord;
            }
        }
        else if (task.isEndOfCollection() || task.isNoRecordFound())
        {
            isRecordSelected = false;
        }
        else
        {
            task.throwExceptionOnError();
        }

        return isRecordSelected;
    }

    /*
     * Called when a record is deleted; drops it from the selection.
     */
    public void recordDeleted(
        DMSRecordEvent event) 
    throws DMSException
    {
        // The event source is assumed to be a DMSRecordImpl. Key equality decides whether either
        // cached record is the one deleted.
        DMSDatabaseKey databaseKey = ((DMSRecordImpl)event.getSource()).getDatabaseKey();

        // The previous slot is checked first. If the same key is both previous and selected, both
        // end up null instead of the selection falling back to the deleted record.
        if (previouslySelectedRecord != null && 
            databaseKey.equals(previouslySelectedRecord.getDatabaseKey()))
        {
            previouslySelectedRecord = null;
        }

        if (selectedRecord != null && 
            databaseKey.equals(selectedRecord.getDatabaseKey()))
        {
            // For example, with A selected and B previous, deleting A leaves B selected and
            // nothing previous. Only one step of history is kept.
            selectedRecord = previouslySelectedRecord;
            previouslySelectedRecord = null;
        }
    }

    public void recordModified(
        DMSRecordEvent event) 
    throws DMSException
    {
        //
        // The event info holds the record sets affected by the modification.
        //
        List<?> rawObjects = (List<?>)event.getEventInfo();

        // The event info is expected to be a list of DMSRecordSetImpl objects. Only the entry
        // whose set ID equals this set's ID triggers the fallback, and the loop stops at the first
        // match.
        for (Iterator<?> iter = rawObjects.iterator(); iter.hasNext();)
        {
             DMSRecordSetImpl recordSet = (DMSRecordSetImpl)iter.next();

             if (recordSetID == recordSet.getRecordSetID())
             {
                 DMSDatabaseKey databaseKey = ((DMSRecordImpl)event.getSource()).getDatabaseKey();

                 if (previouslySelectedRecord != null && 
                     databaseKey.equals(previouslySelectedRecord.getDatabaseKey()))
                 {
                     previouslySelectedRecord = null;
                 }

                 if (selectedRecord != null && 
                     databaseKey.equals(selectedRecord.getDatabaseKey()))
                 {
                     selectedRecord = previouslySelectedRecord;
                     previouslySelectedRecord = null;
                 }

                 break;
             }
        }
    }
    
    public void recordRemoved(
        DMSRecordEvent event) 
    throws DMSException
    {
        // Unlike recordModified, the event info here holds Integer record set IDs, which matches
        // the list that removeRecord builds.
        List<?> rawObjects = (List<?>)event.getEventInfo();

        for (Iterator<?> iter = rawObjects.iterator(); iter.hasNext();)
        {
             // The selection is adjusted only when this set's ID appears in the list of sets the
             // record was removed from.
             if (recordSetID == ((Integer)iter.next()).intValue())
             {
                 DMSDatabaseKey databaseKey = ((DMSRecordImpl)event.getSource()).getDatabaseKey();

                 if (previouslySelectedRecord != null && 
                     databaseKey.equals(previouslySelectedRecord.getDatabaseKey()))
                 {
                     previouslySelectedRecord = null;
                 }

                 if (selectedRecord != null && 
                     databaseKey.equals(selectedRecord.getDatabaseKey()))
                 {
                     selectedRecord = previouslySelectedRecord;
                     previouslySelectedRecord = null;
                 }

                 break;
             }
        }
    }
    
    public void removeRecord() 
    throws DMSException 
    {
        databaseManager.verifyDMRRegistration();

        //
        // Throw an exception if no record is currently selected.
        //
        if (selectedRecord == null)
        {
            // Removal acts on the selected record, so it needs a prior successful fetch.
            throw new DMSException(retrieveText("2601"));
        }

        //
        // The record is removed from a list of record sets; here the list
        // holds only this record set.
        //
        List<Integer> recordSetIDs = new ArrayList<Integer>(1);
        recordSetIDs.add(recordSetID);
        
        // The selected record performs the removal itself. The selection is updated later through
        // recordRemoved if the record's event handler reports it.
        selectedRecord.removeRecord(recordSetIDs);
    }

    public void removeRecord(
        int recordType) 
    throws DMSException
    {
        //
        // Throw an exception if the record type of the selected record does
        // not match the record type parameter.
        //
        if (selectedRecord != null &&
            (recordType != selectedRecord.getRecordType()))
        {
            throw new DMSException(retrieveText("2602"));
        }

        //
        // Call the no-argument version of this method to actually do the
        // work.
        //
        this.removeRecord();
    }
}
