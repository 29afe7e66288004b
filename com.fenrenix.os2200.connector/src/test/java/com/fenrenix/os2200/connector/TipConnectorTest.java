/*
 * Drives the TIP connector end to end: outbound CCI interactions from a non-managed factory to a
 * local TipHost, and inbound calls from TipHost to a JNDI-bound bean through the adapter's
 * listening port. Helpers build the factory, run one interaction and wrap text in an
 * OS2200Request. The outbound tests cover the verbs, sign-on, resending after a wait, the server
 * list and a refused request; the inbound tests check the reply packet.
 */
package com.fenrenix.os2200.connector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;

import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.connector.example.TipExample;
import com.fenrenix.stubs.tip.TipHost;

/** Both jobs of the TIP connector against the stand-in host, and the paths they rest on. */
class TipConnectorTest {

	/**
	 * Servers may name several hosts separated by ';', and the port is passed as text.
	 */
	private static ConnectionFactory factory(String servers, int port, String user, String password) throws Exception {
		OS2200ManagedConnectionFactory mcf = new OS2200ManagedConnectionFactory(true);
		mcf.setServerName(servers);
		mcf.setPortNumber(String.valueOf(port));
		mcf.setUserName(user);
		mcf.setPassword(password);
		return (ConnectionFactory) mcf.createConnectionFactory();
	}

	/**
	 * Each call builds a new spec, so the verb and transaction code of one call never carry over
	 * to the next.
	 */
	private static Record exec(Interaction ix, int verb, String trancode, Record in) throws ResourceException {
		OS2200InteractionSpec spec = new OS2200InteractionSpec();
		spec.setInteractionVerb(verb);
		spec.setFunctionName(trancode);
		return ix.execute(spec, in);
	}

	private static OS2200Request text(String data) {
		OS2200Request r = new OS2200Request();
		r.setData(data);
		return r;
	}

	/**
	 * Opens and closes its own connection, so every call starts again from getConnection.
	 */
	private static String upper(ConnectionFactory cf, String data) throws Exception {
		Connection con = cf.getConnection();
		String reply = ((OS2200Request) exec(con.createInteraction(), InteractionSpec.SYNC_SEND_RECEIVE, "UPPER", text(data))).getData();
		con.close();
		return reply;
	}

	@Test
	void outboundTransactions() throws Exception {
		try (TipHost host = new TipHost("127.0.0.1", 0, null, null)) {
			Connection con = factory("127.0.0.1", host.port(), "", "").getConnection();
			Interaction ix = con.createInteraction();
			assertEquals("HELLO TIP", ((OS2200Request) exec(ix, InteractionSpec.SYNC_SEND_RECEIVE, "UPPER", text("hello tip"))).getData());
			// SYNC_SEND reads no reply; the following SYNC_RECEIVE with an empty code fetches it,
			// and "four" has four characters, hence "4".
			exec(ix, InteractionSpec.SYNC_SEND, "LEN", text("four"));
			assertEquals("4", ((OS2200Request) exec(ix, InteractionSpec.SYNC_RECEIVE, "", text(""))).getData());
			OS2200Xoctet bytes = new OS2200Xoctet();
			bytes.setData("abc".getBytes());
			// Raw bytes sent in an OS2200Xoctet come back in the same record type.
			assertArrayEquals("ABC".getBytes(), ((OS2200Xoctet) exec(ix, InteractionSpec.SYNC_SEND_RECEIVE, "UPPER", bytes)).getData());
			con.close();
		}
	}

	@Test
	void signOn() throws Exception {
		try (TipHost host = new TipHost("127.0.0.1", 0, "TIPUSER", "SECRET")) {
			assertEquals("ABC", upper(factory("127.0.0.1", host.port(), "TIPUSER", "SECRET"), "abc"));
			// Only the password differs from the call above, and the refused sign-on surfaces as a
			// ResourceException.
			assertThrows(ResourceException.class, () -> upper(factory("127.0.0.1", host.port(), "TIPUSER", "WRONG"), "abc"));
		}
	}

	@Test
	void waitIsAnsweredByResending() throws Exception {
		try (TipHost host = new TipHost("127.0.0.1", 0, null, null)) {
			ConnectionFactory cf = factory("127.0.0.1", host.port(), "", "");
			// The host answers the next request with a wait; the connector sends it again, so the
			// host logs it twice.
			host.waitNext();
			assertEquals("ABC", upper(cf, "abc"));
			assertEquals(List.of("UPPER:abc", "UPPER:abc"), host.received());
		}
	}

	@Test
	void secondServerNotReachedOnceFirstConnects() throws Exception {
		try (TipHost first = new TipHost("127.0.0.1", 0, null, null);
				TipHost second = new TipHost("127.0.0.2", first.port(), null, null)) {
			// The first address answers, so the second host, on the same port, never gets a
			// session.
			assertEquals("ABC", upper(factory("127.0.0.1;127.0.0.2", first.port(), "", ""), "abc"));
			assertEquals(List.of("UPPER:abc"), first.received());
			assertEquals(0, second.sessions());
		}
	}

	@Test
	void requestWhoseOnlyServerFailsIsRefused() throws Exception {
		ConnectionFactory cf = factory("127.0.0.1;127.0.0.2", TipExample.freePort(), "", "");
		// freePort closes its probe socket, so neither port has a listener and the one server in
		// the spec fails.
		OS2200ConnectionSpec spec = new OS2200ConnectionSpec("127.0.0.1", String.valueOf(TipExample.freePort()));
		assertThrows(ResourceException.class, () -> cf.getConnection(spec));
	}

	@Test
	void inboundCall() throws Exception {
		int port = TipExample.freePort();
		OS2200ResourceAdapter ra = TipExample.startAdapter(port);
		try {
			// The reply holds the packet id, status 2000, the bean name padded to 36, its type, a
			// ten-digit number (83 here), six spaces and the bean's answer.
			assertEquals(String.format("TIPJ2000CHARCHAR%-36sPOJO%010d      Hello, TIP!", "tip/Greeter", 83),
					TipHost.call(port, "TIPJ", "tip/Greeter", "POJO", "TIP"));
		} finally {
			// Stopping in finally releases the listening port even when the assertion fails.
			ra.stop();
		}
	}

	@Test
	void badPacketIdGetsErrorStatus() throws Exception {
		int port = TipExample.freePort();
		OS2200ResourceAdapter ra = TipExample.startAdapter(port);
		try {
			String reply = TipHost.call(port, "TIPX", "tip/Greeter", "POJO", "");
			// The reply still starts with TIPJ but carries status 2001 and ends by quoting the
			// wrong id.
			assertTrue(reply.startsWith("TIPJ2001CHARCHAR") && reply.endsWith("but is >TIPX<"), reply);
		} finally {
			ra.stop();
		}
	}
}
