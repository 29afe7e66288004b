package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Asks the server to accept a user: the user ID and the password encrypted once upper-cased and
 * once with its case kept.
 */
final class DMSValidateCredentialsTask extends DMSTask {

	private static final int VALIDATE_CREDENTIALS = 42;

	private String userID;
	private String password;
	private String caseSensitivePassword;

	DMSValidateCredentialsTask(DMSAbstractManagedConnection managedConnection) {
		super(managedConnection, VALIDATE_CREDENTIALS, true);
	}

	@Override
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		super.buildRequestMessage(request);
		request.putASCIIStringArg(userID);
		request.putASCIIStringArg(password);
		// The strings are sent as set, in the order user ID, upper-cased password, case-kept
		// password. Nothing here changes their case or encodes them, so callers pass them already
		// prepared.
		request.putASCIIStringArg(caseSensitivePassword);
	}

	void setUserID(String userID) {
		this.userID = userID;
	}

	void setPassword(String password) {
		this.password = password;
	}

	void setCaseSensitivePassword(String caseSensitivePassword) {
		this.caseSensitivePassword = caseSensitivePassword;
	}
}
