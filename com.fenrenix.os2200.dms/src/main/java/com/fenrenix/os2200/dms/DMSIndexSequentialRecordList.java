package com.fenrenix.os2200.dms;

/**
 * DMSIndexSequentialRecordList is an interface for an index sequential list of a DMS record.
 * <p>
 * Objects of the type DMSIndexSequentialRecordList represent index sequential lists of DMS records. A
 * DMSDatabaseManager can provide a DMSIndexSequentialRecordList.
 *
 */
public interface DMSIndexSequentialRecordList {

    /**
     * Select the first record in the list.
     *
     * @return true if success, else false
     * @throws DMSException if an error occurs.
     */
    public boolean firstRecord() throws DMSException;

    /**
     * Get the selected record.
     *
     * @return DMSRecord  The selected object or null if none.
     * @throws DMSException if an error occurs.
     */
    public DMSRecord getSelectedRecord() throws DMSException;

    /**
     * Select the last record in the list.
     *
     * @return true if success, else false
     * @throws DMSException if an error occurs.
     */
    public boolean lastRecord() throws DMSException;

    /**
     * Select the next duplicate record in the list.
     *
     * @return true if success, else false
     * @throws DMSException if an error occurs.
     */
    public boolean nextDuplicateRecord() throws DMSException;

    /**
     * Select the next record in the list.
     *
     * @return true if success, else false
     * @throws DMSException if an error occurs.
     */
    public boolean nextRecord() throws DMSException;

    /**
     * Select the previous record in the list.
     *
     * @return true if success, else false
     * @throws DMSException if an error occurs.
     */
    public boolean previousRecord() throws DMSException;

    /**
     * Select the first record in the list that is represented by the database key.
     *
     * @param databaseKey  The database key to select for this list.
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void setSelectedRecord(DMSDatabaseKey databaseKey) throws DMSException;

    /**
     * Select the first record in the list that matches this search criteria.
     *
     * @param record  A record with the setItems to search for in the index sequential list (ISL).
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void setSelectedRecord(DMSRecord record) throws DMSException;

}
