package com.fenrenix.os2200.dms.classBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Generates the classes of one database from its XML record listing, in package
 * com.fenrenix.os2200.dms.custom.&lt;db&gt; under the output directory, where &lt;db&gt; is the
 * subschema name in lower case with '-' as '_' (the name given to DMSConnection.getDatabaseManager):
 * for each record its interface and implementation, and for the database the ObjectFactoryImpl,
 * DMSDatabaseInfoImpl and a class named &lt;db&gt; holding the set IDs (S_&lt;SET&gt;).
 * <p>
 * The listing's root element carries version="1.0" and holds subschemaName, subschemaFileName,
 * subschemaTimestamp and tipFile (0 or 1); area elements (areaID, areaName); record elements
 * (recordID, subschemaRecordName, then its item elements as RecordContainer reads them); and set
 * elements (setID, setName, owner and member record names, insertion AUTOMATIC or MANUAL).
 * <p>
 * Usage: ClassBuilder &lt;listing XML file&gt; &lt;output directory&gt;
 */
public final class ClassBuilder {

	/**
	 * The only listing version accepted. Any other value is refused before anything is generated.
	 */
	private static final String SUPPORTED_VERSION = "1.0"; //$NON-NLS-1$

	private ClassBuilder() {
	}

	/**
	 * Generate the classes; on failure print the reason and exit with status 1.
	 *
	 * @param args the listing file and the output directory
	 */
	public static void main(String[] args) {
		try {
			// Two separate checks, so the message says which of the two arguments is absent.
			if (args.length < 1) {
				throw new IllegalArgumentException(ClassUtilities.getLocalizedMessage(ClassUtilities.INPUT_FILE_NOT_SPECIFIED));
			}
			if (args.length < 2) {
				throw new IllegalArgumentException(ClassUtilities.getLocalizedMessage(ClassUtilities.OUTPUT_DIR_NOT_SPECIFIED));
			}
			System.out.println(build(new File(args[0]), new File(args[1])));
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Generate the classes of a listing.
	 *
	 * @param listing the XML record listing
	 * @param outputDir the root of the generated source tree
	 * @return the completion message
	 * @throws Exception with the reason if the listing is refused or a file cannot be written
	 */
	static String build(File listing, File outputDir) throws Exception {
		Element root;
		try {
			// Any parse failure is reported as an invalid input file with its path, and the cause
			// is kept.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(listing).getDocumentElement();
		} catch (Exception e) {
			throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.INVALID_INPUT_FILE, listing.getPath()), e);
		}
		String version = root.getAttribute("version"); //$NON-NLS-1$
		// getAttribute returns "" for an absent attribute, so empty means the version is missing.
		if (version.isEmpty()) {
			throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.MISSING_VERSION_ATTRIBUTE));
		}
		if (!version.equals(SUPPORTED_VERSION)) {
			throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.INVALID_XML_VERSION, version));
		}
		String subschema = ClassUtilities.getTextNodeValue(root, "subschemaName"); //$NON-NLS-1$
		// The package name doubles as the directory and the database class name: "SHOP-DB" becomes
		// "shop_db".
		String pkg = subschema.toLowerCase(Locale.ROOT).replace('-', '_');
		File dir = new File(outputDir, ("com.fenrenix.os2200.dms.custom." + pkg).replace('.', File.separatorChar)); //$NON-NLS-1$
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.DIRECTORY_CREATE_FAILED, dir.getPath()));
		}
		String[] existing = dir.list((d, name) -> name.endsWith(".java")); //$NON-NLS-1$
		// Existing .java files only cause a warning. They are overwritten, not refused.
		if (existing != null && existing.length > 0) {
			System.err.println(ClassUtilities.getLocalizedMessage(ClassUtilities.OVERWRITE_ERROR, dir.getPath()));
		}

		// Keyed by record name, because set elements name their owner and member records by name.
		Map<String, RecordContainer> records = new HashMap<>();
		StringBuilder factoryCases = new StringBuilder();
		NodeList recordList = root.getElementsByTagName("record"); //$NON-NLS-1$
		for (int i = 0; i < recordList.getLength(); i++) {
			Element record = (Element) recordList.item(i);
			String recordName = ClassUtilities.getTextNodeValue(record, "subschemaRecordName"); //$NON-NLS-1$
			// Checked before RecordContainer is built, so a name clash gets its own message.
			checkItemNames(record);
			try {
				records.put(recordName, new RecordContainer(record, pkg));
			} catch (Exception e) {
				throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.CLASS_CREATION_ERROR, recordName), e);
			}
			// One switch case per record: recordID 4 with record PART gives "case 4: return
			// PartImpl.class;".
			factoryCases.append("        case ").append(ClassUtilities.getTextNodeValue(record, "recordID")) //$NON-NLS-1$ //$NON-NLS-2$
					.append(": return ").append(ClassUtilities.processClassName(recordName)).append("Impl.class;\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		StringBuilder setIDs = new StringBuilder();
		NodeList setList = root.getElementsByTagName("set"); //$NON-NLS-1$
		for (int i = 0; i < setList.getLength(); i++) {
			Element set = (Element) setList.item(i);
			String setName = ClassUtilities.getTextNodeValue(set, "setName"); //$NON-NLS-1$
			String owner = ClassUtilities.getTextNodeValue(set, "owner"); //$NON-NLS-1$
			String member = ClassUtilities.getTextNodeValue(set, "member"); //$NON-NLS-1$
			try {
				// All records are read before any set, so their order in the listing does not
				// matter. An unknown owner or member fails here and is reported under the member's
				// name.
				records.get(owner).addSetAssociation(setName, "OWNER"); //$NON-NLS-1$
				records.get(member).addSetAssociation(setName, ClassUtilities.getTextNodeValue(set, "insertion")); //$NON-NLS-1$
			} catch (Exception e) {
				throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.CLASS_CREATION_ERROR, member), e);
			}
			// One constant per set: PART-PARTS with setID 6 gives "S_PART_PARTS = 6;".
			setIDs.append("    public static final int S_").append(ClassUtilities.processStaticFinalName(setName)) //$NON-NLS-1$
					.append(" = ").append(ClassUtilities.getTextNodeValue(set, "setID")).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		StringBuilder areas = new StringBuilder();
		NodeList areaList = root.getElementsByTagName("area"); //$NON-NLS-1$
		for (int i = 0; i < areaList.getLength(); i++) {
			Element area = (Element) areaList.item(i);
			// Only the first entry has no leading comma. With no areas, Map.ofEntries() is left
			// empty.
			areas.append(i == 0 ? "\n            " : ",\n            ").append("Map.entry(") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(ClassUtilities.getTextNodeValue(area, "areaID")).append(", \"") //$NON-NLS-1$ //$NON-NLS-2$
					.append(ClassUtilities.getTextNodeValue(area, "areaName")).append("\")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String path = dir.getPath() + File.separator;
		// HashMap order is not fixed, but each record writes only its own two files.
		for (RecordContainer record : records.values()) {
			try {
				record.writeInterfaceFile(path, false);
				record.writeImplFile(path);
			} catch (IOException e) {
				throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.WRITE_ERROR, record.getRecordName()), e);
			}
		}
		String header = "package com.fenrenix.os2200.dms.custom." + pkg + ";\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
		// The class takes the package name as written, in lower case, and holds only the S_
		// constants.
		write(new File(dir, pkg + ".java"), header //$NON-NLS-1$
				+ "public final class " + pkg + " {\n" + setIDs //$NON-NLS-1$ //$NON-NLS-2$
				+ "\n    private " + pkg + "() {\n    }\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// The generated factory returns null for an unknown table. A constructor's own exception
		// is rethrown as its cause inside IllegalArgumentException.
		write(new File(dir, "ObjectFactoryImpl.java"), header //$NON-NLS-1$
				+ "import com.fenrenix.os2200.dms.custom.ObjectFactory;\n\n" //$NON-NLS-1$
				+ "public final class ObjectFactoryImpl implements ObjectFactory {\n\n" //$NON-NLS-1$
				+ "    public Object create(Integer table) {\n" //$NON-NLS-1$
				+ "        return create(table, new Class<?>[0], new Object[0]);\n    }\n\n" //$NON-NLS-1$
				+ "    public Object create(Integer table, Class<?>[] parameterTypes, Object[] parameters) {\n" //$NON-NLS-1$
				+ "        Class<?> recordClass = recordClass(table);\n" //$NON-NLS-1$
				+ "        if (recordClass == null) {\n            return null;\n        }\n" //$NON-NLS-1$
				+ "        try {\n            return recordClass.getConstructor(parameterTypes).newInstance(parameters);\n" //$NON-NLS-1$
				+ "        } catch (java.lang.reflect.InvocationTargetException e) {\n" //$NON-NLS-1$
				+ "            throw new IllegalArgumentException(e.getCause());\n" //$NON-NLS-1$
				+ "        } catch (ReflectiveOperationException e) {\n" //$NON-NLS-1$
				+ "            throw new IllegalArgumentException(e);\n        }\n    }\n\n" //$NON-NLS-1$
				+ "    private static Class<?> recordClass(int table) {\n        switch (table) {\n" + factoryCases //$NON-NLS-1$
				+ "        default: return null;\n        }\n    }\n}\n"); //$NON-NLS-1$
		write(new File(dir, "DMSDatabaseInfoImpl.java"), header //$NON-NLS-1$
				+ "import com.fenrenix.os2200.dms.DMSException;\nimport com.fenrenix.os2200.dms.custom.DMSDatabaseInfo;\n" //$NON-NLS-1$
				+ "import java.util.Map;\n\npublic final class DMSDatabaseInfoImpl implements DMSDatabaseInfo {\n\n" //$NON-NLS-1$
				+ "    private static final Map<Integer, String> AREAS = Map.ofEntries(" + areas + ");\n\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "    public int getAreaID(String areaName) throws DMSException {\n" //$NON-NLS-1$
				+ "        for (Map.Entry<Integer, String> area : AREAS.entrySet()) {\n" //$NON-NLS-1$
				+ "            if (area.getValue().equals(areaName)) {\n                return area.getKey();\n            }\n" //$NON-NLS-1$
				+ "        }\n        throw new DMSException(\"Unknown area \" + areaName);\n    }\n\n" //$NON-NLS-1$
				+ "    public String getAreaName(Integer areaID) throws DMSException {\n" //$NON-NLS-1$
				+ "        String name = AREAS.get(areaID);\n        if (name == null) {\n" //$NON-NLS-1$
				+ "            throw new DMSException(\"Unknown area \" + areaID);\n        }\n        return name;\n    }\n\n" //$NON-NLS-1$
				+ text("getSubschemaName", subschema) //$NON-NLS-1$
				+ text("getSubschemaFileName", ClassUtilities.getTextNodeValue(root, "subschemaFileName")) //$NON-NLS-1$ //$NON-NLS-2$
				+ text("getSubschemaTimestamp", ClassUtilities.getTextNodeValue(root, "subschemaTimestamp")) //$NON-NLS-1$ //$NON-NLS-2$
				+ "    public int isTIPFile() {\n        return " + ClassUtilities.getTextNodeValue(root, "tipFile") //$NON-NLS-1$ //$NON-NLS-2$
				+ ";\n    }\n}\n"); //$NON-NLS-1$
		return ClassUtilities.getLocalizedMessage(ClassUtilities.COMPLETION_MESSAGE, dir.getPath());
	}

	/**
	 * Refuse a record two of whose items would get the same Java name.
	 */
	private static void checkItemNames(Element record) throws Exception {
		// Compared after conversion to Java names, so two item names that differ but convert alike
		// are refused.
		Set<String> names = new HashSet<>();
		NodeList items = record.getElementsByTagName("item"); //$NON-NLS-1$
		for (int i = 0; i < items.getLength(); i++) {
			String name = ClassUtilities.getTextNodeValue((Element) items.item(i), "subschemaItemName"); //$NON-NLS-1$
			if (!names.add(ClassUtilities.processMethodName(name))) {
				throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.IDENTICAL_NAME_ERROR, name));
			}
		}
	}

	private static String text(String method, String value) {
		return "    public String " + method + "() {\n        return \"" + value + "\";\n    }\n\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void write(File file, String source) throws Exception {
		try {
			// Writes UTF-8 and replaces a file that already exists.
			Files.writeString(file.toPath(), source);
		} catch (IOException e) {
			throw new Exception(ClassUtilities.getLocalizedMessage(ClassUtilities.WRITE_ERROR, file.getPath()), e);
		}
	}
}
