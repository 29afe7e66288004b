/*
 * Generates Java source text for one elementary (leaf) data item and writes it to a PrintStream.
 * The superclass supplies the name, subschema code, occurrence counts, ODO index and result flag;
 * this class adds the Java type, the dependent flag and the key flag. Each writer splits on
 * maxNumOccurs: above 1 it emits per-occurrence accessors (plus add/remove when the ODO index is
 * positive), otherwise plain get/set. The implementation writers emit bodies that call helper
 * methods such as acquireItemHandle, addItem and getInt in the generated code, and
 * writeInterfaceMethods emits the matching declarations. Any type equal to "String", ignoring
 * case, also gets characterSet overloads.
 */
package com.fenrenix.os2200.dms.classBuilder;

import java.io.PrintStream;

/**
 * A class which describes an elementary item.
 * 
 */
final class ElementaryItem extends ItemContainer {

	/**
	 * Java type name pasted verbatim into the generated signatures, such as "int" or "String".
	 * After its first letter is upper-cased it also names the helper that is called, as in getInt
	 * or setString.
	 */
	private String type;
	/**
	 * Starts false and is set only by setAsDependent. It is read only by writeInterfaceMethods,
	 * where it removes the single-value setter declarations.
	 */
	private boolean hasDependent;
	/**
	 * Decides whether writeStaticFinal emits an I_ constant. setAsResult clears it, so an item
	 * marked as a result after construction never produces a constant.
	 */
	private boolean isPotentialKey;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the name of the item
	 * @param type
	 *            the type of the item
	 * @param maxNumOccurs
	 *            the maximum number of occurrences for the item
	 * @param subschemaCode
	 *            the subschema code for the item
	 * @param odoItemIndex
	 *            the ODO item index for the item
	 * @param isPotentialKey
	 *            a boolean indicating whether a static final subschema code
	 *            constant is written for this item
	 * @param isResult
	 *            a boolean indicating whether this item is a result
	 */
	ElementaryItem(
			String name, 
			String type, 
			int maxNumOccurs, 
			int subschemaCode, 
			int odoItemIndex,
			boolean isPotentialKey,
			boolean isResult) {
		// The superclass parameter order differs from this constructor's order: maxNumOccurs moves
		// after odoItemIndex.
		super(name, subschemaCode, odoItemIndex, maxNumOccurs, isResult);
		this.type = type;
		this.isPotentialKey = isPotentialKey;
		
		// A new item is assumed to have no dependent until setAsDependent is called. The
		// constructor takes no argument for this, so callers must set it before
		// writeInterfaceMethods runs.
		this.hasDependent = false;	// This can be changed later
	}
	
	/**
	 * Indicate that this item has a dependent and, therefore, is not
	 * publicly settable through the interface.
	 */
	void setAsDependent() {
		// The flag cannot be cleared again. Once set, the interface loses the plain setter
		// declarations for a non-repeating item.
		hasDependent = true;
	}
	
	/**
	 * Indicate that this item is a result. Results are not publicly settable
	 * and are never potential keys.
	 */
	@Override
	void setAsResult() {
		// The superclass records the result state, and the key flag is then dropped here. Calling
		// this after construction therefore suppresses the static final constant as well as the
		// setters.
		super.setAsResult();
		// Because of this, writeStaticFinal emits nothing for a result item, even one that was
		// built as a potential key.
		isPotentialKey = false;
	}
	
