package com.fenrenix.os2200.dms.impl;

import com.fenrenix.os2200.dms.DMSException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Containers are reached by handle: a handle is the container ID and also its index in accessList,
 * so the record itself, with ID 0, sits at index 0 and each later container is appended in ID
 * order.
 */
public final class DMSRecordData extends DMSItemContainer {

    static final long serialVersionUID = 1265798498446013104L;
    
    /**
     * Indicates the base element of the AccessList that all others connect to.
     */
    static final int RECORD_DATA_HANDLE = 0;

    /**
     * Indicates that an item should be contained directly in the Record, and 
     * not have a new data Container constructed to put it into.
     */
    static final int APPEND_INDICATOR = -1;

    /**
     * Array of references to all the containers existing inside of this 
     * Record.  The base reference to the Record itself is at index RECORD_DATA_HANDLE.
     */
    private final ArrayList<DMSItemContainer> accessList;

    /** 
     * Indicates if the Record contains DMSItems (un-initialized Record 
     * is False) 
     */
    private boolean containsItems = true;
    
    /**
     * A reference to the main object to retrieve the message text.
     */
    private final transient DMSObject msgResource;

    /**
     * The next container ID to use for this Record.  The container IDs index into
     * the access list.
     */
    private int nextContainerID = 0;

    /**
     * A table used to contain references to all of the DMSODOItemLocations reachable from
     * this Record. 
     */
    private final ArrayList<DMSODOItemLocation> odoAccessList;

    /**
     * Create a new DMSRecordData object.  
     *
     * @param msgResource	Object used to retrieve the message text.
     *
     * @param recID	The record 
     *
     */

    DMSRecordData (DMSObject msgResource, int recID)
    {
	// Container ID 0 is the record's own, which keeps RECORD_DATA_HANDLE pointing at this object.
	super (recID, 0);
        this.msgResource = msgResource;
	accessList = new ArrayList<DMSItemContainer> ();
	odoAccessList = new ArrayList<DMSODOItemLocation> ();
	// Must be added first so that index 0 of accessList holds the record and later IDs line up
	// with their indices.
	accessList.add (this);
    }
    
    /**
     * Add a Group DMSItem to the DMSRecordData.
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @param cont	Parent Container of the Group to be created.
     *
     * @return		DMSGroup added to the Record.
     *
     */

    DMSGroup addGroupItem (int id, DMSItemContainer cont)
    {
        // Delegating with APPEND_INDICATOR puts the group at the end of the parent rather than at
        // a fixed slot.
        return addGroupItem(id, cont, APPEND_INDICATOR);
    }

    /**
     * Add a Group DMSItem to the DMSRecordData.
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @param cont	Parent Container of the Group to be created.
     * @param index     One-based index to insert the group.  APPEND_INDICATOR
     *                  causes the group to be added to the end of the container.
     *
     * @return		DMSGroup added to the Record.
     *
     */

    DMSGroup addGroupItem (int id, DMSItemContainer cont, int index)
    {
	//
	// Create a new DMSGroup and assign it a container ID and the given item ID
	//
    	DMSGroup grp = new DMSGroup (id, ++nextContainerID);

	//
	// Add the new DMSGroup to the end of the access list
	//
	accessList.add (grp);

	//
	// Add the DMSGroup to the given Container.
	//
	if (index == APPEND_INDICATOR) {
	    cont.add (grp);
	} else {
	    // Callers pass a one-based index, so 1 inserts at the front of the container; an index of
	    // 0 or below other than APPEND_INDICATOR fails in the list insert.
	    cont.add (index - 1, grp);
	}

	//
	// Return the DMSGroup that was just created
	//
	return (grp);
    }

