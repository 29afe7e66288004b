package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterAssociation;

/**
 * This abstract class implements the
 * base functionality for the 
 * DMSManagedConnectionFactory. This class
 * provides the implementation for
 * the methods that the managed connection
 * factory implementations have in common.
 */
abstract class DMSAbstractManagedConnectionFactory 
                      extends DMSObject implements ManagedConnectionFactory,
                                                   ResourceAdapterAssociation,
                                                   Serializable
{
  /**
   *  This member specifies the version 
   *  ID for this class for serialization.
   */
  private static final long serialVersionUID = 7779077657515548414L;

  /**
   * This member contains the configuration information
   * of the ManagedConnectionFactory.
   */
  final DMSConfigProperties configProperties;

  /**
   * This member is used by the DMSManagedConnection to write
   * all log messages to.
   */
  private transient PrintWriter logWriter = null;

  /**
   * The resourceAdapter member contains
   * a reference to the Resource Adapter
   * for this ManagedConnectionFactory
   *  instance.
   */
  private ResourceAdapter resourceAdapter = null;

  /**
   * Constructor for use in activation framework. This constructor will
   * not call the setResourceAdapter() method since the resource adapter
   * is not available at creation. Instead, setResourceAdapter() must be 
   * called sometime after this constructor is called. 
   */
  public DMSAbstractManagedConnectionFactory()
  {
    // Final and built once with this factory as its owner. Managed connections read it through
    // getConfigProperties and share the same object.
    configProperties = new DMSConfigProperties(this);
  }

  /**
   * This method is used to create the TaskEngine for this object.
   * 
   * @return A TaskEngine
   * @throws DMSException An error occurred creating the TaskEngine.
   */
  abstract DMSTaskEngine createTaskEngine() throws DMSException;

  /**
   * Return whether an object is equal to this object.
   *
   * The other object must be of the same class as this object and
   * the attributes of both objects must be equal.
   *
   * @param obj An object to compare to this DMSAbstractManagedConnectionFactory
   * @return Whether an object is equal to this object
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Comparing getClass means two different subclasses are never equal, even when their fields
    // match.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    DMSAbstractManagedConnectionFactory other = (DMSAbstractManagedConnectionFactory)obj;
    // The resource adapter and the config properties are the same two fields used by hashCode,
    // which keeps equals and hashCode consistent.
    if (resourceAdapter == null)
    {
      if (other.resourceAdapter != null)
      {
        return false;
      }
    }
    else if (!resourceAdapter.equals(other.resourceAdapter))
    {
      return false;
    }
    if (!configProperties.equals(other.configProperties))
    {
      return false;
    }
    return true;
  }

  /**
   * This accessor method is used to retrieve the configuration
   * information for the resource adapter.
   *
   * @return the configuration information for the ManagedConnectionFactory
   */  
  DMSConfigProperties getConfigProperties()
  {
    return configProperties;
  }

  /**
   * Get the writer used to display messages for this managed connection factory
   *
   * @return The logWriter for this ManagedConnectionFactory
   * @throws ResourceException An error occurred getting the PrintWriter.
   */
  public PrintWriter getLogWriter() throws ResourceException
  {
    return logWriter;
  }

  /**
   * Get the request information for the ManagedConnectionFactory.
   *
   * @return The request information for the ManagedConnectionFactory.
   */
  final ConnectionRequestInfo getRequestInfo()
  {
    // A new request info is built on each call from the user name and password configured at that
    // moment.
    DMSConnectionRequestInfoImpl connReqInfo = 
      new DMSConnectionRequestInfoImpl(this,
                                        configProperties.getUserName(),
                                        configProperties.getPassword());
    return connReqInfo;
  }

  /**
   * Get the resource adapter for this ManagedConnectionFactory instance.
   *
   * @return Resource adapter for this ManagedConnectionFactory instance.
   */
  public ResourceAdapter getResourceAdapter()
  {
    return resourceAdapter;
  }  

  /**
   * Return a hash code value for the object.
   *
   * @return A hash code value for the object
   */
  public int hashCode()
  {
    // Example: with a config hash of 10 and no resource adapter, 31 * 1 + 10 = 41, then 31 * 41 +
    // 0 = 1271. Setting the adapter changes the hash, so the factory should not be stored in a
    // hash-based collection before it is set.
    final int prime = 31;
    int result = 1;
    result = prime * result + configProperties.hashCode();
    result = prime * result
             + (resourceAdapter == null ? 0 : resourceAdapter.hashCode());
                   
    return result;                 
  }

  /**
   * Set the PrintWriter to use for this ManagedConnectionFactory.
   *
   * @param out A PrintWriter for this ManagedConnectionFactory
   * @throws ResourceException An error occurred setting the PrintWriter.
   */
  public void setLogWriter(PrintWriter out) throws ResourceException
  {
    // logWriter is transient, so after deserialization it is null and writeLogMessage prints
    // nothing until this is called again.
    logWriter = out;
  }

  /**
   * Set the resource adapter for this ManagedConnectionFactory
   *
   * @param ra The resource adapter
   * @throws ResourceException An error occurred setting the resource adapter.
   */
  public void setResourceAdapter(ResourceAdapter ra) throws ResourceException 
  {
    // The adapter can be set only once. A second call throws even when it passes the same adapter.
    if (resourceAdapter != null)
    {
      throw new ResourceException(retrieveText("1200", 
                                      "setResourceAdapter"));
    }

    // The adapter's locale is used only when none is configured. In that case the adapter must be
    // a DMSResourceAdapterImpl, or the cast throws before resourceAdapter is assigned.
    if (configProperties.getLocale() == null)
    {
      configProperties.setLocale(
                ((DMSResourceAdapterImpl)ra).getLocale());
      setResourceBundle(configProperties.getLocale());
    }
    resourceAdapter = ra;
  }  

  /**
   * This method is used to print the String value passed in
   * to the print stream stored in the DMSManagedConnectionFactory.
   *
   * @param message String to print to the print stream stored in
   *                the DMSManagedConnectionFactory.
   */
  protected void writeLogMessage(String message)
  {
    // Does nothing without a writer. Each message is flushed at once.
    if (logWriter != null)
    {
      logWriter.println(message);
      logWriter.flush();
    }
  }
}
