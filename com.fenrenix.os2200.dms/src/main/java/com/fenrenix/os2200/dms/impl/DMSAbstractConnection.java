package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSDatabaseManager;
import com.fenrenix.os2200.dms.DMSException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class implements the
 * base functionality for the 
 * DMSConnectionInterface. This class
 * provides the implementation for
 * the methods that the connection
 * implementations have in common.
 */
public abstract class DMSAbstractConnection extends DMSObject 
                  implements Serializable
{
  /**
   *  This member specifies the version 
   *  ID for this class for serialization.
   */
  private static final long serialVersionUID = 7173821109870140560L;

  /**
   * This constructor must be specified because
   * the class is abstract.
   *
   * @param owner The DMSAbstractManagedConnection for a
   *              DMSConnection
   */
  DMSAbstractConnection(DMSAbstractManagedConnection owner)
  {
    super(owner);
  }

  /**
   * Move this connection handle to another managed connection.
   *
   * @param mc The managed connection that takes over this handle
   */
  abstract void associateConnection(DMSManagedConnectionImpl mc);

  /**
   * Close a handle to a connection. A handle to a connection is usually 
   * specified when a DMSConnection is created. This handle must be closed
   * when the handle is no longer needed.
   *
   * @throws DMSException An error occurred closing a handle to the
   *                      connection.
   */
  public final void close() throws DMSException
  {
    // A null owner means the handle is already closed or invalidated, and then close does nothing.
    DMSAbstractManagedConnection managedConnection = 
      (DMSAbstractManagedConnection)getOwner();

    if (managedConnection != null)
    {
      // The managed connection is told about the close first. Only then is the owner cleared, so a
      // second close becomes a no-op.
      managedConnection.closeConnection(this);
      invalidateConnection();
    }
  }

  /**
   * Create a DMSDatabaseManager for a database
   * 
   * @param databaseName The DMS name for a database
   * @return A DMSDatabaseManager
   * @throws DMSException An error occurred creating the database manager.
   */
  public final DMSDatabaseManager getDatabaseManager(String databaseName) throws DMSException
  {
    // A null name is rejected before the owner is looked up.
    if (databaseName == null)
    {
      throw new IllegalArgumentException(retrieveText("0003"));
    }
    
    DMSAbstractManagedConnection managedConnection = 
      (DMSAbstractManagedConnection)getOwner();
    DMSConfigProperties mcfProps = 
      managedConnection.getConfigProperties();
    // Each call builds a fresh map from the managed connection's config properties, so managers
    // created earlier are unaffected.
    Map<Integer,Object> databaseManagerParameters = new HashMap<Integer,Object>();
    /*
     * Key 4 holds the queuing setting, key 3 the fetch-with-lock setting
     */
    databaseManagerParameters.put(4,
                                      mcfProps.getQueuingNum());
    databaseManagerParameters.put(3,
                                      mcfProps.getFetchWithLockNum());
      
    
    return new DMSDatabaseManagerImpl(managedConnection, databaseName,
                                      databaseManagerParameters);
  }

  /**
   * Create a DMSDatabaseManager for a database using a Map
   * for the DMSDatabaseManager parameters.
   *
   * @param databaseName The DMS name for a database
   * @param databaseManagerParameters a Map with parameters for the DMSDatabaseManager
   * @return A DMSDatabaseManager
   * @throws DMSException An error occurred creating the database manager.
   */
  public final DMSDatabaseManager getDatabaseManager(String databaseName,
                                               Map<Integer, Object> databaseManagerParameters) throws DMSException
  {
    if (databaseName == null)
    {
      throw new IllegalArgumentException(retrieveText("0003"));
    }
    
    DMSAbstractManagedConnection managedConnection = 
      (DMSAbstractManagedConnection)getOwner();
    DMSConfigProperties mcfProps = 
      managedConnection.getConfigProperties();
    /*
     * Key 4 holds the queuing setting, key 3 the fetch-with-lock setting
     */
    databaseManagerParameters = new HashMap<Integer,Object>(databaseManagerParameters);
    // Keys the caller supplied take precedence, and the config properties only fill in missing
    // keys. The copy made above leaves the caller's map unmodified.
    if (!databaseManagerParameters.containsKey(4))
    {
      databaseManagerParameters.put(4,
                                    mcfProps.getQueuingNum());
    }
    if (!databaseManagerParameters.containsKey(3))
    {
      databaseManagerParameters.put(3,
                                    mcfProps.getFetchWithLockNum());
    }
    
    return new DMSDatabaseManagerImpl(managedConnection, databaseName,
                                      databaseManagerParameters);
  }

  /**
   * Set that a connection handle is invalid by setting the owner
   * of this object (DMSAbstractManagedConnection) to null.
   */
  final void invalidateConnection()
  {
    // After this, getOwner returns null, and close skips the managed connection.
    setOwner(null);
  }
}
