package com.fenrenix.os2200.dms.custom;

/**
 *  This interface is used whenever an object
 *  handled by the DMS Resource Adapter that
 *  needs to be created whenever a call is
 *  made to the DMS database using that
 *  object. 
 */
public interface ObjectFactory
{
  /**
   *  Creates and returns an object associated
   *  with a table or record.
   *
   *  @param  table  table ID for a table or
   *                 record ID for a record
   *  @return object associated with a table
   *          or a record
   */
  public Object create(Integer table);

  /**
   *  Creates and returns an object associated
   *  with a table or record with given
   *  parameters.
   *
   *  @param  table          table ID for a 
   *                         table or record 
   *                         ID for a record
   *  @param  parameterTypes parameter types
   *  @param  parameters     parameters
   *  @return object associated with a table
   *          or a record
   */
  public Object create(Integer table, Class<?>[] parameterTypes, 
                       Object[] parameters);
}