	/**
	 * Create the Java code that will implement the getters and setters for
	 * this elementary item.
	 * 
	 * @param ps
	 *            the print stream
	 * @param tab
	 *            indentation to be applied to the generated lines
	 * @param parentSubschemaCode
	 *            the subschema code of the group containing the elementary item
	 */
	@Override
	void writeImplMethods(
			PrintStream ps, 
			String tab, 
			int parentSubschemaCode) {
		// Handles are acquired with the parent group's code, not this item's own code. For a
		// repeating item, the item's own code is used only as the addItem argument.
		int itemSubschemaCode = parentSubschemaCode;
		// Hyphenated names become camel case by upper-casing the first letter of each part, e.g.
		// "order-no" becomes "OrderNo", which gives getOrderNo and setOrderNo.
		String name = ClassUtilities.processMethodName(super.getName());
		// A maximum of 1 or less takes the single-value branch, so only counts of 2 or more get
		// occurrence-indexed methods.
		if (getMaxNumOccurs() > 1) {
			// Add, remove, get, and set, get max, and get min methods
			if (super.getODOItemIndex() > 0) {
				// Worked output for name "order-no", type "int", parent code 10, own code 12, ODO
				// index 3: addOrderNo(int value) acquires acquireItemHandle(groupHandle, 10),
				// calls addItem(repeaterHandle, 12, 3), then calls setOrderNo(index, value).
				ps.println();
	    		ps.println(tab + "public void add" + name + "(" + type + " value) throws DMSException {");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", " + super.getODOItemIndex() + ");");
	    		// The generated add calls the per-occurrence setter emitted further down. Both
	    		// must keep the same name and parameter order, or the generated class will not
	    		// compile.
	    		ps.println(tab + "    set" + name + "(index, value);");
	    		ps.println(tab + "}");
	    		ps.println();
	    		// Same as the previous add, but passes insertAt through to addItem ahead of the
	    		// ODO index. The position check is left to the generated addItem.
	    		ps.println(tab + "public void add" + name + "(int insertAt, " + type + " value) throws DMSException {");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", insertAt, " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "    set" + name + "(index, value);");
	    		ps.println(tab + "}");
	    		ps.println();
	    		// The generated remove checks the occurrence against the maximum fixed at
	    		// generation time before it acquires the repeater handle.
	    		ps.println(tab + "public void remove" + name + "(int occurrence) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    removeItem(repeaterHandle, occurrence, " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "}");
	    		ps.println();
	    		// Only fromIndex goes through verifyOccurrence in the generated code. toIndex is
	    		// passed to removeItemRange unchecked.
	    		ps.println(tab + "public void remove" + name + "(int fromIndex, int toIndex) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(fromIndex, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    removeItemRange(repeaterHandle, fromIndex, toIndex, " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "}");
			}
    		// The getter, max/min and setter below are emitted for every repeating item, whether
    		// or not the add/remove methods above were written.
    		ps.println();
    		ps.println(tab + "public " + type + " get" + name + "(int occurrence) throws DMSException {");
    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
    		// For type "int" this emits getInt(repeaterHandle, occurrence). The helper name comes
    		// from processTypeDisplayName, which only upper-cases the first character.
    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence);");
    		ps.println(tab + "}");
    		// equalsIgnoreCase means a type written "string" also gets the characterSet overload,
    		// while the type token itself is still pasted as written.
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "public " + type + " get" + name + "(int occurrence, String characterSet) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence, characterSet);");
	    		ps.println(tab + "}");
    		}
    		ps.println();
    		// The maximum is written as a literal constant. Changing the count later needs
    		// regeneration, not a runtime lookup.
    		ps.println(tab + "public int getMax" + name + "Occurrences() {");
    		ps.println(tab + "    return " + getMaxNumOccurs() + ";");
    		ps.println(tab + "}");
    		// A minimum of -1 means none is known. In that case the getMin method is not generated
    		// at all, and callers of the generated class cannot rely on it existing.
    		if (getMinNumOccurs() != -1) {
	    		ps.println();
	    		ps.println(tab + "public int getMin" + name + "Occurrences() {");
	    		ps.println(tab + "    return " + getMinNumOccurs() + ";");
	    		ps.println(tab + "}");
    		}
    		ps.println();
    		// The occurrence-indexed setter is emitted even for result items, because the isResult
    		// check appears only in the single-value branch.
    		ps.println(tab + "public void set" + name + "(int occurrence, " + type + " value) throws DMSException {");
    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence, value);");
    		ps.println(tab + "}");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "public void set" + name + "(int occurrence, " + type + " value, String characterSet) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence, value, characterSet);");
	    		ps.println(tab + "}");
    		}
		}
		else {
			// Get and set methods
    		if (super.getSubschemaCode() == 0) {
    			// An item whose own subschema code is 0 passes 0 instead of the parent's code.
    			// Example: parent 10, own 0 gives getInt(0); parent 10, own 12 gives getInt(10).
    			itemSubschemaCode = 0;
    		}
    		ps.println();
    		// These top-level accessors take no group handle; the generated helper is given only
    		// the code.
    		ps.println(tab + "public " + type + " get" + name + "() throws DMSException {");
    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(" + itemSubschemaCode + ");");
    		ps.println(tab + "}");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "public " + type + " get" + name + "(String characterSet) throws DMSException {");
	    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(" + itemSubschemaCode + ", characterSet);");
	    		ps.println(tab + "}");
    		}
    		// Result items get a getter but no setter here. Unlike writeInterfaceMethods, this
    		// test does not also look at hasDependent.
    		if (!super.isResult()) {
	    		ps.println();
	    		ps.println(tab + "public void set" + name + "(" + type + " value) throws DMSException {");
	    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(" + itemSubschemaCode + ", value);");
	    		ps.println(tab + "}");
	    		if (type.equalsIgnoreCase("String")) {
		    		ps.println();
		    		ps.println(tab + "public void set" + name + "(" + type + " value, String characterSet) throws DMSException {");
		    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(" + itemSubschemaCode + ", value, characterSet);");
		    		ps.println(tab + "}");
	    		}
    		}
    	}
	}
	
	/**
	 * Create the Java code that will implement the inner interface getters and
	 * setters for this elementary item.
	 * 
	 * @param ps
	 *            the print stream
	 * @param tab
	 *            indentation to be applied to the generated lines
	 * @param parentSubschemaCode
	 *            the subschema code of the group containing the elementary item
	 */
	@Override
	void writeInnerImplMethods(
			PrintStream ps, 
			String tab, 
			int parentSubschemaCode) {
		// Mirrors writeImplMethods for inner groups. The repeating branch emits the same text;
		// only the single-value branch differs.
		int itemSubschemaCode = parentSubschemaCode;
		String name = ClassUtilities.processMethodName(super.getName());
		// A maximum of 2 or more selects the same add/remove/get/set/max/min sequence as
		// writeImplMethods, using the parent's code for acquireItemHandle.
		if (getMaxNumOccurs() > 1) {
			// Add, remove, get, and set, get max, and get min methods
			if (super.getODOItemIndex() > 0) {
				// Add and remove exist only when the ODO index is positive, exactly as in
				// writeImplMethods.
				ps.println();
	    		ps.println(tab + "public void add" + name + "(" + type + " value) throws DMSException {");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "    set" + name + "(index, value);");
	    		ps.println(tab + "}");
	    		ps.println();
	    		ps.println(tab + "public void add" + name + "(int insertAt, " + type + " value) throws DMSException {");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    int index = addItem(repeaterHandle, " + super.getSubschemaCode() + ", insertAt, " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "    set" + name + "(index, value);");
	    		ps.println(tab + "}");
	    		ps.println();
	    		ps.println(tab + "public void remove" + name + "(int occurrence) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    removeItem(repeaterHandle, occurrence, " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "}");
	    		ps.println();
	    		ps.println(tab + "public void remove" + name + "(int fromIndex, int toIndex) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(fromIndex, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    removeItemRange(repeaterHandle, fromIndex, toIndex, " + super.getODOItemIndex() + ");");
	    		ps.println(tab + "}");
			}
    		// Per-occurrence get, max, min and set follow for every repeating item.
    		ps.println();
    		ps.println(tab + "public " + type + " get" + name + "(int occurrence) throws DMSException {");
    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence);");
    		ps.println(tab + "}");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "public " + type + " get" + name + "(int occurrence, String characterSet) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence, characterSet);");
	    		ps.println(tab + "}");
    		}
    		ps.println();
    		ps.println(tab + "public int getMax" + name + "Occurrences() {");
    		ps.println(tab + "    return " + getMaxNumOccurs() + ";");
    		ps.println(tab + "}");
    		// As above, a minimum of -1 omits getMin.
    		if (getMinNumOccurs() != -1) {
	    		ps.println();
	    		ps.println(tab + "public int getMin" + name + "Occurrences() {");
	    		ps.println(tab + "    return " + getMinNumOccurs() + ";");
	    		ps.println(tab + "}");
    		}
    		ps.println();
    		ps.println(tab + "public void set" + name + "(int occurrence, " + type + " value) throws DMSException {");
    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence, value);");
    		ps.println(tab + "}");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "public void set" + name + "(int occurrence, " + type + " value, String characterSet) throws DMSException {");
	    		ps.println(tab + "    verifyOccurrence(occurrence, " + getMaxNumOccurs() + ");");
	    		ps.println(tab + "    int repeaterHandle = acquireItemHandle(groupHandle, " + itemSubschemaCode + ");");
	    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(repeaterHandle, occurrence, value, characterSet);");
	    		ps.println(tab + "}");
    		}
		}
		else {
			// Get and set methods
    		ps.println();
    		// Unlike the top-level writer, this one has no zero-code override: the parent code is
    		// always passed.
    		ps.println(tab + "public " + type + " get" + name + "() throws DMSException {");
    		// The inner form passes groupHandle ahead of the code. For parent 10 and type "int" it
    		// emits getInt(groupHandle, 10).
    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(groupHandle, " + itemSubschemaCode + ");");
    		ps.println(tab + "}");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "public " + type + " get" + name + "(String characterSet) throws DMSException {");
	    		ps.println(tab + "    return get" + ClassUtilities.processTypeDisplayName(type) + "(groupHandle, " + itemSubschemaCode + ", characterSet);");
	    		ps.println(tab + "}");
    		}
    		// Setters are skipped only for results here. The dependent flag is not consulted in
    		// this writer.
    		if (!super.isResult()) {
	    		ps.println();
	    		ps.println(tab + "public void set" + name + "(" + type + " value) throws DMSException {");
	    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(groupHandle, " + itemSubschemaCode + ", value);");
	    		ps.println(tab + "}");
	    		if (type.equalsIgnoreCase("String")) {
		    		ps.println();
		    		ps.println(tab + "public void set" + name + "(" + type + " value, String characterSet) throws DMSException {");
		    		ps.println(tab + "    set" + ClassUtilities.processTypeDisplayName(type) + "(groupHandle, " + itemSubschemaCode + ", value, characterSet);");
		    		ps.println(tab + "}");
	    		}
    		}
    	}
	}
	
	/**
	 * Create the Java code that will define in the interface the methods to
	 * get and set this elementary item.
	 * 
	 * @param ps
	 *            the print stream
	 * @param tab
	 *            indentation to be applied to the generated lines
	 */
	@Override
	void writeInterfaceMethods(
			PrintStream ps, 
			String tab) {
		// The name is converted the same way as in the implementation writers, so each declared
		// signature here matches a generated body there.
		String name = ClassUtilities.processMethodName(super.getName());
		if (getMaxNumOccurs() > 1) {
			// Add and remove methods
			if (super.getODOItemIndex() > 0) {
				// The add/remove declarations share the ODO index condition with the
				// implementation writers. If the conditions diverged, the generated class would
				// not satisfy its interface.
				ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Add a new item occurrence");
	    		ps.println(tab + " * @param value - the item value");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + "void add" + name + "(" + type + " value) throws DMSException;");
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Add a new item occurrence");
	    		ps.println(tab + " * @param insertAt - location to insert the new item");
	    		ps.println(tab + " * @param value - the item value");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + "void add" + name + "(int insertAt, " + type + " value) throws DMSException;");
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Remove an item occurrence");
	    		ps.println(tab + " * @param occurrence - item occurrence number");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + "void remove" + name + "(int occurrence) throws DMSException;");
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Remove an item occurrence");
	    		ps.println(tab + " * @param fromIndex - index of first item to remove");
	    		ps.println(tab + " * @param toIndex - index after last item to remove");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + "void remove" + name + "(int fromIndex, int toIndex) throws DMSException;");
	    	}
    		// This javadoc starts without a preceding blank line, so it directly follows the last
    		// remove declaration or the previous member.
    		ps.println(tab + "/**");
    		ps.println(tab + " * Get the item value");
    		ps.println(tab + " * @param occurrence - item occurrence number");
    		ps.println(tab + " * @return");
    		ps.println(tab + " *    the item value");
    		ps.println(tab + " * @throws DMSException");
    		ps.println(tab + " */");
    		ps.println(tab + type + " get" + name + "(int occurrence) throws DMSException;");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Get the item value");
	    		ps.println(tab + " * @param occurrence - item occurrence number");
	    		ps.println(tab + " * @param characterSet - a character set name");
	    		ps.println(tab + " * @return");
	    		ps.println(tab + " *    the item value");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + type + " get" + name + "(int occurrence, String characterSet) throws DMSException;");
    		}
    		// getMax is always declared for repeating items; the blank line after it is printed
    		// whether or not getMin follows.
    		ps.println();
    		ps.println(tab + "/**");
    		ps.println(tab + " * Get the maximum number of occurrences for the repeating item");
    		ps.println(tab + " * @return");
    		ps.println(tab + " *    the maximum number of occurrences");
    		ps.println(tab + " */");
    		ps.println(tab + "int getMax" + name + "Occurrences();");
    		ps.println();
    		// The same -1 test as in the implementation writers keeps the getMin declaration and
    		// its body in step.
    		if (getMinNumOccurs() != -1) {
    			ps.println(tab + "/**");
	    		ps.println(tab + " * Get the minimum number of occurrences for the repeating item");
	    		ps.println(tab + " * @return");
	    		ps.println(tab + " *    the minimum number of occurrences");
	    		ps.println(tab + " */");
	    		ps.println(tab + "int getMin" + name + "Occurrences();");
	    		ps.println();
    		}
    		ps.println(tab + "/**");
    		ps.println(tab + " * Set the item value");
    		ps.println(tab + " * @param occurrence - item occurrence number");
    		ps.println(tab + " * @param value - the item value");
    		ps.println(tab + " * @throws DMSException");
    		ps.println(tab + " */");
    		// The indexed setter is declared for every repeating item, matching the implementation
    		// writers, which also emit it unconditionally.
    		ps.println(tab + "void set" + name + "(int occurrence, " + type + " value) throws DMSException;");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Set the item value");
	    		ps.println(tab + " * @param occurrence - item occurrence number");
	    		ps.println(tab + " * @param value - the item value");
	    		ps.println(tab + " * @param characterSet - a character set name");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + "void set" + name + "(int occurrence, " + type + " value, String characterSet) throws DMSException;");
    		}
		}
		else {
			// Get and set methods
    		ps.println();
    		ps.println(tab + "/**");
    		ps.println(tab + " * Get the item value");
    		ps.println(tab + " * @return");
    		ps.println(tab + " *    the item value");
    		ps.println(tab + " * @throws DMSException");
    		ps.println(tab + " */");
    		ps.println(tab + type + " get" + name + "() throws DMSException;");
    		if (type.equalsIgnoreCase("String")) {
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Get the item value");
	    		ps.println(tab + " * @param characterSet - a character set name");
	    		ps.println(tab + " * @return");
	    		ps.println(tab + " *    the item value");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + type + " get" + name + "(String characterSet) throws DMSException;");
    		}
    		// Both a dependent and a result hide the single-value setter from the interface. Only
    		// the result flag stops the implementation writers from emitting a body, so the body
    		// can exist without a declaration.
    		if (!hasDependent && !super.isResult()) {
	    		ps.println();
	    		ps.println(tab + "/**");
	    		ps.println(tab + " * Set the item value");
	    		ps.println(tab + " * @param value - the item value");
	    		ps.println(tab + " * @throws DMSException");
	    		ps.println(tab + " */");
	    		ps.println(tab + "void set" + name + "(" + type + " value) throws DMSException;");
	    		if (type.equalsIgnoreCase("String")) {
	    			ps.println();
		    		ps.println(tab + "/**");
		    		ps.println(tab + " * Set the item value");
		    		ps.println(tab + " * @param value - the item value");
		    		ps.println(tab + " * @param characterSet - a character set name");
		    		ps.println(tab + " * @throws DMSException");
		    		ps.println(tab + " */");
		    		ps.println(tab + "void set" + name + "(" + type + " value, String characterSet) throws DMSException;");
	    		}
    		}
    	}
	}
	
	/**
	 * Create the Java statements that will produce static final lines for this
	 * elementary item.
	 * 
	 * @param ps
	 *            the print stream
	 * @param tab
	 *            indentation to be applied to the static final line
	 */
	void writeStaticFinal(
			PrintStream ps, 
			String tab) {
		// Only non-repeating potential keys get a constant. Both conditions must hold, and
		// setAsResult clears the key flag.
		if (isPotentialKey && getMaxNumOccurs() == 1) {
    		// Example: name "order-no" with own subschema code 12 emits "static final int
    		// I_ORDER_NO = 12;". Hyphens become underscores and the name is upper-cased.
    		ps.println(tab + "static final int I_" + ClassUtilities.processStaticFinalName(super.getName()) + " = " + super.getSubschemaCode() + ";");
		}
	}
}
