package com.torrodor.sec;

/**
 * What a year grid reads from its date picker: the years on offer and the item styles.
 */
public class CalendarPicker {
    public final Years yearSelector;
    public final CalendarStyle dateSelector;

    public CalendarPicker(int firstYear, int yearCount, CalendarStyle dateSelector) {
        this.yearSelector = new Years(new Start(firstYear), yearCount);
        this.dateSelector = dateSelector;
    }

    /**
     * itemCount years, from range.firstYear on.
     */
    public static final class Years {
        public final Start range;
        public final int itemCount;

        public Years(Start range, int itemCount) {
            this.range = range;
            this.itemCount = itemCount;
        }
    }

    public static final class Start {
        public final int firstYear;

        public Start(int firstYear) {
            this.firstYear = firstYear;
        }
    }
}
