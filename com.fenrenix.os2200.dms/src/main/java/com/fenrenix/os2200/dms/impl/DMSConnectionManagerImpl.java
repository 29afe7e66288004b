package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSConnection;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * This class implements the standard connection manager. Simply stated, its function is to create new managed
 * connection objects. The methods of this class are automatically called by the application server as required and
 * should not be invoked by application code.
 * 
 */
public final class DMSConnectionManagerImpl
        extends
        DMSObject
        implements ConnectionManager, Serializable {
    /** Required implementation of the Serializable interface */
    static final long serialVersionUID = 3328823177644980074L;

    /**
     * This class's constructor is invoked only by the ManagedConnectionFactory associated with this connector.
     */
    DMSConnectionManagerImpl(DMSManagedConnectionFactoryImpl object) {
        // The owning factory becomes this object's owner in DMSObject.
        super(object);
    }

    /**
     * Allocates an open connection to the target database. A new managed connection is created through the supplied
     * ManagedConnectionFactory, a basic connection event listener is registered with it, and its connection handle is
     * returned.
     * 
     * @param cf
     *            The ManagedConnectionFactory used to create the managed connection.
     * @param requestInfo
     *            The connection request information; may be null.
     * @exception ResourceException
     *                if the requested resource couldn't be allocated.
     * @return the open database connection.
     * 
     */
    public Object allocateConnection(ManagedConnectionFactory cf, ConnectionRequestInfo requestInfo)
            throws ResourceException {
        // *** this is the default implementation not using any component pooling facilities or subject information

        // obtain a new managed connection object
        ManagedConnection mc = cf.createManagedConnection(null, requestInfo);

        // create a basic connection event listener
        ConnectionEventListener eventListener = new DMSConnectionEventListenerImpl();
        // The listener is attached before the handle is obtained so that events raised by the new
        // connection reach it.
        mc.addConnectionEventListener(eventListener);

        // return physical connection to the caller
        return (DMSConnection) mc.getConnection(null, requestInfo);
    }
}
