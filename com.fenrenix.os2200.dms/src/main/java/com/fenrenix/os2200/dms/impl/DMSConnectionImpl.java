package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSConnection;
import com.fenrenix.os2200.dms.DMSException;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;

/**
 * Connection handle bound to a DMSManagedConnectionImpl.
 */
public final class DMSConnectionImpl extends DMSAbstractConnection implements DMSConnection {
    /** Serialization version identifier. */
    static final long serialVersionUID = 5720888578295727050L;

    /**
     * Instantiates this class with required parameters.
     * 
     * @param mc is the managed connection that owns this handle.
     */
    public DMSConnectionImpl(final DMSManagedConnectionImpl mc) {
        super(mc);

        return;
    } // end DMSConnectionImpl(DMSManagedConnectionImpl)

    /*
     * (non-Javadoc)
     * 
     * @see com.fenrenix.os2200.dms.impl.DMSAbstractConnection#associateConnection(com.fenrenix.os2200.dms.impl.DMSManagedConnectionImpl)
     */
    @Override
    void associateConnection(final DMSManagedConnectionImpl mc) {
        // Disconnect this connection handle from its ManagedConnection instance.
        DMSManagedConnectionImpl targetConn = (DMSManagedConnectionImpl) this.getOwner();

        // Removal comes before adding to the new owner so the handle is never listed under two
        // managed connections; the owner is switched last.
        targetConn.removeConnectionHandle(this);

        // Connect this connection handle to the new ManagedConnection instance.
        mc.addConnectionHandle(this);

        this.setOwner(mc);

        return;
    } // end associateConnection(DMSManagedConnectionImpl)

    /*
     * (non-Javadoc)
     * 
     * @see com.fenrenix.os2200.dms.DMSConnection#getLocalTransaction()
     */
    @Override
    public LocalTransaction getLocalTransaction() throws DMSException {
        DMSManagedConnectionImpl mc = null;

        try {
            // The owner is always cast to DMSManagedConnectionImpl; failures from the managed
            // connection become DMSException with the cause kept.
            mc = (DMSManagedConnectionImpl) this.getOwner();
            return mc.getLocalTransaction();
        } catch (final ResourceException re) {
            throw new DMSException(re.getMessage(), re);
        }
    } // end getLocalTransaction()
} // end class DMSConnectionImpl
