/*
 * Builds, from one record element of a DMS schema XML document, an in-memory model of the record's
 * items and set memberships, then writes that model out as Java source: an interface and a class
 * that implements it. The constructor parses every item at once through processItems. That method
 * walks a flat list of item elements with a shared cursor and recurses to nest items under group
 * items by their level numbers. addSetAssociation files set names as owned, automatic or manual.
 * It has to be called before writeInterfaceFile and writeImplFile, because both writers read those
 * lists, and the flags set while parsing, to decide which imports, fields and methods to emit.
 */
package com.fenrenix.os2200.dms.classBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Package-private and final, so only code in this package can build one, and it is not subclassed;
 * each instance covers exactly one record element.
 */
final class RecordContainer {

    /** The item level. */
    private static final String I_ITEM_LEVEL = "itemLevel";
    
    /** The item subschema code. */
    private static final String I_ITEM_SUBSCHEMA_CODE = "subschemaItemCode";
    
    /** The item name. */
    private static final String I_ITEM_NAME = "subschemaItemName";
    
    /** The record name. */
    private static final String I_RECORD_NAME = "subschemaRecordName";
    
    /** The item member type. */
    private static final String I_TYPE = "javaType";
    
    /** The item occurs. */
    private static final String I_OCCURS = "occurs";
    
    /** a constant "numOccurs". */
    private static final String I_NUM_OCCURS = "numOccurs";
    
    /** a constant "maxOccurs". */
    private static final String I_MAX_OCCURS = "maxOccurs";
    
    /** a constant "minOccurs". */
    private static final String I_MIN_OCCURS = "minOccurs";
    
    /** a constant "dependingOn". */
    private static final String I_DEPENDING_ON = "dependingOn";
    
    /** a constant "item". */
    private static final String I_ITEM = "item";
    
    /** a constant "OWNER". */
    private static final String I_OWNER = "OWNER";
    
    /** a constant "AUTOMATIC". */
    private static final String I_AUTOMATIC = "AUTOMATIC";
    
    /** a constant "MANUAL". */
    private static final String I_MANUAL = "MANUAL";
    
    /** a constant "BigDecimal". */
    private static final String I_BIG_DECIMAL = "BigDecimal";
    
    /** a constant "BigInteger". */
    private static final String I_BIG_INTEGER = "BigInteger";
    
    /** The result.  */
    private static final String I_RESULT = "result";
    
    /** The RedefinitionItem. */
    private static final String I_REDEF_ITEM = "redefinitionItem";
    
    /** The DMS name. */
    private String dmsName;
    
    /** The package name. */
    private String packageName;
    
    /** The has big decimal. */
    private boolean hasBigDecimal;
    
    /** The has big integer. */
    private boolean hasBigInteger;
    
    /** Indicates whether or not this record has a nested group item. */
    private boolean hasGroupItem;
    
    /** Indicates whether or not this record has a repeating item. */
    private boolean hasRepeatingItem;
    
    /** The item containers. */
    private ArrayList<ItemContainer> itemContainers;
    
    /** The automatic sets. */
    private ArrayList<String> automaticSets;
    
    /** The manual sets. */
    private ArrayList<String> manualSets;
    
    /** The owner sets. */
    private ArrayList<String> ownedSets;
    
    /** The counter for sets in which the record participates. */
    private int setMembershipCount;
    
    /** The odo index. */
    private int odoIndex;
    
    /** The item index. */
    private int itemIndex;
    
    /** The item node list. */
    private NodeList items;
    
