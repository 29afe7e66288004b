package com.fenrenix.os2200.dms;

/**
 * DMSException represents an exception caused by the DMS product.
 * <p>
 * Objects of the type DMSException represent exceptions raised by the DMS interface and that result from
 * the originating DMS product. The error codes and rollback error codes presented by this class match
 * those given the DMS documentation.
 *
 */
@SuppressWarnings("serial")
public class DMSException extends Exception {

	/**
	 * Fixed serialization identifier; changing it makes previously serialized exceptions
	 * unreadable.
	 */
	static final long serialVersionUID = 3037085608204789670L;
	private int errorCode;
	private int errorCommand;
	private int errorStatus;
	private int rollbackErrorCode;

	public DMSException() {
		super();
	}

	public DMSException(String message) {
		super(message);
	}

	public DMSException(Throwable cause) {
		super(cause);
	}

	public DMSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Without a message, getMessage returns null, and toString shows only the class name followed
	 * by any nonzero codes.
	 */
	public DMSException(int errorStatus, int errorCode, int rollbackErrorCode, int errorCommand) {

		this.errorStatus = errorStatus;
		this.errorCode= errorCode;
		this.rollbackErrorCode = rollbackErrorCode;
		this.errorCommand = errorCommand;

	}

	public DMSException(String message, int errorStatus, int errorCode, int rollbackErrorCode, int errorCommand) {

		super(message);
		this.errorStatus = errorStatus;
		this.errorCode= errorCode;
		this.rollbackErrorCode = rollbackErrorCode;
		this.errorCommand = errorCommand;

	}

	public DMSException(String message, Throwable cause,
			int errorStatus, int errorCode, int rollbackErrorCode, int errorCommand) {

		super(message, cause);

		this.errorStatus = errorStatus;
		this.errorCode= errorCode;
		this.rollbackErrorCode = rollbackErrorCode;
		this.errorCommand = errorCommand;

	}

	@Override
	public String toString() {

		String description = super.toString();

		//If information about the exception is present. Append it.
		if (this.errorStatus != 0) {
			description += " ErrorStatus: " + this.errorStatus;
		}
		if (this.errorCode != 0) {
			description += " ErrorCode: " + this.errorCode;
		}
		if (this.rollbackErrorCode != 0) {
			description += " RollbackError: " + this.rollbackErrorCode;
		}
		if (this.errorCommand != 0) {
			description += " ErrorCommand: " + this.errorCommand;
		}
		return description;

	}

	/**
	 * Get the errorStatus.
	 * @return int  The errorStatus.
	 */
	public int getErrorStatus() {
		return errorStatus;
	}


	/** Get the errorCode.
	 * @return int  The errorCode.
	 */

	public int getErrorCode() {
			return errorCode;
	}

	/** Get the rollbackErrorCode.
	 * @return int  The rollbackErrorCode.
	 */

	public int getRollbackErrorCode() {
			return rollbackErrorCode;
	}


	/** Get the error command id.
	 * @return int  The error command id.
	 */

	public int getErrorCommand() {
			return errorCommand;
	}

}
