package com.fenrenix.os2200.dms.impl;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.resource.ResourceException;

/**
 * Handles deployment descriptors for the DMS 1100 Resource Adapter.
 */
public final class DMSConfigProperties extends DMSObject {
    // Valid values for the accessType property.
    /** Value of the accessTpe parameter to prevent subsequent update calls using the resource adapter. */
    static final String AT_READ_ONLY = "READ";
    /** Value of the accessTpe parameter to allow subsequent update calls using the resource adapter. */
    static final String AT_UPDATE = "UPDATE";
    /** Internal code of the READ-ONLY value of the accessType parameter. */
    static final int AT_READ_ONLY_NUM = 0;
    /** Internal code of the UPDATE value of the accessType parameter. */
    static final int AT_UPDATE_NUM = 1;

    // Values for the recoveryOption property. The default is DEFERRED.
    /** Value of the recoveryOption parameter to indicate that QL recovery is to be done immediately. */
    static final String RO_QUICKLOOKS = "QUICKLOOKS";
    /** Value of the recoveryOption parameter to indicate that QL recovery is to be deferred. */
    static final String RO_DEFERRED = "DEFERRED";
    /** Internal code of the QUICKLOOKS value of the recoveryOption parameter. */
    static final int RO_QUICKLOOKS_NUM = 2;
    /** Internal code of the DEFERRED value of the recoveryOption parameter. */
    static final int RO_DEFERRED_NUM = 3;

    // Values for the mode property.
    /** Value of the mode parameter for production mode. */
    static final String MODE_PRODUCTION = "PRODUCTION";
    /** Value of the mode parameter for training mode. */
    static final String MODE_TRAINING = "TRAINING";
    /** Value of the mode parameter for test mode. */
    static final String MODE_TEST = "TEST";
    /** Value of the mode parameter for test-training mode. */
    static final String MODE_TEST_TRAINING = "TEST-TRAINING";
    /** Internal code of the PRODUCTION value of the mode parameter. */
    static final int MODE_PRODUCTION_NUM = 0;
    /** Internal code of the TRAINING value of the mode parameter. */
    static final int MODE_TRAINING_NUM = 1;
    /** Internal code of the TEST value of the mode parameter. */
    static final int MODE_TEST_NUM = 2;
    /** Internal code of the TEST-TRAINING value of the mode parameter. */
    static final int MODE_TEST_TRAINING_NUM = 3;

    /** Value of the queuing parameter that enables queuing. This is the default action. */
    static final String QUEUING_ENABLED = "ENABLED";
    /** Value of the queuing parameter that disables queuing. */
    static final String QUEUING_DISABLED = "DISABLED";
    /** Internal code of the ENABLED value of the queuing parameter. */
    static final int QUEUING_ENABLED_NUM = 0;
    /** Internal code of the DISABLED value of the queuing parameter. */
    static final int QUEUING_DISABLED_NUM = 1;

    /** DISABLED value for the fetchWithLock parameter. This is the default action. */
    static final String FWL_DISABLED = "DISABLED";
    /** STATIC value for the fetchWithLock parameter. */
    static final String FWL_STATIC = "STATIC";
    /** DYNAMIC value for the fetchWithLock parameter. */
    static final String FWL_DYNAMIC = "DYNAMIC";
    /** Internal code of the DISABLED value of the fetchWithLock parameter. */
    static final int FWL_DISABLED_NUM = 0;
    /** Internal code of the STATIC value of the fetchWithLock parameter. */
    static final int FWL_STATIC_NUM = 1;
    /** Internal code of the DYNAMIC value of the fetchWithLock parameter. */
    static final int FWL_DYNAMIC_NUM = 2;

    /** DISABLED value for the itemValueError parameter. */
    static final String ITEM_VALUE_ERROR_DISABLED = "DISABLED";
    /** ENABLED value for the itemValueError parameter. This is the default action. */
    static final String ITEM_VALUE_ERROR_ENABLED = "ENABLED";
    /** Internal code of the DISABLED value of the itemValueError parameter. */
    static final int ITEM_VALUE_ERROR_DISABLED_NUM = 0;
    /** Internal code of the ENABLED value of the itemValueError parameter. */
    static final int ITEM_VALUE_ERROR_ENABLED_NUM = 1;

    /** DISABLED value for the subschemaTimestampChecking parameter. This is the default action. */
    static final String SUBSCHEMA_TIMESTAMP_CHECKING_DISABLED = "DISABLED";
    /** ENABLED value for the subschemaTimestampChecking parameter. */
    static final String SUBSCHEMA_TIMESTAMP_CHECKING_ENABLED = "ENABLED";

    /** DISABLED value for the threadReuse parameter. This is the default action. */
    static final String THREAD_REUSE_DISABLED = "DISABLED";
    /** ENABLED value for the threadReuse parameter. */
    static final String THREAD_REUSE_ENABLED = "ENABLED";
    /** Internal code of the DISABLED value of the threadReuse parameter. */
    static final int THREAD_REUSE_DISABLED_NUM = 0;
    /** Internal code of the ENABLED value of the threadReuse parameter. */
    static final int THREAD_REUSE_ENABLED_NUM = 1;

