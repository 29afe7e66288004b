/*
 * Groups the usage codes an item can carry as int constants. The values are sparse, with no
 * constant for 6, 8, 10, 11 or 13, and -1 marks an unset usage.
 */
package com.fenrenix.os2200.dms.impl;

final class DMSItemUsageType
{
    /** The usage has not been explicitly set */
    static final int USAGE_UNDEFINED = -1;
    /**
     * Codes compare by value, so a new constant must not reuse any number listed here.
     */
    static final int USAGE_DISPLAY = 0;
    static final int USAGE_DISP_1 = 1;
    static final int USAGE_COMP = 2;
    static final int USAGE_COMP_1 = 3;
    static final int USAGE_COMP_2 = 4;
    static final int USAGE_COMP_4 = 5;
    /** Database Area Key */
    static final int USAGE_AREA_KEY = 7;
    /** Database Key */
    static final int USAGE_DBK = 9;
    static final int USAGE_DISP_2 = 12;
    /** Date/time */
    static final int USAGE_DATE_TIME = 14;
    /** Date */
    static final int USAGE_DATE = 15;
    /** Time */
    static final int USAGE_TIME = 16;
    static final int USAGE_BYTE_I18N = 17;
    static final int USAGE_DISP_I18N = 18;
    static final int USAGE_BINARY = 19;
    static final int USAGE_BINARY_1 = 20;
}
