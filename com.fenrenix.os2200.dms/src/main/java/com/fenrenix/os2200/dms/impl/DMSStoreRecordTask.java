package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSRecordSet;

import java.util.List;

/**
 * Stores a new record or modifies a stored one: the token, record type, database key (0 when
 * storing), the sets to connect the record to (set ID and the database key that places it in
 * the set occurrence), then one value argument per item in layout order. The response holds the
 * record's database key.
 */
final class DMSStoreRecordTask extends DMSTask {

	/**
	 * Both codes use the same request layout; only the task code tells the server whether to store
	 * or to modify.
	 */
	private static final int STORE = 203;
	private static final int MODIFY = 205;

	private final int impartToken;
	private int recordType;
	private long databaseKey;
	private List<DMSRecordSet> recordSets;
	private DMSRecordData recordData;

	DMSStoreRecordTask(DMSDatabaseManagerImpl databaseManager, boolean modify) throws DMSException {
		super(databaseManager.getManagedConnection(), modify ? MODIFY : STORE, true);
		impartToken = databaseManager.getImpartToken();
		databaseManager.verifyDMRRegistration();
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putIntArg(impartToken);
		request.putIntArg(recordType);
		request.putLongArg(databaseKey);
		// setRecord and setRecordSets must be called before the task is performed. The count comes
		// before the pairs so the server knows how many to read, and an empty list sends 0 with no
		// pairs.
		request.putIntArg(recordSets.size());
		for (DMSRecordSet set : recordSets) {
			request.putIntArg(((DMSRecordSetImpl) set).getRecordSetID());
			request.putLongArg(((DMSRecordSetImpl) set).getDatabaseKey());
		}
		// Values go out depth-first in container order, which is the same order
		// processRecordTemplateData used to build the layout.
		writeValues(request, recordData);
	}

	@Override
	void processResponseMessage(ResponseMessageExt response) throws DMSException {
		super.processResponseMessage(response);
		// The key is read only on success; on failure the response ends after the status codes,
		// and the key given to setRecord stays.
		if (getTaskStatus() == 0) {
			databaseKey = response.getLongArg();
		}
	}

	long getDatabaseKey() {
		return databaseKey;
	}

	void setRecord(int recordType, long databaseKey, DMSRecordData recordData) {
		this.recordType = recordType;
		this.databaseKey = databaseKey;
		this.recordData = recordData;
	}

	void setRecordSets(List<DMSRecordSet> recordSets) {
		this.recordSets = recordSets;
	}

	private static void writeValues(RequestMessageExt request, DMSItemContainer container) throws DMSException {
		for (Object entry : container) {
			// A nested container has no value of its own; only the items inside it are written.
			if (entry instanceof DMSItemContainer child) {
				writeValues(request, child);
			} else {
				((DMSItem<?>) entry).writeValue(request);
			}
		}
	}
}
