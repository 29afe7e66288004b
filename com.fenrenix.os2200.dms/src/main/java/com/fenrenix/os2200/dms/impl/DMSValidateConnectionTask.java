package com.fenrenix.os2200.dms.impl;

/**
 * Asks the server whether the connection still serves a validated user.
 */
final class DMSValidateConnectionTask extends DMSTask {

	private static final int VALIDATE_CONNECTION = 43;

	DMSValidateConnectionTask(DMSAbstractManagedConnection managedConnection) {
		// Sends only the task code, and a check that fails throws.
		super(managedConnection, VALIDATE_CONNECTION, true);
	}
}
