package com.fenrenix.telnet.lib.hostaccount;

/**
 * One step of a login script: the text the host prompts with and the client's response.
 * In a response, %USERID% and %PASSWORD% stand for the host account's user-id and password.
 */
public class Scriptlet {

	/** The protocol that holds this step, set by Protocol.addScript. */
	public Protocol _parent;

	/**
	 * Only used for ordering; starts at 0, and gaps and duplicates are allowed.
	 */
	private int sequenceNumber;
	/**
	 * An empty prompt is found at once by Session, since indexOf("", from) matches at from.
	 */
	private String hostPrompt = ""; //$NON-NLS-1$
	private String clientResponse = ""; //$NON-NLS-1$

	/** Returns the position of the step in its script. */
	public int getSequenceNumber() {
		return sequenceNumber;
	}

	/** Sets the position of the step in its script. */
	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/** Returns the text awaited from the host. */
	public String getHostPrompt() {
		return hostPrompt;
	}

	/** Sets the text awaited from the host. */
	public void setHostPrompt(String hostPrompt) {
		this.hostPrompt = hostPrompt;
	}

	/** Returns the line sent when the prompt is seen. */
	public String getClientResponse() {
		return clientResponse;
	}

	/** Sets the line sent when the prompt is seen. */
	public void setClientResponse(String clientResponse) {
		this.clientResponse = clientResponse;
	}
}
