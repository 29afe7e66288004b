package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSDatabaseKey;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSItemValueException;
import com.fenrenix.os2200.dms.DMSRecord;
import com.fenrenix.os2200.dms.DMSRecordSet;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A record of the database; the generated record classes extend it. An item is reached by the
 * handle of its container (0 is the record itself, see acquireItemHandle) and its 1-based number
 * there. The methods of DMSRecord that take two numbers, such as getInt(int, int), take that
 * handle and number: for an occurrence of a repeating item, the handle of the repeating item and
 * the occurrence number.
 */
public class DMSRecordImpl extends DMSObject implements DMSRecord {

	private final DMSDatabaseManagerImpl databaseManager;
	private final int recordType;
	private final DMSRecordData recordData;
	/**
	 * This field is not final: store and modify replace it with the key the server returns. 0
	 * means the record is not stored yet.
	 */
	private long databaseKey;

	/**
	 * Construct a record.
	 *
	 * @param databaseManager the database manager
	 * @param recordType the record type
	 * @param databaseKey the database key, 0 for a record not stored yet
	 * @param recordData the record's items
	 * @throws DMSException never here; generated subclasses declare it
	 */
	public DMSRecordImpl(DMSDatabaseManagerImpl databaseManager, int recordType, long databaseKey,
			DMSRecordData recordData) throws DMSException {
		// The owner is the database manager's owner, so message texts come from that owner chain's
		// bundle.
		super(databaseManager.getOwner());
		this.databaseManager = databaseManager;
		this.recordType = recordType;
		this.databaseKey = databaseKey;
		this.recordData = recordData;
	}

	/**
	 * Get the record type.
	 *
	 * @return the record type
	 */
	int getRecordType() {
		return recordType;
	}

	/**
	 * Get the handle of a group or repeating item.
	 *
	 * @param handle the handle of its container
	 * @param itemNumber its 1-based number there (for a repeating group, the occurrence)
	 * @return its handle
	 * @throws DMSException if the item is not a group or repeating item
	 */
	protected int acquireItemHandle(int handle, int itemNumber) throws DMSException {
		return recordData.findChildContainer(handle, itemNumber).getContainerID();
	}

	/**
	 * Add an occurrence at the end of a repeating item whose count is held by an ODO item.
	 *
	 * @param repeaterHandle the handle of the repeating item
	 * @param itemCode the subschema code of the item
	 * @param odoIndex the 1-based number of the ODO item in the record
	 * @return the number of the new occurrence
	 * @throws DMSException if the occurrence cannot be added
	 */
	public int addItem(int repeaterHandle, int itemCode, int odoIndex) throws DMSException {
		// With APPEND_INDICATOR the returned number is the new occurrence count.
		return addItem(repeaterHandle, itemCode, DMSRecordData.APPEND_INDICATOR, odoIndex);
	}

	/**
	 * Insert an occurrence into a repeating item whose count is held by an ODO item.
	 *
	 * @param repeaterHandle the handle of the repeating item
	 * @param itemCode the subschema code of the item
	 * @param insertAt the number the new occurrence gets
	 * @param odoIndex the 1-based number of the ODO item in the record
	 * @return the number of the new occurrence
	 * @throws DMSException if the occurrence cannot be added
	 */
	public int addItem(int repeaterHandle, int itemCode, int insertAt, int odoIndex) throws DMSException {
		DMSAddRecordItemTask task = new DMSAddRecordItemTask(databaseManager);
		task.setRecordType(recordType);
		task.setStartPosition(itemCode);
		task.setRecordData(recordData);
		task.setRepeaterHandle(repeaterHandle);
		task.setItemInsertIndex(insertAt);
		task.performTask();
		// The count is taken after the server added the occurrence, so the ODO item matches what
		// is present. With 3 occurrences, an append gives 4 and returns 4.
		int count = recordData.findParent(repeaterHandle).size();
		recordData.updateODOItemCount(odoIndex, count);
		// An inserted occurrence returns insertAt itself.
		return (insertAt == DMSRecordData.APPEND_INDICATOR) ? count : insertAt;
	}

