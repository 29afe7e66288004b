package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * The managed connection factory of the adapter: it holds the configuration, creates the
 * connection factory handed to applications and the physical connections to the DMS server.
 */
public final class DMSManagedConnectionFactoryImpl extends DMSAbstractManagedConnectionFactory {

	/**
	 * Keep this value fixed. Changing it makes factories serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4213896421958357402L;

	/**
	 * Construct a factory with the default configuration.
	 */
	public DMSManagedConnectionFactoryImpl() {
	}

	/**
	 * Create a connection factory that uses the adapter's own, non-pooling connection manager.
	 *
	 * @return a DMSConnectionFactory
	 * @throws ResourceException if the factory cannot be created
	 */
	public Object createConnectionFactory() throws ResourceException {
		// Each call builds a new DMSConnectionManagerImpl bound to this factory. Nothing is shared
		// between factories created this way.
		return createConnectionFactory(new DMSConnectionManagerImpl(this));
	}

	/**
	 * Create a connection factory that allocates connections through a connection manager.
	 *
	 * @param connectionManager the connection manager
	 * @return a DMSConnectionFactory
	 * @throws ResourceException if the factory cannot be created
	 */
	public Object createConnectionFactory(ConnectionManager connectionManager) throws ResourceException {
		return new DMSConnectionFactoryImpl(this, connectionManager);
	}

	/**
	 * Open a physical connection and validate its credentials on the server.
	 *
	 * @param subject the container's subject, or null
	 * @param requestInfo the application's request info, or null
	 * @return the managed connection
	 * @throws ResourceException if the connection or the validation fails
	 */
	public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo requestInfo)
			throws ResourceException {
		// Credentials are resolved before any transport is opened. A failure here leaves nothing
		// to close.
		PasswordCredential credential = DMSCredentials.getCredentials(this, subject, requestInfo);
		// This is declared outside the try so the catch can close an engine that opened while the
		// connection itself failed.
		DMSTaskEngine taskEngine = null;
		try {
			taskEngine = createTaskEngine();
			return new DMSManagedConnectionImpl(this, credential, taskEngine);
		} catch (DMSException e) {
			// The engine is still null when createTaskEngine threw. In that case there is nothing
			// to close.
			if (taskEngine != null) {
				try {
					taskEngine.close();
				} catch (DMSException closeFailure) {
					// The close failure is attached as suppressed, so the original failure stays
					// the primary cause.
					e.addSuppressed(closeFailure);
				}
			}
			// The DMSException is wrapped, because this method may only throw ResourceException as
			// a checked exception. The DMSException stays as the cause.
			throw new ResourceException(e.getMessage(), e);
		}
	}

	/**
	 * Pick a managed connection of this factory with the same credentials.
	 *
	 * @param connections the candidate connections
	 * @param subject the container's subject, or null
	 * @param requestInfo the application's request info, or null
	 * @return a matching connection, or null
	 * @throws ResourceException if the credentials cannot be determined
	 */
	@SuppressWarnings("rawtypes")
	public ManagedConnection matchManagedConnections(Set connections, Subject subject,
			ConnectionRequestInfo requestInfo) throws ResourceException {
		// Credentials are resolved the same way as in createManagedConnection. A candidate is
		// compared with what a new connection would get.
		PasswordCredential credential = DMSCredentials.getCredentials(this, subject, requestInfo);
		// Entries of another type or another factory are skipped, and the first match wins. Null
		// tells the container to create a new connection.
		for (Object connection : connections) {
			if (connection instanceof DMSManagedConnectionImpl mc
					&& equals(mc.getAbstractManagedConnectionFactory()) && mc.compareCredentials(credential)) {
				return mc;
			}
		}
		return null;
	}

	@Override
	DMSTaskEngine createTaskEngine() throws DMSException {
		// A failure here leaves taskEngine null in createManagedConnection, so no close is
		// attempted.
		return new DMSTaskEngine(this);
	}

	/**
	 * Set the accessType configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setAccessType(String value) throws ResourceException {
		// These setters are the bean properties the deployment sets by name. Setters that declare
		// ResourceException reject invalid values when they are set.
		configProperties.setAccessType(value);
	}

	/**
	 * Set the changeFile configuration property.
	 *
	 * @param value the value
	 */
	public void setChangeFile(String value) {
		configProperties.setChangeFile(value);
	}

	/**
	 * Set the characterSet configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setCharacterSet(String value) throws ResourceException {
		configProperties.setCharacterSet(value);
	}

	/**
	 * Set the connectionType configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setConnectionType(String value) throws ResourceException {
		configProperties.setConnectionType(value);
	}

	/**
	 * Set the fetchWithLock configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setFetchWithLock(String value) throws ResourceException {
		configProperties.setFetchWithLock(value);
	}

	/**
	 * Set the itemValueError configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setItemValueError(String value) throws ResourceException {
		configProperties.setItemValueError(value);
	}

	/**
	 * Set the mode configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setMode(String value) throws ResourceException {
		configProperties.setMode(value);
	}

	/**
	 * Set the password configuration property.
	 *
	 * @param value the value
	 */
	public void setPassword(String value) {
		configProperties.setPassword(value);
	}

	/**
	 * Set the portNumber configuration property.
	 *
	 * @param value the value
	 */
	public void setPortNumber(String value) {
		// The port is taken as a String, and this setter declares no ResourceException. It rejects
		// nothing itself.
		configProperties.setPortNumber(value);
	}

	/**
	 * Set the queuing configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setQueuing(String value) throws ResourceException {
		configProperties.setQueuing(value);
	}

	/**
	 * Set the recoveryOption configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setRecoveryOption(String value) throws ResourceException {
		configProperties.setRecoveryOption(value);
	}

	/**
	 * Set the serverName configuration property.
	 *
	 * @param value the value
	 */
	public void setServerName(String value) {
		configProperties.setServerName(value);
	}

	/**
	 * Set the threadReuse configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setThreadReuse(String value) throws ResourceException {
		configProperties.setThreadReuse(value);
	}

	/**
	 * Set the userName configuration property.
	 *
	 * @param value the value
	 */
	public void setUserName(String value) {
		configProperties.setUserName(value);
	}

	/**
	 * Set the subschemaTimestampChecking configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setSubschemaTimestampChecking(String value) throws ResourceException {
		configProperties.setSubschemaTimestampChecking(value);
	}

	/**
	 * Set the fillCharacter configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setFillCharacter(String value) throws ResourceException {
		configProperties.setFillCharacter(value);
	}

	/**
	 * Set the characterSetD2 configuration property.
	 *
	 * @param value the value
	 * @throws ResourceException if the value is not valid
	 */
	public void setCharacterSetD2(String value) throws ResourceException {
		configProperties.setCharacterSetD2(value);
	}
}
