package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import java.util.ArrayList;

import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;

/**
 * Dispatches connection events to the registered connection event listeners.
 */
public final class DMSConnectionEventHandler extends DMSObject {
    /** List of connectionEvent listeners. */
    private ArrayList<ConnectionEventListener> listeners;

    /**
     * Constructs this object.
     * @param owner - the object requesting service from this object.
     */
    DMSConnectionEventHandler(final DMSAbstractManagedConnection owner) {
        super(owner);

        this.listeners = new ArrayList<ConnectionEventListener>();

        return;
    } // end DMSConnectionEventHandler

    /**
     * Adds a connectionEvent listener object.
     * @param l object to be notified of connection events.
     */
    void addEventListener(final ConnectionEventListener l) {
        // Duplicates are not filtered, so a listener added twice is notified twice; removeListener
        // drops one occurrence.
        this.listeners.add(l);

        return;
    } // end addEventListener

    
    /**
     * Processes a connection event.
     * @param event object indicating the source of the event.
     * @throws DMSException if the event has an unknown identifier.
     */
    void processEvent(final ConnectionEvent event) throws DMSException {
        // Iterates over a copy so a listener may add or remove listeners during dispatch without
        // disturbing this loop.
        final ArrayList<?> targets = (ArrayList<?>) this.listeners.clone();

        for (int i = 0; i < targets.size(); i = i + 1) {
            final ConnectionEventListener cel = (ConnectionEventListener) targets.get(i);

            // Checked per listener: with no listeners an unknown id is never reported, and
            // otherwise the exception comes on the first listener.
            switch (event.getId()) {
            case ConnectionEvent.CONNECTION_CLOSED:
                cel.connectionClosed(event);
                break;
            case ConnectionEvent.CONNECTION_ERROR_OCCURRED:
                cel.connectionErrorOccurred(event);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED:
                cel.localTransactionCommitted(event);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK:
                cel.localTransactionRolledback(event);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_STARTED:
                cel.localTransactionStarted(event);
                break;
            default:
                throw new DMSException(retrieveText("1500", Integer.toString(event.getId())));
            } // end switch
        } // end for

        return;
    } // end processEvent(ConnectionEvent)

    /**
     * Removes the specified connectionEventListener.
     *
     * @param l is the object to delete from the list of listeners.
     */
    void removeListener(final ConnectionEventListener l) {
        this.listeners.remove(l);

        return;
    } // end removeListener
} // end class DMSConnectionEventHandler
