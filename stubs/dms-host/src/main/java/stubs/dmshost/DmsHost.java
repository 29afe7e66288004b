/*
 * STAND-IN, not part of the product: a small DMS host for the tests and the example of the DMS
 * resource adapter (com.fenrenix.os2200.dms). It listens on loopback and answers the adapter's tasks from an
 * in-memory database built from an XML record listing (the format 006 reads): records kept under
 * database keys (area, page, line), found by CALC key, linked in sets; updates since the last
 * BEGIN THREAD are journaled so END THREAD can roll them back. It speaks the adapter's wire form
 * (com.fenrenix.comm.message) and checks the user's DES-encrypted password. Index-sequential
 * fetches and record items added at run time (OCCURS DEPENDING ON) are not served.
 */
package stubs.dmshost;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.comm.message.ResponseMessageExt;
import com.fenrenix.os2200.comm.security.DESPasswordEncryption;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The stand-in DMS host. */
public final class DmsHost implements AutoCloseable {

	/** Error codes: bad argument, wrong subschema, not imparted, area not open, end, set, not found, user, task. */
	static final int BAD_ARGUMENT = 2, WRONG_SUBSCHEMA = 3, NOT_IMPARTED = 4, AREA_NOT_OPEN = 5,
			END_OF_COLLECTION = 7, SET_VIOLATION = 11, NO_RECORD_FOUND = 13, NOT_VALIDATED = 21, UNSUPPORTED = 99;

	private static final int STRING = 1, GROUP = 64, REPEATER = 32;

	private record RecordDef(int id, String name, int area, List<Integer> layout, List<Integer> leafTypes,
			Map<Integer, Integer> leafOfCode, List<Integer> calcCodes) {
	}

	private record SetDef(int id, int owner, int member, boolean manual) {
	}

	private record Rec(int type, Object[] values) {
	}

	private static final class Impart {
		final Set<Integer> open = new HashSet<>();
		String areaName = "", recordName = "";
		int sequence, page, line, priority, errorFunction, errorNumber, calcPage;
	}

	private static final class Session {
		boolean validated;
		final Deque<Runnable> journal = new ArrayDeque<>();
	}

