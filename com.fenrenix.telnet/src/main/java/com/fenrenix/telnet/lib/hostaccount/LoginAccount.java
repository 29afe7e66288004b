package com.fenrenix.telnet.lib.hostaccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.fenrenix.telnet.lib.Messages;

/**
 * A named connection: a host account and its protocols. All login accounts are kept in one XML
 * file, named by the system property com.fenrenix.telnet.accounts (default
 * ~/.fenrenix/loginaccounts.xml), read on first use and written by Save().
 */
public class LoginAccount {

	/** Property naming the accounts file. */
	public static final String FILE_PROPERTY = "com.fenrenix.telnet.accounts"; //$NON-NLS-1$

	/** All login accounts, filled from the file on first use. */
	public static List<LoginAccount> _loginaccounts = new ArrayList<LoginAccount>();

	private static boolean loaded;

	private String name = ""; //$NON-NLS-1$
	private HostAccount hostAccount;
	private final List<Protocol> protocols = new ArrayList<Protocol>();

	/**
	 * Returns the login account named name (case ignored), or null. Reads the file first when it
	 * has not been read; getLoginAccount("") only reads it.
	 */
	public static LoginAccount getLoginAccount(String name) {
		load();
		for (LoginAccount l : _loginaccounts) {
			if (l.getName().equalsIgnoreCase(name)) {
				return l;
			}
		}
		return null;
	}

	/** Returns all login accounts. */
	public static LoginAccount[] getLoginAccounts() {
		load();
		return _loginaccounts.toArray(new LoginAccount[0]);
	}

