package com.fenrenix.os2200.dms.impl;

/**
 * This class provides serial handles that can be assigned to data items,
 * starting at zero.
 * 
 */
final class DMSItemHandle
{
    /**
     * Handles are not synchronized, so concurrent callers can receive the same handle.
     */
    private int itemHandle = 0;
    
    /**
     * Get current ItemHandle.
     * 
     * @return the ItemHandle that will be handed out next
     */
    public int getItemHandle()
    {
        return itemHandle;
    }
    
    /**
     * Get the next ItemHandle and advance the counter.
     * 
     * @return the current ItemHandle, before it is incremented.
     */
    public int getNextItemHandle()
    {
        // The finally block increments the counter after the return value is taken, which makes
        // this a post-increment: 0 is returned first and the counter becomes 1.
        try
        {
            return itemHandle;
        }
        finally
        {
            itemHandle++;
        }
    }
}
