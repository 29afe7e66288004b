package com.fenrenix.os2200.dms;

import java.util.ArrayList;
import java.util.Collection;

/**
 * DMSDatabaseKeyList is an ArrayList of DMSDatabaseKey objects.
 * <p>
 * Objects of the type DMSDatabaseKeyList are lists that contain database keys.  They can be updated to
 * remove keys that may no longer be meaningful for the data being used.  A DMSRecordSet can provide a list
 * of database keys.
 *
 */
@SuppressWarnings("serial")
public final class DMSDatabaseKeyList extends ArrayList<DMSDatabaseKey> {

	/**
	 * Fixed serialization identifier; changing it makes previously serialized lists unreadable.
	 */
	static final long serialVersionUID = -6777351711063175954L;

	/**
	 *  Construct an empty DMSDatabaseKeyList.
	 */
	public DMSDatabaseKeyList() {
		super();
	}

	/**
	 *  Construct an empty DMSDatabaseKeyList with the specified initial capacity.
	 */
	public DMSDatabaseKeyList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 *  Construct a DMSDatabaseKeyList for the DMSDatabaseKey objects in the specified collection.
	 */
	public DMSDatabaseKeyList(Collection<DMSDatabaseKey> collection) {
		super(collection);
	}

	/**
	 * Get the intersection of objects in this DMSDatabaseKeyList and another DMSDatabaseKeyList.
	 *
	 * @param otherDatabaseKeyList  The other DMSDatabaseKeyList to use.
	 * @return DMSDatabaseKeyList  The intersection of objects.
	 */
	public DMSDatabaseKeyList intersect(DMSDatabaseKeyList otherDatabaseKeyList) {
		// Result keeps the order of the other list, and a key repeated there is added once per
		// repeat.
		DMSDatabaseKeyList intersection = new DMSDatabaseKeyList();

		DMSDatabaseKey databaseKey = null;

		for (DMSDatabaseKey otherDatabaseKey : otherDatabaseKeyList) {
			if (this.contains(otherDatabaseKey)) {
				intersection.add(otherDatabaseKey);
			}
		}
		return intersection;
	}

	/**
	 * Get the union of objects in this DMSDatabaseKeyList and another DMSDatabaseKeyList.
	 *
	 * @param otherDatabaseKeyList  The other DMSDatabaseKeyList to use.
	 * @return DMSDatabaseKeyList  The union of objects.
	 */
	public DMSDatabaseKeyList union(DMSDatabaseKeyList otherDatabaseKeyList) {
		// Starts as a copy of this list, so duplicates already in this list stay in the result.
		DMSDatabaseKeyList union = new DMSDatabaseKeyList(this);

		DMSDatabaseKey databaseKey = null;

		for (DMSDatabaseKey otherDatabaseKey : otherDatabaseKeyList) {
			// Membership is tested against this list, not the growing result, so a key repeated in
			// the other list is added each time. Example: this [A], other [B, B] gives [A, B, B].
			if (!this.contains(otherDatabaseKey)) {
				union.add(otherDatabaseKey);
			}
		}
		return union;
	}

	/**
	 * Check for the specified key in the list.
	 *
	 * @param databaseKey
	 * @return boolean
	 */
	public boolean contains(DMSDatabaseKey databaseKey) {
		// A null key is never reported as contained, even if the list holds a null entry.
		boolean contained = false;

		if (databaseKey != null) {
			for (int i = 0; i < this.size(); i++) {
				// Uses the key's equals with the element as argument, so matching depends on that
				// implementation rather than on object identity.
				if (databaseKey.equals(this.get(i))) {
					contained = true;
					break;
				}
			}
		}
		return contained;
	}

}