	/**
	 * Checks that l may be added: it needs a name no other account has. Returns "" when it may,
	 * else the reason; the caller adds it to _loginaccounts.
	 */
	public static String Add(LoginAccount l) {
		if (l.getName().trim().length() == 0) {
			return Messages.getString("LoginAccount.nameEmpty"); //$NON-NLS-1$
		}
		if (getLoginAccount(l.getName().trim()) != null) {
			return Messages.getString("LoginAccount.nameExists", l.getName()); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/** Returns the accounts file. */
	static File getFile() {
		return new File(System.getProperty(FILE_PROPERTY,
				System.getProperty("user.home") + "/.fenrenix/loginaccounts.xml")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Reads the accounts file once, when it exists. */
	private static synchronized void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		File f = getFile();
		if (!f.isFile()) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList las = doc.getElementsByTagName("loginaccount"); //$NON-NLS-1$
			for (int i = 0; i < las.getLength(); i++) {
				Element le = (Element) las.item(i);
				LoginAccount l = new LoginAccount();
				l.name = le.getAttribute("name"); //$NON-NLS-1$
				Element he = (Element) le.getElementsByTagName("hostaccount").item(0); //$NON-NLS-1$
				if (he != null) {
					HostAccount h = new HostAccount();
					h.setHostId(he.getAttribute("hostId")); //$NON-NLS-1$
					h.setUserId(he.getAttribute("userId")); //$NON-NLS-1$
					h.setPassword(he.getAttribute("password")); //$NON-NLS-1$
					h.setSavePw(Boolean.parseBoolean(he.getAttribute("savePw"))); //$NON-NLS-1$
					h.setOS2200(!"false".equals(he.getAttribute("os2200"))); //$NON-NLS-1$ //$NON-NLS-2$
					h.setConnectionName(he.getAttribute("connectionName")); //$NON-NLS-1$
					h.setCifsHostId(he.getAttribute("cifsHostId")); //$NON-NLS-1$
					h.setCifsUserId(he.getAttribute("cifsUserId")); //$NON-NLS-1$
					h.setCifsPassword(he.getAttribute("cifsPassword")); //$NON-NLS-1$
					h.setCifsSavePw(Boolean.parseBoolean(he.getAttribute("cifsSavePw"))); //$NON-NLS-1$
					l.hostAccount = h;
				}
				NodeList pes = le.getElementsByTagName("protocol"); //$NON-NLS-1$
				for (int j = 0; j < pes.getLength(); j++) {
					Element pe = (Element) pes.item(j);
					Protocol p = new Protocol();
					p.setConnectionType(pe.getAttribute("type")); //$NON-NLS-1$
					NodeList props = pe.getElementsByTagName("property"); //$NON-NLS-1$
					for (int k = 0; k < props.getLength(); k++) {
						Element e = (Element) props.item(k);
						p.setProperty(e.getAttribute("name"), e.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					NodeList scs = pe.getElementsByTagName("script"); //$NON-NLS-1$
					for (int k = 0; k < scs.getLength(); k++) {
						Element e = (Element) scs.item(k);
						Scriptlet s = new Scriptlet();
						s.setSequenceNumber(Integer.parseInt(e.getAttribute("seq"))); //$NON-NLS-1$
						s.setHostPrompt(e.getAttribute("prompt")); //$NON-NLS-1$
						s.setClientResponse(e.getAttribute("response")); //$NON-NLS-1$
						p.addScript(s);
					}
					l.protocols.add(p);
				}
				_loginaccounts.add(l);
			}
		} catch (Exception e) {
			_loginaccounts.clear();
			loaded = false;
			throw new IllegalStateException(f.getPath(), e);
		}
	}

	/**
	 * Writes all login accounts to the accounts file, readable by its owner alone; passwords only
	 * where the account keeps them.
	 */
	public static synchronized void Save() {
		load();
		File f = getFile();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("loginaccounts"); //$NON-NLS-1$
			doc.appendChild(root);
			for (LoginAccount l : _loginaccounts) {
				Element le = doc.createElement("loginaccount"); //$NON-NLS-1$
				le.setAttribute("name", l.name); //$NON-NLS-1$
				root.appendChild(le);
				HostAccount h = l.hostAccount;
				if (h != null) {
					Element he = doc.createElement("hostaccount"); //$NON-NLS-1$
					he.setAttribute("hostId", h.getHostId()); //$NON-NLS-1$
					he.setAttribute("userId", h.getUserId()); //$NON-NLS-1$
					he.setAttribute("password", h.getSavePw() ? h.getPassword() : ""); //$NON-NLS-1$ //$NON-NLS-2$
					he.setAttribute("savePw", Boolean.toString(h.getSavePw())); //$NON-NLS-1$
					he.setAttribute("os2200", Boolean.toString(h.getOS2200())); //$NON-NLS-1$
					he.setAttribute("connectionName", h.getConnectionName()); //$NON-NLS-1$
					he.setAttribute("cifsHostId", h.getCifsHostId()); //$NON-NLS-1$
					he.setAttribute("cifsUserId", h.getCifsUserId()); //$NON-NLS-1$
					he.setAttribute("cifsPassword", h.getCifsSavePw() ? h.getCifsPassword() : ""); //$NON-NLS-1$ //$NON-NLS-2$
					he.setAttribute("cifsSavePw", Boolean.toString(h.getCifsSavePw())); //$NON-NLS-1$
					le.appendChild(he);
				}
				for (Protocol p : l.protocols) {
					Element pe = doc.createElement("protocol"); //$NON-NLS-1$
					pe.setAttribute("type", p.getConnectionType()); //$NON-NLS-1$
					le.appendChild(pe);
					for (Property prop : p.getProperties()) {
						Element e = doc.createElement("property"); //$NON-NLS-1$
						e.setAttribute("name", prop.getName()); //$NON-NLS-1$
						e.setAttribute("value", prop.getValue()); //$NON-NLS-1$
						pe.appendChild(e);
					}
					for (Scriptlet s : p.getScripts()) {
						Element e = doc.createElement("script"); //$NON-NLS-1$
						e.setAttribute("seq", Integer.toString(s.getSequenceNumber())); //$NON-NLS-1$
						e.setAttribute("prompt", s.getHostPrompt()); //$NON-NLS-1$
						e.setAttribute("response", s.getClientResponse()); //$NON-NLS-1$
						pe.appendChild(e);
					}
				}
			}
			f.getAbsoluteFile().getParentFile().mkdirs();
			// The file may hold passwords: only its owner may read it, before anything is written.
			f.createNewFile();
			f.setReadable(false, false);
			f.setReadable(true, true);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.transform(new DOMSource(doc), new StreamResult(f));
		} catch (Exception e) {
			throw new IllegalStateException(f.getPath(), e);
		}
	}

	/** Returns the name of the account. */
	public String getName() {
		return name;
	}

	/**
	 * Renames the account; returns "" when done, else why not (an empty name, or for a stored
	 * account a name another account has; a new account is checked by Add).
	 */
	public String setName(String newName) {
		String n = newName == null ? "" : newName.trim(); //$NON-NLS-1$
		if (n.length() == 0) {
			return Messages.getString("LoginAccount.nameEmpty"); //$NON-NLS-1$
		}
		LoginAccount other = getLoginAccount(n);
		if (other != null && other != this && _loginaccounts.contains(this)) {
			return Messages.getString("LoginAccount.nameExists", n); //$NON-NLS-1$
		}
		name = n;
		return ""; //$NON-NLS-1$
	}

	/** Returns the host account. */
	public HostAccount getHostAccount() {
		return hostAccount;
	}

	/** Sets the host account. */
	public void setHostAccount(HostAccount hostAccount) {
		this.hostAccount = hostAccount;
	}

	/** Adds a protocol. */
	public void addProtocol(Protocol p) {
		protocols.add(p);
	}

	/** Returns the protocols. */
	public Protocol[] getProtocols() {
		return protocols.toArray(new Protocol[0]);
	}
}
