package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

/**
 * This is the abstract base class for all item classes.
 * 
 * @param <T> the class type of the Object that's contained in this class.
 */
abstract class DMSItem<T>
{
    private T value;
    /**
     * Becomes true only through setValue or setValueUpdated; the constructors leave it false, so a
     * value given there is not treated as updated.
     */
    private boolean valueUpdated = false;

    /**
     * Constructor for a {@link DMSItem} which maintains a reference to an object of type <T>.
     * Sets the reference to null.
     */
    DMSItem()
    {
        this.value = null;
    }

    /**
     * Constructor for a {@link DMSItem} which maintains a reference to an object of type <T>.
     * 
     * @param newValue the new Object for this object item
     */
    DMSItem(T newValue)
    {
        this.value = newValue;
    }

    /**
     * Compares the given class against the item type of this item.
     * 
     * @param newClass the class to be compared against
     * @return true if the class matches the item type
     */
    abstract boolean compareType(Class<?> newClass);

    /**
     * Returns the reference to the object for this object item.
     * 
     * @return the reference to an object of type <T>
     */
    final T getValue()
    {
        return value;
    }

    /**
     * Indicates whether the object is updated or not.
     * 
     * @return true if the object is updated
     */
    final boolean isValueUpdated()
    {
        return valueUpdated;
    }

    /**
     * Sets the reference of this object item to the specified <code>newValue</code>
     * and marks it as updated.
     * 
     * @param newValue the new reference or null
     */
    void setValue(T newValue)
    {
        // Setting the value always marks it updated, even when the new value is null.
        value = newValue;
        valueUpdated = true;
    }

    /**
     * This method is used to specify whether or not the object should be set as updated or not.
     * 
     * @param newValueUpdated the new value of the valueUpdated indicator
     */
    void setValueUpdated(boolean newValueUpdated)
    {
        valueUpdated = newValueUpdated;
    }

    /**
     * Writes out the item to the message's arguments.
     * 
     * @param requestMessageExt
     *            the message that holds the outgoing task arguments
     * @throws DMSException
     */
    abstract void writeValue(RequestMessageExt requestMessageExt) throws DMSException;
}
