package com.fenrenix.os2200.dms.impl;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.Set;

import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * This is a utility class to process the use of PasswordCredential objects for DMS connections.
 * 
 */
final class DMSCredentials
        extends
        DMSObject {
    static PasswordCredential getCredentials(DMSAbstractManagedConnectionFactory cf,
                                             Subject subject,
                                             ConnectionRequestInfo requestInfo)
            throws javax.resource.spi.SecurityException {
        // first determine if the connection request came from the container, or the application
        PasswordCredential credentials = null;
        String keyUserName = null;
        String keyPassword = null;
        // A non-null Subject takes precedence, and any request info is then ignored.
        if (subject != null) {
            // request is from the container - extract private credentials to satisfy request
            credentials = DMSCredentialActionImpl.getCredentials(subject, cf);
            if (credentials == null) {
                // A Subject without a PasswordCredential for this factory is rejected rather than
                // falling back to the request info.
                throw new javax.resource.spi.SecurityException(cf.retrieveText("2000"));
            }
        } else {
            // request is from the application - extract input user name/password from the connection information
            if (requestInfo == null) {
                // With no request info, the factory's default request info is used.
                requestInfo = cf.getRequestInfo();
            }
            // The cast assumes the request info is a DMSConnectionRequestInfoImpl; any other type
            // throws ClassCastException, and a null password throws NullPointerException.
            keyUserName = ((DMSConnectionRequestInfoImpl) requestInfo).getUserName();
            keyPassword = ((DMSConnectionRequestInfoImpl) requestInfo).getPassword();
            credentials = new PasswordCredential(keyUserName, keyPassword.toCharArray());
        }
        return credentials;
    }

    /**
     * This class implements a PrivilegedAction that is used to extract container-provided PasswordCredential
     * information from the Subject supplied with a request.
     */
    private final static class DMSCredentialActionImpl
            implements
            PrivilegedAction<PasswordCredential> {
        private Subject subject;
        private ManagedConnectionFactory managedConnectionFactory;

        /**
         * Construct a credential object.
         * 
         * @param computedSubject
         *            The Subject object supplied with the request.
         * @param mcf
         *            The managed connection factory to find.
         */
        public DMSCredentialActionImpl(Subject computedSubject, ManagedConnectionFactory mcf) {
            subject = computedSubject;
            managedConnectionFactory = mcf;
        }

        /**
         * This method overrides run in class PrivilegedAction. It executes in a privileged context to obtain private
         * PasswordCredential information from a Subject.
         */
        public PasswordCredential run() {
            // extract private credentials from the subject
            PasswordCredential credentials = null;
            // Only credentials bound to a factory equal to this one qualify; those with no factory
            // are skipped, and the first match wins.
            Set privateCredentials = subject.getPrivateCredentials(PasswordCredential.class);
            Iterator it = privateCredentials.iterator();
            while (it.hasNext()) {
                PasswordCredential passwordCredential = (PasswordCredential) it.next();
                ManagedConnectionFactory mcf = passwordCredential.getManagedConnectionFactory();
                if (mcf != null) {
                    if (mcf.equals(managedConnectionFactory)) {
                        credentials = passwordCredential;
                        break;
                    }
                }
            }
            return credentials;
        }

        /**
         * Actually invoke the privileged action.
         * 
         * @param computedSubject
         *            The Subject object supplied with the request.
         * @param mcf
         *            The managed connection factory to find.
         */
        static PasswordCredential getCredentials(Subject computedSubject, ManagedConnectionFactory mcf) {
            // The Subject's private credentials are read inside doPrivileged, so the check uses
            // this code's permissions rather than the caller's.
            return AccessController.doPrivileged(new DMSCredentialActionImpl(computedSubject, mcf));
        }
    }
}
