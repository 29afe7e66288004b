package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import java.util.ArrayList;

/**
 *
 * @see DMSRecordEvent
 * @see DMSRecordEventListener
 *
 */
 
public final class DMSRecordEventHandler extends DMSObject {

    /**
     * ArrayList that contains the Listeners registered
     * for the Events in the DMSRecordEventHandler
     */
    ArrayList<DMSRecordEventListener> listeners;

    DMSRecordEventHandler(DMSObject main)
    {
	super(main);
	// Listeners are kept in registration order and are called in that order; registering the same
	// listener twice means it is called twice.
	listeners = new  ArrayList<DMSRecordEventListener> ();
    }
	
    /**
     * Register A DMSRecordEventListener for the Events in the Handler
     *
     */

    void addEventListener(DMSRecordEventListener dreq)
    {
        listeners.add(dreq);
    }

    /**
     * Process an event caught by the DMSRecordEventHandler.
     * 
     * @param dre A DMSRecordEvent
     */
    void processEvent(DMSRecordEvent dre) throws DMSException
    {
		//
		// Copy the listeners into a local list to call events on, so
		// a Listener's method may add or remove a Listener.
		//
		ArrayList<DMSRecordEventListener> localListeners = (ArrayList<DMSRecordEventListener>)
			listeners.clone();
		
		// Create an EventListener reference used to access the listeners to process
		// the event.
		DMSRecordEventListener   inst = null;

		// Process the event
		for (int i=0; i < localListeners.size(); i++)
		{
			inst = localListeners.get(i);
		    // An event ID that matches none of the cases reaches no listener method, and no error
		    // is raised.
		    switch (dre.getEventID()) {
		    	
		        case DMSRecordEvent.RECORD_DELETED:
		            // If a listener throws, the loop stops and listeners later in the list do not
		            // see the event.
		            inst.recordDeleted(dre);
		            break;
		            
		        case DMSRecordEvent.RECORD_MODIFIED:
		            inst.recordModified(dre);
		        	break;
		        	
		        case DMSRecordEvent.RECORD_REMOVED:
		            inst.recordRemoved(dre);
		            break;
		    }
		}
    }
    
    /**
     * Remove a registered DMSRecordEventListener from the Handler
     *
     */

    void removeListener(DMSRecordEventListener dreq)
    {
	// Removes only the first matching registration, compared by equals.
	listeners.remove(dreq);
    }
}