    // Valid values for the fillCharacter property.
    /** Value of the fillCharacter parameter for space fill. This is the default action. */
    static final String FILL_CHARACTER_SPACE = "SPACE";
    /** Value of the fillCharacter parameter for low value (all zeros) fill. */
    static final String FILL_CHARACTER_LOW_VALUE = "LOW_VALUE";
    /** Value of the fillCharacter parameter for high value (all ones) fill. */
    static final String FILL_CHARACTER_HIGH_VALUE = "HIGH_VALUE";
    /** Character associated with the fillCharacter parameter when the latter is set to SPACE. */
    static final char FILL_CHARACTER_SPACE_CHAR = 0x0020;
    /** Character associated with the fillCharacter parameter when the latter is set to LOW_VALUE. */
    static final char FILL_CHARACTER_LOW_VALUE_CHAR = 0x0000;
    /** Character associated with the fillCharacter parameter when the latter is set to HIGH_VALUE. */
    static final char FILL_CHARACTER_HIGH_VALUE_CHAR = 0x01FF;

    /** Client/server connection should use sockets. */
    static final String CON_TYPE_SOCKETS = "SOCKETS";
    /** Client/server connection should use secure sockets. */
    static final String CON_TYPE_SECURE_SOCKETS = "SECURE-SOCKETS";

    /** Smallest valid XA server number. */
    static final int MIN_XA_SERVER_NUMBER = 1;
    /** Largest valid XA server number. */
    static final int MAX_XA_SERVER_NUMBER = 8;

    /** Parm delimiters to start a new server name. */
    private static final String SERVER_NAME_DELIMITERS = ",;";

    /**
     * Defaults below apply until a setter replaces them; enumerated setters store the canonical
     * constant, not the caller's spelling.
     */
    private String accessType = AT_UPDATE;
    private String changeFile = null;
    private String characterSet = "ISO8859-1";

    /**
     * Optional second character set; {@code null} by default.
     */
    private String characterSetD2 = null;

    private String connectionType = CON_TYPE_SOCKETS;
    private String fetchWithLock = FWL_DISABLED;
    private String fillCharacter = FILL_CHARACTER_SPACE;
    private String itemValueError = ITEM_VALUE_ERROR_ENABLED;
    private Locale locale = null;
    private String mode = MODE_PRODUCTION;
    private String password = null;
    private String portNumber = null;
    private String queuing = QUEUING_ENABLED;
    private String recoveryOption = RO_DEFERRED;
    private String serverName = null;
    private String subschemaTimestampChecking = SUBSCHEMA_TIMESTAMP_CHECKING_DISABLED;
    private String threadReuse = THREAD_REUSE_DISABLED;
    private String userName = null;
    /**
     * Kept as a string; getXAServerNumberNum parses it on each call.
     */
    private String xaServerNumber = "1";

    /**
     * Creates the configuration class for this object.
     * 
     * @param owner the owner of this instance of DMSConfigProperties
     */
    DMSConfigProperties(final DMSObject owner) {
        super(owner);

        return;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object object) {
        boolean isEqual = true;

        if (this == object) {
            // Return true for the same instance
        } else if (object == null) {
            isEqual = false;
        } else if (getClass() != object.getClass()) {
            isEqual = false;
        } else {
            final DMSConfigProperties other = (DMSConfigProperties) object;

            if (!isEqual(this.accessType, other.accessType)) {
                isEqual = false;
            } else if (!isEqual(this.changeFile, other.changeFile)) {
                isEqual = false;
            } else if (!isEqual(this.characterSet, other.characterSet)) {
                isEqual = false;
            } else if (!isEqual(this.characterSetD2, other.characterSetD2)) {
                isEqual = false;
            } else if (!isEqual(this.connectionType, other.connectionType)) {
                isEqual = false;
            } else if (!isEqual(this.fetchWithLock, other.fetchWithLock)) {
                isEqual = false;
            } else if (!isEqual(this.fillCharacter, other.fillCharacter)) {
                isEqual = false;
            } else if (!isEqual(this.itemValueError, other.itemValueError)) {
                isEqual = false;
            } else if (this.locale == null ? other.locale != null : !this.locale.equals(other.locale)) {
                isEqual = false;
            } else if (!isEqual(this.mode, other.mode)) {
                isEqual = false;
            } else if (!isEqual(this.password, other.password)) {
                isEqual = false;
            } else if (!isEqual(this.portNumber, other.portNumber)) {
                isEqual = false;
            } else if (!isEqual(this.queuing, other.queuing)) {
                isEqual = false;
            } else if (!isEqual(this.recoveryOption, other.recoveryOption)) {
                isEqual = false;
            } else if (!isEqual(this.serverName, other.serverName)) {
                isEqual = false;
            } else if (!isEqual(this.subschemaTimestampChecking, other.subschemaTimestampChecking)) {
                isEqual = false;
            } else if (!isEqual(this.threadReuse, other.threadReuse)) {
                isEqual = false;
            } else if (!isEqual(this.userName, other.userName)) {
                isEqual = false;
            } else if (!isEqual(this.xaServerNumber, other.xaServerNumber)) {
                isEqual = false;
            }
        }

        return isEqual;
    }

    // Property Getters

    /**
     * Obtains the current value of the accessType parameter.
     * 
     * @return the value of the accessType parameter.
     */
    String getAccessType() {
        return this.accessType;
    } // end getAccessType

