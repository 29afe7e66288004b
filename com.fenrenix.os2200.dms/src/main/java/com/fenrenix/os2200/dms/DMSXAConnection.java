package com.fenrenix.os2200.dms;

import java.util.Map;

/**
 * DMSXAConnection is an interface for a DMS connection.
 * <p>
 * Objects of the type DMSXAConnection represent DMS connections. A DMSXAConnectionFactory is used to create
 * DMSXAConnection objects. A DMSXAConnection represents a connection to the DMS system that can
 * be used to communicate with the DMS product. A DMSXAConnection can provide one or more
 * DMSDatabaseManager objects, although typically only one is needed. A DMSDatabaseManager
 * may be used to obtain other objects the application can use, such as DMSRecord objects.
 *
 */
public interface DMSXAConnection {

	//  Constants used for option keys when calling getDatabaseManager(String, Map);
	public static final int DMS_INVOKE_KEY       = 1;
	/**
	 * Option keys and values match those in DMSConnection, so one options map works with either
	 * connection type.
	 */
	public static final int DMS_IMPART_KEY       = 2;
	public static final int DMS_FETCH_WITH_LOCK  = 3;
	public static final int DMS_QUEUING          = 4;

	//  Constants used for setting a value for DMS_FETCH_WITH_LOCK:
	public static final int NO_FETCH_WITH_LOCK      = 0;
	/**
	 * STATIC_FETCH_WITH_LOCK is a connection option only; DMSDatabaseManager defines no constant
	 * with value 1.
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
	 * Create a database manager associated with the XA connection.
	 *
	 * @param dmcaName  The name of the schema/subschema.
	 * @return DMSDatabaseManager
	 * @throws DMSException if an error occurs.
	 */
	public DMSDatabaseManager getDatabaseManager(String dmcaName) throws DMSException;

	/**
	 * Create a database manager associated with the XA connection.
	 *
	 * @param dmcaName  The name of the schema/subschema.
	 * @param options  Options for creating a database manager.
	 * @return DMSDatabaseManager
	 * @throws DMSException if an error occurs.
	 */
	public DMSDatabaseManager getDatabaseManager(String dmcaName, Map<Integer, Object> options) throws DMSException;

	/**
     * Close this XA connection.
     *
     * @return void
     * @throws DMSException if an error occurs.
     */
    public void close() throws DMSException;

}
