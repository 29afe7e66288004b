package com.fenrenix.os2200.dms.classBuilder;

import java.io.PrintStream;

/**
 * Base class for every data item in the generated structure. It holds the occurrence bounds, the
 * subschema code and the flags that decide which accessors get emitted.
 */
abstract class ItemContainer {
    private String name;
    private int maxNumOccurs;
    private int minNumOccurs;
    private int odoItemIndex;
    private int subschemaCode;
    private boolean isResult;

    /**
     * Constructor
     *
     * @param name
     *            a data item name
     * @param maxOccurs
     *            the maximum occurrences for the data item
     * @param minOccurs
     *            the minimum occurrences for the data item
     * @param subschemaCode
     *            the subschema code for the data item
     * @param isResult
     *            an indicator that the data item is part of a complex result set
     */
    ItemContainer(final String name, final int maxOccurs, final int minOccurs, final int subschemaCode, final boolean isResult) {
        this.name = name;
        maxNumOccurs = maxOccurs;
        minNumOccurs = minOccurs;
        this.subschemaCode = subschemaCode;
        this.isResult = isResult;
        // An ODO index of 0 means none has been set, and the generator then emits no add or remove
        // methods. It only changes through setODOItemIndex.
        odoItemIndex = 0;
    }

    /**
     * Get the data item name
     *
     * @return
     *            a data item name
     */
    final String getName() {
        return name;
    }

    /**
     * Get the maximum number of occurrences possible for the data item
     *
     * @return
     *            the maximum number of occurrences
     */
    final int getMaxNumOccurs() {
        return maxNumOccurs;
    }

    /**
     * Get the minimum number of occurrences possible for the data item
     *
     * @return
     *            the minimum number of occurrences
     */
    final int getMinNumOccurs() {
        // A value of -1 means no minimum was given, and the generator then leaves out the minimum
        // accessor.
        return minNumOccurs;
    }

    /**
     * Get the ODO data item index value for the data item
     *
     * @return
     *            the ODO data item index value
     */
    final int getODOItemIndex() {
        // A value above zero turns on the generation of add and remove methods for repeating
        // groups.
        return odoItemIndex;
    }

    /**
     * Get the subschema code for the item
     *
     * @return
     *            the subschema code for the data item
     */
    final int getSubschemaCode() {
        return subschemaCode;
    }

    /**
     * Get the result designator for the data item
     *
     * @return
     *            true if the data item is part of a complex structure otherwise false
     */
    final boolean isResult() {
        return isResult;
    }

    /**
     * Set the result indicator to <code><b>true</b></code>
     */
    void setAsResult() {
        isResult = true;
    }

    /**
     * Set the ODO data item index value for the data item
     *
     * @param index
     *            an index value
     */
    final void setODOItemIndex(final int index) {
        odoItemIndex = index;
    }

    /**
     * Write the IMPL implemented methods for the data item
     *
     * @param target
     *            a target for the characters to be written to
     * @param indentation
     *            a number of spaces by which to indent the text for readability
     * @param memberIndex
     *            the data item position within the structure
     */
    abstract void writeImplMethods(final PrintStream target, final String indentation, final int memberIndex);

    /**
     * Write the extended IMPL implemented methods for the data item
     *
     * @param target
     *            a target for the characters to be written to
     * @param indentation
     *            a number of spaces by which to indent the text for readability
     * @param memberIndex
     *            the data item position within the structure
     */
    abstract void writeInnerImplMethods(final PrintStream target, final String indentation, final int memberIndex);

    /**
     * Write the defined interface methods for the data item
     *
     * @param target
     *            a target for the characters to be written to
     * @param indentation
     *            a number of spaces by which to indent the text for readability
     */
    abstract void writeInterfaceMethods(final PrintStream target, final String indentation);
}
