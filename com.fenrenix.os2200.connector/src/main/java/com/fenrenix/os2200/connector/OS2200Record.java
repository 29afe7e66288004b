package com.fenrenix.os2200.connector;

import javax.resource.cci.Record;

/** 
 * <h5>OS2200Record Interface</h5>
 * Contains the operations for handling the parts of a record.
 *<p>
 *Only Interactions can establish the actual behavior of a Record object.  
 *The setter and getter methods defined in this interface need not be supported by the Record object,
 *  given that not every Interaction need access the methods.
 */
public interface OS2200Record extends Record 
{

	/**
	 * Sets the name of the server program to run.
	 * @param viewName the name of the server program
	 */
	public void setRecordName(String viewName);
	
	/**
	 * Gets the name of the server program run.
	 * @return the name of the server program
	 */
	public String getRecordName();

}
