package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSDatabaseKey;
import com.fenrenix.os2200.dms.DMSException;

/**
 * This class implements the DMSDatabaseKey interface that uniquely identifies an OS 2200 record occurrence throughout
 * the database complex.
 * <p>
 * Objects of this class are created by the database manager; an application cannot construct objects of this class.
 * 
 */
public final class DMSDatabaseKeyImpl
        extends
        DMSObject
        implements DMSDatabaseKey {
    /** The name of the area to which this key applies. */
    private String areaName = null;
    /** The unique database key value. */
    private long databaseKey = 0;
    /** The database manager that created this database key object. */
    private final DMSDatabaseManagerImpl databaseManager;
    /** The page number for the area to which this key applies. */
    private int pageNumber = -1;
    /** The record number for the area to which this key applies. */
    private int recordNumber = -1;

    /**
     * Construct a database key object with the specified key value.
     * 
     * @param dm
     *            The DMSDatabaseManagerImpl object producing this key.
     * @param key
     *            The raw database key.
     * @exception DMSException
     *                If the key object cannot be created.
     */
    DMSDatabaseKeyImpl(DMSDatabaseManagerImpl dm, long key)
            throws DMSException {
        super(dm.getOwner());
        databaseManager = dm;
        databaseKey = key;
    }

    /**
     * Clear the current key in anticipation of using it for an error response
     */
    void clear() {
        // clear the key value only - not any prior area/page/record setting
        databaseKey = 0;
    }

    public int compareTo(DMSDatabaseKey dk)
            throws DMSException {
        if (dk == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        // Keys are ordered by their raw long value; the argument must be a DMSDatabaseKeyImpl.
        int returnValue = Long.compare(databaseKey, ((DMSDatabaseKeyImpl) dk).getDatabaseKey());
        return returnValue;
    }

    /**
     * This overload takes DMSDatabaseKey and does not override Object.equals, so hash-based
     * collections do not use it; a null argument throws instead of returning false.
     */
    public boolean equals(DMSDatabaseKey dk) {
        if (dk == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        boolean returnValue = false;
        if (databaseKey == ((DMSDatabaseKeyImpl) dk).getDatabaseKey()) {
            returnValue = true;
        }
        return returnValue;
    }

    public int getAreaID()
            throws DMSException {
        // return the area ID of the key
        return databaseManager.getDatabaseInfo().getAreaID(getAreaName());
    }

    /**
     * Get the area/page/record information for this key.
     */
    private void getAreaKey()
            throws DMSException {
        // fetch the area key data
        DMSGetAreaKeyTask task = new DMSGetAreaKeyTask(databaseManager);
        task.setDatabaseKey(databaseKey);
        task.performTask();
        pageNumber = task.getPageNumber();
        recordNumber = task.getRecordNumber();
    }

    /**
     * Each call runs a new task, so the area name is never served from cache.
     */
    public String getAreaName()
            throws DMSException {
        // obtain the area name of the key
        DMSGetAreaNameTask task = new DMSGetAreaNameTask(databaseManager);
        task.setDatabaseKey(databaseKey);
        task.performTask();
        areaName = task.getAreaName();

        return areaName;
    }

    public long getDatabaseKey() {
        return databaseKey;
    }

    public int getPageNumber()
            throws DMSException {
        // get the area/page/record key data if necessary
        if (pageNumber == -1) {
            getAreaKey();
        }
        return pageNumber;
    }

    public int getRecordNumber()
            throws DMSException {
        // get the area/page/record key data if necessary
        if (recordNumber == -1) {
            getAreaKey();
        }
        return recordNumber;
    }
}
