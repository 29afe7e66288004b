package com.fenrenix.os2200.dms.impl;

/**
 * This class stores a group of {@link DMSItem}s.
 * 
 * The purpose for this class is to provide a collection class that follows the DMS
 * concept of grouped items.
 * 
 */
final class DMSGroup extends DMSItemContainer
{
    static final long serialVersionUID = 5582642453235182036L;
    
    /**
     * Constructor for {@link DMSGroup}.
     * 
     * @param initialCapacity the initial capacity of the group
     * @param groupID the unique ID for the group.
     */
    public DMSGroup(int initialCapacity, int groupID)
    {
        super(initialCapacity, groupID);
    }
}
