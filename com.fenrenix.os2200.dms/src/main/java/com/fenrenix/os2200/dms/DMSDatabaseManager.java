package com.fenrenix.os2200.dms;

import java.util.Map;
import java.util.Set;

/**
 * DMSDatabaseManager is an interface for a database manager.
 * <p>
 * There can be many database managers available for the user to open on a connection.  A
 * DMSDatabaseManager can be used to obtain many of the DMS objects that an application is likely to use.
 * It can connect to DMS through a connection.  This interface provides a wrapper interface for DMR
 * subschema operations.
 *
 */
public interface DMSDatabaseManager {

	//  Constants used for setFetchWithLock:

	public static final int NO_FETCH_WITH_LOCK      = 0;
	/**
	 * Value 1 is skipped so these match the DMSConnection constants with the same names.
	 */
	public static final int DYNAMIC_FETCH_WITH_LOCK = 2;

	//  Constants used for area usage modes:

	public static final int USAGEMODE_RETRIEVAL           = 0;
	/**
	 * Usage modes are not contiguous: values 5 to 7 and 9 are unused, and the protected modes are
	 * 8 and 10.
	 */
	public static final int USAGEMODE_EXCLUSIVE_RETRIEVAL = 1;
	public static final int USAGEMODE_UPDATE              = 2;
	public static final int USAGEMODE_EXCLUSIVE_UPDATE    = 3;
	public static final int USAGEMODE_INITIAL_LOAD        = 4;
	/**
	 * Protected retrieval is 8 and protected update is 10, so a mode cannot be treated as a simple
	 * index from 0 to 6.
	 */
	public static final int USAGEMODE_PROTECTED_RETRIEVAL = 8;
	public static final int USAGEMODE_PROTECTED_UPDATE    = 10;

	/**
	 * Close the database manager.
	 *
	 * @throws DMSException
	 */
	public void close() throws DMSException;

	/**
	 * Return all open areas to closed state.
	 *
	 * @throws DMSException if an error occurs.
	 */
	public void closeAllAreas() throws DMSException;

	/**
	 * Close a single area.
	 *
	 * @param areaID  The area id.
	 * @throws DMSException if an error occurs.
	 */
	public void closeArea(int areaID) throws DMSException;

	/**
	 * Close multiple areas.
	 *
	 * @param areaIDSet  A set containing the area numbers to be closed.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void closeAreas(Set<Integer> areaIDSet) throws DMSException;

	/**
	 * Create a DMSRecord object for the specified DMS record number.
	 *
	 * @param recordNumber
	 * @return DMSRecord  The new DMSRecord.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord createRecord(int recordNumber) throws DMSException;

	/**
	 * Create a DMSArea object for the specified DMS area ID.
	 *
	 * @param areaID  The area number to use.
	 * @return DMSArea  The new DMSArea.
	 * @throws DMSException if an error occurs.
	 */
	public DMSArea getArea(int areaID) throws DMSException;

	/**
	 * Create DMSDMCA (Data Management Communication Area) for the database manager.
	 *
	 * @return DMSDMCA  The new Data Management Communication Area.
	 * @throws DMSException if an error occurs.
	 */
	public DMSDMCA getDMCA() throws DMSException;

	/**
	 * Create an DMSIndexSequentialRecordList object for the specified DMS index sequential record number.
	 *
	 * @param recordNumber  The DMS record number to use.
	 * @return DMSIndexSequentialRecordList  The new DMSIndexSequentialRecordList (ISL) object.
	 * @throws DMSException if an error occurs.
	 */
	public DMSIndexSequentialRecordList getIndexSequentialRecordList(int recordNumber) throws DMSException;

	/**
	 * Get the next duplicate record of an index sequential list for a specified primary key.
	 *
	 * @param currentRecord  A record with current primary key that has a list of duplicates.
	 * @return DMSRecord  The next duplicate record in the list.
	 * @throws DMSRecordNotFoundException if no corresponding records were found.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord getNextDuplicateRecord(DMSRecord currentRecord) throws DMSException, DMSRecordNotFoundException;

	/**
	 * Get the record represented by the database key.
	 *
	 * @param databaseKey  The database key of the record to get.
	 * @return DMSRecord  On success, the specified record. On failure, null.
	 * @throws DMSRecordNotFoundException if no record was found with the given database key.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord getRecord(DMSDatabaseKey databaseKey) throws DMSException, DMSRecordNotFoundException;

	/**
	 * Get the record represented by the long value.
	 *
	 * @param databaseKeyValue  The database key value of the record to get.
	 * @return DMSRecord  On success, the specified record. On failure, null.
	 * @throws DMSRecordNotFoundException if no record was found with the given database key.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord getRecord(long databaseKeyValue) throws DMSException, DMSRecordNotFoundException;

	/**
	 * Read the record given the record number and primary key.
	 *
	 * @param recordNumber
	 * @param primaryKeyItemNumber
	 * @param primaryKey
	 * @return DMSRecord  The matching record or null.
	 * @throws DMSException
	 * @throws DMSRecordNotFoundException if no record was found with the given primary key.
	 */
	public DMSRecord getRecord(int recordNumber, int primaryKeyItemNumber, Object primaryKey)
			throws DMSException, DMSRecordNotFoundException;

