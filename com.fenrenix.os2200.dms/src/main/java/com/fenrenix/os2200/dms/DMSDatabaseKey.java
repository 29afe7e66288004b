package com.fenrenix.os2200.dms;

/**
 * A DMSDatabaseKey is the database key of a DMS record.
 * <p>
 * Objects that implement the DMSDatabaseKey interface represent database keys of DMS records.  A
 * DMSRecord can provide an object representing the database key of the record.
 *
 */
public interface DMSDatabaseKey {

	/**
	 * Compare two keys.
	 *
	 * @param otherKey
	 * @return int  -1, 0, or +1 as the result of the comparison.
	 * @throws DMSException if an error occurs.
	 */
	public int compareTo(DMSDatabaseKey otherKey) throws DMSException;

	/**
	 * Determine if two database keys represent the same record.
	 *
	 * @param otherKey
	 * @return boolean  True if they represent the same record, else false.
	 */
	public boolean equals(DMSDatabaseKey otherKey);

	/**
	 * Get the area ID number of the key. This is the internal ID number of the key.
	 *
	 * @return int  The area ID of this key.
	 * @throws DMSException if an error occurs.
	 */
	public int getAreaID() throws DMSException;

	/**
	 * Get the area name in the key. This is the area name used internally in the subschema or schema.
	 *
	 * @return String  The area name of this key.
	 * @throws DMSException if an error occurs.
	 */
	public String getAreaName() throws DMSException;

	/**
	 * Get the key in long value format. This is the long value representation of the DMSDatabaseKey.
	 *
	 * @return long  The database key in long value format.
	 * @throws DMSException if an error occurs.
	 */
	public long getDatabaseKey() throws DMSException;

	/**
	 * Get the page value of the key.
	 *
	 * @return int  The page number of the DMSDatabaseKey.
	 * @throws DMSException if an error occurs.
	 */
	public int getPageNumber() throws DMSException;

	/**
	 * Get the line value of the key.
	 *
	 * @return int  The line number of the DMSDatabaseKey.
	 * @throws DMSException if an error occurs.
	 */
	public int getRecordNumber() throws DMSException;

}
