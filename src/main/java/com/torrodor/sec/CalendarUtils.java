package com.torrodor.sec;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendars in UTC, as the date picker keeps its dates.
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /**
     * A UTC calendar at the same instant as source, or a cleared one when source is null.
     */
    public static Calendar getCalendar(Calendar source) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (source == null) {
            utc.clear();
        } else {
            utc.setTimeInMillis(source.getTimeInMillis());
        }
        return utc;
    }

    /**
     * Today's local date as a UTC calendar at midnight.
     */
    public static Calendar now() {
        Calendar today = Calendar.getInstance();
        Calendar utc = getCalendar(null);
        utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return utc;
    }
}