	private static final class HostError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		HostError(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	private final String user;
	private final String password;
	private final String subschema;
	private final String timestamp;
	private final Map<Integer, String> areas = new HashMap<>();
	private final Map<Integer, RecordDef> recordDefs = new HashMap<>();
	private final Map<Integer, SetDef> setDefs = new HashMap<>();
	private final TreeMap<Long, Rec> records = new TreeMap<>();
	private final Map<Integer, Map<Long, List<Long>>> members = new HashMap<>();
	private final Map<Integer, Map<Long, Long>> owners = new HashMap<>();
	private final Map<Integer, Integer> lastPage = new HashMap<>();
	private final Map<Integer, Impart> imparts = new HashMap<>();
	private int lastToken;
	private final ServerSocket server;

	/**
	 * Build the database from a listing and start listening on a free loopback port.
	 *
	 * @param listing the XML record listing
	 * @param user the one user accepted
	 * @param password that user's password
	 * @throws Exception if the listing cannot be read or the port opened
	 */
	public DmsHost(File listing, String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(listing).getDocumentElement();
		subschema = text(root, "subschemaName");
		timestamp = text(root, "subschemaTimestamp");
		Map<String, Integer> areaIDs = new HashMap<>();
		Map<String, Integer> recordIDs = new HashMap<>();
		for (Element area : elements(root, "area")) {
			areas.put(Integer.valueOf(text(area, "areaID")), text(area, "areaName"));
			areaIDs.put(text(area, "areaName"), Integer.valueOf(text(area, "areaID")));
		}
		for (Element record : elements(root, "record")) {
			recordIDs.put(text(record, "subschemaRecordName"), Integer.valueOf(text(record, "recordID")));
			recordDefs.put(recordIDs.get(text(record, "subschemaRecordName")),
					recordDef(record, areaIDs.get(text(record, "areaName"))));
		}
		for (Element set : elements(root, "set")) {
			int id = Integer.parseInt(text(set, "setID"));
			setDefs.put(id, new SetDef(id, recordIDs.get(text(set, "owner")), recordIDs.get(text(set, "member")),
					"MANUAL".equals(text(set, "insertion"))));
		}
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "dms-host");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** @return the port the host listens on */
	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	// ---------------------------------------------------------------- listing

	private static RecordDef recordDef(Element record, int area) {
		List<Element> items = elements(record, "item");
		List<Integer> layout = new ArrayList<>();
		List<Integer> leafTypes = new ArrayList<>();
		Map<Integer, Integer> leafOfCode = new HashMap<>();
		Map<String, Integer> codeOfName = new HashMap<>();
		if (!items.isEmpty() && level(items.get(0)) == 1 && text(items.get(0), "javaType") != null) {
			layout.add(typeCode(text(items.get(0), "javaType")));
			leafTypes.add(layout.get(0));
		} else {
			List<Integer> entries = new ArrayList<>();
			int count = layoutItems(items, new int[1], 0, entries, leafTypes, leafOfCode, codeOfName);
			layout.add(GROUP);
			layout.add(count);
			layout.addAll(entries);
		}
		List<Integer> calcCodes = new ArrayList<>();
		for (Element calc : elements(record, "calcKey")) {
			calcCodes.add(codeOfName.get(calc.getTextContent().trim()));
		}
		return new RecordDef(Integer.parseInt(text(record, "recordID")), text(record, "subschemaRecordName"), area,
				layout, leafTypes, leafOfCode, calcCodes);
	}

	/**
	 * Lay out the items deeper than a level as the adapter's record templates read them, noting each
	 * elementary item's type in value order; returns the number of entries written.
	 */
	private static int layoutItems(List<Element> items, int[] next, int parentLevel, List<Integer> out,
			List<Integer> leafTypes, Map<Integer, Integer> leafOfCode, Map<String, Integer> codeOfName) {
		int count = 0;
		while (next[0] < items.size() && level(items.get(next[0])) > parentLevel) {
			Element item = items.get(next[0]++);
			String type = text(item, "javaType");
			if (level(item) == 1 && type == null) {
				continue;
			}
			int code = Integer.parseInt(text(item, "subschemaItemCode"));
			codeOfName.put(text(item, "subschemaItemName"), code);
			String occurs = (text(item, "numOccurs") != null) ? text(item, "numOccurs") : text(item, "maxOccurs");
			int occurrences = (occurs == null) ? 1 : Integer.parseInt(occurs);
			List<Integer> entry = new ArrayList<>();
			List<Integer> entryLeaves = new ArrayList<>();
			if (type == null) {
				List<Integer> children = new ArrayList<>();
				int size = layoutItems(items, next, level(item), children, entryLeaves, new HashMap<>(), codeOfName);
				entry.add(GROUP);
				entry.add(size);
				entry.addAll(children);
			} else {
				entry.add(typeCode(type));
				entryLeaves.add(typeCode(type));
				if (typeCode(type) == STRING) {
					entry.add(0);
				}
			}
			if (occurrences > 1) {
				out.add(REPEATER);
				out.add(occurrences);
			} else if (type != null) {
				leafOfCode.put(code, leafTypes.size());
			}
			for (int i = 0; i < occurrences; i++) {
				out.addAll(entry);
				leafTypes.addAll(entryLeaves);
			}
			count++;
		}
		return count;
	}

	private static int typeCode(String javaType) {
		return switch (javaType) {
		case "String" -> STRING;
		case "short" -> 2;
		case "int" -> 3;
		case "long" -> 4;
		case "float" -> 5;
		case "double" -> 6;
		case "BigDecimal" -> 10;
		case "BigInteger" -> 11;
		default -> throw new IllegalArgumentException(javaType);
		};
	}

	private static int level(Element item) {
		return Integer.parseInt(text(item, "itemLevel"));
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return (nodes.getLength() == 0) ? null : nodes.item(0).getTextContent().trim();
	}

	private static List<Element> elements(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	// ---------------------------------------------------------------- transport

	private void accept() {
		try {
			while (true) {
				Socket socket = server.accept();
				Thread connection = new Thread(() -> serve(socket), "dms-host-connection");
				connection.setDaemon(true);
				connection.start();
			}
		} catch (IOException closed) {
			// the host was closed
		}
	}

	private void serve(Socket socket) {
		Session session = new Session();
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			while (true) {
				byte[] request = new byte[in.readInt()];
				in.readFully(request);
				RequestMessageExt header = new RequestMessageExt();
				RequestMessageExt body = new RequestMessageExt();
				synchronized (this) {
					try {
						perform(session, new ResponseMessageExt(request), body);
						header.putIntArg(0);
						header.putIntArg(0);
					} catch (HostError e) {
						header.putIntArg(1);
						header.putIntArg(e.code);
						body = new RequestMessageExt();
					}
				}
				header.putIntArg(0);
				byte[] head = header.toByteArray();
				byte[] rest = body.toByteArray();
				out.writeInt(head.length + rest.length);
				out.write(head);
				out.write(rest);
				out.flush();
			}
		} catch (IOException ended) {
			synchronized (this) {
				rollback(session);
			}
		}
	}

	// ---------------------------------------------------------------- tasks

	private void perform(Session session, ResponseMessageExt in, RequestMessageExt out) throws HostError {
		int task = in.getIntArg();
		if (task == 42) {
			String userID = in.getASCIIStringArg();
			in.getASCIIStringArg();
			String caseSensitivePassword = in.getASCIIStringArg();
			session.validated = userID.equalsIgnoreCase(user)
					&& caseSensitivePassword.equals(new DESPasswordEncryption(true).encryptPassword(userID, password));
			if (!session.validated) {
				throw new HostError(NOT_VALIDATED);
			}
			return;
		}
		if (!session.validated) {
			throw new HostError(NOT_VALIDATED);
		}
		switch (task) {
		case 43: // validate connection
			return;
		case 40: // begin thread: user, access type, recovery option, thread reuse
			in.getASCIIStringArg();
			session.journal.clear();
			return;
		case 41: // end thread: 0 commit, 1 roll back
			if (in.getIntArg() == 1) {
				rollback(session);
			}
			session.journal.clear();
			return;
		case 200: // impart
			in.getIntArg();
			in.getASCIIStringArg();
			String name = in.getASCIIStringArg();
			in.getASCIIStringArg();
			in.getASCIIStringArg();
			String stamp = in.getASCIIStringArg();
			if (!name.equals(subschema) || !(stamp.isEmpty() || stamp.equals(timestamp))) {
				throw new HostError(WRONG_SUBSCHEMA);
			}
			imparts.put(++lastToken, new Impart());
			out.putIntArg(lastToken);
			return;
		default:
			Impart impart = imparts.get(in.getIntArg());
			if (impart == null) {
				throw new HostError(NOT_IMPARTED);
			}
			impart.sequence++;
			try {
				performImparted(session, impart, task, in, out);
			} catch (HostError e) {
				impart.errorFunction = task;
				impart.errorNumber = e.code;
				throw e;
			}
		}
	}

	private void performImparted(Session session, Impart impart, int task, ResponseMessageExt in, RequestMessageExt out)
			throws HostError {
		switch (task) {
		case 201: // depart
			imparts.values().remove(impart);
			break;
		case 202: // open areas: count, then area ID (0 all) and usage mode
			for (int n = in.getIntArg(); n > 0; n--) {
				int area = in.getIntArg();
				in.getIntArg();
				if (area == 0) {
					impart.open.addAll(areas.keySet());
				} else if (areas.containsKey(area)) {
					impart.open.add(area);
				} else {
					throw new HostError(BAD_ARGUMENT);
				}
			}
			break;
		case 204: { // close areas: count (0 all), area IDs
			int n = in.getIntArg();
			if (n == 0) {
				impart.open.clear();
			}
			for (; n > 0; n--) {
				impart.open.remove(in.getIntArg());
			}
			break;
		}
		case 223: { // create record: record type, 1
			RecordDef def = recordDef(in.getIntArg());
			out.putIntArg(def.leafTypes().size());
			def.layout().forEach(out::putIntArg);
			break;
		}
		case 203: // store
		case 205: // modify
			write(session, impart, task == 205, in, out);
			break;
		case 206: // delete: database key, 0 record, 1 with members, 2 if empty
			delete(session, in.getLongArg(), in.getIntArg());
			break;
		case 207: // fetch by database key
			send(impart, in.getLongArg(), out);
			break;
		case 208: { // fetch by CALC key: record type, keys
			RecordDef def = recordDef(in.getIntArg());
			Map<Integer, Object> keys = readKeys(in);
			if (def.calcCodes().isEmpty() || !keys.keySet().equals(new HashSet<>(def.calcCodes()))) {
				throw new HostError(BAD_ARGUMENT);
			}
			long key = next(def.id(), 0, keys);
			send(impart, key, out);
			impart.calcPage = page(key);
			break;
		}
		case 211: { // next duplicate CALC record: record type, database key
			RecordDef def = recordDef(in.getIntArg());
			long current = in.getLongArg();
			Map<Integer, Object> keys = new HashMap<>();
			for (int code : def.calcCodes()) {
				keys.put(code, value(current, code));
			}
			long key = next(def.id(), current, keys);
			send(impart, key, out);
			impart.calcPage = page(key);
			break;
		}
		case 213: { // fetch by area key: area name, page, line
			String area = in.getASCIIStringArg();
			int id = areas.entrySet().stream().filter(a -> a.getValue().equals(area)).map(Map.Entry::getKey)
					.findFirst().orElseThrow(() -> new HostError(BAD_ARGUMENT));
			send(impart, key(id, in.getIntArg(), in.getIntArg()), out);
			break;
		}
		case 218: { // fetch in area: area ID, database key, record type, direction
			int area = in.getIntArg();
			long current = in.getLongArg();
			int type = in.getIntArg();
			List<Long> keys = new ArrayList<>();
			for (long key : records.keySet()) {
				if (area(key) == area) {
					keys.add(key);
				}
			}
			checkOpen(impart, area);
			send(impart, walk(keys, current, in.getIntArg(), type), out);
			break;
		}
		case 225: { // fetch in set: set ID, database key, record type, direction (0 owner)
			SetDef set = setDef(in.getIntArg());
			long current = in.getLongArg();
			int type = in.getIntArg();
			int direction = in.getIntArg();
			long owner = ownerOf(set, current);
			send(impart, (direction == 0) ? owner : walk(members(set, owner), current, direction, type), out);
			break;
		}
		case 227: { // find in set by keys: set ID, database key, record type, keys
			SetDef set = setDef(in.getIntArg());
			List<Long> list = members(set, ownerOf(set, in.getLongArg()));
			int type = in.getIntArg();
			Map<Integer, Object> keys = readKeys(in);
			send(impart, first(list, 0, type, keys), out);
			break;
		}
		case 228: { // next duplicate in set: set ID, database key, record type, item codes
			SetDef set = setDef(in.getIntArg());
			long current = in.getLongArg();
			List<Long> list = members(set, ownerOf(set, current));
			int type = in.getIntArg();
			Map<Integer, Object> keys = new HashMap<>();
			for (int n = in.getIntArg(); n > 0; n--) {
				int code = in.getIntArg();
				keys.put(code, value(current, code));
			}
			send(impart, first(list, list.indexOf(current) + 1, type, keys), out);
			break;
		}
		case 209: { // insert: set ID, database key, database key placing it
			SetDef set = setDef(in.getIntArg());
			long member = in.getLongArg();
			link(session, set, ownerOf(set, in.getLongArg()), member);
			break;
		}
		case 210: { // remove: database key, count (0 all manual sets), set IDs
			long member = in.getLongArg();
			rec(member);
			int n = in.getIntArg();
			List<SetDef> sets = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				sets.add(setDef(in.getIntArg()));
			}
			for (SetDef set : (n == 0) ? setDefs.values() : sets) {
				boolean linked = owners(set).containsKey(member);
				if ((n > 0 && (!set.manual() || !linked))) {
					throw new HostError(SET_VIOLATION);
				} else if (set.manual() && linked) {
					unlink(session, set, member);
				}
			}
			break;
		}
		case 217: { // is empty: database key, set ID
			long key = in.getLongArg();
			SetDef set = setDef(in.getIntArg());
			out.putIntArg(members(set, ownerOf(set, key)).isEmpty() ? 1 : 0);
			break;
		}
		case 219: { // is in set: database key, set ID; 0 no, 2 member, 3 owner
			long key = in.getLongArg();
			SetDef set = setDef(in.getIntArg());
			out.putIntArg((rec(key).type() == set.owner()) ? 3 : owners(set).containsKey(key) ? 2 : 0);
			break;
		}
		case 222: { // acquire keys: set ID, database key, defined, block size, last key
			SetDef set = setDef(in.getIntArg());
			List<Long> list = members(set, ownerOf(set, in.getLongArg()));
			in.getIntArg();
			int block = in.getIntArg();
			long last = in.getLongArg();
			List<Long> keys = list.subList((last == 0) ? 0 : list.indexOf(last) + 1, list.size());
			if (keys.isEmpty()) {
				throw new HostError(END_OF_COLLECTION);
			}
			keys = keys.subList(0, Math.min(block, keys.size()));
			out.putIntArg(keys.size());
			keys.forEach(out::putLongArg);
			break;
		}
		case 214: // get DMCA
			for (String text : new String[] { impart.areaName, impart.recordName, "", "", "", "STAND-IN 1.0" }) {
				out.putASCIIStringArg(text);
			}
			for (int number : new int[] { impart.sequence, impart.page, impart.line, impart.priority, 0,
					impart.errorFunction, impart.errorNumber, impart.calcPage, 0, 0 }) {
				out.putIntArg(number);
			}
			out.putLongArg(0);
			break;
		case 215: { // set DMCA: item (1 mode, 3 priority, 4 change file, 6 fetch with lock), value
			int item = in.getIntArg();
			Object value = in.getArg();
			if (item == 3) {
				impart.priority = (Integer) value;
			} else if (item != 1 && item != 4 && item != 6) {
				throw new HostError(BAD_ARGUMENT);
			}
			break;
		}
		case 229: { // area key of a database key: page, line
			long key = in.getLongArg();
			rec(key);
			out.putIntArg(page(key));
			out.putIntArg((int) (key & 0xFF));
			break;
		}
		case 230: { // area name of a database key
			long key = in.getLongArg();
			rec(key);
			out.putASCIIStringArg(areas.get(area(key)));
			break;
		}
		default:
			throw new HostError(UNSUPPORTED);
		}
	}

