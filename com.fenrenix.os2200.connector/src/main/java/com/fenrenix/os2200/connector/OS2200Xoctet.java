package com.fenrenix.os2200.connector;

import java.io.Serializable;

/**
 * Record structure holding binary data for data interchange with an EJB call.
 */
public class OS2200Xoctet implements OS2200Record, Serializable {
  private String recordName;

  private String recordShortDescription;

  private byte[] data;

  private int dataLength;

  // default buffer length
  private static int DEFAULTLENGTH = 512;

  /**
   * Default constructor.
   */
  public OS2200Xoctet() {
    try {
      // maximumCharacters can be null; intValue() then throws NullPointerException and the catch
      // falls back to 512 bytes. dataLength stays 0 until setData is called.
      data = new byte[OS2200AttributeList.maximumCharacters.intValue()];
    } catch (NullPointerException e) {
      data = new byte[OS2200Xoctet.DEFAULTLENGTH];
    }
    recordName = "";
    recordShortDescription = "";
  }

  /**
   * Standard constructor that allows user to set the name
   * @param viewName viewName
   */
  public OS2200Xoctet(String viewName) {
    recordName = viewName;
    try {
      data = new byte[OS2200AttributeList.maximumCharacters.intValue()];
    } catch (NullPointerException e) {
      data = new byte[OS2200Xoctet.DEFAULTLENGTH];
    }
  }

  /**
   * Standard constructor that allows user to set the buffer length
   * @param bufferSize bufferSize
   */
  public OS2200Xoctet(int bufferSize) {
    // A negative bufferSize throws NegativeArraySizeException. Name and description are left null
    // here.
    data = new byte[bufferSize];
  }

  /**
   * This method is used to set the record name.
   * @param viewName The record name.
   */
  public void setRecordName(String viewName) {
    recordName = viewName;
  }

  /**
   * This method is used to get the current record name.
   * @return The currently set record name.
   */
  public String getRecordName() {
    return recordName;
  }

  /**
   * This method is used to get the current record description.
   * @return The currently set description of the record.
   */
  public String getRecordShortDescription() {
    return recordShortDescription;
  }

  /**
   * This method is used to set the record description name.
   * @param recordShortDescription The record description.
   */
  public void setRecordShortDescription(String recordShortDescription) {
    this.recordShortDescription = recordShortDescription;
  }

  /**
   * This method is used to set the data for this record.
   * @param wrByteData The data for this record.
   */
  public void setData(byte[] wrByteData) {
    // Replaces the buffer created by the constructor.
    data = wrByteData;
    // The array is kept by reference, so later changes by the caller show through getData. A null
    // argument throws NullPointerException here, after data is already null.
    dataLength = wrByteData.length;
  }

  /**
   * This method is used to get the currently set data for this record.
   * @return The currently set binary data for this record.
   */
  public byte[] getData() {
    return data;
  }

  /**
   * This method is used to get the length of the data.
   * @return The length of the data last set with setData.
   */
  public int getLength() {
    // Returns 0 for a newly constructed record, whatever size of buffer the constructor allocated.
    return this.dataLength;
  }

  // public methods inherited from java.lang.Object
  /**
   * Extensions of the clone() method for record objects.
   * @return The cloned xoctet record object
   * @exception CloneNotSupportedException A special exception thrown by the Object class clone() function.
   */
  public Object clone() throws CloneNotSupportedException {
    // Object.clone copies fields only, so the clone shares the same data array.
    return super.clone();
  }

  /**
   * This method is used to compare two equality for this record object.
   * @param obj The second xoctet record object with which to compare this object
   * @return True if the objects are equal, otherwise returns false
   */
  public boolean equals(Object obj) {
    // Identity comparison: two records holding equal bytes are still unequal.
    return super.equals(obj);
  }

  /**
   * This method is used to generate a hash code for this object.
   * @return The hashcode for this object
   */
  public int hashCode() {
    // Identity hash, consistent with equals.
    return super.hashCode();
  }

  /**
   * This method is used to get the class name of this record object.
   * @return The string representation of this object
   */
  public String toString() {
    try {
      return getClass().getName();
    } catch (Exception e) {
      return "OS2200Xoctet";
    }
  }

}
