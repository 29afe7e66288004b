package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.math.BigInteger;

/**
 * This class encapsulates values of the BigInteger data type, managing some low-level representation and validation
 * operations.
 * <p>
 * Typical usage:
 * <code>{@code
 *      BigInteger x = <some integer value>;
 *      DMSBigInteger value = new DMSBigInteger(x);
 *      :
 *      x = value.getValue();
 *      :
 *      value.setValue("<new value>");
 *      x = value.getValue();
 * }</code>
 * </p>
 */
final class DMSBigInteger extends DMSItem<BigInteger> {
    static final Class<BigInteger> _TYPE = java.math.BigInteger.class;

    /**
     * Creates a DMSBigInteger instance.
     * 
     * @param integer The value to assign to this object.
     */
    DMSBigInteger(final BigInteger integer) {
        super(integer);
    }

    /*
     * (non-Javadoc)
     * @see com.fenrenix.os2200.dms.impl.DMSItem#compareType(java.lang.Class)
     */
    @Override
    boolean compareType(final Class<?> type) {
        // Identity comparison on the Class object, so only exactly java.math.BigInteger matches,
        // never a subclass.
        return _TYPE == type;
    }

    /*
     * (non-Javadoc)
     * @see com.fenrenix.os2200.dms.impl.DMSItem#writeValue(com.fenrenix.comm.message.RequestMessageExt)
     */
    @Override
    void writeValue(final RequestMessageExt req) throws DMSException {
        // Only a value marked as updated is sent; otherwise a void argument keeps the argument
        // position without supplying a value.
        if (isValueUpdated()) {
            req.putBigIntegerArg(getValue());
        } else {
            req.putVoidArg();
        }
    }
}
