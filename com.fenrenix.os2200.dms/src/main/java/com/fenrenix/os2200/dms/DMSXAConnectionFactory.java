package com.fenrenix.os2200.dms;

/**
 * DMSXAConnectionFactory is an interface for a DMS XA connection factory.
 * <p>
 * Objects of the type DMSXAConnectionFactory are used to obtain DMSXAConnection objects.
 *
 */
public interface DMSXAConnectionFactory {

    /**
     * Create a connection using the name and password stored in the resource adapter.
     *
	 * @return DMSXAConnection
	 * @throws DMSException if an error occurs.
     */
    public DMSXAConnection getConnection() throws DMSException;

    /**
     * Create a connection using the name and password supplied in the call.  These parameters override
     * the values stored in the resource adapter.
     *
     * @param userName
     * @param password
	 * @return DMSXAConnection
	 * @throws DMSException if an error occurs.
     */
    public DMSXAConnection getConnection(String userName, String password) throws DMSException;

}
