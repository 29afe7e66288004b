/*
 * Generates Java source text for a group data item, which holds an ordered list of child items
 * that may themselves be groups. Children are attached with addSubItem. The write methods then
 * print an accessor interface, a nested implementation class and the accessor methods a parent
 * uses to reach the group, all to a PrintStream. The class and interface writers recurse into
 * child groups with four more spaces of indentation. Occurrence limits, subschema code and ODO
 * index are printed as literals at generation time.
 */
package com.fenrenix.os2200.dms.classBuilder;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Every member contributes accessor methods, but nested types are produced only for members that
 * are GroupItem instances.
 */
final class GroupItem extends ItemContainer {
    /**
     * Children are kept in insertion order; a child's list position plus one is the member index
     * written into the generated handle lookups, so reordering this list changes the generated
     * code.
     */
    private ArrayList<ItemContainer> members;
    /**
     * Stored for callers through getItemLevel; none of the write methods here read it.
     */
    private int itemLevel;

    /**
     * Constructor
     *
     * @param name
     *            a group name
     * @param itemLevel
     *            a data item level
     * @param maxOccurs
     *            the maximum number of occurrences for the item
     * @param minOccurs
     *            the minimum number of occurrences for the item
     * @param subschemaCode
     *            the subschema code for the data item
     * @param isResult
     *            an indicator that the item is part of a result table
     */
    GroupItem(final String name, final int itemLevel, final int maxOccurs, final int minOccurs, final int subschemaCode, final boolean isResult) {
        // The ODO index is not a constructor argument; the superclass starts it at 0, so add and
        // remove methods are generated only after setODOItemIndex gives it a positive value.
        super(name, maxOccurs, minOccurs, subschemaCode, isResult);
        this.itemLevel = itemLevel;
        members = new ArrayList<>();
    }

    /**
     * Add a sub item
     *
     * @param member
     *            an item member
     */
    void addSubItem(final ItemContainer member) {
        // Result status flows down only at add time: a member added to a result group is marked,
        // and a group marked later does not revisit members it already holds.
        if (isResult()) {
            member.setAsResult();
        }
        members.add(member);
    }

    /**
     * Get the item level of the group item
     *
     * @return
     *            the item level
     */
    int getItemLevel() {
        return itemLevel;
    }

