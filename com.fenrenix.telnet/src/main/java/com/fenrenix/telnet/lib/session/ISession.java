package com.fenrenix.telnet.lib.session;

import com.fenrenix.telnet.lib.hostaccount.Scriptlet;

/**
 * A Telnet session with a host, made by Session.New(LoginAccount).
 */
public interface ISession {

	/** Connects and logs in by the account's script; returns "" when logged in, else why not. */
	String Login();

	/** Connects and logs in answering the prompts it sees, recording them as a script; "" = ok. */
	String LoginRecord();

	/** Logs in and out again; returns "" when the login worked, else why not. */
	String testLogin();

	/** Closes the connection. */
	void Logout();

	/** Sends a line and waits for the host's start-of-entry prompt. */
	void SendCommand(String command);

	/** Sends a line without waiting. */
	void SendCommandAsync(String command);

	/** Sends a line, waiting for the prompt unless noWait; returns 0 when the prompt came. */
	int SendCommand_ProtocolSpecific(String command, boolean noWait);

	/** Returns the text received since the last call and forgets it. */
	String getOutput();

	/** Whether sent lines are added to the output. */
	boolean getLocalEcho();

	/** Sets whether sent lines are added to the output. */
	void setLocalEcho(boolean echo);

	/** Whether the session is connected and logged in. */
	boolean active();

	/** Sends Telnet Interrupt Process to stop what runs on the host. */
	void InterruptProcess();

	/** Returns the script recorded by LoginRecord, else the account's login script. */
	Scriptlet[] getLoginScripts();
}
