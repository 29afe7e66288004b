package com.fenrenix.os2200.dms.impl;

/**
 * Where the item holding an occurrence count (OCCURS DEPENDING ON) sits in a record: its parent
 * container's handle and its 1-based position in that container.
 */
final class DMSODOItemLocation {

	private final int parentHandle;
	/**
	 * Both fields are final, so a location never changes after construction. itemIndex is 1-based,
	 * like item numbers in DMSRecordImpl.
	 */
	private final int itemIndex;

	/**
	 * Construct a location.
	 *
	 * @param parentHandle the handle of the parent container
	 * @param itemIndex the 1-based position in the parent
	 */
	DMSODOItemLocation(int parentHandle, int itemIndex) {
		this.parentHandle = parentHandle;
		this.itemIndex = itemIndex;
	}

	/**
	 * Get the parent container's handle.
	 *
	 * @return the handle
	 */
	int getParentHandle() {
		return parentHandle;
	}

	/**
	 * Get the position in the parent.
	 *
	 * @return the 1-based position
	 */
	int getItemIndex() {
		return itemIndex;
	}
}
