package com.torrodor.sec;

/**
 * Style resources of the picker's year items: todayYear for the current year, year for the others.
 */
public class CalendarStyle {
    public final int todayYear;
    public final int year;

    public CalendarStyle(int todayYear, int year) {
        this.todayYear = todayYear;
        this.year = year;
    }
}