    /**
     * Obtains the current internal code of the accessType parameter. If this parameter contains an invalid value, the
     * default value (DMSConfigProperties.AT_UPDATE_NUM) is returned.
     * <p>
     * For application code, a convenient way to access the value of the accessType property is to call
     * this method. For example, the following call returns the internal value corresponding to the
     * UPDATE value of the accessType property (1):
     * <code>int atn = configProps.getAccessTypeNum();</code>
     * </p>
     * 
     * @return the internal value of the accessType parameter.
     */
    final int getAccessTypeNum() {
        int id = DMSConfigProperties.AT_UPDATE_NUM;

        // Any value other than READ, compared ignoring case, maps to UPDATE.
        if (this.accessType.equalsIgnoreCase(AT_READ_ONLY)) {
            id = DMSConfigProperties.AT_READ_ONLY_NUM;
        }

        return id;
    } // end getAccessTypeNum

    /**
     * Obtains the current value of the changeFile parameter.
     * 
     * @return the value of the changeFile parameter.
     */
    String getChangeFile() {
        return this.changeFile;
    } // end getChangeFile

    /**
     * Obtains the current value of the characterSet parameter.
     * 
     * @return the value of the characterSet parameter.
     */
    String getCharacterSet() {
        return this.characterSet;
    } // end getCharacterSet

    /**
     * Obtains the current value of the characterSetD2 parameter.
     * 
     * @return the value of the characterSetD2 parameter.
     */
    String getCharacterSetD2() {
        return this.characterSetD2;
    } // end getCharacterSetD2

    /**
     * Obtains the current value of the connectionType parameter.
     * 
     * @return the value of the connectionType parameter.
     */
    String getConnectionType() {
        return this.connectionType;
    } // end getConnectionType

    /**
     * Obtains the current value of the fetchWithLock parameter.
     * 
     * @return the value of the fetchWithLock parameter.
     */
    String getFetchWithLock() {
        return this.fetchWithLock;
    } // end getFetchWithLock

    /**
     * Obtains the current internal code of the fetchWithLock parameter. If this parameter contains an invalid value,
     * the default value (FWL_DISABLED_NUM) is returned.
     * <p>
     * For application code, a convenient way to access the value of the fetchWithLock property is to call
     * this method. For example, the following call returns the internal value corresponding to the
     * DISABLED value of the fetchWithLock property (0):
     * <code>int fwln = configProps.getFetchWithLockNum();</code>
     * </p>
     * 
     * @return the internal value of the fetchWithLock parameter.
     */
    final int getFetchWithLockNum() {
        int id = DMSConfigProperties.FWL_DISABLED_NUM;

        // Unrecognized values fall through to DISABLED (0).
        if (this.fetchWithLock.equalsIgnoreCase(FWL_STATIC)) {
            id = DMSConfigProperties.FWL_STATIC_NUM;
        } else if (this.fetchWithLock.equalsIgnoreCase(FWL_DYNAMIC)) {
            id = DMSConfigProperties.FWL_DYNAMIC_NUM;
        }

        return id;
    } // end getFetchWithLockNum

    // Getters

    /**
     * Obtains the current value of the fillCharacter parameter.
     * 
     * @return the value of the fillCharacter parameter.
     */
    String getFillCharacter() {
        return this.fillCharacter;
    } // end getFillCharacter

    /**
     * Obtains the character corresponding to the current fillCharacter parameter. If not recognized (that is, if it is
     * not SPACE, LOW_VALUE, or HIGH_VALUE), the space character is returned.
     * 
     * @return the character value of the fillCharacter parameter.
     */
    char getFillCharacterChar() {
        return getFillCharacterChar(this.fillCharacter);
    } // end getFillCharacterChar

    /**
     * Obtains the character corresponding to the value of the fillCharacter parameter, as shown in the table below.
     * <p>
     * <center>
     * <table border="1" cellspacing="2" cellpadding="1" frame="box" rules="groups" summary="Table showing equivalent character values for the fill character ">
     * <caption align="center">Fill Character Settings</caption>
     * <colgroup>
     * <col width="13%" align="center">
     * <col width="25%" align="center">
     * </colgroup>
     * <thead>
     * <tr>
     * <th scope="col">fillCharacter Value</th>
     * <th scope="col">Character Value (binary)</th>
     * </tr>
     * </thead>
     * <tbody>
     * <tr>
     * <td>SPACE</td>
     * <td>0 0010 0000</td>
     * </tr>
     * <tr>
     * <td>LOW_VALUE</td>
     * <td>0 0000 0000</td>
     * </tr>
     * <tr>
     * <td>HIGH_VALUE</td>
     * <td>1 1111 1111</td>
     * </tr>
     * </tbody>
     * </table>
     * </center>
     * </p>
     * 
     * @param fillCharacter is the string value of a fillCharacter.
     * @return the character value corresponding to the parameter.
     */
    static char getFillCharacterChar(final String fillCharacter) {
        // Unrecognized names give SPACE. HIGH_VALUE is 0x01FF, nine one-bits, which does not fit
        // in a byte.
        int value = (int) DMSConfigProperties.FILL_CHARACTER_SPACE_CHAR;

        if (fillCharacter.equalsIgnoreCase(DMSConfigProperties.FILL_CHARACTER_LOW_VALUE)) {
            value = (int) DMSConfigProperties.FILL_CHARACTER_LOW_VALUE_CHAR;
        } else if (fillCharacter.equalsIgnoreCase(DMSConfigProperties.FILL_CHARACTER_HIGH_VALUE)) {
            value = (int) DMSConfigProperties.FILL_CHARACTER_HIGH_VALUE_CHAR;
        }

        return (char) value;
    } // end getFillCharacterChar