    /**
     * Constructor.
     * 
     * @param rElement
     *            Element
     * @param pckName the package name
     * @throws Exception the exception
     */
    RecordContainer(Element rElement, String pckName) throws Exception {
        // packageName is used only by the writers: in the package clause, and as the qualifier of
        // the S_ set constants in the generated set getters.
        packageName = pckName;
        // These lists must exist before processItems and addSetAssociation append to them.
        itemContainers = new ArrayList<ItemContainer>();
        automaticSets = new ArrayList<String>();
        manualSets = new ArrayList<String>();
        ownedSets = new ArrayList<String>();
        // The four flags start false and are only ever set to true during processItems, so after
        // the constructor they tell whether the record needed the matching import, field or helper
        // method.
        hasBigDecimal = false;
        hasBigInteger = false;
        hasGroupItem = false;
        hasRepeatingItem = false;
        // dmsName is the raw record name; the writers pass it through
        // ClassUtilities.processClassName to form both file names and type names.
        dmsName = ClassUtilities.getTextNodeValue(rElement,
                RecordContainer.I_RECORD_NAME);
        // getElementsByTagName returns every descendant item element in document order as one flat
        // list, whatever the XML nesting; processItems rebuilds the nesting from the itemLevel
        // values.
        items = rElement.getElementsByTagName(RecordContainer.I_ITEM);
        // itemIndex is the read cursor into items, shared by every recursive call of processItems,
        // so it must be zero before the parse starts; odoIndex numbers ODO items, so the first one
        // found gets 1.
        itemIndex = 0;
        odoIndex = 0;
        setMembershipCount = 0;
        // A null group means the top level, where finished items are added to itemContainers.
        processItems(null);
    }

    /**
     * Adds the set association.
     * 
     * @param setName
     *            String
     * @param setType
     *            String
     * @throws Exception the exception
     */
    void addSetAssociation(String setName, String setType)
            throws Exception {
        // Comparison is exact and case-sensitive. An OWNER set is not counted in
        // setMembershipCount, since the record is that set's owner, not a member.
        if (setType.equals(RecordContainer.I_OWNER)) {
            ownedSets.add(setName);
        } else if (setType.equals(RecordContainer.I_AUTOMATIC)) {
            automaticSets.add(setName);
            // setMembershipCount later decides which modify overloads and whether the List import
            // appear in the interface. Duplicate names are not checked, so adding the same set
            // twice lists and counts it twice.
            setMembershipCount++;
        } else if (setType.equals(RecordContainer.I_MANUAL)) {
            manualSets.add(setName);
            setMembershipCount++;
        } else {
            // Any other type string, including a differently cased one, throws a plain Exception
            // with no message; a null setType throws NullPointerException from equals.
            throw new Exception();
        }
    }

    /** Gets the record name.
     * 
     * @return the DMS record name
     */
    String getRecordName() {
        // Returns the unprocessed name read from the XML, not the class name used for the
        // generated files.
        return dmsName;
    }

