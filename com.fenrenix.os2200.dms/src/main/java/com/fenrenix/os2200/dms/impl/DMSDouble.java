package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.math.BigDecimal;

/**
 * A floating-point item of type double; its value travels as a BigDecimal argument.
 */
final class DMSDouble extends DMSItem<Double> {

	@Override
	boolean compareType(Class<?> type) {
		return type == Double.class;
	}

	@Override
	void writeValue(RequestMessageExt requestMessageExt) throws DMSException {
		if (isValueUpdated()) {
			// Going through toString gives BigDecimal the shortest decimal form: 0.1 is sent as
			// 0.1, not its exact binary expansion.
			requestMessageExt.putBigDecimalArg(new BigDecimal(getValue().toString()));
		} else {
			// An unchanged value is sent as void rather than as its current value.
			requestMessageExt.putVoidArg();
		}
	}
}