	/**
	 * Get the first record in the area that matches search criteria.
	 *
	 * @param recordNumber  The record number to read.
	 * @param itemValues  The sets item to match. The key is the item number and the value is the item value.
	 * @return DMSRecord  On success, the specified record. On failure, null.
	 * @throws DMSRecordNotFoundException if no record was found with the given item numbers.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord getRecord(int recordNumber, Map<Integer, Object> itemValues)
			throws DMSException, DMSRecordNotFoundException;

	/**
	 * Get the first record in the area that matches search criteria.
	 *
	 * @param recordNumber  The record number to read.
	 * @param itemValues  The sets item to match. The key is the item number and the value is the item value.
	 * @param itemStrings  Parameters for strings type of IsetMaps.
	 * @return DMSRecord  On success, the specified record. On failure, null.
	 * @throws DMSRecordNotFoundException if no record was found with the given item numbers.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord getRecord(int recordNumber, Map<Integer, Object> itemValues, Map<Integer, String> itemStrings)
			throws DMSException, DMSRecordNotFoundException;

	/**
	 * Open DMS areas for the database manager.
	 *
	 * @param usageMode  The usage mode for the area.
	 * <ul>
	 *   <li>USAGEMODE_RETRIEVAL</li>
	 *   <li>USAGEMODE_EXCLUSIVE_RETRIEVAL</li>
	 *   <li>USAGEMODE_UPDATE</li>
	 *   <li>USAGEMODE_EXCLUSIVE_UPDATE</li>
	 *   <li>USAGEMODE_PROTECTED_RETRIEVAL</li>
	 *   <li>USAGEMODE_PROTECTED_UPDATE</li>
	 * </ul>
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void openAllAreas(int usageMode) throws DMSException;

	/**
	 * Open DMS area for the database manager.
	 *
	 * @param areaID  The area ID to open.
	 * @param usageMode  The usage mode for the area.
	 * <ul>
	 *   <li>USAGEMODE_RETRIEVAL</li>
	 *   <li>USAGEMODE_EXCLUSIVE_RETRIEVAL</li>
	 *   <li>USAGEMODE_UPDATE</li>
	 *   <li>USAGEMODE_EXCLUSIVE_UPDATE</li>
	 *   <li>USAGEMODE_PROTECTED_RETRIEVAL</li>
	 *   <li>USAGEMODE_PROTECTED_UPDATE</li>
	 * </ul>
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void openArea(int areaID, int usageMode) throws DMSException;

	/**
	 * Open DMS areas for the database manager.
	 *
	 * @param areaIDUsageMapArea  The map containing the area numbers and usage modes to be opened.
	 *   The key is the area ID and the value is the usage mode:
	 *   <ul>
	 *     <li>USAGEMODE_RETRIEVAL</li>
	 *     <li>USAGEMODE_EXCLUSIVE_RETRIEVAL</li>
	 *     <li>USAGEMODE_UPDATE</li>
	 *     <li>USAGEMODE_EXCLUSIVE_UPDATE</li>
	 *     <li>USAGEMODE_PROTECTED_RETRIEVAL</li>
	 *     <li>USAGEMODE_PROTECTED_UPDATE</li>
	 *   </ul>
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void openAreas(Map<Integer, Integer> areaIDUsageMapArea) throws DMSException;

	/**
	 * Set the access key for an area.
	 *
	 * @param areaID  The area number.
	 * @param accessKey  The access key for the area.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setAccessKey(int areaID, String accessKey) throws DMSException;

	/**
	 * Set the area key.
	 *
	 * @param areaID  The area ID.
	 * @param areaKeyNumber  The area key number.
	 * @param areaKeyValue  The area key value.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setAreaKey(int areaID, int areaKeyNumber, int areaKeyValue) throws DMSException;

	/**
	 * Set the area name for an area.
	 *
	 * @param areaID  The area ID.
	 * @param areaName  The new area name.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setAreaName(int areaID, String areaName) throws DMSException;

	/**
	 * Set the default character set for the DMS database manager. Changing this value does not change
	 * the value of existing managed resources.
	 *
	 * @param characterSetD1  The new character set.
	 * @throws DMSException if an error occurs.
	 */
	public void setCharacterSet(String characterSetD1) throws DMSException;

	/**
	 * Set the default "fetch with lock" mode for the database manager. Changing this value does not
	 * change the value of existing managed resources.
	 *
	 * @param fetchWithLockMode  The "fetch with lock" to use for this operation:
	 * <ul>
	 *   <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
	 *   <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
	 * </ul>
	 * @throws DMSException if an error occurs.
	 */
	public void setFetchWithLock(int fetchWithLockMode) throws DMSException;

	/**
	 * Set value used for filling default data items (D-2) in selected DMS records. The first character of
	 * the string is used to pad default strings in records. Changing this value does not change the value of
	 * existing managed resources.
	 *
	 * @param fillCharacterD2  The record fill character.
	 * @throws DMSException if an error occurs.
	 */
	public void setFillCharacter(String fillCharacterD2) throws DMSException;

	/**
	 * Set the maximum page number to be used in the area for this database manager only.
	 *
	 * @param areaID  The area number.
	 * @param maxPage  The maximum page number.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setMaxPage(int areaID, int maxPage) throws DMSException;

	/**
	 * Set the minimum page number to be used in the area for this database manager only.
	 *
	 * @param areaID  The area number.
	 * @param minPage  The minimum page number.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setMinPage(int areaID, int minPage) throws DMSException;

	/**
	 * Set the priority of DMS requests.
	 *
	 * @param priority  The priority.
	 * @throws DMSException if an error occurs.
	 */
	public void setPriority(int priority) throws DMSException;

}
