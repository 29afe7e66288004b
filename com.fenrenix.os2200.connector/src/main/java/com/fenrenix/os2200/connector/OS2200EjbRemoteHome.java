package com.fenrenix.os2200.connector;

/**
 * This is the class that remote EJB clients access in order
 * to create an instances (i.e., objects) of the EJB.
 * 
 *
 */

public interface OS2200EjbRemoteHome extends javax.ejb.EJBHome  {

	/**
	 * Each call gives a remote object for os2200EjbService.
	 */
	public OS2200EjbRemoteObject create() 
											throws javax.ejb.CreateException,
													java.rmi.RemoteException;
		
}
