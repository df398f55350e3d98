package com.torrodor.sec;

import com.suite3d.magic.demo.R;

/**
 * Styleable attribute arrays under the names the callers use.
 */
public final class Styleable {
    public static final int[] CalendarItem = R.styleable.MaterialCalendarItem;

    private Styleable() {
    }
}
