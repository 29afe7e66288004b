package com.fenrenix.os2200.dms;

import com.fenrenix.os2200.dms.impl.DMSManagedConnectionFactoryImpl;
import com.fenrenix.os2200.dms.impl.DMSResourceAdapterImpl;

import java.util.Map;

import javax.resource.ResourceException;

/**
 * This adapter is used to create connection factories for connecting to DMS. Use a connection factory
 * created from an adapter to create connections for interacting with DMS.
 *
 */
public class DMSResourceAdapter {

	//  Identifier for invalid constructor parameters.
	static final String NULL_PARAMETER_VALUE = "0003";

	/**
	 * DMS access type.
	 */
	public static final int DMS_ACCESS_TYPE = 1;

	/**
	 * Change file for DMS.
	 */
	public static final int DMS_CHANGE_FILE = 2;

	/**
	 * Character set for DMS.
	 */
	public static final int DMS_CHARACTER_SET = 3;

	/**
	 * Connection type for DMS.
	 */
	public static final int DMS_CONNECTION_TYPE = 4;

	/**
	 * Fetch with lock value for DMS.
	 */
	public static final int DMS_FETCH_WITH_LOCK = 5;

	/**
	 * Item value error value for DMS.
	 */
	public static final int DMS_ITEM_VALUE_ERROR = 6;

	/**
	 * Locale for the resource adapter.
	 */
	public static final int DMS_LOCALE = 7;

	/**
	 * Connection mode for DMS.
	 */
	public static final int DMS_MODE = 8;

	/**
	 * Password for DMS connection.
	 */
	public static final int DMS_PASSWORD = 9;

	/**
	 * Listening port number for DMS.
	 */
	public static final int DMS_PORT_NUMBER = 10;

	/**
	 * Queuing value for DMS.
	 */
	public static final int DMS_QUEUING = 11;

	/**
	 * Recovery option for DMS.
	 */
	public static final int DMS_RECOVERY_OPTION = 12;

	/**
	 * Server name for DMS.
	 */
	public static final int DMS_SERVER_NAME = 13;

	/**
	 * Thread reuse value for DMS.
	 */
	public static final int DMS_THREAD_REUSE = 14;

	/**
	 * User name for DMS connection.
	 */
	public static final int DMS_USER_NAME = 15;

	/**
	 * Subschema timestamp checking for DMS.
	 */
	public static final int DMS_SUBSCHEMA_TIMESTAMP_CHECKING = 16;

	/**
	 * Fill character for DMS.
	 */
	public static final int DMS_FILL_CHARACTER = 17;

	/**
	 * D-2 character set for DMS.
	 */
	public static final int DMS_CHARACTER_SET_D2 = 18;


	/**
	 * Obtain a DMSConnectionFactory using the given configuration properties.
	 *
	 * @param connectionFactoryProperties
	 * @return DMSConnectionFactory   The obtained connection factory.
	 * @throws DMSException if an error occurs.
	 */
	public static DMSConnectionFactory createConnectionFactory(Map<Integer, String> connectionFactoryProperties)
			throws DMSException {

		//  Create the parent resource adapter:
		DMSResourceAdapterImpl dmsRA = new DMSResourceAdapterImpl();
		//  Create the ManagedConnectionFactory to attach it to the above adapter:
		DMSManagedConnectionFactoryImpl dmsMCF = new DMSManagedConnectionFactoryImpl();
		//  Start the resource adapter and attach the factory to it:
		try {
			// The adapter is started before the factory is attached and before the properties are
			// checked, so even a null map causes one start.
			dmsRA.start(null);
			dmsMCF.setResourceAdapter(dmsRA);
		} catch (ResourceException e) {
			throw new DMSException(e.getMessage(), e);
		}

		if (connectionFactoryProperties == null) {
			// This check comes after the start because the message text is looked up through the
			// started adapter.
			throw new IllegalArgumentException(dmsRA.retrieveText(NULL_PARAMETER_VALUE));
		}

		//  Apply each property; unknown keys are ignored:

		for (Map.Entry<Integer, String> configProperty : connectionFactoryProperties.entrySet()) {
			Integer key = configProperty.getKey();
			String value = configProperty.getValue();
			// Unboxing the key throws NullPointerException if the map contains a null key.
			switch (key) {

				case DMS_ACCESS_TYPE:
					try {
						// Each setter failure is wrapped in a DMSException, and the first bad
						// property stops processing, so later entries are not applied.
						dmsMCF.setAccessType(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_CHANGE_FILE:
					// The change file, password, port number, server name and user name are passed
					// on without a ResourceException handler.
					dmsMCF.setChangeFile(value);
					break;

				case DMS_CHARACTER_SET:
					try {
						dmsMCF.setCharacterSet(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_CONNECTION_TYPE:
					try {
						dmsMCF.setConnectionType(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_FETCH_WITH_LOCK:
					try {
						dmsMCF.setFetchWithLock(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_ITEM_VALUE_ERROR:
					try {
						dmsMCF.setItemValueError(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_LOCALE:
					try {
						// Locale is set on the adapter, not on the managed connection factory, so
						// it changes the adapter's text lookups.
						dmsRA.setLocale(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_MODE:
					try {
						dmsMCF.setMode(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_PASSWORD:
					dmsMCF.setPassword(value);
					break;

				case DMS_PORT_NUMBER:
					dmsMCF.setPortNumber(value);
					break;

				case DMS_QUEUING:
					try {
						dmsMCF.setQueuing(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_RECOVERY_OPTION:
					try {
						dmsMCF.setRecoveryOption(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_SERVER_NAME:
					dmsMCF.setServerName(value);
					break;

				case DMS_THREAD_REUSE:
					try {
						dmsMCF.setThreadReuse(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_USER_NAME:
					dmsMCF.setUserName(value);
					break;

				case DMS_SUBSCHEMA_TIMESTAMP_CHECKING:
					try {
						dmsMCF.setSubschemaTimestampChecking(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_FILL_CHARACTER:
					try {
						dmsMCF.setFillCharacter(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				case DMS_CHARACTER_SET_D2:
					try {
						dmsMCF.setCharacterSetD2(value);
					} catch (ResourceException e) {
						throw new DMSException(e.getMessage(), e);
					}
					break;

				default:
					//  If the option is ignored, don't change the MCF default value.
					break;

			} //  End Switch Statement for Valid/Invalid Keys.
		} //  End For Loop.

		try {
			// The cast assumes the factory created here implements DMSConnectionFactory; if not, a
			// ClassCastException is thrown instead of a DMSException.
			return (DMSConnectionFactory) dmsMCF.createConnectionFactory();
		} catch (ResourceException e) {
			throw new DMSException(e.getMessage(), e);
		}

	} //  End createConnectionFactory().

}
