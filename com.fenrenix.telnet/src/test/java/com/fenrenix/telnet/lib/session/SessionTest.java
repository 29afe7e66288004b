/*
 * Drives Session logins and commands against an Os2200Host running in this JVM, and checks the
 * accounts file kept by LoginAccount. start() builds a small file tree and starts the host once
 * for all tests. account() turns a password and optional scriptlets into a LoginAccount aimed at
 * the host's port, and each test then creates its own session through Session.New. Here a login
 * with "SECRET" succeeds and one with "WRONG" is refused.
 */
package com.fenrenix.telnet.lib.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenrenix.stubs.os2200.Os2200Host;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.hostaccount.Protocol;
import com.fenrenix.telnet.lib.hostaccount.Scriptlet;

/** The Telnet session against the stand-in host. */
class SessionTest {

	@TempDir
	static Path dir;
	static Os2200Host host;

	@BeforeAll
	static void start() throws Exception {
		Files.createDirectories(dir.resolve("files/TDE/WORK"));
		Files.writeString(dir.resolve("files/TDE/WORK/hello.cob"), "       PROGRAM-ID. HELLO.\n");
		// The tests never hard-code a port; account() reads it back from the running host through
		// getPort.
		host = new Os2200Host(0, dir.resolve("files").toFile(), dir.toFile(), "localhost", "USER", "SECRET", false);
	}

	@AfterAll
	static void stop() throws Exception {
		host.close();
	}

	static LoginAccount account(String password, Scriptlet... script) {
		HostAccount h = new HostAccount();
		h.setHostId("127.0.0.1");
		h.setUserId("user");
		h.setPassword(password);
		Protocol p = new Protocol();
		// Only the port property is set, so the protocol's other settings keep their defaults.
		p.setProperty("Property.Port", Integer.toString(host.getPort()));
		for (Scriptlet s : script) {
			p.addScript(s);
		}
		LoginAccount l = new LoginAccount();
		l.setHostAccount(h);
		l.addProtocol(p);
		return l;
	}

	@Test
	void loginByScriptAndCommand() {
		Scriptlet s = new Scriptlet();
		s.setHostPrompt("user-id/password");
		s.setClientResponse(Session.USERID + "/" + Session.PASSWORD);
		ISession ss = Session.New(account("SECRET", s));
		assertEquals("", ss.Login());
		assertTrue(ss.active());
		ss.SendCommand("@CIFSUT \n");
		ss.getOutput();
		ss.SendCommand("ls -2 /.cifs_shares/os2200/TDE/WORK \n");
		String out = ss.getOutput();
		// The listing must name the hello.cob written in start() and end with the host's ">"
		// prompt.
		assertTrue(out.contains("hello.cob            STD#TDE*WORK(1).HELLO/COB\n>"), out);
		ss.SendCommand("@fin \n");
		// @fin ends the host session, so the session must report itself inactive without any
		// Logout call.
		assertFalse(ss.active());
	}

	@Test
	void refusedLogin() {
		ISession ss = Session.New(account("WRONG"));
		assertNotEquals("", ss.Login());
		assertFalse(ss.active());
	}

	@Test
	void loginRecord() {
		ISession ss = Session.New(account("SECRET"));
		assertEquals("", ss.LoginRecord());
		// The scripts are read before Logout. The single recorded step must hold Session.USERID
		// and Session.PASSWORD in its response, and it is then replayed by a second session
		// through testLogin.
		Scriptlet[] rec = ss.getLoginScripts();
		ss.Logout();
		assertEquals(1, rec.length);
		assertEquals(Os2200Host.PROMPT, rec[0].getHostPrompt());
		assertEquals(Session.USERID + "/" + Session.PASSWORD, rec[0].getClientResponse());
		assertEquals("", Session.New(account("SECRET", rec)).testLogin());
	}

	@Test
	void anAccountsFileThatCannotBeReadIsNotOverwrittenAndASavedOneIsTheOwnersAlone() throws Exception {
		Path file = dir.resolve("loginaccounts.xml");
		// seq is empty, so Integer.parseInt fails inside load, which clears the list, resets its
		// loaded flag and throws IllegalStateException.
		String text = "<loginaccounts><loginaccount name=\"A\"/><loginaccount name=\"B\"><protocol type=\"Telnet\">"
				+ "<script seq=\"\" prompt=\"p\" response=\"r\"/></protocol></loginaccount></loginaccounts>";
		Files.writeString(file, text);
		System.setProperty(LoginAccount.FILE_PROPERTY, file.toString());
		try {
			assertThrows(IllegalStateException.class, LoginAccount::getLoginAccounts);
			// Save calls load first, so it throws before creating or writing the file, and the
			// original text stays byte for byte.
			assertThrows(IllegalStateException.class, LoginAccount::Save);
			assertEquals(text, Files.readString(file));
			Files.writeString(file, "<loginaccounts/>");
			// Once the file parses, Save rewrites it. Removing read for everyone and then granting
			// it back to the owner leaves rw------- here.
			LoginAccount.Save();
			assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(file));
		} finally {
			// The loaded flag stays set after this test, so later calls in the same JVM keep the
			// list read here instead of reading the default file.
			System.clearProperty(LoginAccount.FILE_PROPERTY);
		}
	}
}
