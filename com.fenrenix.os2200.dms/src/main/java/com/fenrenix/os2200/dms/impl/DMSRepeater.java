package com.fenrenix.os2200.dms.impl;

final class DMSRepeater 
extends DMSItemContainer 
{
    static final long serialVersionUID = 6888579244233132896L;
    
    public DMSRepeater(
        int occurrences,
        int startingIndex)
    {
        super(occurrences, startingIndex);
    }

    /**
     * Takes one-based bounds and passes them to removeRange as zero-based, so (1, 3) becomes (0,
     * 2).
     */
    void removeItemRange(
        int fromIndex,
        int toIndex) 
    {
        //
        // Decrement both indexes to convert them from one-based
        // to zero-based.
        //
        super.removeRange(--fromIndex, --toIndex);
    }
}
