package com.fenrenix.os2200.dms;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * DMSRecord is an interface for a DMS record.
 * <p>
 * Objects of the type DMSRecord represent DMS records in a database as described in the DMS documentation.
 * A DMSDatabaseManager can provide a DMSRecord.
 *
 */
public interface DMSRecord {

	/**
	 * Add items from the requested file occurrence into the current record.
	 *
	 * @param dmsRecordNumber
	 * @param dmsItemNumber
	 * @param occurrenceCount  Number of occurrences to insert.
	 * @return int  The number of occurrences inserted.
	 * @throws DMSException if an error occurs.
	 */
	public int addItem(int dmsRecordNumber, int dmsItemNumber, int occurrenceCount) throws DMSException;

	/**
	 * Add items from the requested file occurrence into the current record.
	 *
	 * @param dmsRecordNumber
	 * @param dmsItemNumber
	 * @param startingOccurrence
	 * @param occurrenceCount  Number of occurrences to insert.
	 * @return int  The number of occurrences inserted.
	 * @throws DMSException if an error occurs.
	 */
	public int addItem(int dmsRecordNumber, int dmsItemNumber, int startingOccurrence, int occurrenceCount) throws DMSException;

	/**
	 * Delete the current record and remove it from all DMS manual sets it is linked.  Do not delete member
	 * records of "cascade" automatic sets.
	 *
	 * @throws DMSException if an error occurs.
	 */
	public void delete() throws DMSException;

	/**
	 * Delete the current record and all its member records in "cascade" automatic sets, and remove the
	 * current record from all the record's manual sets.
	 *
	 * @throws DMSException if an error occurs.
	 */
	public void deleteAll() throws DMSException;

	/**
	 * Delete current record if it is empty, and remove it from all DMS manual sets it is linked. Do not
     * delete member records of "cascade" automatic sets.
	 *
	 * @throws DMSException if an error occurs.
	 */
	public void deleteIfEmpty() throws DMSException;

	/**
	 * Get a BigDecimal from the specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return BigDecimal
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public BigDecimal getBigDecimal(int dmsItemNumber) throws DMSException, DMSItemValueException;

	/**
	 * Get a BigDecimal from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return BigDecimal
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public BigDecimal getBigDecimal(int dmsItemNumber, int occurrence) throws DMSException, DMSItemValueException;

	/**
	 * Get a BigInteger from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return BigInteger
	 * @throws DMSException if an error occurs.
	 */
	public BigInteger getBigInteger(int dmsItemNumber) throws DMSException;

	/**
	 * Get a BigInteger from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return BigInteger
	 * @throws DMSException if an error occurs.
	 */
	public BigInteger getBigInteger(int dmsItemNumber, int occurrence) throws DMSException;

	/**
	 * Get the database key object of the record.
	 *
	 * @return DMSDatabaseKey
	 * @throws DMSException if an error occurs.
	 */
	public DMSDatabaseKey getDatabaseKey() throws DMSException;

	/**
	 * Get a double from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return double
	 * @throws DMSException if an error occurs.
	 */
	public double getDouble(int dmsItemNumber) throws DMSException;

	/**
	 * Get a double from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return double
	 * @throws DMSException if an error occurs.
	 */
	public double getDouble(int dmsItemNumber, int occurrence) throws DMSException;

	/**
	 * Get a float from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return float
	 * @throws DMSException if an error occurs.
	 */
	public float getFloat(int dmsItemNumber) throws DMSException;

	/**
	 * Get a float from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return float
	 * @throws DMSException if an error occurs.
	 */
	public float getFloat(int dmsItemNumber, int occurrence) throws DMSException;

	/**
	 * Get a int from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return int
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public int getInt(int dmsItemNumber) throws DMSException, DMSItemValueException;

	/**
	 * Get a int from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return int
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public int getInt(int dmsItemNumber, int occurrence) throws DMSException, DMSItemValueException;

	/**
	 * Get a long from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return long
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public long getLong(int dmsItemNumber) throws DMSException, DMSItemValueException;

	/**
	 * Get a long from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return long
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public long getLong(int dmsItemNumber, int occurrence) throws DMSException, DMSItemValueException;

	/**
	 * Get the specified DMSRecordSet for this owner record.
	 *
	 * @param recordSetNumber The number of an existing set in the DMS record.
	 * @return DMSRecordSet The set or null if none.
	 * @throws DMSException
	 */
	public DMSRecordSet getRecordSet(int recordSetNumber) throws DMSException;