    /**
     * Obtains the current value of the itemValueError parameter.
     * 
     * @return the value of the itemValueError parameter.
     */
    String getItemValueError() {
        return this.itemValueError;
    } // end getItemValueError

    /**
     * Obtains the current internal code of the itemValueError parameter. If this parameter contains an invalid value,
     * the default value (DMSConfigProperties.ITEM_VALUE_ERROR_ENABLED_NUM) is returned.
     * <p>
     * For application code, a convenient way to access the value of the itemValueError property is to call
     * this method. For example, the following call returns the internal value of the itemValueError
     * property:
     * <code>int ive = configProps.getItemValueErrorNum();</code>
     * </p>
     * 
     * @return the internal value of the itemValueError parameter.
     */
    final int getItemValueErrorNum() {
        int id = DMSConfigProperties.ITEM_VALUE_ERROR_ENABLED_NUM;

        if (this.itemValueError.equalsIgnoreCase(ITEM_VALUE_ERROR_DISABLED)) {
            id = DMSConfigProperties.ITEM_VALUE_ERROR_DISABLED_NUM;
        }

        return id;
    } // end getItemValueErrorNum

    /**
     * Obtains the current value of the locale parameter.
     * 
     * @return the value of the locale parameter.
     */
    Locale getLocale() {
        return this.locale;
    } // end getLocale

    /**
     * Obtains the current value of the mode parameter.
     * 
     * @return the value of the mode parameter.
     */
    String getMode() {
        return this.mode;
    } // end getMode

    /**
     * Obtains the current internal code of the mode parameter. If this parameter contains an invalid value, the default
     * value (DMSConfigProperties.MODE_PRODUCTION_NUM) is returned.
     * <p>
     * For application code, a convenient way to access the value of the mode property is to call this method. For
     * example, the following call returns the internal value corresponding to the PRODUCTION value of the mode property
     * (0):
     * <code>int mn = configProps.getModeNum();</code>
     * </p>
     * 
     * @return the internal value of the mode parameter.
     */
    final int getModeNum() {
        int id = DMSConfigProperties.MODE_PRODUCTION_NUM;

        // Checked in order TRAINING, TEST, TEST-TRAINING; equality tests, so TEST never swallows
        // TEST-TRAINING.
        if (this.mode.equalsIgnoreCase(MODE_TRAINING)) {
            id = DMSConfigProperties.MODE_TRAINING_NUM;
        } else if (this.mode.equalsIgnoreCase(MODE_TEST)) {
            id = DMSConfigProperties.MODE_TEST_NUM;
        } else if (this.mode.equalsIgnoreCase(MODE_TEST_TRAINING)) {
            id = DMSConfigProperties.MODE_TEST_TRAINING_NUM;
        }

        return id;
    } // end getModeNum

    /**
     * Obtains the current value of the password parameter.
     *
     * @return the value of the password parameter.
     */
    String getPassword() {
        return this.password;
    } // end getPassword

    /**
     * Obtains the current value of the portNumber parameter.
     * 
     * @return the value of the portNumber parameter.
     */
    String getPortNumber() {
        return this.portNumber;
    } // end getPortNumber

    /**
     * Obtains the current value of the queuing parameter.
     * 
     * @return the value of the queuing parameter.
     */
    String getQueuing() {
        return this.queuing;
    } // end getQueuing

    /**
     * Obtains the current internal code of the queuing parameter. If this parameter contains an invalid value, the
     * default value (DMSConfigProperties.QUEUING_ENABLED_NUM) is returned.
     * <p>
     * For application code, a convenient way to access the value of the queuing property is to call this method. For
     * example, the following call returns the internal value corresponding to the ENABLED value of the queuing property
     * (0):
     * <code>int sln = configProps.getQueuingNum();</code>
     * </p>
     * 
     * @return the internal value of the queuing parameter.
     */
    final int getQueuingNum() {
        int id = DMSConfigProperties.QUEUING_ENABLED_NUM;

        if (this.queuing.equalsIgnoreCase(DMSConfigProperties.QUEUING_DISABLED)) {
            id = DMSConfigProperties.QUEUING_DISABLED_NUM;
        }

        return id;
    } // end getQueuingNum

    /**
     * Obtains the current value of the recoveryOption parameter.
     * 
     * @return the value of the recoveryOption parameter.
     */
    String getRecoveryOption() {
        return this.recoveryOption;
    } // end getRecoveryOption