    /**
     * Construct a new DMSODOItemLocation and add it to the ODO access list.
     * @param parentHandle The parent container's handle.
     * @param itemIndex The item's position inside of the parent.
     */
    DMSODOItemLocation addODOItemLocation(int parentHandle, int itemIndex) {

        // Nothing is checked here; the handle and item index are only used later, when
        // updateODOItemCount resolves them through findRecordItem.
        DMSODOItemLocation odoRef = new DMSODOItemLocation(parentHandle, itemIndex);
        odoAccessList.add(odoRef);
        return(odoRef);
    }

    /**
     * Add a Repeater DMSItem to the DMSRecordData.
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @param cont	Parent Container of the Repeater to be created.
     *
     * @return		DMSRepeater added to the Record.
     *
     */

    DMSRepeater addRepeaterItem (int id, DMSItemContainer cont)
    {
	//
	// Create a new DMSRepeater and assign it a new container ID and the given item ID
	//
	DMSRepeater rep = new DMSRepeater (id, ++nextContainerID);

	//
	// Add the new DMSRepeater to the end of the access list
	//
	accessList.add (rep);

	//
	// Add the Repeater to the given Container
	//
	cont.add (rep);

	//
	// Return the new DMSRepeater
	//
	return (rep);
    }

    /** 
     * Is the DMSRecordData containing DMSItems 
     *
     * @return		True if Record contains items, false otherwise.
     *
     */

    boolean containsItems ()
    {
	// The flag defaults to true and is changed only through setContainsItems.
	return (containsItems);
    }
    
    /**
     * Find a DMSBigDecimal object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSBigDecimal Object in the Record	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSBigDecimal findBigDecimalItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item =  findRecordItem (handle, id);

	//
	// Check that the item is a BigDecimal
	//
	if (!item.compareType (BigDecimal.class)) {
	    // The type check comes before the cast so a wrong item type is reported as a DMSException
	    // rather than a ClassCastException.
	    throw new DMSException (msgResource.retrieveText("2506"));
	}

	//
	// Return a reference to the item as a DMSBigDecimal object
	//
	return ((DMSBigDecimal) item);
    }

    /**
     * Find a DMSBigInteger object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSBigInteger Object in the Record	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSBigInteger findBigIntegerItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that the item is a BigInteger
	//
	if (!item.compareType (BigInteger.class)) {
	    throw new DMSException (msgResource.retrieveText("2511"));
	}

	//
	// Return a reference to the item as a DMSBigInteger object
	//
	return ((DMSBigInteger) item);
    }


    /**
     * Find a containter inside a Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @return DMSItemContainer Object in the Record.
     *
     * @exception DMSException		Couldn't find specified Parent.
     *
     */

    DMSItemContainer findParent (int handle)
	throws DMSException
    {

	//
	//  Find the Container in the AccessList
	//
	
	Object parentObj = accessList.get (handle);
	
       	// Handles of removed containers hold null, so a stale handle lands here; a handle outside
       	// the list fails in get before this check.
       	if ( parentObj == null ) {
	    throw new DMSException (msgResource.retrieveText("2507"));
       	}

	//
	// Return a reference to the specified container within the 
        // Record.
	//
	return ((DMSItemContainer) parentObj);
    }

    /**
     * Find a containter inside a Record pointed to by a Container.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSItemContainer Object in the Record.
     *
     * @exception DMSException		Couldn't find specified Parent.
     *
     */

    DMSItemContainer findChildContainer (int handle, int id)
	throws DMSException
    {
	//
	// Get the parent DMSItemContainer
	//
	DMSItemContainer parentCont = findParent (handle);

	//
	// Get the child DMSItem.
	//
	Object item = parentCont.get (id - 1);
	// Item IDs are one-based, so ID 3 reads element 2 of the parent; a plain data item at that
	// slot is rejected here.
	if (!(item instanceof DMSItemContainer)) {
	    throw new DMSException (msgResource.retrieveText("2521"));
	}

	//
	// Return the child DMSItemContainer
	//
	return ((DMSItemContainer) item);
    }

