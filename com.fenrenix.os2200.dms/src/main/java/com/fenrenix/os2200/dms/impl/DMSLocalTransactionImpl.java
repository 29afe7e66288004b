/*
 * Drives local transactions on a managed connection by running begin-thread and end-thread tasks
 * and telling the connection's listeners what happened. begin configures its task from the user ID
 * and the connection's configuration. commit and rollback share one end path that differs only in
 * the end type passed. Listeners are notified only after a task succeeds; a DMSException is
 * wrapped in an EISSystemException and no event fires.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.LocalTransaction;

public final class DMSLocalTransactionImpl extends DMSObject implements LocalTransaction
{
    private DMSConfigProperties configProperties;
    private String userID;
    
    /**
     * Constructor for the transaction.
     * 
     * @param mc the {@link DMSManagedConnectionImpl} which is the owner of this transaction.
     * @param userID the user identifier to be used at thread level
     */
    DMSLocalTransactionImpl(DMSManagedConnectionImpl mc, String userID)
    {
        super(mc);
        
        this.userID = userID;
        
        // Captured once, so begin uses the configuration the connection had when this transaction
        // object was built.
        configProperties = mc.getConfigProperties();
    }

    public void begin() throws ResourceException
    {
        final DMSManagedConnectionImpl mc = (DMSManagedConnectionImpl)getOwner();
        
        DMSBeginThreadTask task = new DMSBeginThreadTask(mc);

        task.setUserID(userID);
        task.setAccessType(configProperties.getAccessTypeNum());
        task.setRecoveryOption(configProperties.getRecoveryOptionNum());
        task.setThreadReuse(configProperties.getThreadReuseNum());

        try
        {
            task.performTask();
            
            // Notify listeners of transaction begin event
            mc.processEvent(new ConnectionEvent(mc, ConnectionEvent.LOCAL_TRANSACTION_STARTED));            
        }
        catch (DMSException e)
        {
            throw new EISSystemException(retrieveText("2700"), e);
        }
    }

    public void commit() throws ResourceException
    {
        // End type 0 commits and 1 rolls back, as performEndThread maps them to events.
        performEndThread (0);
    }

    public void rollback() throws ResourceException
    {
        performEndThread (1);
    }
    
    private void performEndThread(int endTransactionType) throws ResourceException
    {
        final DMSManagedConnectionImpl mc = (DMSManagedConnectionImpl)getOwner();
     
        DMSEndThreadTask task = new DMSEndThreadTask(mc);
        
        task.setEndTransactionType(endTransactionType);
        
        try 
        {
            task.performTask();

            // Any value other than 1 is reported as committed.
            int eventType = ((endTransactionType == 1)
                                ? ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK
                                : ConnectionEvent.LOCAL_TRANSACTION_COMMITTED);

            // Notify listeners of transaction end event
            mc.processEvent(new ConnectionEvent(mc, eventType));

        }
        catch (DMSException e)
        {
            throw new EISSystemException(retrieveText("2701"), e);
        }
    }
}