	/**
	 * Get a short from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return short
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public short getShort(int dmsItemNumber) throws DMSException, DMSItemValueException;

	/**
	 * Get a short from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return short
	 * @throws DMSException if an error occurs.
	 * @throws DMSItemValueException
	 */
	public short getShort(int dmsItemNumber, int occurrence) throws DMSException, DMSItemValueException;

	/**
	 * Get a String value from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @return String The item data in its external format.
	 * @throws DMSException if an error occurs.
	 */
	public String getString(int dmsItemNumber) throws DMSException;

	/**
	 * Get a String value from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param externalFormat  Either the item's internal or external java format or a custom format.
	 * @return String The item data in its external format.
	 * @throws DMSException if an error occurs.
	 */
	public String getString(int dmsItemNumber, String externalFormat) throws DMSException;

	/**
	 * Get a String value from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @return String The item data in its external format.
	 * @throws DMSException if an error occurs.
	 */
	public String getString(int dmsItemNumber, int occurrence) throws DMSException;

	/**
	 * Get a String value from a specified item in the record.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param externalFormat  Either the item's internal or external java format or a custom format.
	 * @return String The item data in its external format.
	 * @throws DMSException if an error occurs.
	 */
	public String getString(int dmsItemNumber, int occurrence, String externalFormat) throws DMSException;

	/**
	 * Has the current record any pending changes (adds, deletes or modifications).
	 *
	 * @return boolean  true if the record has pending modifications, else false.
	 */
	public boolean hasPendingChanges();

	/**
	 * Does the record exist in the database?
	 *
	 * @return boolean  true if the record does not exist in the database, else false.
	 */
	public boolean isNewRecord();

	/**
	 * Keep the DMS update lock on the current record.
	 *
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void keepLock() throws DMSException;

	/**
	 * Modify the current record.
	 *
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void modify() throws DMSException;

	/**
	 * Modify the current record, disconnect the record from the owner set and reinsert the record
	 * into the set.
	 *
	 * @param ownerRecordSet
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void modify(DMSRecordSet ownerRecordSet) throws DMSException;

	/**
	 * Modify the current record, disconnect the record from the owner set and reinsert the record
	 * into the specified set.
	 *
	 * @param ownerRecordSets  A list of owner sets of type DMSRecordSet.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void modify(List<DMSRecordSet> ownerRecordSets) throws DMSException;

	/**
	 * Remove the specified missing data items referenced by the DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @throws DMSException if an error occurs.
	 */
	public void remove(int dmsItemNumber) throws DMSException;

	/**
	 * Remove the missing data items referenced by the DMSRecord.
	 *
	 * @throws DMSException if an error occurs.
	 */
	public void removeAll() throws DMSException;