    /**
     * Obtains the current internal code of the recoveryOption parameter. If this parameter contains an invalid value,
     * the default value is DEFERRED.
     * <p>
     * For application code, a convenient way to access the value of the recoveryOption property is to call this method.
     * For example, the following call returns the internal value corresponding to the DEFERRED value of the
     * recoveryOption property (3):
     * <code>int rln = configProps.getRecoveryOptionNum();</code>
     * </p>
     * 
     * @return the internal value of the recoveryOption parameter.
     */
    final int getRecoveryOptionNum() {
        // Default is DEFERRED (3); only QUICKLOOKS gives 2.
        int id = DMSConfigProperties.RO_DEFERRED_NUM;

        if (this.recoveryOption.equalsIgnoreCase(DMSConfigProperties.RO_QUICKLOOKS)) {
            id = DMSConfigProperties.RO_QUICKLOOKS_NUM;
        }

        return id;
    } // end getRecoveryOptionNum

    /**
     * Obtains the current value of the serverName parameter.
     * 
     * @return the value of the serverName parameter.
     */
    String getServerName() {
        return this.serverName;
    } // end getServerName

    /**
     * Obtains the current value of the subschemaTimestampChecking parameter.
     * 
     * @return the value of the subschemaTimestampChecking parameter.
     */
    String getSubschemaTimestampChecking() {
        return this.subschemaTimestampChecking;
    } // end getSubschemaTimestampChecking

    /**
     * Obtains the current value of the threadReuse parameter.
     * 
     * @return the value of the threadReuse parameter.
     */
    String getThreadReuse() {
        return this.threadReuse;
    } // end getThreadReuse

    /**
     * Obtains the current internal code of the threadReuse parameter. If this parameter contains an invalid value, the
     * default value (DMSConfigProperties.THREAD_REUSE_DISABLED_NUM) is returned.
     * <p>
     * For application code, a convenient way to access the value of the threadReuse property is to call this method.
     * For example, the following call returns the internal value corresponding to the DISABLED value of the threadReuse
     * property (0):
     * <code>int tn = configProps.getThreadReuseNum();</code>
     * </p>
     * 
     * @return the internal value of the threadReuse parameter.
     */
    int getThreadReuseNum() {
        int id = DMSConfigProperties.THREAD_REUSE_DISABLED_NUM;

        if (this.threadReuse.equalsIgnoreCase(DMSConfigProperties.THREAD_REUSE_ENABLED)) {
            id = DMSConfigProperties.THREAD_REUSE_ENABLED_NUM;
        }

        return id;
    } // end getThreadReuseNum

    /**
     * Obtains the current value of the userName parameter.
     *
     * @return the value of the userName parameter.
     */
    String getUserName() {
        return this.userName;
    } // end getUserName

    /**
     * Obtains the current value of the xaServerNumber parameter.
     * 
     * @return the value of the xaServerNumber parameter.
     */
    String getXAServerNumber() {
        return this.xaServerNumber;
    } // end getXAServerNumber

    /**
     * Obtains the current parameter as an integer value.
     * 
     * @return the numeric value of the xaServerNumber parameter.
     */
    public int getXAServerNumberNum() {

        // Throws NumberFormatException if the stored string is not numeric; setXAServerNumber only
        // ever stores values in 1..8.
        return Integer.valueOf(this.xaServerNumber);
    } // end getXAServerNumberNum

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        // Uses the same fields as equals, so equal objects give equal hash codes. Because values
        // are compared case-sensitively, fields set through validating setters are normalized, but
        // changeFile, password and the like keep their exact case.
        int result = prime * 1 + ((this.accessType == null) ? 0 : this.accessType.hashCode());
        result = prime * result + ((this.changeFile == null) ? 0 : this.changeFile.hashCode());
        result = prime * result + ((this.characterSet == null) ? 0 : this.characterSet.hashCode());
        result = prime * result + ((this.characterSetD2 == null) ? 0 : this.characterSetD2.hashCode());
        result = prime * result + ((this.connectionType == null) ? 0 : this.connectionType.hashCode());
        result = prime * result + ((this.fetchWithLock == null) ? 0 : this.fetchWithLock.hashCode());
        result = prime * result + ((this.fillCharacter == null) ? 0 : this.fillCharacter.hashCode());
        result = prime * result + ((this.itemValueError == null) ? 0 : this.itemValueError.hashCode());
        result = prime * result + ((this.locale == null) ? 0 : this.locale.hashCode());
        result = prime * result + ((this.mode == null) ? 0 : this.mode.hashCode());
        result = prime * result + ((this.password == null) ? 0 : this.password.hashCode());
        result = prime * result + ((this.portNumber == null) ? 0 : this.portNumber.hashCode());
        result = prime * result + ((this.queuing == null) ? 0 : this.queuing.hashCode());
        result = prime * result + ((this.recoveryOption == null) ? 0 : this.recoveryOption.hashCode());
        result = prime * result + ((this.serverName == null) ? 0 : this.serverName.hashCode());
        result = prime * result + ((this.subschemaTimestampChecking == null) ? 0 : this.subschemaTimestampChecking.hashCode());
        result = prime * result + ((this.threadReuse == null) ? 0 : this.threadReuse.hashCode());
        result = prime * result + ((this.userName == null) ? 0 : this.userName.hashCode());
        result = prime * result + ((this.xaServerNumber == null) ? 0 : this.xaServerNumber.hashCode());

