package com.fenrenix.os2200.dms.impl;

import com.fenrenix.comm.message.RequestMessageExt;
import com.fenrenix.os2200.dms.DMSException;

import java.nio.charset.StandardCharsets;

/**
 * A character item. It holds the item's bytes in the item's character set; the usage type tells
 * which set that is (see DMSDatabaseManagerImpl.obtainCharacterSet).
 */
final class DMSString extends DMSItem<byte[]> {

	private int usageType = DMSItemUsageType.USAGE_UNDEFINED;

	@Override
	boolean compareType(Class<?> type) {
		return type == String.class;
	}

	/**
	 * Get the usage type.
	 *
	 * @return the usage type
	 */
	int getUsageType() {
		return usageType;
	}

	/**
	 * Set the usage type.
	 *
	 * @param usageType the usage type
	 */
	void setUsageType(int usageType) {
		this.usageType = usageType;
	}

	@Override
	void writeValue(RequestMessageExt requestMessageExt) throws DMSException {
		if (isValueUpdated()) {
			// ISO-8859-1 maps each byte to the char with the same value, from 0 to 255, so no byte
			// is lost in the String.
			requestMessageExt.putASCIIStringArg(new String(getValue(), StandardCharsets.ISO_8859_1));
		} else {
			// An item that was never set still takes one argument slot, so the server sees exactly
			// one argument per item.
			requestMessageExt.putVoidArg();
		}
	}
}
