package com.fenrenix.stubs.os2200;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for an OS 2200 host, on loopback, for the IDE and the Telnet library's tests: it is
 * not the real host and runs no real ECL. It answers only the commands the IDE sends, computing
 * every reply from a folder of work files that stands for the host's file system.
 * <p>
 * Telnet: it greets with the login prompt {@link #PROMPT}, takes "user-id/password" (three tries,
 * then it hangs up) and then shows the start-of-entry prompt ">" after each reply. It reads
 * Telnet commands from the client; Interrupt Process stops a running stream.
 * <p>
 * Files: the folder root holds a directory QUAL/FILE for each program (work) file; its element
 * NAME/VER is the file name.ver (NAME alone without version), found without regard to case; a
 * data file QUAL/FILE is a plain file. The standard CIFS share "os2200" is root; root/.cifs_shares
 * may name more shares, one "name QUAL*FILE" a line. The element's subtype in the table of
 * contents follows its version (COB, C/H, PLS, FOR).
 * <p>
 * Commands: in control mode @CIFSUT, @use, @PRT,TL, @prt,f, @prt,i, @cat,p, @save, @delete,aorv,
 * @delete,c, @copy, @copy,s, @copy,i, @qual, @add (runs the element's lines), @PDP (counts the element's
 * PROC lines), @UCOB/@ACOB (checks
 * the element with GnuCOBOL's cobc when installed and prints its diagnostics in the UCS layout),
 * @fin (hangs up); other statements are taken without output, data lines are ignored. In CIFSUT:
 * pwd, cd, ls -2[a], SIZE, and "@" to leave.
 * <p>
 * The share as the IDE reaches it through java.io.File: in the IDE's working directory (cwd) it
 * lays out symbolic links with the names the code forms on this system: "\\host\share" and
 * "\\host\share\QUAL\FILE" (the parts joined by backslashes are one name here), and, unless
 * --no-abs is given, "/host/share" (the UNC name joined with the system's separator).
 * <p>
 * Run: java stubs/os2200-host/src/main/java/com/fenrenix/stubs/os2200/Os2200Host.java [--port 2323]
 * [--root DIR] [--seed DIR] [--cwd DIR] [--host localhost] [--user USER] [--password PW] [--no-abs]
 */
public class Os2200Host implements Closeable {

	/** The host's login prompt. */
	public static final String PROMPT = "Enter your user-id/password and clearance level:";
	/** The start-of-entry prompt. */
	public static final String SOE = ">";
	/** The name of the standard CIFS share. */
	public static final String STD_SHARE = "os2200";

	private static final String CRLF = "\r\n";
	private static final String NOT_CATALOGUED = "*ERROR FILE IS NOT CATALOGUED" + CRLF + "FAC STATUS: 400000000000";

	private final ServerSocket server;
	private final File root;
	private final File cwd;
	private final String hostName;
	private final String user;
	private final String password;
	private final boolean absLinks;
	private final List<Socket> sockets = new ArrayList<Socket>();

	/**
	 * Starts the host on the given loopback port (0: any free one) over the work files in root,
	 * laying out the share links in cwd.
	 */
	public Os2200Host(int port, File root, File cwd, String hostName, String user, String password, boolean absLinks)
			throws IOException {
		this.root = root.getAbsoluteFile();
		this.cwd = cwd.getAbsoluteFile();
		this.hostName = hostName;
		this.user = user;
		this.password = password;
		this.absLinks = absLinks;
		this.root.mkdirs();
		refreshLinks();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "os2200-host");
		t.setDaemon(true);
		t.start();
	}

	/** Returns the port the host listens on. */
	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops listening and hangs up every session. */
	public void close() throws IOException {
		server.close();
		synchronized (sockets) {
			for (Socket s : sockets) {
				s.close();
			}
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				synchronized (sockets) {
					sockets.add(s);
				}
				Thread t = new Thread(new Conn(s), "os2200-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Starts the host from the command line and runs until killed. */
	public static void main(String[] args) throws Exception {
		Map<String, String> o = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--no-abs")) {
				o.put("no-abs", "true");
			} else if (args[i].startsWith("--") && i + 1 < args.length) {
				o.put(args[i].substring(2), args[++i]);
			}
		}
		File root = new File(o.getOrDefault("root", "/tmp/os2200-host/files"));
		File seed = new File(o.getOrDefault("seed", "stubs/os2200-host/files"));
		if (!root.exists() && seed.isDirectory()) {
			copyTree(seed.toPath(), root.toPath());
		}
		Os2200Host h = new Os2200Host(Integer.parseInt(o.getOrDefault("port", "2323")), root,
				new File(o.getOrDefault("cwd", ".")), o.getOrDefault("host", "localhost"),
				o.getOrDefault("user", "USER"), o.getOrDefault("password", "SECRET"), !o.containsKey("no-abs"));
		System.out.println("OS 2200 stand-in host on 127.0.0.1:" + h.getPort() + ", files in " + root);
		Thread.currentThread().join();
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (var walk = Files.walk(from)) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(q);
				} else {
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** The shares: name to folder (the standard share is root). */
	Map<String, File> shares() {
		Map<String, File> m = new LinkedHashMap<String, File>();
		m.put(STD_SHARE, root);
		for (String[] s : namedShares()) {
			m.put(s[0], workDir(s[1]));
		}
		return m;
	}

	/** The named shares of root/.cifs_shares as {name, QUAL*FILE}. */
	private List<String[]> namedShares() {
		List<String[]> l = new ArrayList<String[]>();
		File f = new File(root, ".cifs_shares");
		if (f.isFile()) {
			try {
				for (String line : Files.readAllLines(f.toPath())) {
					String[] p = line.trim().split("\\s+");
					if (p.length == 2) {
						l.add(p);
					}
				}
			} catch (IOException e) {
				// no named shares
			}
		}
		return l;
	}

	/** Lays out the links through which the IDE's file names reach the shares. */
	synchronized void refreshLinks() {
		String unc = "\\\\" + hostName + "\\";
		for (Map.Entry<String, File> e : shares().entrySet()) {
			link(new File(cwd, unc + e.getKey()), e.getValue());
			if (absLinks) {
				link(new File(File.separator + hostName, e.getKey()), e.getValue());
			}
		}
		File[] quals = root.listFiles(File::isDirectory);
		for (File q : quals == null ? new File[0] : quals) {
			File[] files = q.listFiles();
			for (File f : files == null ? new File[0] : files) {
				link(new File(cwd, unc + STD_SHARE + "\\" + q.getName() + "\\" + f.getName()), f);
			}
		}
	}

	private static void link(File name, File target) {
		try {
			if (Files.isSymbolicLink(name.toPath()) && !Files.readSymbolicLink(name.toPath()).equals(target.toPath())) {
				Files.delete(name.toPath()); // laid out by a host on another root
			}
			if (!Files.exists(name.toPath(), LinkOption.NOFOLLOW_LINKS)) {
				name.getParentFile().mkdirs();
				Files.createSymbolicLink(name.toPath(), target.toPath());
			}
		} catch (IOException e) {
			System.err.println("cannot link " + name + ": " + e);
		}
	}

	/** Finds name in dir without regard to case; returns the file (maybe not existing). */
	static File find(File dir, String name) {
		String[] names = dir.list();
		if (names != null) {
			for (String n : names) {
				if (n.equalsIgnoreCase(name)) {
					return new File(dir, n);
				}
			}
		}
		return new File(dir, name);
	}

	/** The folder of the file QUAL*FILE. */
	File workDir(String qualFile) {
		String[] p = qualFile.split("\\*", 2);
		return find(find(root, p[0].toUpperCase()), p.length > 1 ? p[1].toUpperCase() : "");
	}

	/** The local (share) name of an element NAME[/VER]. */
	static String localName(String elt) {
		return elt.toLowerCase().replace('/', '.');
	}

	/** The host name NAME[/VER] of a local element file. */
	static String hostName(String local) {
		return local.toUpperCase().replaceFirst("\\.", "/");
	}

	/** The elements of a program file, by local name. */
	static List<File> elements(File dir) {
		File[] fs = dir.listFiles(f -> f.isFile() && !f.getName().startsWith("."));
		List<File> l = new ArrayList<File>(Arrays.asList(fs == null ? new File[0] : fs));
		l.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		return l;
	}

	/** A file (and element) named in a statement. */
	final class Spec {
		String qual = "";
		String file = "";
		String elt = "";

		String qf() {
			return qual + "*" + file;
		}

		File dir() {
			return workDir(qf());
		}

		File element() {
			return find(dir(), localName(elt));
		}
	}

	/** One Telnet session. */
	final class Conn implements Runnable {
		private final Socket socket;
		private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		private OutputStream out;
		private volatile boolean interrupted;
		private volatile boolean eof;
		private boolean cifsut;
		private String cifsDir = "/";
		private String qualifier;
		private final Map<String, String> useNames = new HashMap<String, String>();

		Conn(Socket s) {
			socket = s;
		}

		public void run() {
			try (Socket s = socket) {
				out = s.getOutputStream();
				Thread r = new Thread(this::read, "os2200-reader");
				r.setDaemon(true);
				r.start();
				write("OS 2200 stand-in host" + CRLF + PROMPT);
				boolean in = false;
				for (int tries = 0; tries < 3 && !in; tries++) {
					String l = next();
					if (l == null) {
						return;
					}
					String[] p = l.trim().split("/");
					in = p.length >= 2 && p[0].equalsIgnoreCase(user) && p[1].equals(password);
					if (!in) {
						write("*ERROR USER-ID/PASSWORD IS NOT VALID" + CRLF + (tries < 2 ? PROMPT : ""));
					}
				}
				if (!in) {
					write("*SESSION PATH CLOSED" + CRLF);
					return;
				}
				qualifier = user.toUpperCase();
				write("LOGON ACCEPTED AT " + new SimpleDateFormat("HH:mm:ss yyyy-MM-dd").format(new Date()) + CRLF + SOE);
				String l;
				while ((l = next()) != null) {
					interrupted = false;
					StringBuilder reply = new StringBuilder();
					boolean fin = exec(l.trim(), reply);
					write(reply + (fin ? "" : SOE));
					if (fin) {
						return;
					}
				}
			} catch (IOException | InterruptedException e) {
				// hung up
			}
		}

		private String next() throws InterruptedException {
			String l = null;
			while (l == null && !eof) {
				l = lines.poll(200, TimeUnit.MILLISECONDS);
			}
			return l != null ? l : lines.poll();
		}

		/** Reads lines, taking out Telnet commands; IAC IP sets interrupted. */
		private void read() {
			try {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) >= 0) {
					if (b == 255) {
						int c = in.read();
						if (c == 244) {
							interrupted = true;
						} else if (c >= 251 && c <= 254) {
							in.read();
						} else if (c == 250) {
							int x;
							while ((x = in.read()) >= 0 && !(x == 255 && in.read() == 240)) {
								// skip the subnegotiation
							}
						} else if (c == 255) {
							line.write(c);
						}
					} else if (b == '\n') {
						lines.add(line.toString(StandardCharsets.ISO_8859_1));
						line.reset();
					} else if (b != '\r' && b != 0) {
						line.write(b);
					}
				}
			} catch (IOException e) {
				// hung up
			}
			eof = true;
		}

		private void write(String s) throws IOException {
			out.write(s.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}

		/** Runs one input line, appending its output; returns true for @fin. */
		boolean exec(String l, StringBuilder o) {
			if (cifsut) {
				if (!l.startsWith("@")) {
					cifsutCommand(l, o);
					return false;
				}
				cifsut = false;
				if (l.trim().equals("@")) {
					return false;
				}
			}
			if (!l.startsWith("@")) {
				if (l.length() > 0) {
					o.append("DATA IGNORED - IN CONTROL MODE").append(CRLF);
				}
				return false;
			}
			Matcher m = Pattern.compile("@\\s*([A-Za-z$]+)(,\\S*)?\\s*(.*)").matcher(l);
			if (!m.matches()) {
				return false;
			}
			String cmd = m.group(1).toUpperCase();
			String opt = m.group(2) == null ? "" : m.group(2).substring(1).toUpperCase();
			String[] args = m.group(3).replaceAll("\\s+\\.\\s*$", "").trim().split("\\s*,\\s*");
			try {
				switch (cmd) {
				case "CIFSUT":
					cifsut = true;
					o.append("CIFSUT stand-in  ").append(new Date()).append(CRLF);
					break;
				case "FIN":
					o.append("END RUN  ").append(new Date()).append(CRLF);
					return true;
				case "USE":
					useNames.put(args[0].replace(".", "").toUpperCase(), spec(args[1]).qf());
					break;
				case "FREE":
					useNames.remove(args[0].replace(".", "").toUpperCase());
					break;
				case "QUAL":
					qualifier = opt.contains("R") || args[0].isEmpty() ? user.toUpperCase() : args[0].toUpperCase();
					break;
				case "CAT":
					catalogue(spec(args[0]), o);
					break;
				case "PRT":
					refreshLinks(); // a file made since the start is reached on the share too
					print(opt, spec(args[0]), o);
					break;
				case "DELETE":
					delete(opt, spec(args[0]), o);
					break;
				case "COPY":
					copy(opt, args, o);
					break;
				case "ADD":
					add(spec(args[0]), o);
					break;
				case "PDP":
					pdp(spec(args[0]), o);
					break;
				case "UCOB":
				case "ACOB":
					compile(l, cmd, spec(args[0]), o);
					break;
				default:
					break;
				}
			} catch (RuntimeException e) {
				o.append("*ERROR ").append(l).append(": ").append(e.getMessage()).append(CRLF);
			}
			return false;
		}

		/** Parses [dir#]QUAL*FILE[(cycle)].[ELT[/VER]], a file without qualifier, or a @use name. */
		Spec spec(String s) {
			Spec sp = new Spec();
			String t = s.trim();
			t = t.substring(t.indexOf('#') + 1);
			int dot = t.indexOf('.');
			String f = dot < 0 ? t : t.substring(0, dot);
			sp.elt = dot < 0 ? "" : t.substring(dot + 1).trim();
			// The F-cycle is dropped: every file is taken as cycle (1), which is the cycle the
			// listings print.
			f = f.replaceAll("\\(.*\\)", "").toUpperCase();
			if (useNames.containsKey(f)) {
				f = useNames.get(f);
			}
			int star = f.indexOf('*');
			sp.qual = star < 0 ? qualifier : f.substring(0, star);
			sp.file = f.substring(star + 1);
			return sp;
		}

		private void catalogue(Spec sp, StringBuilder o) {
			File d = sp.dir();
			if (d.exists()) {
				o.append("E:244433 file is already catalogued.").append(CRLF);
			} else {
				d.mkdirs();
				refreshLinks();
			}
		}

		private String furpur() {
			return "FURPUR 32R1 (stand-in) " + new SimpleDateFormat("yyyy MMM d E HHmm:ss", Locale.ENGLISH).format(new Date());
		}

		/** @PRT,TL (table of contents), @prt,f (file's last reference), @prt,i (run header). */
		private void print(String opt, Spec sp, StringBuilder o) {
			if (opt.contains("I")) {
				o.append(furpur()).append(CRLF);
				return;
			}
			File d = sp.dir();
			if (!d.exists()) {
				o.append(NOT_CATALOGUED).append(CRLF);
				return;
			}
			o.append(furpur()).append(CRLF);
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy' AT 'HH:mm:ss");
			if (opt.contains("T")) {
				o.append(sp.qf()).append("(1)").append(CRLF);
				o.append("D  ELEMENT       VERSION       TYPE       DATE").append(CRLF);
				for (File e : elements(d)) {
					String[] nv = hostName(e.getName()).split("/", 2);
					String ver = nv.length > 1 ? nv[1] : "";
					o.append(String.format("   %-12s  %-12s  %-9s%-2s  %s", nv[0], ver, subtype(ver), "",
							df.format(new Date(e.lastModified())))).append(CRLF);
				}
				o.append("NEXT AVAILABLE LOCATION-   ").append(elements(d).size() + 1).append(CRLF);
			} else {
				o.append("  ").append(sp.qf()).append("(1)  LAST REF: ").append(df.format(new Date(d.lastModified())))
						.append(CRLF);
			}
		}

		private String subtype(String ver) {
			switch (ver) {
			case "COB":
				return "COB  SYMB";
			case "C":
			case "H":
				return "C    SYMB";
			case "PLS":
				return "PLS  SYMB";
			case "FOR":
				return "FOR  SYMB";
			default:
				return "     SYMB";
			}
		}

		/** @delete,aorv Q*F.ELT/***: every version of ELT; @delete,c: the file. */
		private void delete(String opt, Spec sp, StringBuilder o) {
			File d = sp.dir();
			if (!d.exists()) {
				o.append(NOT_CATALOGUED).append(CRLF);
				return;
			}
			if (sp.elt.isEmpty()) {
				try (var walk = Files.walk(d.toPath())) {
					walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
			String name = sp.elt.split("/")[0].toLowerCase();
			int n = 0;
			for (File e : elements(d)) {
				String ln = e.getName().toLowerCase();
				if ((ln.equals(name) || ln.startsWith(name + ".")) && e.delete()) {
					n++;
				}
			}
			o.append(n).append(" ELEMENT(S) DELETED").append(CRLF);
		}

		/** @copy src.,dst. (all elements), @copy,s src.ELT,dst., @copy,i data,dst.ELT/VER. */
		private void copy(String opt, String[] args, StringBuilder o) {
			Spec from = spec(args[0]);
			Spec to = spec(args[1]);
			if (!from.dir().exists() || !to.dir().exists()) {
				o.append(NOT_CATALOGUED).append(CRLF);
				return;
			}
			try {
				if (opt.contains("I")) {
					Files.copy(from.dir().toPath(), to.element().toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else if (!from.elt.isEmpty()) {
					File e = from.element();
					if (!e.isFile()) {
						o.append("SYM NOT FOUND ").append(from.elt).append(CRLF);
						return;
					}
					Files.copy(e.toPath(), new File(to.dir(), e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					for (File e : elements(from.dir())) {
						Files.copy(e.toPath(), new File(to.dir(), e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** @PDP: counts the PROC lines of the element. */
		private void pdp(Spec sp, StringBuilder o) {
			File e = sp.element();
			if (!e.isFile()) {
				o.append("*ERROR ELEMENT ").append(sp.qf()).append('.').append(sp.elt).append(" NOT FOUND").append(CRLF);
				return;
			}
			try {
				String[] p = Files.readString(e.toPath(), StandardCharsets.ISO_8859_1).split("(?i)\\bPROC\\b", -1);
				o.append("PDP  ").append(sp.qf()).append('.').append(sp.elt).append("  PROCS: ").append(p.length - 1).append(CRLF);
			} catch (IOException x) {
				throw new IllegalStateException(x);
			}
		}

		/** @add: runs the element's lines as input. */
		private void add(Spec sp, StringBuilder o) {
			File e = sp.element();
			if (!e.isFile()) {
				o.append("*ERROR ELEMENT ").append(sp.qf()).append('.').append(sp.elt).append(" NOT FOUND").append(CRLF);
				return;
			}
			try {
				for (String l : Files.readAllLines(e.toPath(), StandardCharsets.ISO_8859_1)) {
					if (interrupted) {
						o.append("*INTERRUPTED*").append(CRLF);
						return;
					}
					// The @fin result is dropped here, so an added element that holds @fin does
					// not end the session. A real @ADD feeds its images into the runstream, where
					// @FIN ends the run.
					exec(l.trim(), o);
				}
			} catch (IOException x) {
				throw new IllegalStateException(x);
			}
		}

		/**
		 * Checks the source element with cobc (when on the PATH) and prints the statement, a header
		 * line with LSS-, each diagnostic as "*ERROR (proc line) text", a "v" line and the source
		 * line with its number, and END.
		 */
		private void compile(String statement, String proc, Spec sp, StringBuilder o) {
			o.append(statement).append(CRLF);
			File src = sp.element();
			if (!src.isFile()) {
				o.append("*ERROR (").append(proc).append(") SOURCE ELEMENT ").append(sp.qf()).append('.').append(sp.elt)
						.append(" NOT FOUND").append(CRLF);
				return;
			}
			o.append(proc).append("  LSS- ").append(sp.qf()).append('.').append(sp.elt).append(CRLF);
			int errors = 0;
			int warnings = 0;
			try {
				List<String> source = Files.readAllLines(src.toPath(), StandardCharsets.ISO_8859_1);
				Path copy = Files.createTempFile("os2200", ".cob");
				Files.write(copy, source, StandardCharsets.ISO_8859_1);
				Process p = new ProcessBuilder("cobc", "-fsyntax-only", copy.toString()).redirectErrorStream(true).start();
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				Pattern diag = Pattern.compile(".*?:(\\d+):\\s*(error|warning):\\s*(.*)");
				String l;
				while ((l = r.readLine()) != null) {
					Matcher m = diag.matcher(l);
					if (m.matches()) {
						int n = Integer.parseInt(m.group(1));
						boolean err = m.group(2).equals("error");
						errors += err ? 1 : 0;
						warnings += err ? 0 : 1;
						o.append(err ? "*ERROR (" : "*WARNING (").append(proc).append(' ').append(n).append(") ")
								.append(m.group(3)).append(CRLF).append("    v").append(CRLF).append(n).append("    ")
								.append(n <= source.size() ? source.get(n - 1).trim() : "").append(CRLF);
					}
				}
				p.waitFor();
				Files.delete(copy);
			} catch (IOException | InterruptedException e) {
				o.append("  (no COBOL checker on this host: ").append(e.getMessage()).append(')').append(CRLF);
			}
			o.append("END ").append(proc).append("  ERRORS: ").append(errors).append("  WARNINGS: ").append(warnings)
					.append(CRLF);
		}

		/** The CIFSUT commands. */
		private void cifsutCommand(String l, StringBuilder o) {
			String[] w = l.trim().split("\\s+");
			switch (w[0]) {
			case "pwd":
				o.append(cifsDir).append(CRLF);
				break;
			case "cd":
				String to = w.length > 1 ? absolute(w[1]) : "/";
				if (to.equals("/") || to.equals("/.cifs_shares") || dirOf(to) != null && dirOf(to).isDirectory()) {
					cifsDir = to;
				} else {
					o.append("*ERROR cd: ").append(w.length > 1 ? w[1] : "").append(": no such directory").append(CRLF);
				}
				break;
			case "ls":
				// Only the third word is taken as the path. So "ls DIR" with no option lists the
				// current directory, unlike a shell ls, which lists DIR.
				list(w.length > 2 ? absolute(w[2]) : cifsDir, o);
				break;
			case "SIZE":
				File f = fileOf(w.length > 1 ? w[1] : "");
				if (f == null || !f.exists()) {
					o.append("*ERROR SIZE: ").append(w.length > 1 ? w[1] : "").append(": no such file").append(CRLF);
				} else {
					o.append("SIZE ").append(f.length()).append(CRLF);
				}
				break;
			default:
				o.append("*ERROR ").append(w[0]).append(": unknown command").append(CRLF);
			}
		}

		private String absolute(String p) {
			String a = p.startsWith("/") ? p : cifsDir + "/" + p;
			a = a.replaceAll("/+", "/");
			return a.length() > 1 && a.endsWith("/") ? a.substring(0, a.length() - 1) : a;
		}

		/** The folder of /.cifs_shares/share[/Q[/F]] (or /os2200[/Q[/F]], the standard share's own path), or null. */
		private File dirOf(String path) {
			String[] p = path.replaceFirst("^/" + STD_SHARE + "(?=/|$)", "/.cifs_shares/" + STD_SHARE).split("/");
			if (p.length < 3 || !p[1].equals(".cifs_shares")) {
				return null;
			}
			File d = null;
			for (Map.Entry<String, File> e : shares().entrySet()) {
				if (e.getKey().equalsIgnoreCase(p[2])) {
					d = e.getValue();
				}
			}
			for (int i = 3; d != null && i < p.length; i++) {
				d = find(d, p[i]);
			}
			return d;
		}

		/** The file of a SIZE path \QUAL\FILE\ELT (or \share\QUAL\FILE\ELT). */
		private File fileOf(String path) {
			List<String> p = new ArrayList<String>();
			for (String s : path.split("[\\\\/]+")) {
				if (!s.isEmpty()) {
					p.add(s);
				}
			}
			File d = root;
			if (!p.isEmpty() && shares().containsKey(p.get(0).toLowerCase()) && p.size() > 3) {
				d = shares().get(p.remove(0).toLowerCase());
			}
			for (String s : p) {
				d = find(d, s);
			}
			return p.isEmpty() ? null : d;
		}

		/** ls -2: at /.cifs_shares the shares, in a program file its elements. */
		private void list(String path, StringBuilder o) {
			if (path.equals("/.cifs_shares")) {
				o.append(String.format("%-16s", STD_SHARE)).append(CRLF);
				for (String[] s : namedShares()) {
					o.append(String.format("%-16sSTD#%s(1)", s[0], s[1].toUpperCase())).append(CRLF);
				}
				return;
			}
			File d = dirOf(path);
			if (d == null || !d.isDirectory()) {
				o.append("*ERROR ls: ").append(path).append(": no such directory").append(CRLF);
				return;
			}
			String qf = null;
			if (d.getParentFile().getParentFile().equals(root)) {
				qf = d.getParentFile().getName() + "*" + d.getName();
			}
			File[] subs = d.listFiles(File::isDirectory);
			if (qf == null) {
				for (File s : subs == null ? new File[0] : subs) {
					o.append(s.getName()).append(CRLF);
				}
				return;
			}
			for (File e : elements(d)) {
				o.append(String.format("%-20s STD#%s(1).%s", e.getName(), qf, hostName(e.getName()))).append(CRLF);
			}
		}
	}
}