	private void write(Session session, Impart impart, boolean modify, ResponseMessageExt in, RequestMessageExt out)
			throws HostError {
		RecordDef def = recordDef(in.getIntArg());
		long key = in.getLongArg();
		List<long[]> sets = new ArrayList<>();
		for (int n = in.getIntArg(); n > 0; n--) {
			sets.add(new long[] { in.getIntArg(), in.getLongArg() });
		}
		checkOpen(impart, def.area());
		Object[] values = modify ? rec(key).values().clone() : new Object[def.leafTypes().size()];
		for (int i = 0; i < values.length; i++) {
			Object value = in.getArg();
			if (value != null && !(value instanceof Byte)) {
				values[i] = value;
			}
		}
		if (!modify) {
			int page = lastPage.merge(def.area(), 1, Integer::sum);
			key = key(def.area(), page, 1);
		}
		put(session, key, new Rec(def.id(), values));
		for (long[] placement : sets) {
			SetDef set = setDef((int) placement[0]);
			long owner = ownerOf(set, placement[1]);
			if (owners(set).containsKey(key)) {
				unlink(session, set, key);
			}
			link(session, set, owner, key);
		}
		out.putLongArg(key);
	}

	private void delete(Session session, long key, int deleteType) throws HostError {
		Rec rec = rec(key);
		for (SetDef set : setDefs.values()) {
			if (deleteType == 2 && rec.type() == set.owner() && !members(set, key).isEmpty()) {
				throw new HostError(SET_VIOLATION);
			}
		}
		for (SetDef set : setDefs.values()) {
			if (owners(set).containsKey(key)) {
				unlink(session, set, key);
			}
			if (rec.type() == set.owner()) {
				for (long member : new ArrayList<>(members(set, key))) {
					if (deleteType == 1 && !set.manual()) {
						delete(session, member, 1);
					} else {
						unlink(session, set, member);
					}
				}
			}
		}
		Rec old = records.remove(key);
		session.journal.push(() -> records.put(key, old));
	}