    /**
     * Process items.
     * 
     * @param grItem the parent group item
     * @throws Exception the exception
     */
    private void processItems(GroupItem grItem) throws Exception {
        // grItem is null when processing 1st level items
        int currIndex;
        // lg is the item's level. currIndex is its occurrence count: 1 when not repeating,
        // numOccurs for a fixed table, maxOccurs for an ODO table. minOccurs stays -1 unless the
        // item is an ODO table.
        int lg;
        int minOccurs;
        // once an ODO item has been seen, the following items of this level are no longer included
        boolean include = true;
        // evalSub turns false when an item is not deeper than grItem; the loop then ends without
        // consuming that item, so the caller examines it next.
        boolean evalSub = true;
        while (itemIndex < items.getLength() && evalSub) {
            boolean result = false;
            boolean odo = false;
            boolean redefinition = false;
            // Each pass handles items.item(itemIndex); every branch that uses the item advances
            // itemIndex before continuing.
            Element item = (Element) items.item(itemIndex);
            currIndex = 1;
            minOccurs = -1;
            // Both level and subschema code must parse as int; otherwise a NumberFormatException
            // escapes and aborts the constructor.
            lg = Integer.parseInt(ClassUtilities.getTextNodeValue(item,
                    RecordContainer.I_ITEM_LEVEL));
            int itemCode = Integer.parseInt(ClassUtilities.getTextNodeValue(item,
                    RecordContainer.I_ITEM_SUBSCHEMA_CODE));
            String itemName = ClassUtilities.getTextNodeValue(item,
                    RecordContainer.I_ITEM_NAME);
            // A javaType value marks an elementary item; without one the item is treated as a
            // group below, or skipped at level 1.
            String javaMemberType = ClassUtilities.getTextNodeValue(item,
                    RecordContainer.I_TYPE);
            // The flags are set for items at any depth, including excluded ones, because their
            // accessors still use these types and need the imports.
            if (javaMemberType != null) {
                if (javaMemberType.equals(RecordContainer.I_BIG_DECIMAL)) {
                    hasBigDecimal = true;
                } else if (javaMemberType
                        .equals(RecordContainer.I_BIG_INTEGER)) {
                    hasBigInteger = true;
                }
            }
            // Any occurs element, at any depth, marks the record as repeating, which makes
            // writeImplFile emit groupHandle and verifyOccurrence.
            if (item.getElementsByTagName(RecordContainer.I_OCCURS).item(0) != null) {
                hasRepeatingItem = true;
                Element occurs = (Element) item.getElementsByTagName(
                        RecordContainer.I_OCCURS).item(0);
                if (occurs.getElementsByTagName(RecordContainer.I_NUM_OCCURS)
                        .item(0) != null) {
                    // Fixed table: for example numOccurs 5 gives currIndex 5, minOccurs -1 and odo
                    // false.
                    currIndex = Integer.parseInt(ClassUtilities
                            .getTextNodeValue(occurs,
                                    RecordContainer.I_NUM_OCCURS));
                } else {
                    if (occurs.getElementsByTagName(
                            RecordContainer.I_MAX_OCCURS).item(0) != null) {
                        // ODO table: include goes false for this item and for every later item in
                        // this call. It is a local, so the parent level's loop is unaffected. For
                        // example maxOccurs 10 and minOccurs 0 give currIndex 10 and minOccurs 0,
                        // and the item takes the next odoIndex.
                        include = false;
                        odo = true;
                        odoIndex++;
                        currIndex = Integer.parseInt(ClassUtilities
                                .getTextNodeValue(occurs,
                                        RecordContainer.I_MAX_OCCURS));
                        // A minOccurs element is required once maxOccurs is present; if its value
                        // does not parse, NumberFormatException ends the parse.
                        minOccurs = Integer.parseInt(ClassUtilities.getTextNodeValue(
                                occurs, RecordContainer.I_MIN_OCCURS));
                        String dnName = ClassUtilities.getTextNodeValue(occurs,
                                RecordContainer.I_DEPENDING_ON);
                        // The depending-on name is matched only against top-level items already in
                        // itemContainers, so the target must appear earlier in the list.
                        setDependingOnItem(dnName);
                    } else {
                        // An occurs element with neither numOccurs nor maxOccurs throws a plain
                        // Exception and aborts construction.
                        throw new Exception();
                    }
                }
            }
            // Only the presence of result and redefinitionItem elements matters; their content is
            // not read.
            if (item.getElementsByTagName(RecordContainer.I_RESULT).item(0) != null) {
                result = true;
            }
            if (item.getElementsByTagName(RecordContainer.I_REDEF_ITEM)
                    .item(0) != null) {
                redefinition = true;
            }
            // Redefinitions are never included. Example at one level: A, then B with maxOccurs,
            // then C gives includeItem true, false, false.
            boolean includeItem = include && !redefinition;

            // Level 1 is tested before grItem, so a level-1 item always goes to the top-level list
            // and never ends the current group, even inside a recursive call. It gets code 0, one
            // occurrence, minOccurs -1, includeItem false and result false whatever the XML says;
            // a level-1 item without javaType is consumed and dropped.
            if (lg == 1) { // a new first level item
                if (javaMemberType != null) {
                    ElementaryItem elI = new ElementaryItem(itemName,
                            javaMemberType, //
                            0, 1, -1, false, false);
                    itemContainers.add(elI);
                }
                itemIndex++;
                continue;
            }
            // level != 1
            if (grItem != null) {
                // A deeper level makes the item a child of grItem.
                if (lg > grItem.getItemLevel()) {
                    if (javaMemberType != null) {
                        ElementaryItem eleI = new ElementaryItem(itemName,
                                javaMemberType,//
                                itemCode, currIndex, minOccurs,
                                includeItem, result);
                        if (odo) {
                            // The ODO number links the item to the odoIndex counted at this point
                            // of the parse.
                            eleI.setODOItemIndex(odoIndex);
                        }
                        grItem.addSubItem(eleI);
                        itemIndex++;
                        continue;
                    } else {
                        // For a nested group, itemIndex advances before the recursive call so that
                        // call starts at the group's first child. The group is added to its parent
                        // only after its children are filled. hasGroupItem is not set here, only
                        // for top-level groups.
                        GroupItem giR = new GroupItem(itemName, lg, currIndex,
                                minOccurs, itemCode, result);
                        if (odo) {
                            giR.setODOItemIndex(odoIndex);
                        }
                        itemIndex++;
                        processItems(giR);
                        grItem.addSubItem(giR);
                        continue;
                    }
                } else {
                    // Trace: a top-level group G at level 3, one child at level 5, then an item at
                    // level 3. Inside G's call, 3 > 3 fails and the call stops without advancing.
                    // The top loop adds G and then reads that same level-3 item as a top-level
                    // item.
                    evalSub = false;
                    continue;
                }
            } else if (javaMemberType != null) {
                // An item at level 2 or deeper seen at the top level, with no enclosing group, is
                // added directly to itemContainers.
                ElementaryItem elemI = new ElementaryItem(itemName,
                        javaMemberType, //
                        itemCode, currIndex, minOccurs, includeItem,
                        result);
                if (odo) {
                    elemI.setODOItemIndex(odoIndex);
                }
                itemContainers.add(elemI);
                itemIndex++;
                continue;
            } else {
                // Top-level group: it sets hasGroupItem, which later drives the groupHandle field
                // and the inner classes and interfaces.
                GroupItem gi = new GroupItem(itemName, lg, currIndex, minOccurs,
                        itemCode, result);
                if (odo) {
                    gi.setODOItemIndex(odoIndex);
                }
                hasGroupItem = true;
                itemIndex++;
                processItems(gi);
                itemContainers.add(gi);
            }
        }
        return;
    }

