package com.fenrenix.os2200.dms.impl;

/**
 * Message keys used by the generated record classes.
 */
public final class DMSMessageKey {

	/** An item occurrence number is out of range. */
	public static final String INVALID_OCCURRENCE = "2510"; //$NON-NLS-1$

	/**
	 * The class holds only constants. The private constructor prevents instances.
	 */
	private DMSMessageKey() {
	}
}