	/**
	 * Remove occurrences of the specified item.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param startingOccurrence
	 * @param occurrenceCount  Number of occurrences to delete.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void removeItem(int dmsItemNumber, int startingOccurrence, int occurrenceCount) throws DMSException;

	/**
	 * Remove a range of occurrences of the specified item.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param startingOccurrence
	 * @param stopOccurrence
	 * @param occurrenceCount
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void removeItemRange(int dmsItemNumber, int startingOccurrence, int stopOccurrence, int occurrenceCount)
			throws DMSException;

	/**
	 * Set a BigDecimal value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param bigDecimalValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setBigDecimal(int dmsItemNumber, BigDecimal bigDecimalValue) throws DMSException;

	/**
	 * Set a BigDecimal value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param bigDecimalValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setBigDecimal(int dmsItemNumber, int occurrence, BigDecimal bigDecimalValue) throws DMSException;

	/**
	 * Set a BigInteger value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param bigIntegerValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setBigInteger(int dmsItemNumber, BigInteger bigIntegerValue) throws DMSException;

	/**
	 * Set a BigInteger value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param bigIntegerValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setBigInteger(int dmsItemNumber, int occurrence, BigInteger bigIntegerValue) throws DMSException;

	/**
	 * Set a double value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param doubleValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setDouble(int dmsItemNumber, double doubleValue) throws DMSException;

	/**
	 * Set a double value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param doubleValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setDouble(int dmsItemNumber, int occurrence, double doubleValue) throws DMSException;

	/**
	 * Set a float value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param floatValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setFloat(int dmsItemNumber, float floatValue) throws DMSException;

	/**
	 * Set a float value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param floatValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setFloat(int dmsItemNumber, int occurrence, float floatValue) throws DMSException;

	/**
	 * Set an int value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param intValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setInt(int dmsItemNumber, int intValue) throws DMSException;

	/**
	 * Set an int value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param intValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setInt(int dmsItemNumber, int occurrence, int intValue) throws DMSException;

	/**
	 * Set an long value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param longValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setLong(int dmsItemNumber, long longValue) throws DMSException;

	/**
	 * Set an long value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param longValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setLong(int dmsItemNumber, int occurrence, long longValue) throws DMSException;

	/**
	 * Set a short value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param shortValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setShort(int dmsItemNumber, short shortValue) throws DMSException;

	/**
	 * Set a short value into an item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param shortValue
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setShort(int dmsItemNumber, int occurrence, short shortValue) throws DMSException;

	/**
	 * Set a String value into an item in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param itemValue  The item value in its internal format.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setString(int dmsItemNumber, String itemValue) throws DMSException;

	/**
	 * Set a String value representing the external format into an alpha numeric item in the current
	 * DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param itemValue  The item value in its external format.
	 * @param externalFormat  Either the item's internal or external java format or a custom format.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setString(int dmsItemNumber, String itemValue, String externalFormat) throws DMSException;

	/**
	 * Set a String value representing the external format into an alpha numeric item occurrence in the
	 * current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param itemValue  The item value in its external format.
	 * @param externalFormat  Either the item's internal or external java format or a custom format.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setString(int dmsItemNumber, int occurrence, String itemValue, String externalFormat)
			throws DMSException;

	/**
	 * Set a String value in an alpha numeric item occurrence in the current DMSRecord.
	 *
	 * @param dmsItemNumber  The item number in the record.
	 * @param occurrence  The occurrence of the item.
	 * @param itemValue  The item value as a string.
	 * @return void
	 * @throws DMSException if an error occurs.
	 */
	public void setString(int dmsItemNumber, int occurrence, String itemValue) throws DMSException;

	/**
	 * Store the new record, at the end of the area, without connecting.
	 *
	 * @return void
	 * @throws DMSItemValueException if an item holds an invalid value.
	 * @throws DMSException if an error occurs.
	 */
	public void store() throws DMSItemValueException, DMSException;

	/**
	 * Store the new record at the end of the area and connect the record into the specified owner set.
	 *
	 * @param ownerRecordSet The owner set for this new record or null if none.
	 * @return void
	 * @throws DMSItemValueException if an item holds an invalid value.
	 * @throws DMSException if an error occurs.
	 */
	public void store(DMSRecordSet ownerRecordSet) throws DMSItemValueException, DMSException;

	/**
	 * Store the new record at the end of the area and connect the record into the specified owner sets.
	 *
	 * @param ownerRecordSets  A list of owner sets of type DMSRecordSet or null if none.
	 * @return void
	 * @throws DMSItemValueException if an item holds an invalid value.
	 * @throws DMSException if an error occurs.
	 */
	public void store(List<DMSRecordSet> ownerRecordSets) throws DMSItemValueException, DMSException;

	/**
	 * Get the XML representation of the record.
	 *
	 * @return String  The XML representation of the record.
	 * @throws DMSException
	 */
	public String toXML() throws DMSException;

	/**
	 * Get the XML representation of the record.
	 *
	 * @param formatted  true to format the XML string.
	 * @param recordName  Name for the record element or null.
	 * @return String  The XML representation of the record.
	 * @throws DMSException
	 */
	public String toXML(boolean formatted, String recordName) throws DMSException;

}