    /**
     * Try to set an item as a dependent item.
     * 
     * @param dnName the depending item
     */
    private void setDependingOnItem(String dnName) {
        // Linear search of the top-level list only. The first ElementaryItem whose name equals
        // dnName exactly is marked; group items and nested items are never searched. When nothing
        // matches, nothing happens and no error is raised.
        for (int i = 0; i < itemContainers.size(); i++) {
            if (itemContainers.get(i) instanceof ElementaryItem) {
                ElementaryItem eleI = (ElementaryItem) itemContainers.get(i);
                if (dnName.equals(eleI.getName())) {
                    eleI.setAsDependent();
                    break;
                }
            }
        }
    }

    /**
     * Write impl file.
     * 
     * @param path
     *            String
     * @throws Exception the exception
     */
    void writeImplFile(String path) throws Exception {
        // The path is joined without a separator, so it must end with one. The name is
        // processClassName(dmsName) plus Impl.java, and an existing file is truncated by
        // FileOutputStream.
        FileOutputStream fos = new FileOutputStream(path
                + ClassUtilities.processClassName(dmsName) + "Impl.java");
        PrintStream ps = new PrintStream(fos);

        // The generated package is com.fenrenix.os2200.dms.custom followed by packageName, and it
        // must match the package used in writeInterfaceFile.
        ps.println("package com.fenrenix.os2200.dms.custom." + packageName + ";");
        ps.println();
        // Each import is written only when some item uses that type, which keeps unused imports
        // out of the generated class.
        if (hasBigDecimal) {
            ps.println("import java.math.BigDecimal;");
        }
        if (hasBigInteger) {
            ps.println("import java.math.BigInteger;");
        }
        ps.println("import com.fenrenix.os2200.dms.impl.*;");
        ps.println("import com.fenrenix.os2200.dms.*;");
        ps.println();
        // The class implements the interface written by writeInterfaceFile under the same
        // processed name, so both files must come from the same instance and package.
        ps.println("public final class "
                + ClassUtilities.processClassName(dmsName) + "Impl"
                + " extends DMSRecordImpl implements "
                + ClassUtilities.processClassName(dmsName) + " {");
        // groupHandle is declared only when a repeating item or a top-level group exists.
        if (hasRepeatingItem || hasGroupItem) {
            ps.println("    private int groupHandle = 0;");
        }
        ps.println();
        ps.println("    public " + ClassUtilities.processClassName(dmsName)
                + "Impl(DMSDatabaseManagerImpl databaseManager,");
        // The %1$Ns format of an empty string yields N spaces, aligning each continued parameter
        // under the first one. Example: a processed name of 8 characters gives 24, which is 11 for
        // four spaces and "public ", 8 for the name, and 5 for "Impl(".
        ps.println(String.format("%1$"
                + (ClassUtilities.processClassName(dmsName).length() + 16) + "s", "")
                + "int recordType,");
        ps.println(String.format("%1$"
                + (ClassUtilities.processClassName(dmsName).length() + 16) + "s", "")
                + "long databaseKey,");
        ps.println(String.format("%1$"
                + (ClassUtilities.processClassName(dmsName).length() + 16) + "s", "")
                + "DMSRecordData recordData) throws DMSException {");
        // The generated constructor hands all four arguments unchanged to DMSRecordImpl.
        ps.println("        super(databaseManager, recordType, databaseKey, recordData);");
        ps.println("    }");

        // Each top-level item writes its own accessors and receives its one-based position, for
        // example 1 for the first item.
        for (int i = 0; i < itemContainers.size(); i++) {
            ItemContainer icImpl = itemContainers.get(i);
            icImpl.writeImplMethods(ps, "    ", i + 1);
        }

        // RecordSets operations:
        for (int i = 0; i < ownedSets.size(); i++) {
            // Owned sets get only a getter; member sets follow in the same form, and manual ones
            // add removeFrom.
            ps.println();
            ps.println("    public DMSRecordSet get"
                    + ClassUtilities.processMethodName(ownedSets.get(i))
                    + "() throws DMSException {");
            // The emitted call names the set constant as packageName.S_ plus the processed set
            // name; that qualified name must resolve in the generated code.
            ps.println("        return getRecordSet(" + packageName + ".S_"
                    + ClassUtilities.processStaticFinalName(ownedSets.get(i))
                    + ");");
            ps.println("    }");
        }

        // Automatic member sets get the same getter form as owned sets.
        for (int i = 0; i < automaticSets.size(); i++) {
            ps.println();
            ps.println("    public DMSRecordSet get"
                    + ClassUtilities.processMethodName(automaticSets.get(i))
                    + "() throws DMSException {");
            ps.println("        return getRecordSet(" + packageName + ".S_"
                    + ClassUtilities.processStaticFinalName(automaticSets.get(i))
                    + ");");
            ps.println("    }");
        }
        // Manual sets also get a removeFrom method, which passes the same S_ constant to remove.
        for (int i = 0; i < manualSets.size(); i++) {
            ps.println();
            ps.println("    public DMSRecordSet get"
                    + ClassUtilities.processMethodName(manualSets.get(i))
                    + "() throws DMSException {");
            ps.println("        return getRecordSet(" + packageName + ".S_"
                    + ClassUtilities.processStaticFinalName(manualSets.get(i))
                    + ");");
            ps.println("    }");
            ps.println();
            ps.println("    public void removeFrom"
                    + ClassUtilities.processMethodName(manualSets.get(i))
                    + "() throws DMSException {");
            ps.println("        remove(" + packageName + ".S_"
                    + ClassUtilities.processStaticFinalName(manualSets.get(i))
                    + ");");
            ps.println("    }");
        }

        // The generated check accepts occurrences 1 through upperLimit inclusive; with upperLimit
        // 10, the values 0 and 11 throw a DMSException while 1 and 10 pass.
        if (hasRepeatingItem) {
            ps.println();
            ps.println(
                    "    private void verifyOccurrence(int occurrence, int upperLimit) throws DMSException {");
            ps.println("        if  (occurrence < 1 || occurrence > upperLimit) {");
            ps.println("            throw new DMSException(retrieveText(DMSMessageKey.INVALID_OCCURRENCE));");
            ps.println("        }");
            ps.println("    }");
        }

        // Inner classes are written here only for top-level groups; whatever
        // GroupItem.writeInnerImplClass writes for nested groups is its own concern.
        for (int i = 0; i < itemContainers.size(); i++) {
            if (itemContainers.get(i) instanceof GroupItem) {
                GroupItem grICont = (GroupItem) itemContainers.get(i);
                grICont.writeInnerImplClass(ps, "    ");
            }
        }
        // The closing brace must come last. Closing the PrintStream also closes fos, so the second
        // close has no further effect.
        ps.println("}");
        ps.close();
        fos.close();
        return;
    }

