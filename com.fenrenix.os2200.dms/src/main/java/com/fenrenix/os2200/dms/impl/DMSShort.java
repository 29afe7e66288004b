/*
 * Wraps a Short item value for a record and writes it into request messages. A separate bad
 * numeric value can be attached through the bad-item association. Setting a real value clears it.
 * writeValue sends exactly one argument: the short value if it was updated, else a bad-item marker
 * carrying its item type if a bad value is attached, else a void argument.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSShort
    extends DMSItem<Short>
    implements DMSBadItemValueAssociation
{
    // ------------------------------------------------------------------
    // Data Members
    // ------------------------------------------------------------------
    private DMSBadNumericItemValue badItemValue = null;
    /**
     * Used by compareType for an exact class match.
     */
    static final Class<Short> _TYPE = Short.class;
    
    // ------------------------------------------------------------------
    // Package Constructors
    // ------------------------------------------------------------------
    DMSShort() 
    {    
    }
    
    DMSShort(Short value)
    {
        super(value);
    }
    
    // -----------------------------------------------------------
    // DMSItem Overrides
    // -----------------------------------------------------------
    @Override
    boolean compareType(Class<?> type)
    {
        // Only Short.class matches. The primitive short.class is a different Class object and
        // returns false.
        return (_TYPE == type) ? true : false;
    }
    
    @Override
    void setValue(Short value)
    {
        super.setValue(value);
        // A new value replaces any bad value attached earlier, so writeValue will not send the
        // bad-item marker for this item afterwards.
        badItemValue = null;
    }

    // -----------------------------------------------------------
    // DMSBadItemValueAssociation Methods
    // -----------------------------------------------------------
    public boolean doesBadItemValueExist()
    {
        boolean response = false;
        
        if (badItemValue != null)
        {
            response = true;
        }
        
        return response;
    }

    public Object getBadItemValue()
    {
        return badItemValue;
    }

    public void setBadItemValue(Object badItemValue)
    {
        // The cast means any object that is not a DMSBadNumericItemValue raises
        // ClassCastException. Passing null clears the association.
        this.badItemValue = (DMSBadNumericItemValue)badItemValue;
    }

    // -----------------------------------------------------------
    // DMSShort Methods
    // -----------------------------------------------------------
    @Override
    void writeValue(RequestMessageExt requestMsg) 
    throws DMSException
    {
        // The updated value takes precedence over an attached bad value. For example, an updated
        // value of 5 writes the short 5 even if a bad value was attached earlier.
        if (isValueUpdated())
        {
            requestMsg.putShortArg(getValue().shortValue());
        }
        else
        {
            if(doesBadItemValueExist())
            {
                requestMsg.putBadItemValueArg(badItemValue.getItemType());
            }
            else
            {
                requestMsg.putVoidArg();
            }
        }
    }
}