    /**
     * Find a DMSDouble object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSDouble Object in the Record	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSDouble findDoubleItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that the item is a Double
	//
	if (!item.compareType (Double.class)) {
	    throw new DMSException (msgResource.retrieveText("2512"));
	}

	//
	// Return a reference to the item as a DMSDouble object
	//
	return ((DMSDouble) item);
    }

    /**
     * Find a DMSFloat object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSFloat Object in the Record.	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSFloat findFloatItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that the item is a Float
	//
	if (!item.compareType (Float.class)) {
	    throw new DMSException (msgResource.retrieveText("2517"));
	}

	//
	// Return a reference to the item as a DMSFloat object
	//
	return ((DMSFloat) item);
    }

    /**
     * Find a DMSInteger object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSInteger Object in the Record	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSInteger findIntegerItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that item is an Integer
	//
	if (!item.compareType (Integer.class)) {
	    throw new DMSException (msgResource.retrieveText("2502"));
	}

	//
	// Return a reference to the item as a DMSInteger
	//
	return ((DMSInteger) item);
    }

    /**
     * Find a DMSLong Object inside the Record
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSLong Object in the Record	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSLong findLongItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that the item is a Long
	//
	if (!item.compareType (Long.class)) {
	    throw new DMSException (msgResource.retrieveText("2504"));
	}

	//
	// Return a reference to the item as a DMSLong object
	//
	return ((DMSLong) item);
    }

    /**
     * Find a DMSItem Object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSItem<?> Object in the Record.
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    private DMSItem<?> findRecordItem (int handle, int id)
	throws DMSException
    {
	//
	// Get the parent container.
	//
	DMSItemContainer parent = findParent (handle);

	//
	// Find the DMSItem in the Container.
	//
	DMSItem<?> item = null;
	// With items, IDs are one-based and ID 0 is refused; without items, only ID 0 is allowed and
	// it reads the single element at index 0. A negative ID skips both branches and returns null,
	// so the callers' compareType call then fails.
	if (id > 0) {
	    if (!containsItems) {
	        throw new DMSException (msgResource.retrieveText("2508"));
	    }
	    // ID 1 maps to element 0, the first item in the parent.
	    item = (DMSItem<?>) parent.get (id - 1);
	} else if (id == 0) {
	    if (containsItems) {
	        throw new DMSException (msgResource.retrieveText("2509"));
	    }
	    item = (DMSItem<?>) parent.get (id);
	}

	//
	// Return a reference to the DMSItem in the Container
	//
	return (item);
    }

    /**
     * Find a DMSShort object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSShort Object in the Record.	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */


    DMSShort findShortItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that the item is a Short
	//
	if (!item.compareType (Short.class)) {
	    throw new DMSException (msgResource.retrieveText("2503"));
	}

