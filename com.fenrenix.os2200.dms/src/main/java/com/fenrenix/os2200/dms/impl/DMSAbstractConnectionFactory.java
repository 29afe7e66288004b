package com.fenrenix.os2200.dms.impl;

import java.io.Serializable;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.Referenceable;
import javax.resource.spi.ConnectionManager;

/**
 * This abstract class implements the
 * base functionality for the 
 * DMSConnectionFactory. This class
 * provides the implementation for
 * the methods that the connection factory
 * implementations have in common.
 */
public abstract class DMSAbstractConnectionFactory extends DMSObject 
                      implements Serializable, Referenceable
{
  /**
   *  This member specifies the version 
   *  ID for this class for serialization.
   */
  private static final long serialVersionUID = -5271654846515456301L;

  /**
   * An application can use the connection manager for various
   * actions like creating and closing a connection, enlisting
   * a connection in JTA transactions, and other actions defined
   * by the JCA specification. The connection manager allows a
   * resource adapter to provide connectivity pooling in a 
   * transaction and security managed fashion.
   */
  protected final ConnectionManager connectionManager;

  /**
   * This constructor must be defined because the class is abstract.
   *
   * @param owner The DMSAbstractManagedConnectionFactory for this class.
   * @param connmgr A ConnectionManager
   */
  DMSAbstractConnectionFactory(DMSAbstractManagedConnectionFactory owner,
                                    ConnectionManager connmgr)
  {
    // The owner goes to DMSObject. connectionManager is final, so every connection handed out by
    // this factory uses the manager given here.
    super(owner);
    connectionManager = connmgr;
  }

  /**
   * This method is used to retrieve the reference for this object.
   * The class implementing Referenceable is required to implement
   * this method. Referenceable interface is an optional interface
   * for ConnectionFactory implementations. This interface provides
   * a provision for storing a JNDI Reference.  
   *
   * @return A reference
   */
  public final Reference getReference() throws NamingException
  {
    // Returns null until setReference has been called, since the field has no initial value.
    return reference;
  }
  
  /**
   *  This member specifies a reference for this connection.
   */
  private Reference reference;
  
  /**
   * This method is used to store a reference for this object.
   * The class implementing Referenceable is required to implement
   * this method. Referenceable interface is an optional interface
   * for ConnectionFactory implementations. This interface provides
   * a provision for storing a JNDI Reference.
   *
   * @param reference Reference 
   */
  public final void setReference(Reference reference)
  {
    // Nothing is checked here. A later call replaces the earlier reference, and null is stored as
    // given.
    this.reference = reference;
  }
}
