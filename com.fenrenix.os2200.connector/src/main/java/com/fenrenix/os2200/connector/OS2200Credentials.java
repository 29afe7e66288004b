package com.fenrenix.os2200.connector;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * OS2200Credentials class is used to get the User and Password credentials
 * Login credentials can be obtained two ways, 
 * 1. Passed from ConnectionRequestInfo.
 * 2. Retrieved from a login Subject.
 */
final class OS2200Credentials {

	private static final String className =	"OS2200Credentials";

	/**
	 * getCredentials() static method gets the credentials from:
	 * 1) A ConnectionRequestInfo object containing the login credentials or 
	 * 2) a Subject object
	 * 
	 * @param   managedConnectionFactory
	 * @param   subject 
	 * @param   requestInfo
	 * @return  PasswordCredential: Example, <userName , password>
	 * @throws  javax.resource.spi.SecurityException	
	 */		

	static javax.resource.spi.security.PasswordCredential getCredentials(
				OS2200ManagedConnectionFactory managedConnectionFactory,
				javax.security.auth.Subject subject,
				OS2200ConnectionRequestInfo requestInfo) 
				throws javax.resource.spi.SecurityException{
		
		String user = null;
		String password = null;
		javax.resource.spi.security.PasswordCredential passwordCredential = null;	
		// A Subject takes precedence, and when it holds no credential for this factory the request
		// is rejected instead of falling back to the configured user.
		if (subject != null) {			
			OS2200ResourceAdapter.logEvent(Level.FINE,
										   className,
										   "getCredentials",
										   "Subject used.");
			// This uses the PrivilegedAction mechanism to set the user name and password
			passwordCredential = OS2200CredentialAction.getCredentials(subject, managedConnectionFactory);
			// if no password credential found, throw security exception
			if (passwordCredential == null) {
				throw new javax.resource.spi.SecurityException("INVALID_PASSWORD_CREDENTIAL");			
			}
		} else {
	
			// With no request info, the configured user and password are used, empty strings
			// standing in for missing ones.
			if (requestInfo == null) {
				OS2200ResourceAdapter.logEvent(Level.FINE,
											   className,
											   "getCredentials",
											   "ConnectionRequestInfo is null.");		
				user = OS2200AttributeList.userName;
				password = OS2200AttributeList.password;
				if (user == null) {
					user = new String("");
				}
				if (password == null) {
					password = new String("");
				}
			} else {
				OS2200ResourceAdapter.logEvent(Level.FINE,
											   className,
											   "getCredentials",
											   "ConnectionRequestInfo used.");
				// These values are not null-checked here; a null password fails at toCharArray().
				user = requestInfo.getUser();
				password = requestInfo.getPassword();
			}

			passwordCredential = new javax.resource.spi.security.PasswordCredential(user,
												password.toCharArray());
		}
		return passwordCredential;
	}

	/************************/
	/*						*/
	/*	  Helper methods	*/
	/*						*/
	/************************/

	
	/**
	 * isEqual()
	 * Compares two strings for equality, treating two nulls as equal.
	 * 
	 * @param  a and b the strings to compare
	 * @return boolean true or false
	 */	
	public static boolean isEqual(String a, String b) {
		if (a == null) {
			if (b == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return a.equals(b);
		}
	}

	/*
	 * isPasswordCredentialEqual
	 */
	public static boolean isPasswordCredentialEqual(javax.resource.spi.security.PasswordCredential a,
											 javax.resource.spi.security.PasswordCredential b) {
		// Covers both null and the same instance.
		if (a == b) {
			// Either both are null, or both are same objects, so they are equal
			return true;
		}
		// if one is null, but not both, then they are not equal
		if ((a == null) && (b != null)) {
			return false;
		}
		if ((a != null) && (b == null)) {
			return false;
		}
		// Both references are non-null at this point.
		if (! isEqual(a.getUserName(),
						 b.getUserName() ) ) {
			return false;
		}
		
		// check the passwords
		// get the passwords in String form for later compare
	
		String p1 = null;	
		String p2 = null;	
	
		// Passwords are compared by value as strings, with a missing password matching only
		// another missing one.
		if (a.getPassword() != null) {
			p1 = new String(a.getPassword());
		}
		if (b.getPassword() != null) {
			p2 = new String(b.getPassword());
		}
		
		return isEqual(p1, p2);
	}
		

	// This class is a helper class OS2200Credentials
    private final static class OS2200CredentialAction implements PrivilegedAction {
        private Subject subject;
        private ManagedConnectionFactory managedConnectionFactory;

        public OS2200CredentialAction(Subject subject, ManagedConnectionFactory managedConnectionFactory) {
            this.subject = subject;
            this.managedConnectionFactory = managedConnectionFactory;
        }

        public Object run() {
            // Only private PasswordCredentials are searched, and the first one tied to this
            // factory wins.
            Set credentials = this.subject.getPrivateCredentials(PasswordCredential.class);
            PasswordCredential passwordCredential = null;
            Iterator it = credentials.iterator();

            while (it.hasNext()) {
                PasswordCredential currentCredential = (PasswordCredential) it.next();
                
                ManagedConnectionFactory credentialManagedConnectionFactory = currentCredential.getManagedConnectionFactory();
				// PasswordCredential belongs to this ManagedConnectionFactory, so use it.
                if ((credentialManagedConnectionFactory != null) && credentialManagedConnectionFactory.equals(managedConnectionFactory)) {
                    passwordCredential = currentCredential;
                    break;
                }
            }

            return passwordCredential;
        }

		/*
		 * This helper method is invoked by getCredentials method.
		 */
        static PasswordCredential getCredentials(Subject subject, ManagedConnectionFactory managedConnectionFactory) {
            PrivilegedAction action = new OS2200CredentialAction(subject, managedConnectionFactory);
            // Run privileged so reading private credentials depends on this code's permissions,
            // not the caller's.
            PasswordCredential passwordCredential = (PasswordCredential) AccessController.doPrivileged(action);

            return passwordCredential;
        }
    }

}