	//
	// Return a reference to the item as a DMSShort object
	//
	return ((DMSShort) item);
    }

    /**
     * Find a DMSString object inside the Record.
     *
     * @param handle	Handle of the Container within
     *                  the Record's access list.	
     *
     * @param id	Record item ID. (Item number assigned to this
     *                  item on its definition) 
     *
     * @return DMSString Object in the Record	
     *
     * @exception DMSException	Couldn't find specified Item
     * 
     */

    DMSString findStringItem (int handle, int id)
	throws DMSException
    {
	//
	// Find the item in the Record using the id
	//
	DMSItem<?> item = findRecordItem (handle, id);

	//
	// Check that the item is a String
	//
	if (!item.compareType (String.class)) {
	    throw new DMSException (msgResource.retrieveText("2505"));
	}

	//
	// Return a reference to the item as a DMSString object
	//
	return ((DMSString) item);
    }

    /**
     * Update the DMSItem in a Record that contains the number of instances of a 
     * DMSRepeating item.
     * 
     * @param index - Index into the odoAccessList map for the DMSODOItemLocation 
     *                referenced by a DMSRepeating item's field referenceId.
     * @param value - value to write to the DMSItem in the Record.
     *
     * @exception DMSException Could not find the specified item.
     */
    void updateODOItemCount(int index, int value)
      throws DMSException
    {
        // Get the odo location object
        DMSODOItemLocation odoLocation = odoAccessList.get(index - 1);

        // Get the odo field reference from the DMSRecordData.
        DMSItem<?> item = findRecordItem(odoLocation.getParentHandle(), 
                                         odoLocation.getItemIndex());

        // Update the field according to its type.
        if (item.compareType(Integer.class)) {
            ((DMSInteger)item).setValue(value);
        } else if (item.compareType(Long.class)) {
            ((DMSLong)item).setValue((long)value);
        } else if (item.compareType(Short.class)) {
            ((DMSShort)item).setValue((short)value);
        } else if (item.compareType(BigInteger.class)) {
            ((DMSBigInteger)item).setValue(BigInteger.valueOf((long)value));
        } else {
            // Only integral field types can hold an occurrence count; any other type is refused
            // instead of being converted.
            throw new DMSException(msgResource.retrieveText("2520"));
        }
    }

    /**
     * Remove a container and all of its children from the 
     * accessList array.  Any odoAccessList elements that 
     * referenced items within the removed hierarchy must  
     * be removed by the caller within odoAccessList.
     * 
     * @param cont - The Container to be removed from the AccessList. 
     */
    void removeContainerFromAccessList(DMSItemContainer cont) {
        // Children are cleared before the container itself, and their slots are set to null rather
        // than removed so every other container keeps its handle as its index. The record at
        // handle 0 is never passed in here by the shown callers.
        Object item;

        // Remove each container in the hierarchy.
        for(int i = 0; i < cont.size(); i++) {
            item = cont.get(i);
            if (item instanceof DMSItemContainer) {
                removeContainerFromAccessList((DMSItemContainer)item);
            }
        }

        // Remove the container from the hierarchy.
        accessList.set(cont.getContainerID(), null);
        // Entries in odoAccessList that point into the removed hierarchy stay as they are; the
        // caller has to deal with them.
        return;
    }

    /**
     * Remove the occurrences of a DMSRepeating item in this Record from the access list and
     * delete them from the parent Container passed as a parameter.
     *
     * @param index - Handle of the DMSRepeater within the Record's access list.
     * @param from - The starting position of the remove.
     * @param to - The ending position of the remove.
     * @param odocnt_index - Index into the odoAccessList of the item holding
     *                       the number of occurrences.
     *
     * @exception DMSException - Thrown if the Container referenced by index
     *                           is not a DMSRepeater, or removing the 
     *                           entries is illegal.
     */
    void removeRepeatingItems(int index, int from, int to, int odocnt_index) throws DMSException {
        // The handle has to name a live container, so findParent throws for a slot that was
        // cleared.
        DMSItemContainer container = findParent(index);
        Object item;

        // The specified item must be a DMSRepeater.
        if (!(container instanceof DMSRepeater)) {
            throw new DMSException(msgResource.retrieveText("2507"));
        }
        
        // Cast container to a repeater for easy access
        DMSRepeater cont = (DMSRepeater)container;

        // Remove occurrences from the access list
        for(int i = from; i < to; i++) {
            // Positions are one-based and the range is half-open: from 2, to 4 clears occurrences
            // 2 and 3, at list indices 1 and 2.
            item = cont.get(i-1);
            if (item instanceof DMSItemContainer) {
                // Nested containers are cleared from the access list before the occurrences are
                // deleted, while they can still be reached through the repeater.
                removeContainerFromAccessList((DMSItemContainer)item);
            }
        }

        // Remove the occurrences from the container.
        cont.removeItemRange(from, to);

        // Update the field that records the number of occurrences of the DMSRepeating item.
        updateODOItemCount(odocnt_index, cont.size());
    }
    
    /**
     * Set the value of the containsItems field.
     * 
     * @param b - The value to place in the field
     */
    void setContainsItems(Boolean b)
    {
        // Auto-unboxing throws NullPointerException if null is passed.
        containsItems = b;
    }
}