	private void send(Impart impart, long key, RequestMessageExt out) throws HostError {
		Rec rec = rec(key);
		RecordDef def = recordDefs.get(rec.type());
		checkOpen(impart, def.area());
		out.putLongArg(key);
		out.putIntArg(rec.type());
		out.putIntArg(def.leafTypes().size());
		def.layout().forEach(out::putIntArg);
		for (int i = 0; i < rec.values().length; i++) {
			Object value = rec.values()[i];
			int type = def.leafTypes().get(i);
			if (value == null && (type == 2 || type == 3 || type == 4 || type == 10)) {
				out.putBadItemValueArg((byte) type); // a numeric item never given a value holds fill
				out.putASCIIStringArg("");
			} else if (value == null) {
				out.putVoidArg();
			} else if (value instanceof Integer v) {
				out.putIntArg(v);
			} else if (value instanceof Long v) {
				out.putLongArg(v);
			} else if (value instanceof Short v) {
				out.putShortArg(v);
			} else if (value instanceof String v) {
				out.putASCIIStringArg(v);
			} else if (value instanceof BigInteger v) {
				out.putBigIntegerArg(v);
			} else {
				out.putBigDecimalArg((BigDecimal) value);
			}
		}
		impart.areaName = areas.get(def.area());
		impart.recordName = def.name();
		impart.page = page(key);
		impart.line = (int) (key & 0xFF);
	}

