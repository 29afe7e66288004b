package com.fenrenix.os2200.connector;

import javax.ejb.Remote;

/**
 * This is the class that remote EJB clients access in order
 * to execute OS2200 services.
 * 
 *
 */
@Remote
public interface OS2200Ejb3RemoteObject {
	
	/**
	 * This is the main and only method available to remote clients.
	 * 
	 * @param inRec
	 * @return
	 * @throws java.rmi.RemoteException
	 */
	public OS2200EjbReturnData os2200EjbService(OS2200Record inRec)
															throws java.rmi.RemoteException;
}
