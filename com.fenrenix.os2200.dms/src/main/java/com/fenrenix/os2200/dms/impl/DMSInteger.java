/*
 * Holds an Integer item value and writes it into a request message, tracking a separate bad
 * numeric value for the item.
 */
package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

public final class DMSInteger extends DMSItem<Integer> implements DMSBadItemValueAssociation
{
    private DMSBadNumericItemValue badItemValue = null;
    
    static final Class<Integer> _TYPE = Integer.class;
    
    DMSInteger()
    {
        super();
    }
    
    DMSInteger(Integer newValue)
    {
        super(newValue);
    }

    @Override
    boolean compareType(Class<?> newClass)
    {
        // Identity comparison, so only Integer.class matches; int.class does not.
        return (_TYPE == newClass);
    }

    @Override
    void setValue(Integer newValue)
    {
        super.setValue(newValue);
        
        // Setting a real value discards any recorded bad value.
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
        // Passing null clears the bad value; an object of any other type than
        // DMSBadNumericItemValue fails the cast.
        badItemValue = (DMSBadNumericItemValue)newBadItemValue;
    }
    
    @Override
    void writeValue(RequestMessageExt requestMessageExt) throws DMSException
    {
        // An updated value takes precedence over a bad value. If neither is present, the item is
        // written as a void argument.
        if (isValueUpdated())
        {
            requestMessageExt.putIntArg(getValue().intValue());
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
