package com.fenrenix.os2200.dms;

/**
 * DMSRecordNotFoundException is a subclass of DMSException.
 * <p>
 * Instances of the type DMSRecordNotFoundException are thrown when a requested record was not found.  This
 * exception can indicate the DMS error status and various error values as they are described in the DMS
 * documentation.
 *
 */
@SuppressWarnings("serial")
public final class DMSRecordNotFoundException extends DMSException {

	/**
	 * Fixed serialization identifier; changing it makes previously serialized exceptions
	 * unreadable.
	 */
	static final long serialVersionUID = -7155610647084281555L;

	public DMSRecordNotFoundException() {
		super();
	}

	public DMSRecordNotFoundException(String message) {
		super(message);
	}

	public DMSRecordNotFoundException(Throwable cause) {
		super(cause);
	}

	public DMSRecordNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * These constructors keep the DMS status fields, so callers can catch this exception as
	 * DMSException and still read the error codes.
	 */
	public DMSRecordNotFoundException(int errorStatus, int errorCode, int rollbackErrorCode, int errorCommand) {

		super(errorStatus, errorCode, rollbackErrorCode, errorCommand);

	}

	public DMSRecordNotFoundException(String message, int errorStatus, int errorCode, int rollbackErrorCode, int errorCommand) {

		super(message, errorStatus, errorCode, rollbackErrorCode, errorCommand);

	}

	public DMSRecordNotFoundException(String message, Throwable cause,
			int errorStatus, int errorCode, int rollbackErrorCode, int errorCommand) {

		super(message, cause, errorStatus, errorCode, rollbackErrorCode, errorCommand);

	}
}
