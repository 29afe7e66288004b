/*
 * Implements a CCI Interaction that sends and receives records through the managed connection
 * behind an OS2200Connection handle. Both execute methods check the spec and its verb, then choose
 * a text path (OS2200Request) or a byte path (OS2200Xoctet) and pass the work to the private
 * mcWrite, mcRead and mcExecute helpers. On the way back, each helper cuts the returned buffer
 * into a 16-unit view name at offset 13 and a payload starting at offset 32. A state machine in
 * setState moves the object between IDLE, ACTIVE and CLOSED. Each execute enters ACTIVE and
 * returns to IDLE, and close is refused while ACTIVE.
 */
package com.fenrenix.os2200.connector;

import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.logging.Level;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.spi.ResourceAdapterInternalException;

public class OS2200Interaction implements Interaction {

	/**
	 * Passed to verifyRecord, where it only chooses the word "input" or "output" in the error
	 * message.
	 */
	private static final int INPUT_RECORD = 0;
	private static final int OUTPUT_RECORD = 1;
	// States
	private static final int IDLE_STATE = 1;
	private static final int ACTIVE_STATE = 2;
	private static final int CLOSED_STATE = 3;
	/**
	 * Holds one of the three state constants, and setState governs every change except the one in
	 * closeInteraction. The range check in setState depends on the values 1 to 3 being contiguous.
	 */
	private int state;
	/**
	 * Captured once in the constructor; mcRead and both mcExecute overloads use this copy, while
	 * both mcWrite overloads fetch the managed connection again from the handle.
	 */
	OS2200ManagedConnection mc;
	/**
	 * Set to null by close and closeInteraction, which is what makes verifyInteractionState report
	 * an inactive connection.
	 */
	private OS2200Connection connection;
	private static final String className = OS2200Interaction.class.getSimpleName();

	/**
	 * Constructs an OS2200Interaction instance
	 * 
	 * @param connection
	 *            Connection handle
	 * @throws ResourceException
	 *             Reserved for connection exception.
	 * @throws ResourceAdapterInternalException
	 *             Thrown if the connection is null.
	 */
	public OS2200Interaction(OS2200Connection connection) throws ResourceException,
			ResourceAdapterInternalException {
		super();
		// A null handle is reported as a ResourceAdapterInternalException with a
		// NullPointerException attached as its cause, instead of as a bare NullPointerException.
		if (connection == null) {
			NullPointerException npe = new NullPointerException("OS2200Connection is null.");
			ResourceAdapterInternalException raie = new ResourceAdapterInternalException(
					"OS2200Connection is null.");
			raie.initCause(npe);
			throw raie;
		} else {
			this.connection = connection;
		}
		// Reading the managed connection here means later changes on the handle are not seen by
		// the helpers that use the field.
		mc = this.connection.getManagedConnection();
		state = IDLE_STATE;
	}

	/**
	 * Clears all warnings reported for this <code>Interaction</code> instance.
	 * 
	 * @throws ResourceException
	 *             Reserved for potential interaction exception.
	 */
	public void clearWarnings() throws ResourceException {
		// Verify Interaction state
		verifyInteractionState();
	}

	/**
	 * Closes the interaction between a client and MCF(EIS).
	 * 
	 * @throws ResourceException
	 *             Reserved for potential interaction exception.
	 */
	public void close() throws ResourceException {
		// setState throws if the interaction is ACTIVE or already CLOSED, so the handle is never
		// dereferenced after an earlier close has nulled it.
		setState(CLOSED_STATE);
		connection.destroyInteraction(this);
		connection = null;
	}

