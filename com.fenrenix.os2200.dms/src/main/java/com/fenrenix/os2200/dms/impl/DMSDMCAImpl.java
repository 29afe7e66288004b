package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSDMCA;
import com.fenrenix.os2200.dms.DMSException;

import java.util.ArrayList;

/**
 * This class implements the DMSDMCA interface for Data Management Communications Area (DMCA) information.
 * 
 */
public final class DMSDMCAImpl
        extends
        DMSObject
        implements DMSDMCA {
    /** The database manager producing this object. */
    private DMSDatabaseManagerImpl databaseManager;
    /** The area name. */
    private String areaName;
    /** The calc bucket. */
    private int calcBucket;
    /** The number of the calc prime page. */
    private int calcPrimePage;
    /** The command sequence number (DMTERMINAL only) */
    private int commandSequenceNumber;
    /** The Data Management Run (DMR) level. */
    private String dmrLevel;
    /** The name of the area involved in an exception. */
    private String errorAreaName;
    /** The exception code. */
    private int errorFunction;
    /** The specific error number. */
    private int errorNumber;
    /** The item names involved in an error. */
    private ArrayList<?> errorItems;
    /** The name of the record type involved in an error. */
    private String errorRecordName;
    /** The name of the set type involved in an error. */
    private String errorRecordSetName;
    /** The facility reject error status (DMTERMINAL only). */
    private long facilityRejectErrorStatus;
    /** The number of error items reported. */
    private int numberOfErrorItems;
    /** The page number. */
    private int pageNumber;
    /** The task priority. */
    private int priority;
    /** The record name. */
    private String recordName;
    /** The record number. */
    private int recordNumber;
    /** The rollback error code. */
    private int rollbackErrorCode;

    /**
     * Construct a DMCA object for the database represented by dm.
     * 
     * @param dm
     *            The DMSDatabaseManagerImpl object from which this DMCA results.
     * @exception DMSException
     *                If a failure occurs obtaining the DMCA object.
     */
    DMSDMCAImpl(DMSDatabaseManagerImpl dm)
            throws DMSException {
        // The owner is the database manager's owner, not the manager itself.
        super(dm.getOwner());

        // initialize the database manager
        databaseManager = dm;

        // process the request
        DMSGetDMCATask task = new DMSGetDMCATask(databaseManager);
        // All fields are captured once at construction; the object is a snapshot and does not
        // reflect later DMCA changes.
        task.performTask();
        processTaskResult(task);
    }

    public String getAreaName() {
        return areaName;
    }

    public int getCalcBucket() {
        return calcBucket;
    }

    public int getCalcPrimePage() {
        return calcPrimePage;
    }

    public int getCommandSequenceNumber() {
        return commandSequenceNumber;
    }

    public String getDMRLevel() {
        return dmrLevel;
    }

    public String getErrorAreaName() {
        return errorAreaName;
    }

    public int getErrorFunction() {
        return errorFunction;
    }

    public String getErrorItem(int index)
            throws DMSException {
        // Error items may be absent, and then every index is rejected with message 2800; otherwise
        // the 1-based index is looked up, and an out-of-range one throws IndexOutOfBoundsException
        // from the list.
        if (errorItems == null) {
            throw new DMSException(retrieveText("2800"));
        }
        return (String) errorItems.get(index - 1);
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorRecordName() {
        return errorRecordName;
    }

    public String getErrorRecordSetName() {
        return errorRecordSetName;
    }

    public long getFacilityRejectErrorStatus() {
        return facilityRejectErrorStatus;
    }

    public int getNumberOfErrorItems() {
        return numberOfErrorItems;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPriority() {
        return priority;
    }

    public String getRecordName() {
        return recordName;
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public int getRollbackErrorCode() {
        return rollbackErrorCode;
    }

    /**
     * Save the results of a task.
     * 
     * @param task
     *            The DMSGetDMCATask that has been executed.
     */
    private void processTaskResult(DMSGetDMCATask task) {
        areaName = task.getAreaName();
        calcBucket = task.getCalcBucket();
        calcPrimePage = task.getCalcPrimePage();
        commandSequenceNumber = task.getCommandSeqNumber();
        dmrLevel = task.getDMRLevel();
        errorAreaName = task.getErrorAreaName();
        errorFunction = task.getErrorFunction();
        errorNumber = task.getErrorNumber();
        errorRecordName = task.getErrorRecordName();
        errorRecordSetName = task.getErrorSetName();
        facilityRejectErrorStatus = task.getFacilityRejectErrorStatus();
        // The count and the list come from the task separately, so the count is not guaranteed to
        // equal the list size.
        numberOfErrorItems = task.getNumberOfErrorItems();
        errorItems = task.getErrorItems();
        pageNumber = task.getPageNumber();
        priority = task.getPriority();
        recordName = task.getRecordName();
        recordNumber = task.getRecordNumber();
        rollbackErrorCode = task.getRollbackErrorCode();
    }
}
