package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSConnection;
import com.fenrenix.os2200.dms.DMSConnectionFactory;
import com.fenrenix.os2200.dms.DMSException;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;

/**
 * Implements <code>DMSConnectionFactory</code> by allocating connections through the connection manager.
 */
public final class DMSConnectionFactoryImpl extends DMSAbstractConnectionFactory implements DMSConnectionFactory {
    /** Serialization version identifier. */
    static final long serialVersionUID = -7028008071310425729L;

    /**
     * Creates this object using its parent's constructor.
     * 
     * @param mcf used for supporting behavior and to aggregate the instance of this to its creator.
     * @param cm used to allocate connections.
     */
    public DMSConnectionFactoryImpl(final DMSManagedConnectionFactoryImpl mcf, final ConnectionManager cm) {
        super(mcf, cm);

        return;
    } // end DMSConnectionFactoryImpl(DMSManagedConnectionFactoryImpl, ConnectionManager)

    /*
     * (non-Javadoc)
     * 
     * @see com.fenrenix.os2200.dms.DMSConnectionFactory#getConnection()
     */
    @Override
    public DMSConnection getConnection() throws DMSException {

        DMSConnection conn = null;
        final DMSManagedConnectionFactoryImpl mcf = (DMSManagedConnectionFactoryImpl) this.getOwner();

        // No connection request information is passed.
        try {
            // A null request info tells the connection manager to use the factory's configured
            // credentials; ResourceException is rewrapped as DMSException keeping the cause.
            conn = (DMSConnection) this.connectionManager.allocateConnection(mcf, null);
        } catch (final ResourceException re) {
            throw new DMSException(re.getMessage(), re);
        }

        return conn;
    } // end getConnection

    /*
     * (non-Javadoc)
     * @see com.fenrenix.os2200.dms.DMSConnectionFactory#getConnection(java.lang.String, java.lang.String)
     */
    @Override
    public DMSConnection getConnection(final String username, final String password) throws DMSException {

        DMSConnection conn = null;
        final DMSManagedConnectionFactoryImpl mcf = (DMSManagedConnectionFactoryImpl) this.getOwner();
        // Credentials go in a request info object so the connection manager can match or create a
        // managed connection for them.
        final DMSConnectionRequestInfoImpl cri = new DMSConnectionRequestInfoImpl(mcf, username, password);

        try {
            conn = (DMSConnection) this.connectionManager.allocateConnection(mcf, cri);
        } catch (final ResourceException re) {
            throw new DMSException(re.getMessage(), re);
        }

        return conn;
    } // end getConnection
} // end class DMSConnectionFactoryImpl
