package com.fenrenix.os2200.connector;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;

/**
 * OS2200InteractionSpec is an implementation of <code>javax.resource.cci.InteractionSpec</code>
 * interface. OS2200InteractionSpec holds the properties for an interaction specification.
 * 
 */
public class OS2200InteractionSpec implements InteractionSpec, Serializable {
	// Interaction Verb
	private int interactionVerb = InteractionSpec.SYNC_SEND_RECEIVE;
	
	// Name of function (Fenrenix OS2200 instructed to call)
	private String functionName;

	/**
	 * Constructs an OS2200InteractionSpec instance.
	 * 
	 * @throws ResourceException
	 *             Exception related to Resource Adapter
	 * @throws IllegalStateException
	 *             Exception related to state of Resource Adapter
	 */
	public OS2200InteractionSpec() throws ResourceException,
			IllegalStateException {
		super();
	}

	/**
	 * Gives the interaction verb for this <code>InteractionSpec</code> instance.
	 * 
	 * @return Interaction verb
	 */
	public int getInteractionVerb() {
		return interactionVerb;
	}

	/**
	 * Sets the interaction verb for this <code>InteractionSpec</code> instance.
	 * 
	 * @param interactionVerb
	 *            Interaction verb.
	 * @throws ResourceException
	 *             Thrown if an interaction mode is not valid.
	 */
	public void setInteractionVerb(int interactionVerb) throws ResourceException {
		// Only the three synchronous CCI verbs are accepted, and an invalid value leaves the
		// current verb unchanged; when never set, the verb defaults to SYNC_SEND_RECEIVE.
		if (interactionVerb == InteractionSpec.SYNC_SEND
				|| interactionVerb == InteractionSpec.SYNC_RECEIVE
				|| interactionVerb == InteractionSpec.SYNC_SEND_RECEIVE) {
			this.interactionVerb = interactionVerb;
		} else {
			throw new ResourceException("Invalid interaction mode: "
					+ interactionVerb);
		}
	}

	/**
	 * Sets the name of the function (Fenrenix OS2200 instructed to call). 
	 * 
	 * @param name Function name
	 */
	public void setFunctionName(String name) {
		// The field ends equal to name in every case, including null; the comparison only skips
		// writing an equal value.
		if (!isEqual(functionName, name)) {
			functionName = name;
		}
	}

	/**
	 * Gets the functionName.
	 * 
	 * @return String
	 */
	public String getFunctionName() {
		return functionName;
	}

	/**
	 * Returns if two objects are equal or not.
	 * 
	 * @param o1
	 *            Object
	 * @param o2
	 *            Object
	 * @return boolean
	 */
	private boolean isEqual(Object o1, Object o2) {
		// Null-safe equality: two nulls are equal, and a null against a non-null is not.
		if (o1 == null) {
			if (o2 == null) {
				return true;
			}
			return false;
		}

		return o1.equals(o2);
	}
}