	// ---------------------------------------------------------------- database

	private static long key(int area, int page, int line) {
		return ((long) area << 32) | ((long) page << 8) | line;
	}

	private static int area(long key) {
		return (int) (key >>> 32);
	}

	private static int page(long key) {
		return (int) (key >>> 8) & 0xFFFFFF;
	}

	private Rec rec(long key) throws HostError {
		Rec rec = records.get(key);
		if (rec == null) {
			throw new HostError(NO_RECORD_FOUND);
		}
		return rec;
	}

	private RecordDef recordDef(int id) throws HostError {
		RecordDef def = recordDefs.get(id);
		if (def == null) {
			throw new HostError(BAD_ARGUMENT);
		}
		return def;
	}

	private SetDef setDef(int id) throws HostError {
		SetDef set = setDefs.get(id);
		if (set == null) {
			throw new HostError(BAD_ARGUMENT);
		}
		return set;
	}

	private void checkOpen(Impart impart, int area) throws HostError {
		if (!impart.open.contains(area)) {
			throw new HostError(AREA_NOT_OPEN);
		}
	}

	private Object value(long key, int code) throws HostError {
		Integer leaf = recordDefs.get(rec(key).type()).leafOfCode().get(code);
		if (leaf == null) {
			throw new HostError(BAD_ARGUMENT);
		}
		return records.get(key).values()[leaf];
	}