	/**
	 * Marks the interaction closed and drops the connection handle.
	 * 
	 */
	protected void closeInteraction()
			throws javax.resource.spi.IllegalStateException {
		// Unlike close, this bypasses setState, so it will close an ACTIVE interaction. It rejects
		// only a second close and does not notify the connection.
		if (state == CLOSED_STATE) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "closeInteraction",
					"IllegalState Exception thrown. Interaction already Closed.");
			throw new javax.resource.spi.IllegalStateException("Interaction already Closed");
		} else {
			state = CLOSED_STATE;
			connection = null;
		}
	}

	/**
	 * Executes the interaction and returns a new output record of the same kind as the input.
	 * 
	 * @param iSpec
	 *            InteractionSpec
	 * @param inRecord
	 *            input Record
	 * @return output Record, or null if nothing was done
	 * @throws ResourceException
	 *             Exception thrown by Resource Adapter
	 * @throws ResourceAdapterInternalException
	 *             Exception thrown by Resource Adapter
	 */
	public Record execute(InteractionSpec iSpec, Record inRecord)
			throws ResourceException, ResourceAdapterInternalException {
		// Stays false when a helper finds no managed connection or receives an empty response, and
		// in that case the method returns null instead of outRecord.
		boolean result = false;

		// Entering ACTIVE before the try means a closed interaction is rejected here, and the
		// state is left untouched because the catch below does not run.
		setState(ACTIVE_STATE);
		OS2200Record outRecord;

		// OS2200Xoctet or OS2200Request
		if (inRecord instanceof OS2200Request) {
			outRecord = new OS2200Request();
		} else {
			outRecord = new OS2200Xoctet();
		}

		try {
			// Check if the InteractionSpec object is of our implementation
			if (!(iSpec instanceof OS2200InteractionSpec)) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute", 
						"Resource Exception thrown. Invalid InteractionSpec!");
				throw new ResourceException("Invalid InteractionSpec!");
			}
			OS2200InteractionSpec OS2200Ispec = (OS2200InteractionSpec) iSpec;

			// Get interaction verb and take appropriate action.
			int interactionVerb = OS2200Ispec.getInteractionVerb();
			String functionName = OS2200Ispec.getFunctionName();

			switch (interactionVerb) {
			case InteractionSpec.SYNC_SEND:
				verifyRecord(inRecord, INPUT_RECORD);
				if (inRecord instanceof OS2200Request)
					result = mcWrite(functionName, (OS2200Request) inRecord);
				else
					result = mcWrite(functionName, (OS2200Xoctet) inRecord);
				break;
			case InteractionSpec.SYNC_SEND_RECEIVE:
				verifyRecord(inRecord, INPUT_RECORD);
				if (inRecord instanceof OS2200Request)
					result = mcExecute(functionName, (OS2200Request) inRecord,
							(OS2200Request) outRecord);
				else
					result = mcExecute(functionName, (OS2200Xoctet) inRecord,
							(OS2200Xoctet) outRecord);
				break;
			// No input record is verified for a receive, so inRecord only decides which output
			// type is read into.
			case InteractionSpec.SYNC_RECEIVE:
				if (outRecord instanceof OS2200Request)
					result = mcRead((OS2200Request) outRecord);
				else
					result = mcRead((OS2200Xoctet) outRecord);
				break;
			default:
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute", 
						"Resource Exception thrown. Illegal verb = " + interactionVerb);
				throw new ResourceException("Illegal verb = " + interactionVerb);
			}

		} catch (ResourceException re) {
			setState(IDLE_STATE);
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute", 
					"Resource Exception thrown. " + re.getMessage());
			throw re;
		}

		setState(IDLE_STATE);

		if (result)
			return outRecord;
		else
			return null;
	}

	/**
	 * Executes the interaction using the given input and output records.
	 * 
	 * @param iSpec
	 *            InteractionSpec
	 * @param inRecord
	 *            Input Record
	 * @param outRecord
	 *            Output Record
	 * @return boolean
	 * @throws ResourceException
	 *             Exception thrown by Resource Adapter
	 */
	public boolean execute(InteractionSpec iSpec, Record inRecord,
			Record outRecord) throws ResourceException {
		// Same flow as the other execute, except that the caller supplies outRecord and the
		// success flag is returned directly instead of a record or null.
		boolean result = false;

		setState(ACTIVE_STATE);

		try {
			// Check if the InteractionSpec object is of our implementation
			if (!(iSpec instanceof OS2200InteractionSpec)) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute", 
						"Resource Exception thrown. Invalid InteractionSpec!");
				throw new ResourceException("Invalid InteractionSpec!");
			}
			OS2200InteractionSpec OS2200Ispec = (OS2200InteractionSpec) iSpec;

			// Get interaction verb and take appropriate action.
			int interactionVerb = OS2200Ispec.getInteractionVerb();
			String functionName = OS2200Ispec.getFunctionName();

			switch (interactionVerb) {
			case InteractionSpec.SYNC_SEND:
				verifyRecord(inRecord, INPUT_RECORD);
				if (inRecord instanceof OS2200Request)
					result = mcWrite(functionName, (OS2200Request) inRecord);
				else
					result = mcWrite(functionName, (OS2200Xoctet) inRecord);
				break;
			case InteractionSpec.SYNC_SEND_RECEIVE:
				verifyRecord(inRecord, INPUT_RECORD);
				verifyRecord(outRecord, OUTPUT_RECORD);
				// A Request paired with an Xoctet, or the reverse, passes verifyRecord
				// individually but is rejected here as a mismatch.
				if (inRecord instanceof OS2200Request && outRecord instanceof OS2200Request) {
					result = mcExecute(functionName, (OS2200Request) inRecord,
							(OS2200Request) outRecord);
				} else if (inRecord instanceof OS2200Xoctet && outRecord instanceof OS2200Xoctet) {
					result = mcExecute(functionName, (OS2200Xoctet) inRecord,
							(OS2200Xoctet) outRecord);
				} else {
					OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute",
							"Resource Exception thrown. OS2200Record mismatch: Input and output" +
							" records must be of the same OS2200Record subclass.");
					throw new ResourceException(
							"OS2200Record mismatch: Input and output records must be of "
									+ "the same OS2200Record subclass.");
				}
				break;
			case InteractionSpec.SYNC_RECEIVE:
				verifyRecord(outRecord, OUTPUT_RECORD);
				if (outRecord instanceof OS2200Request)
					result = mcRead((OS2200Request) outRecord);
				else
					result = mcRead((OS2200Xoctet) outRecord);
				break;
			default:
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute", 
						"Resource Exception thrown. Illegal verb = " + interactionVerb);
				throw new ResourceException("illegal verb = " + interactionVerb);
			}

		} catch (ResourceException re) {
			setState(IDLE_STATE);
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "execute", 
					"Resource Exception thrown. " + re.getMessage());
			throw re;
		}

		setState(IDLE_STATE);
		return result;
	}

	/**
	 * Gives the connection associated with this <code>Interaction</code> instance.
	 * 
	 * @return Connection handle
	 */
	public synchronized Connection getConnection() {
		// Synchronized like setState, so a reader sees a consistent state; once CLOSED, null is
		// returned even if the field has not been cleared yet.
		if (state == CLOSED_STATE) {
			return null;
		} else {
			return connection;
		}
	}

	/**
	 * Gives first warning reported by calls on this <code>Interaction</code> instance.
	 * 
	 * @return ResourceWarning
	 * @throws ResourceException
	 *             Reserved for potential interaction exception.
	 */
	public ResourceWarning getWarnings() throws ResourceException {
		// Verify Interaction state
		verifyInteractionState();
		// Always null, after the state check; no warnings are ever collected.
		return null;
	}

	/**
	 * Overridden finalize. Closes the interaction if it wasn't previously closed.
	 * 
	 */
	protected void finalize() {
		try {
			// Any close failure is swallowed, because finalization has no caller to report it to.
			if (state != CLOSED_STATE) {
				closeInteraction();
			}
		} catch (ResourceException re) {
		}
	}

	/**
	 * Verify interaction state, if closed or connection not established, throw exception.
	 * 
	 */
	private void verifyInteractionState()
			throws javax.resource.spi.IllegalStateException {
		// Checked only by clearWarnings and getWarnings; execute relies on setState to reject a
		// closed interaction.
		if (state == CLOSED_STATE) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "verifyInteractionState", 
					"Resource Exception thrown. OS2200Interaction is closed.");
			throw new javax.resource.spi.IllegalStateException("OS2200Interaction is closed");
		} else if (connection == null) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "verifyInteractionState", 
					"Resource Exception thrown. Connection is not active.");
			throw new javax.resource.spi.IllegalStateException("Connection is not active.");
		}
	}

	private boolean mcRead(OS2200Request record) throws ResourceException {
		if (mc == null) {
			return false;
		}
		String rdData;
		try {
			// A socket timeout is rethrown as a ResourceException with the timeout as its cause,
			// so execute's handler resets the state to IDLE.
			rdData = mc.read();
		} catch (SocketTimeoutException ste) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "mcRead",
					"Socket Timeout Exception thrown. " + ste.getMessage());
			ResourceException re = new ResourceException(ste.getMessage());
			re.initCause(ste);
			throw re;
		}
		// An empty read means no message and produces false.
		if (rdData.length() == 0) {
			return false;
		}
		// The payload is everything from index 32 onward, so a 40-character response yields an
		// 8-character payload.
		String data = rdData.substring(32, rdData.length());
		record.setData(data);
		// Setting viewName
		String rdView = rdData.substring(13, 29);
		record.setRecordName(rdView);
		return true;

	}

	private boolean mcWrite(String functionName, OS2200Request record) throws ResourceException {

		// This local variable shadows the field, so writes use the handle's current managed
		// connection.
		OS2200ManagedConnection mc = connection.getManagedConnection();
		if (mc == null) {
			return false;
		}

		String wrData = new String(record.getData());
		String viewName = new String(record.getRecordName());
		mc.write(functionName, viewName, wrData);
		return true;
	}

	private boolean mcExecute(String functionName, OS2200Request inRecord, OS2200Request outRecord)
			throws ResourceException {

		if (mc == null) {
			return false;
		}

		String wrData = new String(inRecord.getData());
		String viewName = new String(inRecord.getRecordName());
		// The response is split the same way as in mcRead, but without the empty check that mcRead
		// performs first.
		String rdData = mc.execute(functionName, viewName, wrData);
		String data = rdData.substring(32, rdData.length());
		outRecord.setData(data);
		// Setting viewName
		String rdView = rdData.substring(13, 29);
		outRecord.setRecordName(rdView);
		return true;
	}
	
	private boolean mcRead(OS2200Xoctet record) throws ResourceException {
		if (mc == null) {
			return false;
		}
		ByteBuffer rdData;
		try {
			rdData = mc.readBytes();
		} catch (SocketTimeoutException ste) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "mcRead",
					"Socket Timeout Exception thrown. " + ste.getMessage());
			ResourceException re = new ResourceException(ste.getMessage());
			re.initCause(ste);
			throw re;
		}
		

		// The length comes from the whole backing array, not from the buffer's position or limit,
		// so every offset below is counted from the start of the array.
		int byteDataLen = rdData.array().length;
		if (byteDataLen == 0) {
			return false;
		} else {
			// For a 100-byte array, the payload is 68 bytes, copied from index 32 to the end.
			byte[] byteData = new byte[byteDataLen - 32];
			rdData.position(32); // for_view = bytes[13:29]
				                     // reserved = bytes[29-32] 
			rdData.get(byteData, 0, byteDataLen-32);
			record.setData(byteData);
			// Setting viewName
			byte[] byteRecordName = new byte[16];
			rdData.position(13);
			rdData.get(byteRecordName, 0, 16);
			
			// The 16 name bytes are decoded with the platform default charset.
			record.setRecordName(new String(byteRecordName));
			return true;
		}
	}
	
	private boolean mcWrite(String functionName,
			OS2200Xoctet record) throws ResourceException {

		OS2200ManagedConnection mc = connection.getManagedConnection();
		
		if (mc == null) {
			return false;
		}
		// The byte array is wrapped, so the buffer shares the record's data and is not a copy.
		ByteBuffer wrData = ByteBuffer.wrap(record.getData());
		String viewName = new String(record.getRecordName());
		mc.writeBytes(functionName, viewName, wrData);
		return true;
	}
	
	private boolean mcExecute(String functionName,
			OS2200Xoctet inRecord, OS2200Xoctet outRecord) throws ResourceException {

		if (mc == null) {
			return false;
		}
		ByteBuffer wrData = ByteBuffer.wrap(inRecord.getData());
		String viewName = new String(inRecord.getRecordName());
		ByteBuffer rdData = mc.executeBytes(functionName, viewName, wrData);
		// As in the byte mcRead, the lengths are counted over the full backing array. For example,
		// a 48-byte array gives a 16-byte payload and a name taken from bytes 13 to 28.
		int byteDataLen  = rdData.array().length;
		if (byteDataLen == 0) {
			return false;
		} else {
			byte[] byteData = new byte[byteDataLen - 32];
			rdData.position(32); // for_view = bytes[13:29]
				                     // reserved = bytes[29-32] 
			rdData.get(byteData,0, byteDataLen-32);
			outRecord.setData(byteData);
			// Setting viewName
			byte[] byteRecordName = new byte[16];
			rdData.position(13);
			rdData.get(byteRecordName, 0, 16);
			
			outRecord.setRecordName(new String(byteRecordName));
			return true;

		}
	}

	/**
	 * Both null and any type other than the two record classes are rejected. recordType only
	 * changes the wording of the message.
	 */
	private void verifyRecord(Record record, int recordType)
			throws ResourceException {
		if (record == null) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "verifyRecord",
					"Resource Exception thrown. Record = null.");
			throw new ResourceException("Null " + (recordType == INPUT_RECORD? "input":"output") + " record!");
		} else if ( !(record instanceof OS2200Request) && !(record instanceof OS2200Xoctet)) {
			OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "verifyRecord",
					"Resource Exception thrown. Record is not an instance of OS2200Record.");
			throw new ResourceException("Unknown " + (recordType == INPUT_RECORD? "input":"output") + " record!");
		}
	}
	
	/**
	 * Method to help stay in a legal state
	 * @param newState state
	 * @throws javax.resource.spi.IllegalStateException
	 * @throws ResourceAdapterInternalException
	 */
	private void setState(int newState)
			throws javax.resource.spi.IllegalStateException,
			ResourceAdapterInternalException {
		synchronized (this) {
			// An unknown value is rejected before the current state is examined, so the state
			// field can never hold a value outside 1 to 3.
			if (newState < IDLE_STATE || newState > CLOSED_STATE) {
				OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "setState", 
						"Illegal State exception thrown. State change is illegal.");
				throw new javax.resource.spi.IllegalStateException("Unknown state: "+ newState);
			}
			switch (state) {
				// From IDLE, any move is allowed, including IDLE to IDLE.
				case IDLE_STATE:
					state = newState;
					break;
				// From ACTIVE, the only forbidden move is to CLOSED. ACTIVE to ACTIVE is accepted,
				// so a second execute that starts during one already in progress is not blocked
				// here.
				case ACTIVE_STATE:
					if (newState == CLOSED_STATE) {
						OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "setState", 
								"Illegal State exception thrown. Interaction is active.");
						throw new javax.resource.spi.IllegalStateException(
								"Interaction is active");
					} else {
						state = newState;
						break;
					}
				// CLOSED is terminal: every move out of it throws, and only the message differs,
				// depending on whether the request is to close again.
				case CLOSED_STATE:
					if (newState == CLOSED_STATE) {
						OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "setState", 
								"Illegal State exception thrown. Interaction already closed.");
						throw new javax.resource.spi.IllegalStateException(
								"Interaction already closed");
					} else {
						OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "setState", 
								"Illegal State exception thrown. Interaction is closed.");
						throw new javax.resource.spi.IllegalStateException(
								"Interaction is closed");
					}
				// Reached only if the state field holds a value outside the constants, which the
				// range check above prevents for changes made through this method.
				default:
					OS2200ResourceAdapter.logEvent(Level.SEVERE, className, "setState", 
							"Resource Adapter Internal Exception thrown. Interaction in unknown state.");
					throw new ResourceAdapterInternalException(
							"Interaction in unknown state " + state);
			}
		}
	}
}