    /**
     * Write interface file.
     * 
     * @param path
     *            String
     * @param writeInnerClassesOnly
     *            boolean
     * @throws Exception the exception
     */
    void writeInterfaceFile(String path, boolean writeInnerClassesOnly)
            throws Exception {
        // Same path rule as writeImplFile: the path must end with a separator, and the file is the
        // processed class name plus .java.
        File newFile = new File(path
                + ClassUtilities.processClassName(dmsName) + ".java");
        FileOutputStream fos = new FileOutputStream(newFile);
        PrintStream ps = new PrintStream(fos);

        ps.println("package com.fenrenix.os2200.dms.custom." + packageName + ";");
        ps.println();
        ps.println("import com.fenrenix.os2200.dms.*;");
        // List is used only by modify(List) and store(List). Both need setMembershipCount above 1,
        // since two automatic sets already count twice, and both are written only when
        // writeInnerClassesOnly is false.
        if ((setMembershipCount > 1) && !writeInnerClassesOnly) {
            ps.println("import java.util.List;");
        }
        if (hasBigDecimal) {
            ps.println("import java.math.BigDecimal;");
        }
        if (hasBigInteger) {
            ps.println("import java.math.BigInteger;");
        }
        ps.println();
        ps.println("public interface " + ClassUtilities.processClassName(dmsName)
                + " {");

        // Constants are written only for top-level elementary items; nested items are left to the
        // group writers.
        for (int i = 0; i < itemContainers.size(); i++) {
            if (itemContainers.get(i) instanceof ElementaryItem) {
                ElementaryItem ele = (ElementaryItem) itemContainers.get(i);
                ele.writeStaticFinal(ps, "    ");
            }
        }
        // When writeInnerClassesOnly is true, this whole block of record operations is skipped,
        // but toXML, item accessors, set getters and inner interfaces are still written.
        if (!writeInnerClassesOnly) {
            ps.println();
            ps.println("    /**");
            ps.println("     * Get the database key for this record.");
            ps.println("     * @return");
            ps.println("     *    DMSDatabaseKey instance");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    DMSDatabaseKey getDatabaseKey() throws DMSException;");

            ps.println();
            ps.println("    /**");
            ps.println("     * Deletes the record.  If the record is the owner of a set, the members");
            ps.println("     * of the set are also deleted.");
            ps.println("     * @throws DMSException thrown if an error occurs while deleting the record");
            ps.println("     */");
            ps.println("    void delete() throws DMSException;");

            // deleteAll and deleteIfEmpty are declared only for a record that owns at least one
            // set.
            if (ownedSets.size() > 0) {
                ps.println();
                ps.println("    /**");
                ps.println("     * Deletes the record.  If the record is the owner of a set, deletes");
                ps.println("     * automatic members of the set.");
                ps.println("     * @throws DMSException");
                ps.println("     */");
                ps.println("    void deleteAll() throws DMSException;");

                ps.println();
                ps.println("    /**");
                ps.println("     * Deletes the record.  If the record is the owner of a set, the set must not");
                ps.println("     * contain any automatic or manual members.");
                ps.println("     * @throws DMSException thrown if an error occurs while deleting the record");
                ps.println("     */");
                ps.println("    void deleteIfEmpty() throws DMSException;");
            }

            ps.println();
            ps.println("    /** Keep the lock on a record.");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    void keepLock() throws DMSException;");

            ps.println();
            ps.println("    /** Updates the record in the database.");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    void modify() throws DMSException;");
            // One membership allows modify with a single set; two or more also allow the List
            // overload.
            if (setMembershipCount > 0) {
                ps.println();
                ps.println("    /** Updates the record in the database.  Also, the record is linked to a new owner");
                ps.println("     * in the specified recordSet.");
                ps.println("     * @param recordSet a DMSRecordSet instance");
                ps.println("     * @throws DMSException");
                ps.println("     */");
                ps.println("    void modify(DMSRecordSet recordSet) throws DMSException;");
            }
            if (setMembershipCount > 1) {
                ps.println();
                ps.println("    /** Updates the record in the database.  Also, the record is linked to new owners in the");
                ps.println("     * record sets which are in the specified list of recordSets.");
                ps.println("     * @param recordSets a java.util.ArrayList instance that contains references to one or more");
                ps.println("     * DMSRecordSet instances");
                ps.println("     * @throws DMSException");
                ps.println("     */");
                ps.println("    void modify(List<DMSRecordSet> recordSets) throws DMSException;");
            }

            // Exactly one store variant is chosen by the automatic-set count. Example: two
            // automatic sets and one manual set give store(List), both modify overloads and
            // removeAll.
            if (automaticSets.size() == 0) {
                ps.println();
                ps.println("    /**");
                ps.println("     * Stores a new record in the database.");
                ps.println("     * @throws DMSException thrown if an error occurs while storing the record");
                ps.println("     */");
                ps.println("    void store() throws DMSException;");
            } else if (automaticSets.size() == 1) {
                ps.println();
                ps.println("    /**");
                ps.println("     * Stores the new record in the database.  This method should only be used if the record");
                ps.println("     * is an automatic member of a single set.  Insertion of the new record into the specified");
                ps.println("     * recordSet is based on the ORDER clause in the schema and the currently selected record");
                ps.println("     * in the recordSet instance.");
                ps.println("     * @param recordSet a DMSRecordSet instance");
                ps.println("     * @throws DMSException thrown if an error occurs while storing the record");
                ps.println("     */");
                ps.println("    void store(DMSRecordSet recordSet) throws DMSException;");
            } else if (automaticSets.size() > 1) {
                ps.println();
                ps.println("    /**");
                ps.println("     * Stores the new record in the database.  This method should only be used if the record");
                ps.println("     * is an automatic member of multiple record sets.  Insertion of the new record into each");
                ps.println("     * recordSet in the list of specified recordSets is based on the ORDER clause in the schema ");
                ps.println("     * and the currently selected record in each recordSet.");
                ps.println("     * @param recordSets a java.util.List instance that contains references to one or more");
                ps.println("     * DMSRecordSet instances");
                ps.println("     * @throws DMSException thrown if an error occurs while storing the record");
                ps.println("     */");
                ps.println("    void store(List<DMSRecordSet> recordSets) throws DMSException;");
            }

            // removeAll is declared only when the record is a manual member of some set.
            if (manualSets.size() > 0) {
                ps.println();
                ps.println("    /**");
                ps.println("     * Removes the record from all manual recordSets in which it participates.");
                ps.println("     * @throws DMSException");
                ps.println("     */");
                ps.println("    void removeAll() throws DMSException;");
            }
        }

        // Both toXML declarations are written whatever the flags are.
        ps.println();
        ps.println("    /**");
        ps.println("     * Transforms DMS record data to an XML Document.");
        ps.println("     * @return");
        ps.println("     *    an XML document as a string");
        ps.println("     * @throws DMSException");
        ps.println("     */");
        ps.println("    public String toXML() throws DMSException;");

        ps.println();
        ps.println("    /**");
        ps.println("     * Transforms DMS record data to an XML Document, or XML fragment.");
        ps.println("     * @param fragment - specify true to generate an XML fragment, or false to");
        ps.println("     * generate an XML Document");
        ps.println("     * @param encoding - XML encoding.  For example, \"UTF-8\"");
        ps.println("     * @return");
        ps.println("     *    an XML document, or XML fragment as a string");
        ps.println("     * @throws DMSException");
        ps.println("     */");
        ps.println("    public String toXML(boolean fragment, String encoding) throws DMSException;");

        // Each top-level item declares its own accessors in list order.
        for (int i = 0; i < itemContainers.size(); i++) {
            ItemContainer icIntf = itemContainers.get(i);
            icIntf.writeInterfaceMethods(ps, "    ");
        }

        // RecordSets operations:
        for (int i = 0; i < ownedSets.size(); i++) {
            // The same getter declaration is repeated for each owned and each automatic set.
            ps.println();
            ps.println("    /**");
            ps.println("     * Get a recordset");
            ps.println("     * @return");
            ps.println("     *    DMSRecordSet instance");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    DMSRecordSet get"
                    + ClassUtilities.processMethodName(ownedSets.get(i))
                    + "() throws DMSException;");
        }
        for (int i = 0; i < automaticSets.size(); i++) {
            ps.println();
            ps.println("    /**");
            ps.println("     * Get a recordset");
            ps.println("     * @return");
            ps.println("     *    DMSRecordSet instance");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    DMSRecordSet get"
                    + ClassUtilities.processMethodName(automaticSets.get(i))
                    + "() throws DMSException;");
        }

        // Each manual set gets a getter plus a removeFrom declaration, matching the methods
        // emitted in writeImplFile.
        for (int i = 0; i < manualSets.size(); i++) {
            ps.println();
            ps.println("    /**");
            ps.println("     * Get a recordset");
            ps.println("     * @return");
            ps.println("     *    DMSRecordSet instance");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    DMSRecordSet get"
                    + ClassUtilities.processMethodName(manualSets.get(i))
                    + "() throws DMSException;");

            ps.println();
            ps.println("    /**");
            ps.println("     * Removes the record from the manual recordSet");
            ps.println("     * @throws DMSException");
            ps.println("     */");
            ps.println("    void removeFrom"
                    + ClassUtilities.processMethodName(manualSets.get(i))
                    + "() throws DMSException;");

        }

        // Inner interfaces are written only for top-level groups, mirroring the inner classes in
        // writeImplFile.
        for (int i = 0; i < itemContainers.size(); i++) {
            if (itemContainers.get(i) instanceof GroupItem) {
                GroupItem grICont = (GroupItem) itemContainers.get(i);
                grICont.writeInnerInterface(ps, "    ");
            }
        }
        // Closing the PrintStream closes fos as well, so the second close has no further effect.
        ps.println("}");
        ps.close();
        fos.close();
    }

}
