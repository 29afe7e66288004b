/*
 * Holds a Long item value for request messages, alongside an optional bad numeric value that is
 * written when no new value was set.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

final class DMSLong extends DMSItem<Long> implements DMSBadItemValueAssociation
{
    private DMSBadNumericItemValue badItemValue = null;
    
    static final Class<Long> _TYPE = Long.class;
    
    DMSLong()
    {
        super();
    }
    
    DMSLong(Long newValue)
    {
        super(newValue);
    }

    @Override
    boolean compareType(Class<?> newClass)
    {
        // Exact class identity: Long.class matches, while long.class and Integer.class do not.
        return (_TYPE == newClass);
    }

    @Override
    void setValue(Long newValue)
    {
        super.setValue(newValue);
        
        // A fresh value invalidates any previously recorded bad value.
        badItemValue = null;
    }
    
    public boolean doesBadItemValueExist()
    {
        return (badItemValue != null);
    }

    public Object getBadItemValue()
    {
        return badItemValue;
    }

    public void setBadItemValue(Object newBadItemValue)
    {
        badItemValue = (DMSBadNumericItemValue)newBadItemValue;
    }
    
    @Override
    void writeValue(RequestMessageExt requestMessageExt) throws DMSException
    {
        // Precedence is updated value, then bad value by item type, then a void argument. The cast
        // in setBadItemValue means only a DMSBadNumericItemValue can reach the second branch.
        if (isValueUpdated())
        {
            requestMessageExt.putLongArg(getValue().longValue());
        }
        else if (doesBadItemValueExist())
        {
            requestMessageExt.putBadItemValueArg(badItemValue.getItemType());
        }
        else
        {
            requestMessageExt.putVoidArg();
        }
    }
}
