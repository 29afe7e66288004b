package com.fenrenix.os2200.dms;

/**
 * DMSConnectionFactory is an interface for a connection factory.
 * <p>
 * Objects of the type DMSConnectionFactory are used to obtain DMSConnection objects. A DMSConnectionFactory
 * is created by DMSResourceAdapter.createConnectionFactory(Map).
 *
 */
public interface DMSConnectionFactory {

    /**
     * Create a connection using the name and password stored in the resource adapter.
     *
	 * @return DMSConnection
	 * @throws DMSException if an error occurs.
     */
    public DMSConnection getConnection() throws DMSException;

    /**
     * Create a connection using the name and password supplied in this call. These parameters override
     * the values stored in the resource adapter.
     *
     * @param userName
     * @param password
	 * @return DMSConnection
	 * @throws DMSException if an error occurs.
     */
    public DMSConnection getConnection(String userName, String password) throws DMSException;

}
