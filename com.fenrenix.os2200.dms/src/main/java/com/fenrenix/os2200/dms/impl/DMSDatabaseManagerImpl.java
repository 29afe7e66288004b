package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSArea;
import com.fenrenix.os2200.dms.DMSDMCA;
import com.fenrenix.os2200.dms.DMSDatabaseKey;
import com.fenrenix.os2200.dms.DMSDatabaseManager;
import com.fenrenix.os2200.dms.DMSException;
import com.fenrenix.os2200.dms.DMSIndexSequentialRecordList;
import com.fenrenix.os2200.dms.DMSRecord;
import com.fenrenix.os2200.dms.custom.DMSDatabaseInfo;
import com.fenrenix.os2200.dms.custom.ObjectFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.resource.ResourceException;

/**
 * This class implements the DMSDatabaseManager methods. A DMSDatabaseManagerImpl object is created when a successful
 * IMPART occurs to the target database.
 * 
 */
public final class DMSDatabaseManagerImpl
        extends
        DMSObject
        implements
        DMSDatabaseManager {
    /** The package used for customer-generated classes. */
    private static final String CUSTOM_PACKAGE_NAME = "com.fenrenix.os2200.dms.custom";

    /** The database management character set in use. */
    private String characterSet;
    /** The configuration properties object. */
    private final DMSConfigProperties configProperties;
    /** The database information for the database being managed. */
    private final DMSDatabaseInfo databaseInfo;
    /** Indicates whether or not the database has been registered with the Data Management Routine (DMR). */
    private boolean registeredWithDMR = false;
    /** The record-related event handler */
    private DMSRecordEventHandler eventHandler;
    /** The character used to fill null string items. */
    private char fillCharacter;
    /** The DMS impart token. */
    private int impartToken;
    /** The customer-generated object factory. */
    private final ObjectFactory objectFactory;

    /**
     * Construct a DMSDatabaseManagerImpl object with the associated database manager. This object is the actual physical
     * link to the target database object obtained through the connection request.
     * 
     * @param mc
     *            The managed connection associated with this object.
     * @param dbCatName
     *            The physical database catalog name.
     * @param impartOptions
     *            The impart options specified in the form of a Map object. The keys identify the option (1 invoke key,
     *            2 impart key, 3 fetch with lock, 4 queuing).
     * @exception DMSException
     *                If an exception occurs obtaining the DMSDatabaseInfo object or a failure occurs during the IMPART
     *                function.
     */
    public DMSDatabaseManagerImpl(DMSAbstractManagedConnection mc,
                                  String dbCatName,
                                  Map<Integer, Object> impartOptions)
            throws DMSException {
        super(mc);

        // store basic object information
        configProperties = mc.getConfigProperties();
        characterSet = configProperties.getCharacterSet();
        fillCharacter = configProperties.getFillCharacterChar();
        eventHandler = new DMSRecordEventHandler(getOwner());

        // obtain the class for the object information
        Class clazz = null;
        try {
            // The factory and database info classes are found by name under
            // com.fenrenix.os2200.dms.custom.<dbCatName>; if either is missing, construction fails
            // before any IMPART.
            clazz = Class.forName(CUSTOM_PACKAGE_NAME + "." + dbCatName + ".ObjectFactoryImpl");
        } catch (ClassNotFoundException cnfe) {
            throw new DMSException(cnfe.getMessage(), cnfe);
        }

        // obtain the object factory
        try {
            objectFactory = (ObjectFactory) clazz.newInstance();
        } catch (Exception e) {
            throw new DMSException(e.getMessage(), e);
        }

        // obtain the database information
        try {
            clazz = Class.forName(CUSTOM_PACKAGE_NAME + "." + dbCatName + ".DMSDatabaseInfoImpl");
        } catch (ClassNotFoundException cnfe) {
            throw new DMSException(cnfe.getMessage(), cnfe);
        }
        try {
            databaseInfo = (DMSDatabaseInfo) clazz.newInstance();
        } catch (Exception e) {
            throw new DMSException(e.getMessage(), e);
        }

        // now perform the impart to the database
        DMSImpartTask task = new DMSImpartTask(this);
        task.setIsTipFile(databaseInfo.isTIPFile());
        task.setSubschemaFileName(databaseInfo.getSubschemaFileName());
        task.setSubschemaName(databaseInfo.getSubschemaName());
        // An empty timestamp is sent when subschema timestamp checking is disabled.
        task.setSubschemaTimestamp(acquireSubschemaTimestamp());
        // Option keys are 1 invoke key, 2 impart key, 3 fetch with lock and 4 queuing; keys 1 and
        // 2 must hold Strings and keys 3 and 4 Integers, or the casts fail, and keys 3 and 4 are
        // passed through even when null.
        String invokeKey = (String) impartOptions.get(1);
        if (invokeKey != null) {
            task.setInvokeKey(invokeKey);
        }

        String impartKey = (String) impartOptions.get(2);
        if (impartKey != null) {
            task.setImpartKey(impartKey);
        }
        task.setFetchWithLock((Integer) impartOptions.get(3));
        task.setQueuing((Integer) impartOptions.get(4));
        task.performTask();
        // The token is stored only after a successful IMPART; registration is marked only
        // afterwards, so a failed IMPART leaves the manager unregistered.
        impartToken = task.getImpartToken();

        // the database is now usable
        registeredWithDMR = true;

        // perform any additional test-oriented processing for the initial execution mode
        setupExecutionMode();
    }

    /**
     * Retrieve the subschema timestamp (if supported) for the database.
     * 
     * @return The database timestamp, or the empty string if subschema timestamp checking is disabled.
     */
    private String acquireSubschemaTimestamp() {
        String timestamp = "";

        // don't use the subschema timestamp if it is explicitly disabled
        if (configProperties.isSubschemaTimestampCheckingEnabled()) {
            timestamp = databaseInfo.getSubschemaTimestamp();
        }
        return timestamp;
    }

    public void close()
            throws DMSException {
        // disconnect the database
        DMSDepartTask task = new DMSDepartTask(this);
        // make sure nothing else is done with the registration until the DEPART has occurred
        registeredWithDMR = false;
        task.performTask();
    }

    public void closeAllAreas()
            throws DMSException {
        // An empty set is passed to mean all areas.
        closeAreas(new HashSet<Integer>());
    }

    public void closeArea(int areaID)
            throws DMSException {
        Set<Integer> areas = new HashSet<Integer>();
        areas.add(areaID);
        closeAreas(areas);
    }

    public void closeAreas(Set<Integer> areaIDs)
            throws DMSException {
        if (areaIDs == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        DMSCloseAreaTask task = new DMSCloseAreaTask(this);
        task.setAreaInfo(areaIDs);
        task.performTask();
    }

    public DMSRecord createRecord(int recordType)
            throws DMSException {
        // create the record
        DMSCreateRecordTask task = new DMSCreateRecordTask(this);
        task.setRecordType(recordType);
        task.performTask();
        // Only getArea and getIndexSequentialRecordList check DMR registration; the task-based
        // methods do not.
        return task.createRecord();
    }

    public DMSArea getArea(int areaID)
            throws DMSException {
        verifyDMRRegistration();
        return new DMSAreaImpl(this, areaID);
    }

    public DMSDMCA getDMCA()
            throws DMSException {
        return new DMSDMCAImpl(this);
    }

    DMSRecordEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Obtain the database information associated with the database manager.
     */
    DMSDatabaseInfo getDatabaseInfo()
            throws DMSException {
        return databaseInfo;
    }

    /**
     * Return the character used to fill unused item data.
     */
    char getFillCharacter() {
        return fillCharacter;
    }

    /**
     * Return the DMS impart token produced when this database manager was constructed.
     */
    int getImpartToken() {
        return impartToken;
    }

    public DMSIndexSequentialRecordList getIndexSequentialRecordList(int indexSetID)
            throws DMSException {
        verifyDMRRegistration();
        return new DMSIndexSequentialRecordListImpl(this, indexSetID);
    }

    /**
     * Obtain the managed connection owning the database manager.
     */
    DMSAbstractManagedConnection getManagedConnection() {
        return (DMSAbstractManagedConnection) getOwner();
    }

    public DMSRecord getNextDuplicateRecord(DMSRecord key)
            throws DMSException {
        if (key == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }

        // obtain the database key for the requested current of run-unit record
        DMSDatabaseKeyImpl dk = (DMSDatabaseKeyImpl) key.getDatabaseKey();

        // fetch the next record
        DMSFetchDuplicateCalcRecordTask task = new DMSFetchDuplicateCalcRecordTask(this);
        task.setRecordType(((DMSRecordImpl) key).getRecordType());
        task.setDatabaseKey(dk.getDatabaseKey());
        task.performTask();
        return task.createRecord();
    }

    /**
     * Return the ObjectFactory implementation (from the com.fenrenix.os2200.dms.custom package) extended for services
     * applicable to this database definition.
     */
    ObjectFactory getObjectFactory()
            throws DMSException {
        return objectFactory;
    }

    public DMSRecord getRecord(DMSDatabaseKey key)
            throws DMSException {
        if (key == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }

        // fetch the specified record from the database
        DMSDatabaseKeyImpl dk = (DMSDatabaseKeyImpl) key;
        DMSFetchByDatabaseKeyTask task = new DMSFetchByDatabaseKeyTask(this);
        task.setDatabaseKey(dk.getDatabaseKey());
        task.performTask();
        return task.createRecord();
    }

    public DMSRecord getRecord(long databaseKey)
            throws DMSException {
        return getRecord(new DMSDatabaseKeyImpl(this, databaseKey));
    }

    public DMSRecord getRecord(int recordType, int itemId, Object value)
            throws DMSException {
        if (value == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        Map<Integer, Object> itemKeys = new HashMap<Integer, Object>();
        itemKeys.put(itemId, value);
        return getRecord(recordType, itemKeys);
    }

    public DMSRecord getRecord(int recordType, Map<Integer, Object> itemKeyValues)
            throws DMSException {
        // Passing an empty map means every String key uses the manager's current character set.
        return getRecord(recordType, itemKeyValues, new HashMap<Integer, String>());
    }

    public DMSRecord getRecord(int recordType, Map<Integer, Object> itemKeyValues, Map<Integer, String> characterSets)
            throws DMSException {
        if ((itemKeyValues == null) || (characterSets == null)) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        DMSFetchByKeysInAreaTask task = new DMSFetchByKeysInAreaTask(this);
        task.setRecordType(recordType);
        task.setItemKeys(processKeyData(itemKeyValues, characterSets));
        task.performTask();
        return task.createRecord();
    }

    /**
     * Obtain the character set encoding for the database.
     * 
     * @param encoding
     *            The DMS-defined internal character set encoding value to process.
     * @return The Java character set name to use for encoding/decoding character-based run-time request key data.
     *         This value will be either the current character set of the database manager or the configured D2
     *         character set (encoding value 12).
     * @exception DMSException
     *                If a requested D2 encoding does not have a corresponding configuration value.
     */
    String obtainCharacterSet(int encoding)
            throws DMSException {
        // determine the character set value that corresponds to the encoding
        String characterSet = this.characterSet;
        // Encoding 12 selects the configured D2 character set, which must be set or message 2101
        // is raised; every other encoding uses the current set.
        if (encoding == 12) {
            characterSet = configProperties.getCharacterSetD2();
            if (characterSet == null) {
                throw new DMSException(retrieveText("2101"));
            }
        }

        return characterSet;
    }

    public void openAllAreas(int mode)
            throws DMSException {
        Map<Integer, Integer> areaInfo = new HashMap<Integer, Integer>();
        // Area ID 0 stands for all areas here.
        areaInfo.put(0, mode);
        openAreas(areaInfo);
    }

    public void openArea(int areaID, int mode)
            throws DMSException {
        Map<Integer, Integer> areaInfo = new HashMap<Integer, Integer>();
        areaInfo.put(areaID, mode);
        openAreas(areaInfo);
    }

    public void openAreas(Map<Integer, Integer> areaInfo)
            throws DMSException {
        if (areaInfo == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        DMSOpenAreaTask task = new DMSOpenAreaTask(this);
        task.setAreaInfo(areaInfo);
        task.performTask();
    }

    /**
     * This method examines existing access key data for the data presence of String data. Any such values are converted
     * according to the item's character set (or the current database manager character set), and the values are
     * replaced in the submitted key data container.
     * 
     * @param keyData
     *            The Map object describing the key names and values.
     * @param itemCharacterSets
     *            The required character set for each key name.
     * 
     * @return The processed Map object, which is the same object as the input.
     * 
     * @exception DMSException
     *                If an identified character set is not supported.
     */
    Map<Integer, Object> processKeyData(Map<Integer, Object> keyData, Map<Integer, String> itemCharacterSets)
            throws DMSException {
        // examine the specified (or implied default) character set encodings to update the input keys with the
        // appropriate byte array representation
        Iterator it = keyData.entrySet().iterator();
        while (it.hasNext()) {
            // examine the current map entry for possible processing
            Map.Entry<Integer, Object> entry = (Map.Entry) it.next();
            Integer itemID = entry.getKey();
            Object value = entry.getValue();
            // Only String values are converted, in place, to bytes in the item's character set or
            // the current one; other values pass unchanged, and the caller's map is changed.
            if (value instanceof String) {
                // the string's character set encoding must be processed
                String characterSet = this.characterSet;
                String itemCharacterSet = (String) itemCharacterSets.get(itemID);
                if (itemCharacterSet != null) {
                    characterSet = itemCharacterSet;
                }

                // create the key data byte array using the character set encoding
                try {
                    // Writing through the entry is allowed during iteration because it replaces a
                    // value without changing the map's structure.
                    entry.setValue(((String) value).getBytes(characterSet));
                } catch (UnsupportedEncodingException uee) {
                    throw new DMSException(retrieveText("2203", characterSet), uee);
                }
            }
        }
        return keyData;
    }

    /**
     * Apply a non-numeric access key dataname value to the DMR runtime environment to be effected on the next physical
     * I/O request (and only on that next physical I/O request).
     * 
     * @param dataNameID
     *            A dataname identifier.
     * @param value
     *            The new dataname value.
     * @exception DMSException
     *                If the specified access key is invalid.
     */
    public void setAccessKey(int dataNameID, String value)
            throws DMSException {
        if (value == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        setDataNameString(dataNameID, value);
    }

    /**
     * Apply an area key value to the DMR runtime environment to be effected on the next physical I/O request (and only
     * on that next physical I/O request).
     * 
     * @param dataNameID
     *            A dataname identifier.
     * @param pageNumber
     *            The new page number value.
     * @param recordNumber
     *            The new record number value.
     * @exception DMSException
     *                If the specified page number or line number values are invalid.
     */
    public void setAreaKey(int dataNameID, int pageNumber, int recordNumber)
            throws DMSException {
        DMSSetAreaKeyTask task = new DMSSetAreaKeyTask(this);
        task.setDataNameID(dataNameID);
        task.setPageNumber(pageNumber);
        task.setRecordNumber(recordNumber);
        task.performTask();
    }

    /**
     * Apply an area name value to the DMR runtime environment to be effected on the next physical I/O request (and only
     * on that next physical I/O request).
     * 
     * @param dataNameID
     *            A dataname identifier.
     * @param name
     *            The new dataname value.
     * @exception DMSException
     *                If the specified dataname is invalid.
     */
    public void setAreaName(int dataNameID, String name)
            throws DMSException {
        if (name == null) {
            throw new IllegalArgumentException(retrieveText("0003"));
        }
        setDataNameString(dataNameID, name);
    }

    public void setCharacterSet(String characterSet)
            throws DMSException {
        try {
            DMSConfigProperties.validateCharacterSet(characterSet);
        } catch (ResourceException re) {
            throw new DMSException(re.getMessage(), re);
        }
        // The character set is replaced only after validation succeeds; it affects later key
        // conversions, not the DMR's own setting.
        this.characterSet = characterSet;
    }

    /**
     * Apply a dataname value to the DMR runtime environment to be effected on the next physical I/O request (and only
     * on that next physical I/O request).
     * 
     * @param dataNameID
     *            A dataname identifier.
     * @param value
     *            The new dataname value.
     * @exception DMSException
     *                If the specified dataname is invalid.
     */
    private void setDataNameLong(int dataNameID, long value)
            throws DMSException {
        DMSSetDataNameLongTask task = new DMSSetDataNameLongTask(this);
        task.setDataNameID(dataNameID);
        task.setDataNameValue(value);
        task.performTask();
    }

    /**
     * Apply a non-numeric dataname value to the DMR runtime environment to be effected on the next physical I/O request
     * (and only on that next physical I/O request).
     * 
     * @param dataNameID
     *            A dataname identifier.
     * @param value
     *            The new dataname value.
     * @exception DMSException
     *                If the specified dataname is invalid.
     */
    private void setDataNameString(int dataNameID, String value)
            throws DMSException {
        DMSSetDataNameStringTask task = new DMSSetDataNameStringTask(this);
        task.setDataNameID(dataNameID);
        task.setDataNameValue(value);
        task.performTask();
    }

    /**
     * Set a DMCA value to the DMR managed connection via a facility message carrying the item and new value in a request
     * message. An exception is thrown if any failure occurs.
     * 
     * @param itemID
     *            A number that identifies the item in the DMCA.
     * @param itemValue
     *            The new value of the item identified by the itemID.
     * @throws DMSException
     *             If a DMR communications error occurs.
     */
    private void setDMCA(Integer itemID, Object itemValue)
            throws DMSException {
        DMSSetDMCATask task = new DMSSetDMCATask(this);
        task.setItemID(itemID);
        task.setItemValue(itemValue);
        task.performTask();
    }

    public void setFetchWithLock(int value)
            throws DMSException {
        // DMCA item 6: fetch with lock
        setDMCA(6, value);
    }

    /**
     * Set the default fill character for string fields.
     * 
     * @param fc
     *            The specification of the character to use as the default fill character for string data.
     * @throws DMSException
     *             If the fill character is not valid.
     */
    public void setFillCharacter(String fc)
            throws DMSException {
        // An invalid fill character is rejected with message 1258, and the previous character
        // stays in effect.
        if (DMSConfigProperties.validateFillCharacter(fc)) {
            fillCharacter = DMSConfigProperties.getFillCharacterChar(fc);
        } else {
            throw new DMSException(retrieveText("1258"));
        }
    }

    public void setMaxPage(int dataNameID, int inputValue)
            throws DMSException {
        // Max page and min page share this path; the dataname ID alone selects which one is set.
        setDataNameLong(dataNameID, inputValue);
    }

    public void setMinPage(int dataNameID, int inputValue)
            throws DMSException {
        setDataNameLong(dataNameID, inputValue);
    }

    public void setPriority(int priority)
            throws DMSException {
        // DMCA item 3: priority
        setDMCA(3, priority);
    }

    /**
     * Configure the execution mode of the database manager.
     * 
     * @throws DMSException
     *             If a failure occurs setting the DMCA values.
     */
    private void setupExecutionMode()
            throws DMSException {
        // execution mode processing can occur only in non-production mode
        if (!configProperties.isProductionModeEnabled()) {
            // set the execution mode (DMCA item 1)
            setDMCA(1, configProperties.getModeNum());

            // configure the change file (DMCA item 4) for the database, if specified
            String changeFile = configProperties.getChangeFile();
            if (changeFile != null) {
                setDMCA(4, changeFile);
            }
        }
    }

    /**
     * Verify that the database is registered with DMR.
     * 
     * @exception DMSException
     *                If the database has not been registered.
     */
    void verifyDMRRegistration()
            throws DMSException {
        if (!registeredWithDMR) {
            throw new DMSException(retrieveText("2100"));
        }
    }
}