	private Map<Integer, Object> readKeys(ResponseMessageExt in) {
		Map<Integer, Object> keys = new HashMap<>();
		for (int n = in.getIntArg(); n > 0; n--) {
			keys.put(in.getIntArg(), in.getArg());
		}
		return keys;
	}

	private boolean matches(long key, Map<Integer, Object> keys) throws HostError {
		for (Map.Entry<Integer, Object> k : keys.entrySet()) {
			Object stored = value(key, k.getKey());
			Object wanted = k.getValue();
			boolean same = (stored instanceof Number && wanted instanceof Number)
					? new BigDecimal(stored.toString()).compareTo(new BigDecimal(wanted.toString())) == 0
					: Objects.equals(stored, wanted);
			if (!same) {
				return false;
			}
		}
		return true;
	}

	/** The first record of a type in a list, from an index on, whose items match the keys. */
	private long first(List<Long> keys, int from, int type, Map<Integer, Object> wanted) throws HostError {
		for (long key : keys.subList(from, keys.size())) {
			if (records.get(key).type() == type && matches(key, wanted)) {
				return key;
			}
		}
		throw new HostError(NO_RECORD_FOUND);
	}

	/** The first record of a type after a key whose items match the keys. */
	private long next(int type, long after, Map<Integer, Object> keys) throws HostError {
		for (Map.Entry<Long, Rec> entry : records.tailMap(after, false).entrySet()) {
			if (entry.getValue().type() == type && matches(entry.getKey(), keys)) {
				return entry.getKey();
			}
		}
		throw new HostError(NO_RECORD_FOUND);
	}

