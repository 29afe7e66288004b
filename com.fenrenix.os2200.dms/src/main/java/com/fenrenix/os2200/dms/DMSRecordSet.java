package com.fenrenix.os2200.dms;

import java.util.List;
import java.util.Map;

/**
 * DMSRecordSet is an interface for a DMS record set.
 * <p>
 * Objects of the type DMSRecordSet represent DMS sets in the form of record sets as described in the DMS
 * documentation.  A DMSRecord can provide a DMSRecordSet.
 *
 */
public interface DMSRecordSet {

    /**
     * Find the first occurrence of a record connected to a set that matches the specified item values.
     *
	 * @param recordNumber
     * @param itemsToMatch  A Map of key/value pairs corresponding to setItems to search for in the
     *  sorted set. The key is the item number and the value is the item value.
     * @return boolean  true if a record was found.
     * @throws DMSException if an error occurs.
     */
    public boolean findRecord(int recordNumber, Map<Integer, Object> itemsToMatch) throws DMSException;

    /**
     * Find the first occurrence of a record connected to a set that matches the specified item values.
     *
	 * @param recordNumber
     * @param itemsToMatch  A Map of key/value pairs corresponding to setItems to search for in the
     *  sorted set. The key is the item number and the value is the item value.
	 * @param itemStrings  Parameters for strings type of IsetMaps.
     * @return boolean  true if a record was found.
     * @throws DMSException if an error occurs.
     */
    public boolean findRecord(int recordNumber, Map<Integer, Object> itemsToMatch,
			Map<Integer, String> itemStrings) throws DMSException;

    /**
     * Select the first member record in the set.
     *
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean firstRecord() throws DMSException;

    /**
     * Select the first member record in the set.
     *
     * @param fetchWithLockMode  The "fetch with lock" to use for this operation:
     *  <ul>
     *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
     *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
     *  </ul>
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean firstRecord(int fetchWithLockMode) throws DMSException;

    /**
     * Get the database keys of all members in a set.
     *
     * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
     *  <ul>
     *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
     *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
     *  </ul>
     * @param recordKey
     * @return DMSDatabaseKeyList  The DMSDatabaseKeyList of set members.
     * @throws DMSException if an error occurs.
     */
    public DMSDatabaseKeyList getDefinedKeyList(int fetchWithLockMode, DMSDatabaseKey recordKey)
			throws DMSException;

    /**
     * Get the database keys of all members of a set.
     *
     * @param fetchWithLockMode
     * @param recordKey
     * @return DMSDatabaseKeyList  The DMSDatabaseKeyList of set members.
     * @throws DMSException if an error occurs.
     */
    public DMSDatabaseKeyList getDatabaseKeyList(int fetchWithLockMode, DMSDatabaseKey recordKey)
			throws DMSException;

    /**
     * Get the owner record of the set.
     *
     * @return DMSRecord  The owner record.
     * @throws DMSRecordNotFoundException if no owner record was found.
     * @throws DMSException if an error occurs.
     */
    public DMSRecord getOwnerRecord() throws DMSRecordNotFoundException, DMSException;

    /**
     * Get the member record that is currently selected in the set.
     *
     * @return DMSRecord  The current record or null if none.
     * @throws DMSException if an error occurs.
     */
    public DMSRecord getSelectedRecord() throws DMSException;

    /**
     * Insert the member record into the set.
     *
     * @param dmsRecord  The record to be inserted. It must not be connected.
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void insertRecord(DMSRecord dmsRecord) throws DMSException;

    /**
     * Is the set empty.
     *
     * @return boolean  true if the set has no members, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean isEmpty() throws DMSException;

    /**
     * Select the last record in the set.
     *
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean lastRecord() throws DMSException;

    /**
     * Select the last record in set.
     *
     * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
     *  <ul>
     *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
     *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
     *  </ul>
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean lastRecord(int fetchWithLockMode) throws DMSException;

    /**
     * Select the next duplicate member record with the same sortitems as the current record.
     *
     * @param dmsItemButtons  A list of item numbers.
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean nextDuplicateRecord(List<Integer> dmsItemButtons) throws DMSException;

    /**
     * Select the next member record in the set.
     *
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean nextRecord() throws DMSException;

    /**
     * Select the next member record in the set.
     *
     * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
     *  <ul>
     *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
     *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
     *  </ul>
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean nextRecord(int fetchWithLockMode) throws DMSException;

    /**
     * Select the previous member record in the set.
     *
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean previousRecord() throws DMSException;

    /**
     * Select the previous member record in the set.
     *
     * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
     *  <ul>
     *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
     *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
     *  </ul>
     * @return boolean  true if success, else false.
     * @throws DMSException if an error occurs.
     */
    public boolean previousRecord(int fetchWithLockMode) throws DMSException;

    /**
     * Disconnect the current record from the set and remove it from the set.
     *
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void removeRecord() throws DMSException;

    /**
     * Disconnect the current record from the set and remove it from the set.
     *
     * @param options  Options for removal.
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void removeRecord(int options) throws DMSException;

}
