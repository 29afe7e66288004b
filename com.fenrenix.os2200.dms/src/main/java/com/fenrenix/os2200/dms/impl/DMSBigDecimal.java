package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.math.BigDecimal;

/**
 * This class contains support for DMS items of type BigDecimal. 
 */
final class DMSBigDecimal extends DMSItem<BigDecimal>
               implements DMSBadItemValueAssociation
{
  /**
   * The attribute used to store bad item values
   * for an item name. 
   */
  private DMSBadNumericItemValue badItemValue = null;
  
  /**
   * This member is used to maintain the class of BigDecimal
   * without having to do a .class on BigDecimal every time.
   */
  static final Class<BigDecimal> _TYPE = BigDecimal.class; 
 
  DMSBigDecimal()
  {
    super();
  }
 
  DMSBigDecimal(BigDecimal bigDecimal)
  {
    super(bigDecimal);
  }

  /**
   * This method is used to determine if the type of the DMSItem is a
   * Class, java.math.BigDecimal.
   *
   * @param typeToCompare Class type to compare
   * @return Whether the attributeType was java.math.BigDecimal.   
   */
  boolean compareType(Class<?> typeToCompare)
  {
    // Class objects are compared by identity, so a subclass of BigDecimal does not match.
    return (_TYPE == typeToCompare);
  }
 
  /**
   * Set the value for a DMSBigDecimal.
   *
   * @param value The value for a DMSBigDecimal
   */
  void setValue(BigDecimal value)
  {
    super.setValue(value);
    // A new value replaces any bad value, so the two are never written together.
    badItemValue = null;
  }
  
  /*************************************************/
  /*             DMSBadItemValueAssociation Interface Methods    */
  /*************************************************/

  /**
   * This method indicates if there a bad item value
   * present for a DMS item name.
   *
   * @return Indication of if a bad item value is present.
   */
  public boolean doesBadItemValueExist()
  {
    return (badItemValue != null);
  }

  /**
   * Get the DMSBadNumericItemValue 
   *
   * @return The DMSBadNumericItemValue value for a DMSBigDecimal
   */
  public Object getBadItemValue()
  {
    return badItemValue;
  }
  
  /**
   * Set the DMSBadNumericItemValue for a DMSBigDecimal
   *
   * @param  badNumericItemValue  Set the badNumericItemValue for a DMSBigDecimal
   */
  public void setBadItemValue(Object badNumericItemValue)
  {
    // Anything other than a DMSBadNumericItemValue throws ClassCastException. null clears the bad
    // value.
    badItemValue = (DMSBadNumericItemValue)badNumericItemValue;
  }
 
  /*************************************************/
  /*           DMSItem Methods    */
  /*************************************************/

  /**
   * This method builds the DMSMessageExt for a DMSBigDecimal.
   *
   * @param requestMessageExt the DMSMessageExt used in this method to
   *                          build the DMSMessageExt for a BigDecimal
   *                          value.   
   * @throws DMSException  The method fails to build this DMSMessageExt.   
   */
  void writeValue(RequestMessageExt requestMessageExt)
         throws DMSException
  {
    // An updated value takes precedence over a bad value. A bad value sends only its item type and
    // never its text. When neither is present, a void argument is written in this item's place.
    if (isValueUpdated() == true)
    {
      BigDecimal bigDecimal = getValue();
      requestMessageExt.putBigDecimalArg(bigDecimal);
    }
    else if (doesBadItemValueExist() == true)
    {
      byte itemType = badItemValue.getItemType();
      requestMessageExt.putBadItemValueArg(itemType);
    }
    else
    {
      requestMessageExt.putVoidArg();
    }
  }
}
