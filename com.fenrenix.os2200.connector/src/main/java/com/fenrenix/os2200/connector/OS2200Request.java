package com.fenrenix.os2200.connector;

/**
 * This class represents the Request record type for 
 * the Fenrenix OS 2200 connector for POJO.
 * 
 * The OS2200Request is an OS2200Record instance, used in the process of creating an OS2200Interaction
 * object. The connector developer uses this class to create a user-defined implementation of the OS2200Record
 * interface for use in requesting a service. 
 *
 */
public class OS2200Request implements OS2200Record 
{
	/** The name of the POJO program to invoke. **/
	private String recordName;

	/** The short Description of the OS2200Request. **/
	private String recordShortDescription;

	/** wrData is used to collect input data from clients. **/
	private String wrData;

	/** dataLength is the length, in characters, of the wrData field to send to the POJO container. **/
	private int dataLength;
	
	
	/**
	 * Default constructor
	 */
	public OS2200Request()
	{
		// Only this constructor gives the description a value, so the one-argument constructor
		// leaves it null.
		recordName = "";
		recordShortDescription = "";
	}

	
	/**
	 * Constructor
	 * @param viewName name of the POJO program to invoke
	 */
	public OS2200Request(String viewName)
	{
		// The description and data stay null, and the length stays 0, until their setters are
		// called.
		recordName = viewName;
	}

	
	//Getter & Setter Methods
	
	/**
	 * Sets the name of the POJO program to invoke.
	 * @param viewName the name of the POJO program
	 */
	public void setRecordName(String viewName) 
	{
		recordName = viewName;
	}

	/**
	 * Gets the name of the POJO program to invoke.
	 * @return the name of the POJO program to invoke
	 */
	public String getRecordName() 
	{
		return recordName;
	}

	
	/**
	 * Gets the record short description.
	 * @return the record short description
	 */
	public String getRecordShortDescription() 
	{
		return recordShortDescription;
	}
	
	
	/**
	 * Sets the record short description.
	 * 
	 * @param recordShortDescription the record short description to set
	 */
	public void setRecordShortDescription(String recordShortDescription) 
	{
		this.recordShortDescription = recordShortDescription;
	}

	
    /**
	 * Sets the data to send to the POJO container.
	 * @param wrData the data to send to the POJO container
	 */
	public void setData(String wrData) 
	{
		this.wrData = wrData;
		// The length is recorded when the data is set. A null argument throws NullPointerException
		// after wrData has already been assigned, so the data is null while the length keeps its
		// old value.
		this.dataLength = wrData.length();
	}

	/** 
	 * Gets the data to send to the POJO container.
	 * @return the String containing the data to send to the POJO container
	 */
	public String getData() 
	{
		return wrData;
	}
	
	
	/** 
	 * Gets the data length.
	 * @return the data length
	 */
	public int getLength() 
	{
		return dataLength;
	}

	
	/**
	 * Clones this object.
	 * 
	 * @return the cloned object
	 * @throws CloneNotSupportedException CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		//Record extends Cloneable
		return super.clone();
	}
	
	
	/**
	 * Determines if this object is equal to another.
	 * 
	 * @param other the other object to compare to this one
	 * @return true if the objects are equal; false otherwise
	 */
	public boolean equals(Object other) 
	{
		// Equality is by object identity, so two requests with the same name and data are not
		// equal.
		return super.equals(other);
	}
	
	
	/**
	 * Gets the hash code for this object.
	 * @return the hash code for this object
	 */
	public int hashCode() 
	{
		return super.hashCode();
	}
	
	
	/**
	 * Gets a String representation of this object.
	 * @return a String representation of this object
	 */
	public String toString() 
	{
		String me;
		try 
		{
			// Subclasses report their own class name, so this returns the type and not the record
			// contents.
			me = this.getClass().getName();
		} 
		catch (Exception e) 
		{
			me = "OS2200Request";
		}
		return me;
	}

}//End of Class OS2200Request
