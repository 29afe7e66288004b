package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import java.util.EventListener;

/**
 *
 * @see DMSRecordEvent
 * @see DMSRecordEventHandler
 *
 */
 
public interface DMSRecordEventListener extends EventListener 
{

    /**
     * Informs the Listener that a Record has been deleted.
     *
     * @param dre The DMSRecordEvent that was thrown
     *
     * @exception DMSException On DMS error.
     */
    void recordDeleted(DMSRecordEvent dre) throws DMSException;

    /**
     * Informs the Listener that a Record has been modified.
     *
     * @param dre The DMSRecordEvent that was thrown
     *
     * @exception DMSException On DMS error.
     */
    void recordModified(DMSRecordEvent dre) throws DMSException;

    /**
     * Informs the Listener that a Record has been removed.
     *
     * @param dre The DMSRecordEvent that was thrown
     *
     * @exception DMSException On DMS error.
     */
    void recordRemoved(DMSRecordEvent dre) throws DMSException;
}
