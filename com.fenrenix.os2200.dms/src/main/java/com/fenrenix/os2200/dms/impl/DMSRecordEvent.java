package com.fenrenix.os2200.dms.impl;

import java.util.EventObject;
import java.util.List;

/**
 *
 * @see DMSRecordEventHandler
 * @see DMSRecordEventListener
 *
 */
 
public final class DMSRecordEvent extends EventObject {

    /**
     * Fields set in the constructors stay fixed afterwards.
     */
    static final long serialVersionUID = 643415549569029009L;

    /**
     * The event that occurs when a record or container is deleted.
     */
    public static final int RECORD_DELETED = 1;

    /**
     * The event that occurs when a record is modified.
     */
    public static final int RECORD_MODIFIED = 2;

    /**
     * The event that occurs when a record is removed.
     */
    public static final int RECORD_REMOVED = 3;

    private int       eventID;
    /**
     * Stays null for events built without an info list, so listeners have to handle a null return
     * from getEventInfo.
     */
    private List<?> eventInfo = null;

    /**
     * Construct a new DMSRecordEvent.
     *
     * @param eID		A valid record event ID.
     *
     * @param source	The DMSObject that throws the event.
     *
     */

    public DMSRecordEvent (int eID, Object source)
    {
	// EventObject throws IllegalArgumentException for a null source.
	super(source);

	//
	// Set the event ID
	//
	eventID = eID;
    }

    /**
     * Construct a new DMSRecordEvent and store a List
     * containing data about the event being thrown.
     *
     * @param eID		A valid record event ID.
     *
     * @param info		List of information about the event.
     *
     * @param source		The DMSObject that throws the event.
     *
     */

    public DMSRecordEvent (int eID, List<?> info, Object source)
    {
	super (source);

	//
	// Set the event ID
	//
	eventID = eID;

	//
	// Set any associated information
	//
	eventInfo = info;
    }

    /**
     * Get the eventID for Events that have been thrown.
     *
     * @return 		The ID of the event that has been thrown.
     *
     */

    public int getEventID ()
    {
    	return (eventID);
    }

    /**
     * Get any associated eventInfo for Events that have been thrown.
     *
     * @return List 	The List containing the data about the event thrown.
     *
     */

    public List<?> getEventInfo ()
    {
    	return (eventInfo);
    }
}
