package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.comm.security.DESPasswordEncryption;
import com.fenrenix.os2200.dms.DMSException;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.resource.spi.security.PasswordCredential;
import javax.transaction.xa.XAResource;

/**
 * This abstract class implements the
 * base functionality for the 
 * DMSManagedConnection. This class
 * provides the implementation for
 * the methods that the managed connection
 * implementations have in common.
 */
public abstract class DMSAbstractManagedConnection
                      extends DMSObject implements ManagedConnection
{
  /**
   * This member is used to store all information
   * needed for connections managed by this class.
   */
  protected final DMSConfigProperties configProperties;
  
  /**
   * The connectionHandles set is used to
   * maintain a Set of currently open
   * DMSConnection instances for
   * the ManagedConnection.
   */
  protected Set<Object> connectionHandles;

  /**
   * This member indicates whether
   * this object was destroyed.
   */
  protected boolean destroyed;

  /**
   * The eventHandler member is used to
   * allow Connection Event Listeners
   * to be added and removed. 
   */
  protected DMSConnectionEventHandler eventHandler; 

  /**
   * The logWriter gives this ManagedConnection
   * a PrintWriter where all messages can be
   * sent.
   */
  protected PrintWriter logWriter = null;
  
  /**
   * This is a reference to the ManagedConnectionMetaData
   * for this instance of a ManagedConnection.
   */
  protected DMSManagedConnectionMetaDataImpl metaData = null;
  
  /**
   * This member is the username and
   * password for this ManagedConnection.
   */
  protected PasswordCredential passwordCredential;
  
  /**
   * The taskEngine member is used by 
   * DMSManagedConnection to perform all
   * the tasks.
   */
  protected DMSTaskEngine taskEngine;
  
  /**
   * This constructor must be defined because the class is abstract.
   *
   * @param dmsManagedConnectionFactory The DMSAbstractManagedConnectionFactory
   *                                    for this DMSconnection
   * @param pwdCredential Credentials for this DMSConnection
   * @param tskeng The task engine for this DMSConnection
   * @throws DMSException An error occurred creating the DMSAbstractManagedConnection.
   */
  DMSAbstractManagedConnection(
                DMSAbstractManagedConnectionFactory dmsManagedConnectionFactory,
                PasswordCredential pwdCredential, DMSTaskEngine tskeng)
    throws DMSException
  {
    super(dmsManagedConnectionFactory);
    passwordCredential = pwdCredential;
    // Wrapped so that handles added and removed from several threads do not corrupt the set.
    // Iterating over it still needs a lock on the set itself.
    connectionHandles = 
      Collections.synchronizedSet(new HashSet<Object>());
    eventHandler = new DMSConnectionEventHandler(this);
    destroyed = false;
    taskEngine = tskeng;
    configProperties = dmsManagedConnectionFactory.getConfigProperties();

    /*
     * Validate the credentials
     */
    DESPasswordEncryption passwordEncryptor = 
      new DESPasswordEncryption(false);
    // Every field is assigned before the credentials are checked, because the validation task
    // receives this object. A null credential fails here with a NullPointerException.
    String username = this.passwordCredential.getUserName();
    // getPassword returns a char array. String.valueOf builds a string from its characters, not
    // from the array's identity.
    String password = String.valueOf(this.passwordCredential.getPassword());
    
    DMSValidateCredentialsTask dmsValidateCredentialsTask =
      new DMSValidateCredentialsTask(this);
    dmsValidateCredentialsTask.setUserID(username);
    // The password is sent in two encrypted forms: first with case sensitivity off, as the
    // encryptor was built with false, then with it on. Switching the flag before the first call
    // would send the case-sensitive form twice.
    dmsValidateCredentialsTask.setPassword(
      passwordEncryptor.encryptPassword(username, password));
    passwordEncryptor.setCaseSensitive(true);
    dmsValidateCredentialsTask.setCaseSensitivePassword(
      passwordEncryptor.encryptPassword(username, password));
    // A rejected user or password surfaces as a DMSException from here, and then no managed
    // connection is constructed.
    dmsValidateCredentialsTask.performTask();
  }

  /**
   * Add a DMSConnectionEventListener.
   * 
   * @param lstnr A DMSConnectionEventListener
   */
  public final void addConnectionEventListener(ConnectionEventListener lstnr)
  { 
    // Must not be called after destroy, which sets eventHandler to null.
    eventHandler.addEventListener(lstnr);
  }

  /**
   * The closeConnection method is used to process a 
   * CONNECTION_CLOSED event on this object. This
   * function is called when a connection handle
   * is closed.
   * Application code should not call this method.
   *
   * A ConnectionEvent.CONNECTION_CLOSED event
   * will be built and sent to the
   * ConnectionEventHandler for this object.
   * 
   * @param dmsConnection A DMSConnection to close
   * @throws DMSException An error occurred closing the connection.
   */
  final synchronized void closeConnection(DMSAbstractConnection dmsConnection)
                          throws DMSException
  {
    // The event carries the closed handle so that listeners can tell which handle of this physical
    // connection was closed.
    ConnectionEvent connEvent =
      new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);
    connEvent.setConnectionHandle(dmsConnection);
    processEvent(connEvent);
  }
  
  /**
   * Return whether passwordCredential is equal
   * to the password credential for this instance
   * of the managed connection.
   *
   * @param pwdCredential Credentials for this DMSConnection
   * @return Return whether passwordCredential is equal
   *         to the password credential for this instance
   *         of the managed connection.
   */
  final boolean compareCredentials(PasswordCredential pwdCredential)
  {
    // Must not be called after destroy, which sets passwordCredential to null.
    return this.passwordCredential.equals(pwdCredential);
  }
  
  /**
   * This method is called when the physical connection
   * is no longer needed. The application server calls
   * this method to clean up the connection. This method
   * should also null out references to all data members
   * to aid the Garbage Collector in freeing memory.
   *
   * @throws ResourceException An error occurred destroying the connection.
   */
  public final void destroy() throws ResourceException
  {
    // A second call does nothing. cleanup runs before the task engine is closed.
    if (!destroyed)
    {
      try
      {
        cleanup();
        taskEngine.close();
      }
      catch (DMSException dmsie)
      {
        // The DMSException is kept as the cause, so its message and stack survive the change of
        // type.
        throw new ResourceException(dmsie.getMessage(),
                                    dmsie);
      }
      finally
      {
        // These run even when cleanup or close throws, so a failed destroy is marked done and is
        // not retried.
        connectionHandles = null;
        eventHandler = null;
        logWriter = null;
        metaData = null;
        passwordCredential = null;
        taskEngine = null;
        destroyed = true;
      }
    }
  }
  
  /**
   * Get the DMSAbstractManagedConnectionFactory associated with this
   * ManagedConnection instance.
   *
   * @return The ManagedConnectionFactory associated with this
   *         ManagedConnection instance.
   */
  final DMSAbstractManagedConnectionFactory getAbstractManagedConnectionFactory()
  {
    // The constructor passes a DMSAbstractManagedConnectionFactory to the superclass as owner, and
    // this cast relies on that.
    return (DMSAbstractManagedConnectionFactory)getOwner();
  }

  /**
   * This accessor method is used to retrieve the configuration
   * information for the resource adapter.
   *
   * @return the configuration information for the ManagedConnection
   */  
  final DMSConfigProperties getConfigProperties()
  {
    // This is the factory's own object, not a copy, so changes made through the factory are seen
    // here.
    return configProperties;
  }
  
  /**
   * Get a local transaction object. This method only needs to
   * be implemented if the back end system supports local
   * transactions.
   *
   * @return A local transaction object.
   *
   * @throws NotSupportedException The connection does not support
   *                               local transactions.
   * @throws ResourceException An error occurred getting a local 
   *                           transaction.
   */
  public LocalTransaction getLocalTransaction() throws ResourceException
  {
    // Not final, so a subclass may override this to supply a local transaction.
    throw new NotSupportedException();  
  }
  
  /**
   * Get the writer used to display messages for this managed connection
   *
   * @return A PrintWriter
   * @throws ResourceException An error occurred getting the PrintWriter.
   */
  public final PrintWriter getLogWriter() throws ResourceException
  {
    return logWriter;
  }
  
  /**
   * This method is called by the application server during a
   * deployment operation to get information on the Managed
   * Connection instance. Meta data is not supported by this
   * Managed Connection.
   * 
   * @return Never returns normally
   * @throws ResourceException Always thrown as NotSupportedException.
   */ 
  public final ManagedConnectionMetaData getMetaData() throws ResourceException
  {
    // Final, so this connection never supplies metadata.
    throw new NotSupportedException();
  }
    
  /**
   * This method is used to retrieve the task engine object.
   *
   * @return The task engine object
   */
  final DMSTaskEngine getTaskEngine()
  {
    return taskEngine;
  }

  /**
   * Get the XA resource for this ManagedConnection instance.
   * This method must be implemented if the back end system
   * supports XA transactions.
   *
   * @return The XA resource for this ManagedConnection instance.
   * @throws ResourceException No XA resource could be found for this
   *                           ManagedConnection instance.
   */
  public XAResource getXAResource() throws ResourceException
  {
    // Not final, so a subclass may override this to supply an XA resource.
    throw new NotSupportedException();
  }
  
  /**
   * Verify whether this physical connection is still valid.
   *
   * @return true if the connection is still valid; false if the
   *         connection is not valid.
   */
  final boolean isValid()
  {
    boolean isValid = false;
    
    try
    {
      DMSValidateConnectionTask validateConnectionTask =
        new DMSValidateConnectionTask(this);
      // Any DMSException means the connection is invalid. Listeners are told through
      // CONNECTION_ERROR_OCCURRED and the caller gets false instead of an exception. Runtime
      // exceptions are not caught.
      validateConnectionTask.performTask();
      isValid = true;
    }
    catch (DMSException dmsie2)
    {
      isValid = false;
      processEvent(
        new ConnectionEvent(
               this, ConnectionEvent.CONNECTION_ERROR_OCCURRED));
    }
    return isValid;
  }
  
  /**
   * Process an event on a DMSAbstractManagedConnection to the connection
   * listeners that are registered for this event handler.
   *
   * @param event The ConnectionEvent object that will be passed
   *              to the ConnectionEventListener objects
   */
  final void processEvent(ConnectionEvent event)
  {
    try
    {
      eventHandler.processEvent(event);
    }
    catch (DMSException dmsie)
    {
      // Listener failures are printed and not rethrown, so closeConnection and isValid finish even
      // when a listener fails.
      dmsie.printStackTrace();
    }
  }
  
  /**
   * Remove a DMSConnectionEventListener from the listener list for this
   * DMSConnection.
   * 
   * @param lstnr DMSConnectionEventListener to remove
   */ 
  public final void removeConnectionEventListener(
                         ConnectionEventListener lstnr)
  { 
    eventHandler.removeListener(lstnr);
  }
  
  /**
   * Set the log writer for this ManagedConnection instance.
   *
   * @param out The Logwriter for this ManagedConnection instance.
   * @throws ResourceException An error occurred setting the
   *                           PrintWriter.
   */
  public final void setLogWriter(PrintWriter out) throws ResourceException
  {
    // null is accepted and leaves this connection without a log writer.
    logWriter = out;
  }
}
