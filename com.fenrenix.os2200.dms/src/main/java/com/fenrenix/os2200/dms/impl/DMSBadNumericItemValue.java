package com.fenrenix.os2200.dms.impl;

/**
 * This class implements support of
 * bad item values which are numeric item names. 
 */
public final class DMSBadNumericItemValue  
{
  /**
   * The attribute used to store the string representation
   * of a bad numeric value.
   */
  private String badValue;

  /**
   * The attribute used to store the item type.
   */
  private byte itemType;

  /**
    * This method is used to build a bad numeric item value
    * and to flag it as such.
    */
  public DMSBadNumericItemValue(byte itemType, String badValue)
  {
    // Holds the text of a numeric value together with its item type. DMSBigDecimal.writeValue
    // sends only the item type back. Neither value is checked for null.
    this.itemType = itemType;
    this.badValue = badValue;
  }
  
  /**
   * Get the string representation of the bad item value.
   * 
   * @return A string representation of the bad item value.
   */
  public String getBadValue()
  {
    return badValue;
  }

  /**
   * Get the item type as a byte.
   * 
   * @return The item type for the bad item value.
   */
  public byte getItemType()
  {
    return itemType;
  }
}
