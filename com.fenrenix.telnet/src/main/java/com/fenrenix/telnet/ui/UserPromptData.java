package com.fenrenix.telnet.ui;

/**
 * What a UserPrompt asks and what the user answered.
 */
public class UserPromptData {

	/** Whether the typed reply is shown (false: a password field). */
	public boolean echo = true;
	/** Dialog title. */
	public String Title = ""; //$NON-NLS-1$
	/** Text above the entry field. */
	public String Prompt = ""; //$NON-NLS-1$
	/** The reply, set when the user pressed OK. */
	public String Reply = ""; //$NON-NLS-1$
}
