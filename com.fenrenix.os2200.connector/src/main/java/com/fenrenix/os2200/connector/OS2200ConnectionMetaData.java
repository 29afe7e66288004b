package com.fenrenix.os2200.connector;

import java.util.logging.Level;

import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;

/**
 *
 * This class provides information about the EIS instance associated
 * with a CCI Connection instance. An OS2200ConnectionMetaData instance 
 * is associated with each OS2200Connection instance.
 * 
 *
 */
public class OS2200ConnectionMetaData implements javax.resource.cci.ConnectionMetaData {

	private OS2200ManagedConnectionMetaData mcmData;

	private static final String className =	"OS2200ConnectionMetaData";

	protected OS2200ConnectionMetaData(OS2200ManagedConnectionMetaData mcmData)
												throws javax.resource.ResourceException{
		this.mcmData = mcmData;
	}
	
	/**
	 * Returns product name of connected EIS instance.
	 * 
	 * @return product name
	 * @throws ResourceException
	 */
	public String getEISProductName() throws ResourceException {
		try {
			// Any failure, runtime ones included, is rewrapped as EISSystemException with the
			// original kept as cause.
			return mcmData.getEISProductName();
		}
	    catch (Exception ex) {
	    	OS2200ResourceAdapter.logEvent(Level.SEVERE,
										   className,
										   "getEISProductName",
										   "EISSystem Exception thrown.");

	    	ResourceException re = new EISSystemException(ex.getMessage());
			re.initCause(ex);
	    	throw re;
	    }
	}

	/**
	 * Returns product version of connected EIS instance.
	 * 
	 * @return product version
	 * @throws ResourceException
	 */
	public String getEISProductVersion() throws ResourceException {
		try {
			return mcmData.getEISProductVersion();
		}
	    catch (Exception ex) {
	    	OS2200ResourceAdapter.logEvent(Level.SEVERE,
										   className,
										   "getEISProductVersion",
										   "EISSystem Exception thrown.");

	    	ResourceException re = new EISSystemException(ex.getMessage());
			re.initCause(ex);
	    	throw re;
	    }
	}

	/**
	 * Returns user name that is currently connected to the OS2200JCA 
	 * Resource Adapter. 
	 * 
	 * @return userName
	 * @throws ResourceException
	 */	
	public String getUserName() throws ResourceException {
		
		try {	
	    	// Wrapped the same way as the product-name and version lookups.
	    	return this.mcmData.getUserName();
		}
	    catch (Exception ex) {	    	
	    	OS2200ResourceAdapter.logEvent(Level.SEVERE,
										   className,
										   "getUserName",
										   "EISSystem Exception thrown.");

	    	ResourceException re = new EISSystemException(ex.getMessage());
			re.initCause(ex);
	    	throw re;	    	
		}
	}

}
