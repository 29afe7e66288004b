package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * Base of every task: one request to the server and its response. The request starts with the
 * task code; the response starts with the task status (0 when the task succeeded), the DMS error
 * code and the rollback error code. A task built to throw on error throws a DMSException when the
 * status is not 0; the others leave the check to the caller.
 */
class DMSTask extends DMSObject {

	/** The configuration of the managed connection. */
	final DMSConfigProperties configProperties;

	/** The DMS error code of the last response. */
	int errorCode;

	private final DMSAbstractManagedConnection managedConnection;
	private final int taskCode;
	private final boolean throwOnError;
	private int taskStatus;
	private int rollbackErrorCode;

	/**
	 * Construct a task.
	 *
	 * @param managedConnection the connection that performs the task
	 * @param taskCode the task code
	 * @param throwOnError true to throw when the task fails
	 */
	DMSTask(DMSAbstractManagedConnection managedConnection, int taskCode, boolean throwOnError) {
		super(managedConnection);
		this.managedConnection = managedConnection;
		// The configuration is read once, when the task is built.
		this.configProperties = managedConnection.getConfigProperties();
		this.taskCode = taskCode;
		this.throwOnError = throwOnError;
	}

	/**
	 * Write the request arguments; subclasses add theirs after calling this.
	 *
	 * @param request the request
	 * @throws DMSException if an argument cannot be written
	 */
	void buildRequestMessage(RequestMessageExt request) throws DMSException {
		// The task code is always the first argument, and subclasses append theirs only after
		// calling this.
		request.putIntArg(taskCode);
	}

	/**
	 * Read the response; subclasses read theirs after calling this.
	 *
	 * @param response the response
	 * @throws DMSException if the response cannot be read
	 */
	void processResponseMessage(ResponseMessageExt response) throws DMSException {
		// These three values always come first in a response, in this order, and subclasses read
		// their own results only after them.
		taskStatus = response.getIntArg();
		errorCode = response.getIntArg();
		rollbackErrorCode = response.getIntArg();
	}

	/**
	 * Send the request and read the response.
	 *
	 * @throws DMSException if the connection fails, or the task fails and throws on error
	 */
	void performTask() throws DMSException {
		RequestMessageExt request = new RequestMessageExt();
		buildRequestMessage(request);
		// The response is processed before the status check, so a subclass that reads past the
		// three codes must check getTaskStatus itself.
		processResponseMessage(managedConnection.getTaskEngine().performTask(request));
		// A task built with throwOnError false never throws here, and its caller has to check
		// getTaskStatus.
		if (throwOnError) {
			throwExceptionOnError();
		}
	}

	/**
	 * Get the status of the last response.
	 *
	 * @return 0 if the task succeeded
	 */
	final int getTaskStatus() {
		return taskStatus;
	}

	/**
	 * Throw a DMSException if the task failed.
	 *
	 * @throws DMSException if the status is not 0
	 */
	void throwExceptionOnError() throws DMSException {
		if (taskStatus != 0) {
			// The exception carries the status, both error codes and the task code, so a caller
			// can tell which task failed and why.
			throw newException(retrieveText("2200", Integer.toString(errorCode)), taskStatus, errorCode,
					rollbackErrorCode, taskCode);
		}
	}

	/**
	 * Build the exception for a failed task.
	 *
	 * @param message the message
	 * @param status the task status
	 * @param code the DMS error code
	 * @param rollbackCode the rollback error code
	 * @param command the task code
	 * @return the exception
	 */
	DMSException newException(String message, int status, int code, int rollbackCode, int command) {
		// Not final, so a subclass can return a more specific exception type.
		return new DMSException(message, status, code, rollbackCode, command);
	}

	/**
	 * Create an empty item of a DMS item type.
	 *
	 * @param type 1 String, 2 short, 3 int, 4 long, 5 float, 6 double, 10 BigDecimal, 11 BigInteger
	 * @return the item
	 * @throws DMSException for an unknown type
	 */
	final DMSItem<?> createItem(int type) throws DMSException {
		// Any code not listed below, such as 0, 7, 8 or 9, throws with text 2518 naming the code.
		switch (type) {
		case 1:
			return new DMSString();
		case 2:
			return new DMSShort();
		case 3:
			return new DMSInteger();
		case 4:
			return new DMSLong();
		case 5:
			return new DMSFloat();
		case 6:
			return new DMSDouble();
		case 10:
			return new DMSBigDecimal();
		case 11:
			return new DMSBigInteger(null);
		default:
			throw new DMSException(retrieveText("2518", Integer.toString(type)));
		}
	}
}
