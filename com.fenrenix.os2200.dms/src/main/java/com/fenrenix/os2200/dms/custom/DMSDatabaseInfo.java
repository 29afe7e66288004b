package com.fenrenix.os2200.dms.custom;

import com.fenrenix.os2200.dms.DMSException;

/**
 * This interface is used to retrieve DMS
 *  database-specific information for a 
 *  DMSDatabaseManager.
 */
public interface DMSDatabaseInfo
{
  /**
   *  This method returns the Area ID for an area name
   *  for a database specified by a DMSDatabaseManager.
   *
   *  @param  areaName  the area name
   *  @return the Area ID
   *  @throws  DMSException  if an error occurs
   */
  public int getAreaID(String areaName) throws DMSException;
  
  /**
   *  This method returns the area name for an Area ID
   *  for a database specified by a DMSDatabaseManager.
   *
   *  @param  areaID  the area ID
   *  @return the area name
   *  @throws  DMSException  if an error occurs
   */
  public String getAreaName(Integer areaID) throws DMSException;
  
  /**
   *  This method returns the subschema name for 
   *  a database specified by a DMSDatabaseManager.
   *
   *  @return the subschema name
   */
  public String getSubschemaName();
  
  /**
   *  This method returns the subschema file name for 
   *  a database specified by a DMSDatabaseManager.
   *
   *  @return the subschema file name
   */
  public String getSubschemaFileName();
  
  /**
   *  This method returns the subschema timestamp for 
   *  a database specified by a DMSDatabaseManager.
   *
   *  @return the subschema timestamp
   */
  public String getSubschemaTimestamp();
  
  /**
   *  This method returns whether a DMS database
   *  specified by a DMSDatabaseManager is a TIP file.
   *
   *  @return 1 if the DMS database is a TIP file
   *          0 if the DMS database is not a TIP file
   *         -1 if it is not known if the DMS database
   *            is a TIP file
   */
  public int isTIPFile();
}
