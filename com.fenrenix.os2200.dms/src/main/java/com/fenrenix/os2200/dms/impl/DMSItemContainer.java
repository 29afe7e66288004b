package com.fenrenix.os2200.dms.impl;

import java.util.ArrayList;

/**
 * This class stores a list of {@link DMSItem}s or {@link DMSGroup}s.
 * 
 */
class DMSItemContainer extends ArrayList<Object>
{
    static final long serialVersionUID = -1939001064217563725L;
    
    /**
     * A unique ID for the item list in the item container
     */
    private int containerID;
    
    /**
     * Constructor for {@link DMSItemContainer}.
     * 
     * @param initialCapacity the initial capacity of the container
     * @param containerID the unique ID for the container.
     */
    DMSItemContainer(int initialCapacity, int containerID)
    {
        super(initialCapacity);
        
        this.containerID = containerID;
    }
    
    /**
     * The ID is fixed at construction and has no setter.
     */
    final int getContainerID()
    {
        return containerID;
    }
}