	/** Step through a list: 2 next, 3 prior, 4 first, 5 last, skipping other record types (0 any). */
	private long walk(List<Long> keys, long current, int direction, int type) throws HostError {
		int step = (direction == 2 || direction == 4) ? 1 : -1;
		int i = switch (direction) {
		case 2 -> keys.indexOf(current) + 1;
		case 3 -> keys.indexOf(current) - 1;
		case 4 -> 0;
		case 5 -> keys.size() - 1;
		default -> throw new HostError(BAD_ARGUMENT);
		};
		for (; i >= 0 && i < keys.size(); i += step) {
			if (type == 0 || records.get(keys.get(i)).type() == type) {
				return keys.get(i);
			}
		}
		throw new HostError(END_OF_COLLECTION);
	}

	private Map<Long, Long> owners(SetDef set) {
		return owners.computeIfAbsent(set.id(), s -> new HashMap<>());
	}

	private List<Long> members(SetDef set, long owner) {
		return members.computeIfAbsent(set.id(), s -> new HashMap<>()).computeIfAbsent(owner, o -> new ArrayList<>());
	}

	/** The owner of the set occurrence a record is in: itself if it is of the owner type. */
	private long ownerOf(SetDef set, long key) throws HostError {
		if (rec(key).type() == set.owner()) {
			return key;
		}
		Long owner = owners(set).get(key);
		if (owner == null) {
			throw new HostError(SET_VIOLATION);
		}
		return owner;
	}

	private void put(Session session, long key, Rec rec) {
		Rec old = records.put(key, rec);
		session.journal.push(() -> {
			if (old == null) {
				records.remove(key);
			} else {
				records.put(key, old);
			}
		});
	}

	private void link(Session session, SetDef set, long owner, long member) throws HostError {
		if (rec(member).type() != set.member() || owners(set).containsKey(member)) {
			throw new HostError(SET_VIOLATION);
		}
		List<Long> list = members(set, owner);
		list.add(member);
		owners(set).put(member, owner);
		session.journal.push(() -> {
			list.remove(Long.valueOf(member));
			owners(set).remove(member);
		});
	}

	private void unlink(Session session, SetDef set, long member) {
		Long owner = owners(set).remove(member);
		List<Long> list = members(set, owner);
		int index = list.indexOf(member);
		list.remove(index);
		session.journal.push(() -> {
			list.add(index, member);
			owners(set).put(member, owner);
		});
	}

	private static void rollback(Session session) {
		while (!session.journal.isEmpty()) {
			session.journal.pop().run();
		}
	}
}