	public void removeItem(int repeaterHandle, int occurrence, int odoIndex) throws DMSException {
		// The upper bound is exclusive. Removing occurrence 2 passes 2 and 3, so exactly one
		// occurrence goes.
		recordData.removeRepeatingItems(repeaterHandle, occurrence, occurrence + 1, odoIndex);
	}

	public void removeItemRange(int repeaterHandle, int fromOccurrence, int toOccurrence, int odoIndex)
			throws DMSException {
		// toOccurrence is passed as given, so it is exclusive, as in removeItem.
		recordData.removeRepeatingItems(repeaterHandle, fromOccurrence, toOccurrence, odoIndex);
	}

	public void delete() throws DMSException {
		delete(0);
	}

	public void deleteAll() throws DMSException {
		delete(1);
	}

	public void deleteIfEmpty() throws DMSException {
		delete(2);
	}

	/**
	 * The delete types sent are 0, 1 and 2, one for each public delete method.
	 */
	private void delete(int deleteType) throws DMSException {
		DMSDeleteRecordTask task = new DMSDeleteRecordTask(databaseManager);
		task.setDatabaseKey(databaseKey);
		task.setDeleteType(deleteType);
		task.performTask();
		// The event fires only after the task returns without throwing. databaseKey is left
		// unchanged.
		databaseManager.getEventHandler().processEvent(new DMSRecordEvent(DMSRecordEvent.RECORD_DELETED, this));
	}

