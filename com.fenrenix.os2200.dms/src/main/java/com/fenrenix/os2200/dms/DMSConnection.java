package com.fenrenix.os2200.dms;

import java.util.Map;

import javax.resource.spi.LocalTransaction;

/**
 * DMSConnection is an interface for a DMS connection.
 * <p>
 * Objects of the type DMSConnection represent DMS connections. A DMSConnectionFactory is used to create
 * DMSConnection objects. A DMSConnection represents a connection to the DMS system that can
 * be used to communicate with the DMS product. A DMSConnection can provide one or more
 * DMSDatabaseManager objects, although typically only one is needed. Only one transaction is active on a
 * connection at a time. The DMSConnection may be used to obtain a LocalTransaction. A DMSDatabaseManager
 * may be used to obtain other objects the application can use, such as DMSRecord objects.
 *
 */
public interface DMSConnection {

	//  Constants used for option keys when calling getDatabaseManager(String, Map);

	public static final int DMS_INVOKE_KEY       = 1;
	/**
	 * The option keys are distinct values; the value supplied for DMS_FETCH_WITH_LOCK uses the
	 * fetch constants below, and the value for DMS_QUEUING uses the queuing constants.
	 */
	public static final int DMS_IMPART_KEY       = 2;
	public static final int DMS_FETCH_WITH_LOCK  = 3;
	public static final int DMS_QUEUING          = 4;

	//  Constants used for setting a value for DMS_FETCH_WITH_LOCK:

	public static final int NO_FETCH_WITH_LOCK      = 0;
	/**
	 * STATIC_FETCH_WITH_LOCK exists only here as a connection option; DMSDatabaseManager defines
	 * no constant for value 1.
	 */
	public static final int STATIC_FETCH_WITH_LOCK  = 1;
	public static final int DYNAMIC_FETCH_WITH_LOCK = 2;

	//  Constants used for setting a value for DMS_QUEUING:

	public static final int QUEUING_ENABLED  = 0;
	/**
	 * Enabled is 0 and disabled is 1, so a zero value means queuing is enabled.
	 */
	public static final int QUEUING_DISABLED = 1;

	/**
	 * Create a database manager associated with the connection.
	 *
	 * @param dmcaName  The name of the schema/subschema.
	 * @return DMSDatabaseManager
	 * @throws DMSException if an error occurs.
	 */
	public DMSDatabaseManager getDatabaseManager(String dmcaName) throws DMSException;

	/**
	 * Create a database manager associated with the connection.
	 *
	 * @param dmcaName  The name of the schema/subschema.
	 * @param options  Options for creating a database manager.
	 * @return DMSDatabaseManager
	 * @throws DMSException if an error occurs.
	 */
	public DMSDatabaseManager getDatabaseManager(String dmcaName, Map<Integer, Object> options) throws DMSException;

	/**
     * Get a LocalTransaction.
     *
	 * @return LocalTransaction  The new transaction.
	 * @throws DMSException if an error occurs.
     */
    public LocalTransaction getLocalTransaction() throws DMSException;

    /**
     * Close this connection.
     *
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void close() throws DMSException;

}
