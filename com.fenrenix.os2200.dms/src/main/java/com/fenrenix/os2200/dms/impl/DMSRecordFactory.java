package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.custom.ObjectFactory;

/**
 * Creates records through the database manager's object factory.
 *
 */
 
public final class DMSRecordFactory  {

/**
 * Construct a DMSRecordImpl using the database manager's object factory.
 *
 * @param dbp	the database manager
 *
 * @param recordMode the record mode, also used as the key for the
 *                   object factory
 *
 * @param recordID	the ID of the DMSRecord
 *
 * @param recordData	the data of the record
 *
 * @return DMSRecordImpl The newly created DMSRecord object
 *
 * @throws DMSException		Error creating Record
 *
 */
 
 static DMSRecordImpl createRecord(DMSDatabaseManagerImpl  dbp, int recordMode,
	long recordID, DMSRecordData recordData) 
 	throws DMSException {

    // Get a reference to the factory providing the component if any.
    ObjectFactory factory = dbp.getObjectFactory();

    // Construct an array of the classes that are the arguments to the
    // constructor.
    Class cArgs[] = { DMSDatabaseManagerImpl.class,
		      Integer.TYPE, Long.TYPE, DMSRecordData.class 
			};

    // Construct an array of the arguments to the constructor.
    Object oArgs[] = { dbp, Integer.valueOf(recordMode), Long.valueOf(recordID), recordData };

    // Ask the object factory to instantiate the component.
    DMSRecordImpl obj = (DMSRecordImpl) factory.create(Integer.valueOf(recordMode),
		cArgs, oArgs);

    // The factory's result is cast, so a factory that creates an object of another type causes a
    // ClassCastException.
    return(obj);
 }
}
