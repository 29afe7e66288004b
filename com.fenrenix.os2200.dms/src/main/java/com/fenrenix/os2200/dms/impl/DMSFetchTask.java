package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSRecordNotFoundException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Base of the fetch tasks. A request starts with the impart token; a found record comes back as
 * its database key, its record type, its layout as for CreateRecord (total size, location and
 * entries) and then one value argument per item in layout order: the value, a bad item value
 * (item type and raw text) or void. Error code 7 ends a collection, 13 means no record was found.
 */
abstract class DMSFetchTask extends DMSRecordTemplate {

	static final int END_OF_COLLECTION = 7;
	static final int NO_RECORD_FOUND = 13;

	final DMSDatabaseManagerImpl databaseManager;
	long databaseKey;
	int recordType;
	int recordSetID;
	int direction;

	private long fetchedKey;
	private int fetchedType;
	private DMSRecordData recordData;

	DMSFetchTask(DMSDatabaseManagerImpl databaseManager, int taskCode, boolean throwOnError) throws DMSException {
		super(databaseManager, taskCode, throwOnError);
		this.databaseManager = databaseManager;
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putIntArg(impartToken);
	}

	@Override
	void processResponseMessage(ResponseMessageExt response) throws DMSException {
		super.processResponseMessage(response);
		// Only status 0 carries a record, so nothing more is read on other statuses.
		if (getTaskStatus() == 0) {
			fetchedKey = response.getLongArg();
			fetchedType = response.getIntArg();
			// The total record size is read and discarded.
			response.getIntArg();
			int location = response.getIntArg();
			// Only location 64 or 32 is followed by an entry count and a layout. Any other value
			// goes to createItem, and the record is that one item.
			if ((location == 64) || (location == 32)) {
				int entries = response.getIntArg();
				recordData = new DMSRecordData(getOwner(), entries);
				processRecordTemplateData(response, recordData, recordData, entries);
			} else {
				recordData = new DMSRecordData(getOwner(), 1);
				recordData.add(createItem(location));
				// The record is marked as a single value rather than a group of items.
				recordData.setContainsItems(false);
			}
			// The values arrive in layout order, so they can only be read once the template is
			// built.
			readValues(response, recordData);
		}
	}

	/**
	 * Create the record fetched.
	 *
	 * @return the record
	 * @throws DMSException if the record class cannot be created
	 */
	DMSRecordImpl createRecord() throws DMSException {
		// recordData is only built by a processResponseMessage call that returned status 0.
		return DMSRecordFactory.createRecord(databaseManager, fetchedType, fetchedKey, recordData);
	}

	boolean isEndOfCollection() {
		return errorCode == END_OF_COLLECTION;
	}

	boolean isNoRecordFound() {
		return errorCode == NO_RECORD_FOUND;
	}

	@Override
	DMSException newException(String message, int status, int code, int rollbackCode, int command) {
		// Code 13 becomes DMSRecordNotFoundException, so callers can catch it apart from other
		// failures.
		return isNoRecordFound() ? new DMSRecordNotFoundException(message, status, code, rollbackCode, command)
				: super.newException(message, status, code, rollbackCode, command);
	}

	void setDatabaseKey(long databaseKey) {
		this.databaseKey = databaseKey;
	}

	void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	void setRecordSetID(int recordSetID) {
		this.recordSetID = recordSetID;
	}

	void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Write key items: their number, then each item code with its value. String keys arrive as
	 * bytes in their character set (DMSDatabaseManagerImpl.processKeyData).
	 */
	static void putKeys(RequestMessageExt request, Map<Integer, Object> keys) {
		// The count goes first so the host knows how many code and value pairs follow.
		request.putIntArg(keys.size());
		for (Map.Entry<Integer, Object> key : keys.entrySet()) {
			request.putIntArg(key.getKey());
			Object value = key.getValue();
			// Bytes go as an ISO-8859-1 string, one char per byte, so every byte value is kept.
			if (value instanceof byte[] bytes) {
				request.putASCIIStringArg(new String(bytes, StandardCharsets.ISO_8859_1));
			} else if (value instanceof Integer i) {
				request.putIntArg(i);
			} else if (value instanceof Long l) {
				request.putLongArg(l);
			} else if (value instanceof Short s) {
				request.putShortArg(s);
			} else if (value instanceof BigInteger b) {
				request.putBigIntegerArg(b);
			} else {
				// Any other type goes through toString, so 2.5f is sent as "2.5".
				request.putBigDecimalArg(new BigDecimal(value.toString()));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void readValues(ResponseMessageExt response, DMSItemContainer container) throws DMSException {
		// The walk is depth-first through nested containers, which matches the order of the
		// values.
		for (Object entry : container) {
			if (entry instanceof DMSItemContainer child) {
				readValues(response, child);
				continue;
			}
			DMSItem<?> item = (DMSItem<?>) entry;
			Object value = response.getArg();
			// A Byte marks a bad item value. Its raw text is the next argument, and the item must
			// support bad values.
			if (value instanceof Byte badType) {
				((DMSBadItemValueAssociation) item).setBadItemValue(
						new DMSBadNumericItemValue(badType, response.getASCIIStringArg()));
			} else if (value != null) {
				if (item instanceof DMSString string) {
					// ISO-8859-1 turns the string back into the bytes it was read from.
					string.setValue(((String) value).getBytes(StandardCharsets.ISO_8859_1));
				} else if (item instanceof DMSDouble d) {
					d.setValue(((BigDecimal) value).doubleValue());
				} else if (item instanceof DMSFloat f) {
					f.setValue(((BigDecimal) value).floatValue());
				} else {
					((DMSItem<Object>) item).setValue(value);
				}
				// The flag is cleared so a value just read from the host is not sent back as an
				// update.
				item.setValueUpdated(false);
			}
		}
	}
}