	public BigDecimal getBigDecimal(int itemNumber) throws DMSException {
		return getBigDecimal(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public BigDecimal getBigDecimal(int handle, int itemNumber) throws DMSException {
		return valueOf(recordData.findBigDecimalItem(handle, itemNumber));
	}

	public BigInteger getBigInteger(int itemNumber) throws DMSException {
		return getBigInteger(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public BigInteger getBigInteger(int handle, int itemNumber) throws DMSException {
		return valueOf(recordData.findBigIntegerItem(handle, itemNumber));
	}

	public DMSDatabaseKey getDatabaseKey() throws DMSException {
		return new DMSDatabaseKeyImpl(databaseManager, databaseKey);
	}

	public double getDouble(int itemNumber) throws DMSException {
		return getDouble(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public double getDouble(int handle, int itemNumber) throws DMSException {
		Double value = valueOf(recordData.findDoubleItem(handle, itemNumber));
		// A null value reads as 0, so an unset item and a stored 0 look alike here. The BigDecimal
		// and BigInteger getters keep null.
		return (value == null) ? 0 : value;
	}

	public float getFloat(int itemNumber) throws DMSException {
		return getFloat(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public float getFloat(int handle, int itemNumber) throws DMSException {
		Float value = valueOf(recordData.findFloatItem(handle, itemNumber));
		return (value == null) ? 0 : value;
	}

	public int getInt(int itemNumber) throws DMSException {
		return getInt(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public int getInt(int handle, int itemNumber) throws DMSException {
		Integer value = valueOf(recordData.findIntegerItem(handle, itemNumber));
		return (value == null) ? 0 : value;
	}

	public long getLong(int itemNumber) throws DMSException {
		return getLong(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public long getLong(int handle, int itemNumber) throws DMSException {
		Long value = valueOf(recordData.findLongItem(handle, itemNumber));
		return (value == null) ? 0 : value;
	}

	public short getShort(int itemNumber) throws DMSException {
		return getShort(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public short getShort(int handle, int itemNumber) throws DMSException {
		Short value = valueOf(recordData.findShortItem(handle, itemNumber));
		return (value == null) ? 0 : value;
	}

	public String getString(int itemNumber) throws DMSException {
		return getString(DMSRecordData.RECORD_DATA_HANDLE, itemNumber);
	}

	public String getString(int itemNumber, String characterSet) throws DMSException {
		return getString(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, characterSet);
	}

	public String getString(int handle, int itemNumber) throws DMSException {
		DMSString item = recordData.findStringItem(handle, itemNumber);
		// The character set follows the item's usage type.
		return decode(item, databaseManager.obtainCharacterSet(item.getUsageType()));
	}

	public String getString(int handle, int itemNumber, String characterSet) throws DMSException {
		return decode(recordData.findStringItem(handle, itemNumber), characterSet);
	}

	/**
	 * Get the set of the given ID that this record owns or belongs to.
	 *
	 * @param recordSetID the set ID
	 * @return the set, or null if the record neither owns nor belongs to one
	 * @throws DMSException if the server cannot tell
	 */
	public DMSRecordSet getRecordSet(int recordSetID) throws DMSException {
		DMSIsInSetTask task = new DMSIsInSetTask(databaseManager);
		task.setDatabaseKey(databaseKey);
		task.setRecordSetID(recordSetID);
		task.performTask();
		// isOwner is passed on so the set knows whether this record is its owner or a member.
		if (task.isOwner() || task.isMember()) {
			return new DMSRecordSetImpl(databaseManager, recordSetID, task.isOwner(), this);
		}
		return null;
	}

	public boolean hasPendingChanges() {
		return hasUpdates(recordData);
	}

	public boolean isNewRecord() {
		// Only a record that was never stored has key 0. After store, write sets the key the
		// server returned.
		return databaseKey == 0;
	}

	public void keepLock() throws DMSException {
		DMSKeepLockTask task = new DMSKeepLockTask(databaseManager);
		task.setRecordType(recordType);
		task.setDatabaseKey(databaseKey);
		task.performTask();
	}

	public void modify() throws DMSException {
		// An empty list means no owner sets are given.
		modify(new ArrayList<DMSRecordSet>());
	}

	public void modify(DMSRecordSet ownerRecordSet) throws DMSException {
		modify(List.of(ownerRecordSet));
	}

	public void modify(List<DMSRecordSet> ownerRecordSets) throws DMSException {
		write(true, ownerRecordSets);
		databaseManager.getEventHandler()
				.processEvent(new DMSRecordEvent(DMSRecordEvent.RECORD_MODIFIED, ownerRecordSets, this));
	}

	/**
	 * Remove this record from a manual set.
	 *
	 * @param recordSetID the set ID
	 * @throws DMSException if the record cannot be removed
	 */
	public void remove(int recordSetID) throws DMSException {
		removeRecord(List.of(recordSetID));
	}

	/**
	 * Remove this record from all the manual sets it belongs to.
	 *
	 * @throws DMSException if the record cannot be removed
	 */
	public void removeAll() throws DMSException {
		// An empty list means all manual sets the record belongs to.
		removeRecord(new ArrayList<Integer>());
	}

	/**
	 * Remove this record from sets.
	 *
	 * @param recordSetIDs the set IDs; empty for all manual sets
	 * @throws DMSException if the record cannot be removed
	 */
	void removeRecord(List<Integer> recordSetIDs) throws DMSException {
		DMSRemoveTask task = new DMSRemoveTask(databaseManager);
		task.setDatabaseKey(databaseKey);
		task.setRecordSetIDs(recordSetIDs);
		task.performTask();
		// The event fires only after the task succeeds. It carries the same list, which may be
		// empty.
		databaseManager.getEventHandler()
				.processEvent(new DMSRecordEvent(DMSRecordEvent.RECORD_REMOVED, recordSetIDs, this));
	}

	public void setBigDecimal(int itemNumber, BigDecimal value) throws DMSException {
		setBigDecimal(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setBigDecimal(int handle, int itemNumber, BigDecimal value) throws DMSException {
		recordData.findBigDecimalItem(handle, itemNumber).setValue(value);
	}

	public void setBigInteger(int itemNumber, BigInteger value) throws DMSException {
		setBigInteger(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setBigInteger(int handle, int itemNumber, BigInteger value) throws DMSException {
		recordData.findBigIntegerItem(handle, itemNumber).setValue(value);
	}

	public void setDouble(int itemNumber, double value) throws DMSException {
		setDouble(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setDouble(int handle, int itemNumber, double value) throws DMSException {
		recordData.findDoubleItem(handle, itemNumber).setValue(value);
	}

	public void setFloat(int itemNumber, float value) throws DMSException {
		setFloat(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setFloat(int handle, int itemNumber, float value) throws DMSException {
		recordData.findFloatItem(handle, itemNumber).setValue(value);
	}

	public void setInt(int itemNumber, int value) throws DMSException {
		setInt(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setInt(int handle, int itemNumber, int value) throws DMSException {
		recordData.findIntegerItem(handle, itemNumber).setValue(value);
	}

	public void setLong(int itemNumber, long value) throws DMSException {
		setLong(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setLong(int handle, int itemNumber, long value) throws DMSException {
		recordData.findLongItem(handle, itemNumber).setValue(value);
	}

	public void setShort(int itemNumber, short value) throws DMSException {
		setShort(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setShort(int handle, int itemNumber, short value) throws DMSException {
		recordData.findShortItem(handle, itemNumber).setValue(value);
	}

	public void setString(int itemNumber, String value) throws DMSException {
		setString(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value);
	}

	public void setString(int itemNumber, String value, String characterSet) throws DMSException {
		setString(DMSRecordData.RECORD_DATA_HANDLE, itemNumber, value, characterSet);
	}

	public void setString(int handle, int itemNumber, String value) throws DMSException {
		DMSString item = recordData.findStringItem(handle, itemNumber);
		// The item is looked up twice: here for its usage type, and again in the four-argument
		// setString.
		setString(handle, itemNumber, value, databaseManager.obtainCharacterSet(item.getUsageType()));
	}

	public void setString(int handle, int itemNumber, String value, String characterSet) throws DMSException {
		try {
			// value must not be null, because getBytes on null throws NullPointerException.
			recordData.findStringItem(handle, itemNumber).setValue(value.getBytes(characterSet));
		} catch (UnsupportedEncodingException e) {
			throw new DMSException(retrieveText("2203", characterSet), e);
		}
	}

	public void store() throws DMSException {
		store(new ArrayList<DMSRecordSet>());
	}

	public void store(DMSRecordSet ownerRecordSet) throws DMSException {
		// A null set becomes a null list, which the list overload turns into an empty list, the
		// same as store().
		store((ownerRecordSet == null) ? null : List.of(ownerRecordSet));
	}

	public void store(List<DMSRecordSet> ownerRecordSets) throws DMSException {
		write(false, (ownerRecordSets == null) ? new ArrayList<DMSRecordSet>() : ownerRecordSets);
	}

	public String toXML() throws DMSException {
		return toXML(false, null);
	}

	/**
	 * Get the record as XML: an element named for the record with its database key, holding one
	 * item or group element per item, numbered as the accessors number them.
	 *
	 * @param formatted true to put each item on its own, indented line
	 * @param recordName the name of the record element, or null for "record"
	 * @return the XML text
	 * @throws DMSException if a character item cannot be decoded
	 */
	public String toXML(boolean formatted, String recordName) throws DMSException {
		String name = (recordName == null) ? "record" : recordName; //$NON-NLS-1$
		StringBuilder xml = new StringBuilder();
		// The database key is written as a decimal long. A new record shows 0.
		xml.append('<').append(name).append(" databaseKey=\"").append(databaseKey).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
		// A null indent means unformatted output with no line breaks.
		appendItems(xml, recordData, formatted ? "\n  " : null); //$NON-NLS-1$
		xml.append(formatted ? "\n</" : "</").append(name).append('>'); //$NON-NLS-1$ //$NON-NLS-2$
		return xml.toString();
	}

	private void appendItems(StringBuilder xml, DMSItemContainer container, String indent) throws DMSException {
		for (int i = 0; i < container.size(); i++) {
			Object entry = container.get(i);
			String tag = (entry instanceof DMSItemContainer) ? "group" : "item"; //$NON-NLS-1$ //$NON-NLS-2$
			// Numbers are 1-based, matching the accessors.
			xml.append((indent == null) ? "" : indent).append('<').append(tag).append(" number=\"").append(i + 1) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\">"); //$NON-NLS-1$
			if (entry instanceof DMSItemContainer child) {
				appendItems(xml, child, (indent == null) ? null : indent + "  "); //$NON-NLS-1$
				// A group's closing tag goes on its own indented line. Items close on the same
				// line.
				xml.append((indent == null) ? "" : indent); //$NON-NLS-1$
			} else {
				// & is replaced first, so the entities added for < and > are not escaped again.
				xml.append(text((DMSItem<?>) entry).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			}
			xml.append("</").append(tag).append('>'); //$NON-NLS-1$
		}
	}

	private String text(DMSItem<?> item) throws DMSException {
		// A bad numeric value is shown as its raw text, whatever the itemValueError setting.
		if ((item instanceof DMSBadItemValueAssociation bad) && bad.doesBadItemValueExist()) {
			return ((DMSBadNumericItemValue) bad.getBadItemValue()).getBadValue();
		}
		if (item instanceof DMSString string) {
			String value = decode(string, databaseManager.obtainCharacterSet(string.getUsageType()));
			// A null string is written as empty content.
			return (value == null) ? "" : value; //$NON-NLS-1$
		}
		return (item.getValue() == null) ? "" : item.getValue().toString(); //$NON-NLS-1$
	}

	private void write(boolean modify, List<DMSRecordSet> recordSets) throws DMSException {
		DMSStoreRecordTask task = new DMSStoreRecordTask(databaseManager, modify);
		task.setRecord(recordType, databaseKey, recordData);
		task.setRecordSets(recordSets);
		task.performTask();
		// A new record gets its key here, so isNewRecord turns false after a store.
		databaseKey = task.getDatabaseKey();
		// Update flags are cleared only after the task succeeded. If it throws, hasPendingChanges
		// still reports the changes.
		clearUpdates(recordData);
	}

	private <T> T valueOf(DMSItem<T> item) throws DMSItemValueException {
		// This throws only when itemValueError is enabled. Otherwise the item's value is returned
		// despite the bad value.
		if ((item instanceof DMSBadItemValueAssociation bad) && bad.doesBadItemValueExist()
				&& databaseManager.getManagedConnection().getConfigProperties().isItemValueErrorEnabled()) {
			DMSBadNumericItemValue value = (DMSBadNumericItemValue) bad.getBadItemValue();
			throw new DMSItemValueException(retrieveText("2513"), value.getItemType(), value.getBadValue());
		}
		return item.getValue();
	}

	private String decode(DMSString item, String characterSet) throws DMSException {
		try {
			// Null bytes give null, not an empty string.
			return (item.getValue() == null) ? null : new String(item.getValue(), characterSet);
		} catch (UnsupportedEncodingException e) {
			throw new DMSException(retrieveText("2203", characterSet), e);
		}
	}

	private static boolean hasUpdates(DMSItemContainer container) {
		for (Object entry : container) {
			// Groups are searched recursively. An updated item at any depth counts.
			if ((entry instanceof DMSItemContainer child) ? hasUpdates(child) : ((DMSItem<?>) entry).isValueUpdated()) {
				return true;
			}
		}
		return false;
	}

	private static void clearUpdates(DMSItemContainer container) {
		for (Object entry : container) {
			if (entry instanceof DMSItemContainer child) {
				clearUpdates(child);
			} else {
				((DMSItem<?>) entry).setValueUpdated(false);
			}
		}
	}
}
