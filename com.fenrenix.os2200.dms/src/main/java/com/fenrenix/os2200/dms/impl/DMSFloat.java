package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.math.BigDecimal;

/**
 * A floating-point item of type float; its value travels as a BigDecimal argument.
 */
final class DMSFloat extends DMSItem<Float> {

	@Override
	boolean compareType(Class<?> type) {
		return type == Float.class;
	}

	@Override
	void writeValue(RequestMessageExt requestMessageExt) throws DMSException {
		if (isValueUpdated()) {
			// Going through toString sends 0.1f as 0.1. new BigDecimal(0.1f) would carry the
			// float's full binary expansion.
			requestMessageExt.putBigDecimalArg(new BigDecimal(getValue().toString()));
		} else {
			// An item that was not updated goes as a void argument, so its stored value is left as
			// it is.
			requestMessageExt.putVoidArg();
		}
	}
}