        return result;
    } // end hashCode

    /**
     * Reports whether the value of the itemValueError parameter is equal to ENABLED.
     * 
     * @return true if the itemValueError parameter is equal to ENABLED.
     */
    boolean isItemValueErrorEnabled() {
        return this.itemValueError.equalsIgnoreCase(ITEM_VALUE_ERROR_ENABLED);
    } // end isItemValueErrorEnabled

    /**
     * Reports whether the value of the mode parameter is equal to PRODUCTION.
     * 
     * @return true if the mode parameter is equal to PRODUCTION.
     */
    boolean isProductionModeEnabled() {
        return this.mode.equalsIgnoreCase(MODE_PRODUCTION);
    } // end isProductionModeEnabled

    /**
     * Reports whether secure sockets are enabled for connections.
     * 
     * @return true if secure sockets are enabled or false if they aren't.
     */
    boolean isSecureSocketsEnabled() {
        return this.connectionType.equalsIgnoreCase(CON_TYPE_SECURE_SOCKETS);
    } // end isSecureSocketsEnabled

    /**
     * Reports whether the value of the subschemaTimestampChecking parameter is equal to ENABLED.
     * 
     * @return true if the subschemaTimestampChecking parameter is equal to ENABLED; false if it is equal to DISABLED.
     */
    boolean isSubschemaTimestampCheckingEnabled() {
        return this.subschemaTimestampChecking.equalsIgnoreCase(SUBSCHEMA_TIMESTAMP_CHECKING_ENABLED);
    } // end isSubschemaTimestampCheckingEnabled

    // Property Setters

    /**
     * Overlays the current access type parameter with the value in the parameter list.
     * 
     * @param at is the new type of access to use when referencing the database.
     * @throws ResourceException when the parameter list value is invalid.
     */
    void setAccessType(final String at) throws ResourceException {

        // A null argument throws NullPointerException here rather than ResourceException; the same
        // holds for the other enumerated setters.
        if (at.equalsIgnoreCase(AT_READ_ONLY)) {
            this.accessType = AT_READ_ONLY;
        } else if (at.equalsIgnoreCase(AT_UPDATE)) {
            this.accessType = AT_UPDATE;
        } else {
            throw new ResourceException(retrieveText("1250"));
        }

        return;
    } // end setAccessType

    /**
     * Overlays the current changeFile parameter with the value in the parameter list.
     * 
     * @param cf is the new name of the changefile.
     */
    void setChangeFile(final String cf) {
        this.changeFile = cf;

        return;
    } // end setChangeFile

    /**
     * Overlays the current characterSet parameter with the value in the parameter list.
     * 
     * @param cs is the new value for the character set.
     * @throws ResourceException if the new char set is not a supported Java charset.
     */
    void setCharacterSet(final String cs) throws ResourceException {

        // Validation runs before assignment, so a rejected name leaves the previous value in
        // place.
        validateCharacterSet(cs);

        this.characterSet = cs;

        return;
    } // end setCharacterSet

    /**
     * Overlays the current characterSetD2 parameter with the value in the parameter list.
     * 
     * @param csd2 is the new value for the characterSetD2 parameter.
     * @throws ResourceException if the new char set is not a supported Java charset.
     */
    void setCharacterSetD2(final String csd2) throws ResourceException {

        // A null name is rejected by Charset.forName and so reported as ResourceException; null
        // cannot be restored through this setter.
        validateCharacterSet(csd2);

        this.characterSetD2 = csd2;

        return;
    } // end setCharacterSetD2

    /**
     * Overlays the current connectionType parameter with the value in the parameter list.
     * 
     * @param ct is the new value for the connectionType parameter.
     * @throws ResourceException when the parameter list value is invalid.
     */
    void setConnectionType(final String ct) throws ResourceException {
        if (ct.equalsIgnoreCase(CON_TYPE_SOCKETS)) {
            this.connectionType = CON_TYPE_SOCKETS;
        } else if (ct.equalsIgnoreCase(CON_TYPE_SECURE_SOCKETS)) {
            this.connectionType = CON_TYPE_SECURE_SOCKETS;
        } else {
            throw new ResourceException(retrieveText("1100"));
        }

        return;
    } // end setConnectionType

    /**
     * Overlays the current fetchWithLock parameter with the value in the parameter list.
     * 
     * @param fwl is the new value for the fetchWithLock parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setFetchWithLock(final String fwl) throws ResourceException {
        if (fwl.equalsIgnoreCase(FWL_DISABLED)) {
            this.fetchWithLock = FWL_DISABLED;
        } else if (fwl.equalsIgnoreCase(FWL_DYNAMIC)) {
            this.fetchWithLock = FWL_DYNAMIC;
        } else if (fwl.equalsIgnoreCase(FWL_STATIC)) {
            this.fetchWithLock = FWL_STATIC;
        } else {
            throw new ResourceException(retrieveText("1251"));
        }

        return;
    } // end setFetchWithLock

    /**
     * Overlays the current fillCharacter parameter with the value in the parameter list.
     * 
     * @param ct is the new value for the fillCharacter parameter.
     * @throws ResourceException when the parameter list value is invalid.
     */
    void setFillCharacter(final String ct) throws ResourceException {
        // Unlike the other setters, the caller's spelling is stored as given, e.g. "space" stays
        // lowercase.
        if (validateFillCharacter(ct)) {
            this.fillCharacter = ct;
        } else {
            throw new ResourceException(retrieveText("1258"));
        }

        return;
    } // end setFillCharacter

    /**
     * Overlays the current itemValueError parameter with the value in the parameter list.
     * 
     * @param ive is the new value for the itemValueError parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setItemValueError(final String ive) throws ResourceException {
        if (ive.equalsIgnoreCase(ITEM_VALUE_ERROR_DISABLED)) {
            this.itemValueError = ITEM_VALUE_ERROR_DISABLED;
        } else if (ive.equalsIgnoreCase(ITEM_VALUE_ERROR_ENABLED)) {
            this.itemValueError = ITEM_VALUE_ERROR_ENABLED;
        } else {
            throw new ResourceException(retrieveText("1252"));
        }

        return;
    } // end setItemValueError

    /**
     * Overlays the current locale parameter with the value in the parameter list. The strings
     * <blockquote> <font>
     * 
     * <pre>
     * de
     * en_US
     * ja_JP
     * 
     * </pre>
     * 
     * </font> </blockquote> are typical.
     * @param loc2 is the locale parameter in the format language[_country[_variant]] where language is a lowercase
     *            code such as <code>"en"</code>.
     *            <p>
     *            If the programmer wishes to specify the country for the locale, then the language must be specified.
     *            <br/>
     *            For example, using "en" as the language, the next level might be "en_US" or "en_GB". Any further
     *            fields are joined with underscores to form the variant.
     *            </p>
     * @throws ResourceException when the locale string contains no fields.
     */
    void setLocale(final String loc2) throws ResourceException {

        // Null is reported as NullPointerException, not ResourceException.
        if (loc2 == null) {
            throw new NullPointerException(retrieveText("1101"));
        }

        // Separate out the locale parm into fields.
        final StringTokenizer tok = new StringTokenizer(loc2, "_");
        final int count = tok.countTokens();

        // countTokens is zero for an empty string or one made only of underscores, e.g. "__".
        if (count == 0) { throw new ResourceException(retrieveText("1102")); }

        // Obtain the language code and initialize other results.
        final String lang = tok.nextToken().toLowerCase();
        String countryCode = "";
        final StringBuffer vendorCode = new StringBuffer("");

        // See if the user specified additional fields.
        if (count > 1) {
            // Example: "en_us_a_b" gives language "en", country "US", variant "a_b"; the variant
            // keeps its case.
            countryCode = tok.nextToken().toUpperCase();

            if (count > 2) {
                // There are more parms
                vendorCode.append(tok.nextToken());

                if (count > 3) {
                    // Remaining fields are appended to the variant.
                    while (tok.hasMoreTokens()) {
                        vendorCode.append("_" + tok.nextToken());
                    }
                }
            }
        }

        // The locale is set before the resource bundle, so later text lookups use the new locale.
        this.locale = new Locale(lang, countryCode, vendorCode.toString());

        setResourceBundle(this.locale);

        return;
    } // end setLocale

    /**
     * Overlays the current mode parameter with the value in the parameter list.
     * 
     * @param mod is the new value for the mode parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setMode(final String mod) throws ResourceException {

        if (mod.equalsIgnoreCase(MODE_PRODUCTION)) {
            this.mode = MODE_PRODUCTION;
        } else if (mod.equalsIgnoreCase(MODE_TEST)) {
            this.mode = MODE_TEST;
        } else if (mod.equalsIgnoreCase(MODE_TEST_TRAINING)) {
            this.mode = MODE_TEST_TRAINING;
        } else if (mod.equalsIgnoreCase(MODE_TRAINING)) {
            this.mode = MODE_TRAINING;
        } else {
            throw new ResourceException(retrieveText("1253"));
        }

        return;
    } // end setMode

    /**
     * Overlays the current password parameter with the value in the parameter list.
     * 
     * @param pass is the new value for the password parameter.
     */
    void setPassword(final String pass) {
        this.password = pass;

        return;
    } // end setPassword

    /**
     * Overlays the current portNumber parameter with the value in the parameter list.
     * 
     * @param pn is the new value for the port number parameter.
     */
    void setPortNumber(final String pn) {

        this.portNumber = pn;

        return;
    } // end setPortNumber

    /**
     * Overlays the current queuing parameter with the value in the parameter list.
     * 
     * @param q is the new value for the queuing parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setQueuing(final String q) throws ResourceException {
        if (q.equalsIgnoreCase(DMSConfigProperties.QUEUING_ENABLED)) {
            this.queuing = DMSConfigProperties.QUEUING_ENABLED;
        } else if (q.equalsIgnoreCase(DMSConfigProperties.QUEUING_DISABLED)) {
            this.queuing = DMSConfigProperties.QUEUING_DISABLED;
        } else {
            throw new ResourceException(retrieveText("1254"));
        }

        return;
    } // end setQueuing

    /**
     * Overlays the current recoveryOption parameter with the value in the parameter list.
     * 
     * @param r is the new value for the recoveryOption parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setRecoveryOption(final String r) throws ResourceException {
        if (r.equalsIgnoreCase(RO_DEFERRED)) {
            this.recoveryOption = RO_DEFERRED;
        } else if (r.equalsIgnoreCase(RO_QUICKLOOKS)) {
            this.recoveryOption = RO_QUICKLOOKS;
        } else {
            throw new ResourceException(retrieveText("1255"));
        }

        return;
    } // end setRecoveryOption

    /**
     * Overlays the current serverName parameter with the value in the parameter list.
     * 
     * @param sn is the serverName parameter parameter.
     */
    void setServerName(final String sn) {
        this.serverName = sn;

        return;
    } // end setServerName

    /**
     * Overlays the current subschemaTimestampChecking parameter with the value in the parameter list.
     * 
     * @param sc is the new value for the subschemaTimestampChecking parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setSubschemaTimestampChecking(final String sc) throws ResourceException {
        if (sc.equalsIgnoreCase(SUBSCHEMA_TIMESTAMP_CHECKING_DISABLED)) {
            this.subschemaTimestampChecking = SUBSCHEMA_TIMESTAMP_CHECKING_DISABLED;
        } else if (sc.equalsIgnoreCase(SUBSCHEMA_TIMESTAMP_CHECKING_ENABLED)) {
            this.subschemaTimestampChecking = SUBSCHEMA_TIMESTAMP_CHECKING_ENABLED;
        } else {
            throw new ResourceException(retrieveText("1256"));
        }

        return;
    } // end setSubschemaTimestampChecking

    /**
     * Overlays the current threadReuse parameter with the value in the parameter list.
     * 
     * @param tr is the new value for the threadReuse parameter.
     * @throws ResourceException if the parameter list value is invalid.
     */
    void setThreadReuse(final String tr) throws ResourceException {
        if (tr.equalsIgnoreCase(THREAD_REUSE_DISABLED)) {
            this.threadReuse = THREAD_REUSE_DISABLED;
        } else if (tr.equalsIgnoreCase(THREAD_REUSE_ENABLED)) {
            this.threadReuse = THREAD_REUSE_ENABLED;
        } else {
            throw new ResourceException(retrieveText("1257"));
        }

        return;
    } // end setThreadReuse

    /**
     * Overlays the current userName parameter with the value in the parameter list.
     * @param un is the new username parameter.
     */
    void setUserName(final String un) {
        this.userName = un;

        return;
    } // end setUserName

    /**
     * Overlays the current xaServerNumber parameter with the value in the parameter list. The parameter list is checked
     * for invalid values, especially those that cause the parameter to be less than one or greater than eight.
     * 
     * @param xasn is the new value for the xaServerNumber.
     * @throws ResourceException if the parameter value is non-numeric or a number out of range.
     */
    void setXAServerNumber(final String xasn) throws ResourceException {

        // Ensure that a valid XA server number is provided.
        try {
            // Example: "9" is rejected with message 2901, "x" with the NumberFormatException
            // message; the field is assigned only after both checks pass.
            final int serverNum = Integer.valueOf(xasn);

            // Verify that the XA server number is within range.
            if ((serverNum < MIN_XA_SERVER_NUMBER) || (serverNum > MAX_XA_SERVER_NUMBER)) {
                throw new ResourceException(retrieveText("2901", xasn));
            }
        } catch (final NumberFormatException nfe) {
            throw new ResourceException(nfe.getMessage(), nfe);
        }

        this.xaServerNumber = xasn;

        return;
    } // end setXAServerNumber

    /**
     * Returns an array list of server names specified in the serverName parameter, which are separated by commas or
     * semicolons.
     * 
     * @return list of the server names.
     */
    ArrayList<String> tokenizeServerNames() {

        final ArrayList<String> serverNames = new ArrayList<String>();
        // Throws NullPointerException if serverName was never set. Empty tokens are skipped, so
        // "a,,b;c" gives [a, b, c].
        final StringTokenizer st = new StringTokenizer(this.serverName, SERVER_NAME_DELIMITERS);

        while (st.hasMoreTokens()) {
            serverNames.add(st.nextToken());
        }

        return serverNames;
    } // end tokenizeServerNames

    /**
     * Validates the parameter as a character set name accepted by {@link Charset#forName(String)}.
     * 
     * @param csID is the value of a character set configuration item.
     * @throws ResourceException if the value does not correspond to a supported Java Charset.
     */
    static void validateCharacterSet(final String csID) throws ResourceException {
        try {
            // Any exception, including for null or an illegal name, is turned into
            // ResourceException; the charset found is discarded.
            Charset.forName(csID);
        } catch (final Exception e) {
            throw new ResourceException(e.getMessage(), e);
        }

        return;
    } // end validateCharacterSet

    /**
     * Determines if the parm is one of the supported fill characters (SPACE, LOW_VALUE, or HIGH_VALUE).
     * 
     * @param cs - the fill character value to check.
     * @return true if the specified value is a recognized fill character that is valid for this resource adapter.
     */
    static boolean validateFillCharacter(final String cs) {
        boolean isValid = false;

        if (cs.equalsIgnoreCase(DMSConfigProperties.FILL_CHARACTER_SPACE)
                || cs.equalsIgnoreCase(DMSConfigProperties.FILL_CHARACTER_LOW_VALUE)
                || cs.equalsIgnoreCase(DMSConfigProperties.FILL_CHARACTER_HIGH_VALUE)) {
            isValid = true;
        }

        return isValid;
    } // end validateFillCharacter
} // end class DMSConfigProperties
