package com.fenrenix.os2200.dms;

/**
 * DMSArea is an interface for an area.
 * <p>
 * Objects of the type DMSArea represent areas in a database as described in the DMS documentation. A
 * DMSDatabaseManager obtained from a resource adapter can provide one or more areas. Objects of the type
 * DMSIndexSequentialRecordList represent index sequential lists in areas.
 *
 */
public interface DMSArea {

	/**
	 * Select the first record in an area.
	 *
	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean firstRecord() throws DMSException;

	/**
	 * Select the first record in an area.
	 *
	 * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
	 *  <ul>
	 *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
	 *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
	 *  </ul>

	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean firstRecord(int fetchWithLockMode) throws DMSException;

	/**
	 * Get the name of the area.
	 *
	 * @return The area name.
	 * @throws DMSException if an error occurs.
	 */
	public String getAreaName() throws DMSException;

	/**
	 * Get the record represented by the page and line numbers.
	 *
	 * @param pageNumber  The page number of a record in this area.
	 * @param lineNumber  The line number of a record in this area.
	 * @return DMSRecord  On success, the specified record. On failure, null.
	 * @throws DMSRecordNotFoundException if no record was found at the given page and line number.
	 * @throws DMSException if an error occurs.
	 */
	public DMSRecord getRecord(int pageNumber, int lineNumber) throws DMSException;

	/**
	 * Get the selected record.
	 *
	 * @return DMSRecord  The selected record. Returns null if there is no selected record.
	 * @throws DMSException if an error occurs or if this is an index sequential list (ISL) object.
	 */
	public DMSRecord getSelectedRecord() throws DMSException;

	/**
	 * Select the last record in an area.
	 *
	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean lastRecord() throws DMSException;

	/**
	 * Select the last record in an area.
	 *
	 * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
	 *  <ul>
	 *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
	 *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
	 *  </ul>

	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean lastRecord(int fetchWithLockMode) throws DMSException;

	/**
	 * Select the next record in an area.
	 *
	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean nextRecord() throws DMSException;

	/**
	 * Select the next record in an area.
	 *
	 * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
	 *  <ul>
	 *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
	 *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
	 *  </ul>

	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean nextRecord(int fetchWithLockMode) throws DMSException;

	/**
	 * Select the previous record in an area.
	 *
	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean previousRecord() throws DMSException;

	/**
	 * Select the previous record in an area.
	 *
	 * @param fetchWithLockMode  The "fetch with lock" mode for this operation:
	 *  <ul>
	 *    <li>DMSDatabaseManager.NO_FETCH_WITH_LOCK</li>
	 *    <li>DMSDatabaseManager.DYNAMIC_FETCH_WITH_LOCK</li>
	 *  </ul>

	 * @return true if success, else false.
	 * @throws DMSException if an error occurs.
	 */
	public boolean previousRecord(int fetchWithLockMode) throws DMSException;

	/**
	 * Select the record represented by the database key.
	 *
	 * @param databaseKey  The database key of the record to select.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setSelectedRecord(DMSDatabaseKey databaseKey) throws DMSException;

	/**
	 * Select the specified record.
	 *
	 * @param record  The record to select.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setSelectedRecord(DMSRecord record) throws DMSException;

}
