package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * This class implements the Create Record task.
 * 
 */
final class DMSCreateRecordTask
        extends
        DMSRecordTemplate {
    /** The facility message subfunction. */
    private static final int CREATE_RECORD = 0xdf;

    private final DMSDatabaseManagerImpl databaseManager;
    private DMSRecordData recordData;
    private int recordType;

    /**
     * Construct a task object.
     */
    DMSCreateRecordTask(DMSDatabaseManagerImpl dm) throws DMSException {
        super(dm, CREATE_RECORD);
        databaseManager = dm;
    }

    void buildRequestMessage(RequestMessageExt message) throws DMSException {
        super.buildRequestMessage(message);

        // add the arguments
        message.putIntArg(impartToken);
        message.putIntArg(recordType);
        // The value 1 restricts creation to the requested record only.
        message.putIntArg(1); // create only requested record (not calculation-related records)
    }

    /**
     * Create the record resulting from the task.
     */
    DMSRecordImpl createRecord() throws DMSException {
        // The database key passed here is 0 because the created record's key is not read from the
        // response.
        return DMSRecordFactory.createRecord(databaseManager, recordType, 0L, recordData);
    }

    void processResponseMessage(ResponseMessageExt message) throws DMSException {
        super.processResponseMessage(message);

        // process the response data if a record was created
        if (getTaskStatus() == 0) {
            // skip the total record size
            message.getIntArg();

            // obtain the stored location
            int storedLocation = message.getIntArg();
            int numberOfEntries = 0;
            // The entry count is present in the response only for stored locations 64 and 32;
            // other locations do not carry it.
            if ((storedLocation == 64) || (storedLocation == 32)) {
                // process the number of entries
                numberOfEntries = message.getIntArg();
            }

            // create the record data container
            if (numberOfEntries > 0) {
                recordData = new DMSRecordData(getOwner(), numberOfEntries);
                processRecordTemplateData(message, recordData, recordData, numberOfEntries);
            } else {
                recordData = new DMSRecordData(getOwner(), 1);
                recordData.add(createItem(storedLocation));
                recordData.setContainsItems(false);
            }
        }
    }

    /**
     * Set the type of record to be created.
     */
    void setRecordType(int type) {
        recordType = type;
    }
}
