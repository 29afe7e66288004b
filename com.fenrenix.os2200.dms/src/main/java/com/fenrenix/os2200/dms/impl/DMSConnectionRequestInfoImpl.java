package com.fenrenix.os2200.dms.impl;

import javax.resource.spi.ConnectionRequestInfo;

/**
 * This class contains the information for a connection request.
 * 
 */
public final class DMSConnectionRequestInfoImpl
        extends
        DMSObject
        implements ConnectionRequestInfo {
    private final String password;
    private final String userName;

    /**
     * Construct a basic ConnectionRequestInfo object.
     * 
     * @param cf
     *            The owning ManagedConnectionFactory object.
     */
    DMSConnectionRequestInfoImpl(DMSAbstractManagedConnectionFactory cf) {
        // User name and password are copied from the factory's configuration once, so later
        // property changes do not affect this object.
        super(cf);

        // obtain the user name/password from the connection factory
        DMSConfigProperties props = cf.getConfigProperties();
        password = props.getPassword();
        userName = props.getUserName();
    }

    /**
     * Construct a ConnectionRequestInfo object for the specified user.
     * 
     * @param cf
     *            The owning ManagedConnectionFactory object.
     * @param un
     *            The user name to associate with this connection.
     * @param pw
     *            The password for the user name.
     */
    DMSConnectionRequestInfoImpl(DMSAbstractManagedConnectionFactory cf, String un, String pw) {
        super(cf);
        password = pw;
        userName = un;
    }

    /**
     * Two request infos are equal only when both password and user name match, with null equal to
     * null; hashCode uses the same two fields, so the two methods must change together.
     */
    public boolean equals(Object obj) {
        // check for simple object equivalence
        boolean returnValue = true;
        if (this != obj) {
            // check for initial object applicability
            if (obj == null) {
                returnValue = false;
            } else if (getClass() != obj.getClass()) {
                returnValue = false;
            } else {
                // compare the object's fields
                DMSConnectionRequestInfoImpl crf = (DMSConnectionRequestInfoImpl) obj;
                if (!isEqual(password, crf.password)) {
                    returnValue = false;
                } else if (!isEqual(userName, crf.userName)) {
                    returnValue = false;
                }
            }
        }
        return returnValue;
    }

    /**
     * The supplied user password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * The supplied user name.
     */
    public String getUserName() {
        return userName;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Each null field contributes 0, so a request info with both fields null hashes to 31 *
        // (31 * 1 + 0) + 0 = 961.
        result = PRIME * result + ((password == null) ? 0 : password.hashCode());
        result = PRIME * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }
}
