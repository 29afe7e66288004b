package com.fenrenix.os2200.connector.example;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.XATerminator;
import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkContext;
import javax.resource.spi.work.WorkListener;
import javax.resource.spi.work.WorkManager;
import javax.transaction.TransactionSynchronizationRegistry;

import com.fenrenix.os2200.connector.OS2200EjbReturnData;
import com.fenrenix.os2200.connector.OS2200InteractionSpec;
import com.fenrenix.os2200.connector.OS2200ManagedConnectionFactory;
import com.fenrenix.os2200.connector.OS2200PojoRemoteObject;
import com.fenrenix.os2200.connector.OS2200Request;
import com.fenrenix.os2200.connector.OS2200ResourceAdapter;
import com.fenrenix.stubs.tip.TipHost;

/**
 * Example: the TIP connector's two jobs against the stand-in TIP host (stubs/tip-host), with
 * this class doing the client program's and the application server's parts.
 * <ul>
 * <li>Outbound: a non-managed connection factory for the host on 127.0.0.1 signs on and runs the
 * transactions UPPER and LEN; the replies are printed.</li>
 * <li>Inbound: the adapter is started with a BootstrapContext whose WorkManager runs each Work
 * on a thread, and a POJO bean bound in JNDI as tip/Greeter; the stand-in calls it through the
 * adapter's InPort and prints the reply.</li>
 * </ul>
 */
public class TipExample {

	/**
	 * Runs both jobs.
	 * 
	 * @param args not used
	 * @throws Exception a job failed
	 */
	public static void main(String[] args) throws Exception {
		// Port 0 lets the system pick the host's port, and the host accepts only this user and
		// password.
		try (TipHost host = new TipHost("127.0.0.1", 0, "TIPUSER", "SECRET")) {
			OS2200ManagedConnectionFactory mcf = new OS2200ManagedConnectionFactory(true);
			mcf.setServerName("127.0.0.1");
			mcf.setPortNumber(String.valueOf(host.port()));
			mcf.setUserName("TIPUSER");
			mcf.setPassword("SECRET");
			ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
			Connection con = cf.getConnection();
			Interaction ix = con.createInteraction();
			// One spec and one request serve both transactions. Only the function name changes
			// between them.
			OS2200InteractionSpec spec = new OS2200InteractionSpec();
			OS2200Request in = new OS2200Request();
			in.setData("hello from java");
			for (String trancode : new String[] { "UPPER", "LEN" }) {
				spec.setFunctionName(trancode);
				System.out.println(trancode + " -> " + ((OS2200Request) ix.execute(spec, in)).getData());
			}
			// The interaction is closed before the connection it came from.
			ix.close();
			con.close();
		}

		int port = freePort();
		OS2200ResourceAdapter ra = startAdapter(port);
		try {
			TipHost.call(port, "TIPJ", "tip/Greeter", "POJO", "TIP");
		} finally {
			ra.stop();
		}
	}

	/**
	 * The application server's part of the inbound job: binds the POJO bean tip/Greeter, which
	 * answers "Hello, data!", and starts the adapter listening on a port.
	 * 
	 * @param inPort the port the adapter listens on
	 * @return the started adapter
	 * @throws Exception the adapter did not start
	 */
	public static OS2200ResourceAdapter startAdapter(int inPort) throws Exception {
		// The bean answers with status 0 and wraps the request text: "TIP" gives "Hello, TIP!".
		OS2200PojoRemoteObject greeter = rec -> {
			OS2200Request reply = new OS2200Request();
			reply.setData("Hello, " + ((OS2200Request) rec).getData() + "!");
			return new OS2200EjbReturnData(0, reply);
		};
		// Binding must come before start. The caller gives "tip/Greeter" as the service name, and
		// that name is looked up here.
		Jndi.BOUND.put("tip/Greeter", greeter);
		// This system property is JVM-wide, so every new InitialContext in the process resolves
		// through Jndi's map.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		OS2200ResourceAdapter ra = new OS2200ResourceAdapter();
		ra.setInPort(inPort);
		ra.setUseInboundSecureConnection(false);
		ra.setServerSocketTO(0);
		ra.setRequestSocketTO(10000);
		ra.start(new Bootstrap());
		return ra;
	}

	/**
	 * @return a port free on this machine
	 * @throws Exception no port
	 */
	public static int freePort() throws Exception {
		// The socket is closed on return, so the port it was given is free for the caller to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** JNDI for the example: a read-only map of bound objects. */
	public static class Jndi implements InitialContextFactory {

		/** The bound objects by name. */
		static final Map<String, Object> BOUND = new ConcurrentHashMap<>();

		@Override
		public Context getInitialContext(java.util.Hashtable<?, ?> environment) {
			// Only lookup and close are served. Any other Context method throws
			// OperationNotSupportedException.
			return (Context) Proxy.newProxyInstance(Jndi.class.getClassLoader(), new Class<?>[] { Context.class }, (p, m, a) -> {
				if (m.getName().equals("lookup")) {
					// String.valueOf makes lookup(String) and lookup(Name) find the same entry. An
					// unbound name throws NameNotFoundException instead of returning null.
					Object bound = BOUND.get(String.valueOf(a[0]));
					if (bound == null) {
						throw new NameNotFoundException(String.valueOf(a[0]));
					}
					return bound;
				}
				if (m.getName().equals("close")) {
					return null;
				}
				throw new OperationNotSupportedException(m.getName());
			});
		}
	}

	/** The container's BootstrapContext: only a WorkManager. */
	static class Bootstrap implements BootstrapContext {

		@Override
		public WorkManager getWorkManager() {
			// The manager keeps no state, so a new one per call behaves like a shared one.
			return new ThreadWorkManager();
		}

		@Override
		public XATerminator getXATerminator() {
			return null;
		}

		@Override
		public Timer createTimer() {
			// A daemon timer does not keep the JVM alive.
			return new Timer(true);
		}

		@Override
		public boolean isContextSupported(Class<? extends WorkContext> workContextClass) {
			// No work context is supported, so none may be passed with a Work.
			return false;
		}

		@Override
		public TransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
			return null;
		}
	}

	/** A WorkManager that runs each Work on a thread of its own. */
	static class ThreadWorkManager implements WorkManager {

		@Override
		public void doWork(Work work) {
			// doWork must not return before the work is done, so it runs on the caller's thread.
			work.run();
		}

		@Override
		public void doWork(Work work, long startTimeout, ExecutionContext ctx, WorkListener listener) {
			work.run();
		}

		@Override
		public long startWork(Work work) {
			start(work);
			// Returns the start delay, which is 0 since the thread is started at once.
			return 0;
		}

		@Override
		public long startWork(Work work, long startTimeout, ExecutionContext ctx, WorkListener listener) {
			start(work);
			return 0;
		}

		@Override
		public void scheduleWork(Work work) {
			start(work);
		}

		@Override
		public void scheduleWork(Work work, long startTimeout, ExecutionContext ctx, WorkListener listener) {
			start(work);
		}

		private static void start(Work work) {
			Thread t = new Thread(work);
			// A daemon thread lets the JVM exit while the adapter's listener work is still
			// running.
			t.setDaemon(true);
			t.start();
		}
	}
}
