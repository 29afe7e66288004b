package com.fenrenix.os2200.connector;

import java.rmi.RemoteException;

/**  
 *  Java interface for the OS2200 connector container. 
 */
public interface OS2200PojoRemoteObject 
{

	/**
	 * Executes the server program, passing in an OS2200Record object.
	 * 
	 * @param pojoData the POJO data (record) to pass to the the server program
	 * @return the returned EJB data
	 * @throws RemoteException RemoteException
	 */
	public OS2200EjbReturnData os2200EjbService(OS2200Record pojoData) throws RemoteException;

}//End of class OS2200PojoRemoteObject
