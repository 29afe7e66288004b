package com.fenrenix.os2200.dms.impl;

/**
 * This interface is used to support
 * bad item values which are numeric item names. 
 */
public interface DMSBadItemValueAssociation 
{
  /**
   * This method indicates if there a bad item value
   * present for a DMS item name of numeric type.
   *
   * @return Indication of if a bad item value is present.
   */
  public boolean doesBadItemValueExist();
  
  /**
   * Get the bad item value for a bad numeric item value
   *
   * @return The bad item value
   */
  public Object getBadItemValue();

  /**
   * Set the bad item value for a bad numeric item value
   *
   * @param badItemValue A bad numeric item.
   */
  public void setBadItemValue(Object badItemValue);
}