    /**
     * Prints the accessors an enclosing implementation class exposes for this group, each
     * obtaining a handle through acquireItemHandle from the groupHandle field and memberIndex, so
     * the printed text only compiles where those names are in scope.
     */
    @Override
    void writeImplMethods(final PrintStream target, final String indentation, int memberIndex) {
        // The processed name must match the one computed by writeInnerImplClass and
        // writeInnerInterface, because the printed code returns the interface type and constructs
        // NameImpl from it.
        final String processedItemName = ClassUtilities.processClassName(super.getName());

        // A maximum above 1 means a repeating group reached by occurrence number; 1, 0 or negative
        // values fall through to the single getter. For example, a maximum of 5 gives get...(int)
        // plus getMax...Occurrences returning 5.
        if (getMaxNumOccurs() > 1) {
            // Add and remove operations are generated only for groups tied to a positive ODO
            // index.
            if (super.getODOItemIndex() > 0) {
                target.println();
                target.println(indentation + "public " + processedItemName + " add" + processedItemName + "() throws DMSException {");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                // The generated add passes the subschema code and ODO index to addItem and hands
                // the returned index to the occurrence getter, so the new occurrence comes back
                // wrapped and checked against the maximum.
                target.println(indentation + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", " + super.getODOItemIndex() + ");");
                target.println(indentation + "    return get" + processedItemName + "(index);");
                target.println(indentation + "}");
                target.println();

                target.println(indentation + "public " + processedItemName + " add" + processedItemName + "(int insertAt) throws DMSException {");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", insertAt, " + super.getODOItemIndex() + ");");
                target.println(indentation + "    return get" + processedItemName + "(index);");
                target.println(indentation + "}");
                target.println();

                target.println(indentation + "public void remove" + processedItemName + "(int occurrence) throws DMSException {");
                target.println(indentation + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    removeItem(repeaterHandle, occurrence, " + super.getODOItemIndex() + ");");
                target.println(indentation + "}");
                target.println();

                target.println(indentation + "public void remove" + processedItemName + "(int fromIndex, int toIndex) throws DMSException {");
                // Only fromIndex is passed through verifyOccurrence; toIndex goes straight to
                // removeItemRange.
                target.println(indentation + "    verifyOccurrence(fromIndex, " + getMaxNumOccurs() + ");");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    removeItemRange(repeaterHandle, fromIndex, toIndex, " + super.getODOItemIndex() + ");");
                target.println(indentation + "}");
            }
            target.println();
            target.println(indentation + "public " + processedItemName + " get" + processedItemName + "(int occurrence) throws DMSException {");
            target.println(indentation + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
            target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
            // The occurrence handle is resolved beneath the repeater handle, and the new Impl
            // keeps it as its groupHandle.
            target.println(indentation + "    return new " + processedItemName + "Impl(acquireItemHandle(repeaterHandle, occurrence));");
            target.println(indentation + "}");
            target.println();
            target.println(indentation + "public int getMax" + processedItemName + "Occurrences() {");
            target.println(indentation + "    return " + getMaxNumOccurs() + ";");
            target.println(indentation + "}");

            // A minimum of -1 suppresses the minimum getter; any other value, including 0, is
            // printed as the returned literal.
            if (getMinNumOccurs() != -1) {
                target.println();
                target.println(indentation + "public int getMin" + processedItemName + "Occurrences() {");
                target.println(indentation + "    return " + getMinNumOccurs() + ";");
                target.println(indentation + "}");
            }
        }
        else {
            target.println();
            target.println(indentation + "public " + processedItemName + " get" + processedItemName + "() throws DMSException {");
            // A non-repeating group skips the repeater step and takes its handle directly from the
            // parent handle at memberIndex.
            target.println(indentation + "    return new " + processedItemName + "Impl(acquireItemHandle(groupHandle, " + memberIndex + "));");
            target.println(indentation + "}");
        }
    }

    /**
     * Prints the nested class NameImpl that implements the interface from writeInnerInterface. Its
     * body holds the accessors for every member, followed by the Impl classes of child groups
     * nested inside it. For example, with members A, B and C where B is a group, the accessors use
     * indexes 1, 2 and 3, and BImpl is printed after all three accessor sets, just before the
     * closing brace.
     */
    void writeInnerImplClass(final PrintStream target, final String indentation) {
        String processedItemName = ClassUtilities.processClassName(getName());
        target.println();
        target.println(indentation + "public final class " + processedItemName + "Impl implements " + processedItemName + " {");
        // The generated field starts at -1 and is replaced by the constructor argument; the member
        // accessors read it by this exact name.
        target.println(indentation + "    private int groupHandle = -1;");
        target.println();
        target.println(indentation + "    " + processedItemName + "Impl(int groupHandle) throws DMSException {");
        target.println(indentation + "        super();");
        target.println(indentation + "        this.groupHandle = groupHandle;");
        target.println(indentation + "    }");
        for (int i = 0; i < members.size(); i++) {
            // Indexes are one-based, matching the member positions passed to acquireItemHandle in
            // the generated code.
            members.get(i).writeInnerImplMethods(target, indentation + "    ", i + 1);
        }
        // This second pass makes nested classes follow all of this class's methods rather than
        // interleave with them.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i) instanceof GroupItem) {
                GroupItem member = (GroupItem) members.get(i);
                member.writeInnerImplClass(target, indentation + "    ");
            }
        }
        target.println(indentation + "}");
    }

    /**
     * Prints the same accessors as writeImplMethods for a member of a nested Impl class, with
     * memberIndex supplied by writeInnerImplClass. Since that class implements an interface filled
     * by writeInterfaceMethods, the conditions and signatures here must match that method's, or
     * the generated class would lack declared methods.
     */
    @Override
    void writeInnerImplMethods(final PrintStream target, final String indentation, final int memberIndex) {
        String processedItemName = ClassUtilities.processClassName(getName());

        if (getMaxNumOccurs() > 1) {
            if (super.getODOItemIndex() > 0) {
                target.println();
                target.println(indentation + "public " + processedItemName + " add" + processedItemName + "() throws DMSException {");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", " + super.getODOItemIndex() + ");");
                target.println(indentation + "    return get" + processedItemName + "(index);");
                target.println(indentation + "}");
                target.println();
                target.println(indentation + "public " + processedItemName + " add" + processedItemName + "(int insertAt) throws DMSException {");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", insertAt, " + super.getODOItemIndex() + ");");
                target.println(indentation + "    return get" + processedItemName + "(index);");
                target.println(indentation + "}");
                target.println();
                target.println(indentation + "public void remove" + processedItemName + "(int occurrence) throws DMSException {");
                target.println(indentation + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    removeItem(repeaterHandle, occurrence, " + super.getODOItemIndex() + ");");
                target.println(indentation + "}");
                target.println();
                target.println(indentation + "public void remove" + processedItemName + "(int fromIndex, int toIndex) throws DMSException {");
                target.println(indentation + "    verifyOccurrence(fromIndex, " + getMaxNumOccurs() + ");");
                target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
                target.println(indentation + "    removeItemRange(repeaterHandle, fromIndex, toIndex, " + super.getODOItemIndex() + ");");
                target.println(indentation + "}");
            }
            // No blank line is printed here, so when the ODO block is skipped this getter follows
            // the previous output directly.
            target.println(indentation + "public " + processedItemName + " get" + processedItemName + "(int occurrence) throws DMSException {");
            target.println(indentation + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
            target.println(indentation + "    int repeaterHandle = acquireItemHandle(groupHandle, " + memberIndex + ");");
            target.println(indentation + "    return new " + processedItemName + "Impl(acquireItemHandle(repeaterHandle, occurrence));");
            target.println(indentation + "}");
            target.println();
            target.println(indentation + "public int getMax" + processedItemName + "Occurrences() {");
            target.println(indentation + "    return " + getMaxNumOccurs() + ";");
            target.println(indentation + "}");

            // The same -1 test as the interface writer, so the getMin method appears in both
            // places or in neither.
            if (getMinNumOccurs() != -1) {
                target.println();
                target.println(indentation + "public int getMin" + processedItemName + "Occurrences() {");
                target.println(indentation + "    return " + getMinNumOccurs() + ";");
                target.println(indentation + "}");
            }
        }
        else {
            target.println();
            target.println(indentation + "public " + processedItemName + " get" + processedItemName + "() throws DMSException {");
            target.println(indentation + "    return new " + processedItemName + "Impl(acquireItemHandle(groupHandle, " + memberIndex + "));");
            target.println(indentation + "}");
        }
    }

    /**
     * Prints the public interface for this group in three passes: constants from elementary
     * members first, then method declarations from every member, then nested interfaces for child
     * groups. Each pass indents four spaces more than the interface line, and each nested
     * interface repeats the same three passes for its own members.
     */
    void writeInnerInterface(final PrintStream target, final String indentation) {
        target.println();
        target.println(indentation + "public interface " + ClassUtilities.processClassName(getName()) + " {");
        for (int i = 0; i < members.size(); i++) {
            // Only ElementaryItem members contribute constants; group members are skipped in this
            // pass.
            if (members.get(i) instanceof ElementaryItem) {
                ElementaryItem member = (ElementaryItem) members.get(i);
                member.writeStaticFinal(target, indentation + "    ");
            }
        }

        for (int i = 0; i < members.size(); i++) {
            members.get(i).writeInterfaceMethods(target, indentation + "    ");
        }
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i) instanceof GroupItem) {
                GroupItem member = (GroupItem) members.get(i);
                member.writeInnerInterface(target, indentation + "    ");
            }
        }
        target.println(indentation + "}");
    }

    /**
     * Prints the Javadoc-annotated declarations that writeInnerImplMethods implements, testing the
     * same maximum, ODO index and minimum. For a maximum of 5, ODO index 3 and minimum -1, both
     * methods emit two add methods, two remove methods, the occurrence getter and getMax, but no
     * getMin.
     */
    @Override
    void writeInterfaceMethods(final PrintStream target, final String indentation) {
    	String processedItemName = ClassUtilities.processClassName(getName());

        if (getMaxNumOccurs() > 1) {
            if (super.getODOItemIndex() > 0) {
                target.println();
                target.println(indentation + "/**");
                target.println(indentation + " * Add a group item occurrence");
                target.println(indentation + " * @return");
                target.println(indentation + " *    a group item instance");
                target.println(indentation + " * @throws DMSException");
                target.println(indentation + " */");
                target.println(indentation + processedItemName + " add" + processedItemName + "() throws DMSException;");
                target.println();
                target.println(indentation + "/**");
                target.println(indentation + " * Add a group item occurrence");
                target.println(indentation + " * @param insertAt - location to insert the new item");
                target.println(indentation + " * @return");
                target.println(indentation + " *    a group item instance");
                target.println(indentation + " * @throws DMSException");
                target.println(indentation + " */");
                target.println(indentation + processedItemName + " add" + processedItemName + "(int insertAt) throws DMSException;");
                target.println();
                target.println(indentation + "/**");
                target.println(indentation + " * Remove the specified group item occurrence");
                target.println(indentation + " * @param occurrence - item occurrence number");
                target.println(indentation + " * @throws DMSException");
                target.println(indentation + " */");
                target.println(indentation + "void remove" + processedItemName + "(int occurrence) throws DMSException;");
                target.println();
                target.println(indentation + "/**");
                target.println(indentation + " * Remove the specified group item occurrence");
                target.println(indentation + " * @param fromIndex - index of first item to remove");
                // The generated Javadoc describes toIndex as exclusive; the value is forwarded to
                // removeItemRange without a check.
                target.println(indentation + " * @param toIndex - index after last item to remove");
                target.println(indentation + " * @throws DMSException");
                target.println(indentation + " */");
                target.println(indentation + "void remove" + processedItemName + "(int fromIndex, int toIndex) throws DMSException;");
            }
            target.println();
            target.println(indentation + "/**");
            target.println(indentation + " * Get the specified group item occurrence");
            target.println(indentation + " * @param occurrence - item occurrence number");
            target.println(indentation + " * @return");
            target.println(indentation + " *    the group item instance");
            target.println(indentation + " * @throws DMSException");
            target.println(indentation + " */");
            target.println(indentation + processedItemName + " get" + processedItemName + "(int occurrence) throws DMSException;");
            target.println();
            target.println(indentation + "/**");
            target.println(indentation + " * Get the maximum number of occurrences for the repeating group item");
            target.println(indentation + " * @return");
            target.println(indentation + " *    the maximum number of occurrences");
            target.println(indentation + " */");
            target.println(indentation + "int getMax" + processedItemName + "Occurrences();");

            if (getMinNumOccurs() != -1) {
                target.println();
                target.println(indentation + "/**");
                target.println(indentation + " * Get the minimum number of occurrences for the repeating group item");
                target.println(indentation + " * @return");
                target.println(indentation + " *    the minimum number of occurrences");
                target.println(indentation + " */");
                target.println(indentation + "int getMin" + processedItemName + "Occurrences();");
            }
        }
        else {
            // A non-repeating group gets a single parameterless getter declaration.
            target.println();
            target.println(indentation + "/**");
            target.println(indentation + " * Get the group item");
            target.println(indentation + " * @return");
            target.println(indentation + " *    the group item");
            target.println(indentation + " * @throws DMSException");
            target.println(indentation + " */");
            target.println(indentation + processedItemName + " get" + processedItemName + "() throws DMSException;");
        }
    }
}
