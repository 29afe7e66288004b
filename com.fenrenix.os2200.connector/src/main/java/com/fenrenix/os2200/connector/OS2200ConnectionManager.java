package com.fenrenix.os2200.connector;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/** 
 *
 * The class implements ConnectionManager class.
 *
 *
 */
public class OS2200ConnectionManager implements ConnectionManager, Serializable {
			
	/**
	 * Overwritten on each allocation, so it refers only to the listener of the most recent
	 * connection.
	 */
	private OS2200ConnectionEventListener connListener;
		
	public OS2200ConnectionManager(){
		super();
		// does not use container, no pooling
	}
	
	/** 
	 * allocateConnection()
	 * 
	 * @param mcf ManagedConnectionFactory
	 * @param info	ConnectionRequestInfo
	 * @return Object
	 * @throws ResourceException
	 */
	public Object allocateConnection(ManagedConnectionFactory mcf,
													ConnectionRequestInfo info)
													throws ResourceException {

		// A null Subject means credentials come from the request info or the configured defaults.
		ManagedConnection mc = mcf.createManagedConnection(null, info);
		this.connListener = new OS2200ConnectionEventListener(mc);
		mc.addConnectionEventListener(this.connListener);
		return mc.getConnection(null,info);		
	};
	
}
