package com.fenrenix.os2200.dms;

/**
 * DMSDMCA is an interface for a DMS Communications Area (DMCA).
 * <p>
 * Objects of the type DMSDMCA represent Data Management Communications Areas. A DMSDatabaseManager can
 * provide a DMCA. The DMCA is the way the DMS package communicates with the application program. On output,
 * the DMCA indicates the status of the last DMS operation.
 *
 */
public interface DMSDMCA {

	/**
	 * Get the area name referenced by the last DMS operation.
	 *
	 * @return The area name or blanks if none.
	 */
	public String getAreaName();

	/**
	 * Get the bucket value from the last DMS operation.
	 *
	 * @return The calc bucket or zero if none.
	 */
	public int getCalcBucket();

	/**
	 * Get the prime page value from the last DMS operation.
	 *
	 * @return The calc prime page or zero if none.
	 */
	public int getCalcPrimePage();

	/**
	 * Get the command sequence number from the last DMS operation.
	 *
	 * @return The command sequence number or zero if none.
	 */
	public int getCommandSequenceNumber();

	/**
	 * Get the DMR level from the last DMS operation.
	 *
	 * @return The DMR level version or level or blanks.
	 */
	public String getDMRLevel();

	/**
	 * Get the area name from an error encountered on the last DMS operation.
	 *
	 * @return The error area name or blanks if none.
	 */
	public String getErrorAreaName();

	/**
	 * Get the error function from an error encountered on the last DMS operation.
	 *
	 * @return The error function code or zero if none.
	 */
	public int getErrorFunction();

	/**
	 * Get the error item from an error encountered on the last DMS operation.
	 *
	 * @param index  The index of the item required (1 = first, 2 = second...).
	 * @return The name of an item that caused an error.
	 * @throws DMSException if an error occurs.
	 */
	public String getErrorItem(int index) throws DMSException;

	/**
	 * Get the error number from the last DMS operation.
	 *
	 * @return The error number or zero if none.
	 */
	public int getErrorNumber();

	/**
	 * Get the record name from an error encountered on the last DMS operation.
	 *
	 * @return The record name from an error encountered on the last DMS operation or blanks if none.
	 */
	public String getErrorRecordName();

	/**
	 * Get the record set name from an error encountered on the last DMS operation.
	 *
	 * @return The set name or blanks if none.
	 */
	public String getErrorRecordSetName();

	/**
	 * Get the facility reject error status from the last DMS operation.
	 *
	 * @return The facility reject error status or zero if none.
	 */
	public long getFacilityRejectErrorStatus();

	/**
	 * Get the number of error items from the last DMS operation.
	 *
	 * @return The number of error items or zero if none.
	 */
	public int getNumberOfErrorItems();

	/**
	 * Get the page value from the last DMS operation.
	 *
	 * @return The page number or zero if none.
	 */
	public int getPageNumber();

	/**
	 * Get the priority value from the last DMS operation.
	 *
	 * @return The priority or zero if none.
	 */
	public int getPriority();

	/**
	 * Get the name of the last record referenced by the last DMS operation.
	 *
	 * @return The record name or blanks if none.
	 */
	public String getRecordName();

	/**
	 * Get the record number from the last DMS operation.
	 *
	 * @return The record number or zero if none.
	 */
	public int getRecordNumber();

	/**
	 * Get the rollback error code from the last DMS operation.
	 *
	 * @return The rollback error code or zero if none.
	 */
	public int getRollbackErrorCode();

}
