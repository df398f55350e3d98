/*
 * Adapter for a calendar header row of weekday labels that starts at firstDayOfWeek and wraps
 * around. firstDayOfWeek is either the calendar's own or the one passed in. getItem and getView
 * map a position to a Calendar DAY_OF_WEEK value the same way, and getView sets the single shared
 * Calendar to that day before reading its names.
 */
package com.torrodor.sec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.suite3d.magic.demo.R;

import java.util.Calendar;
import java.util.Locale;

public final class WeekDayAdapter extends BaseAdapter {
    public final Calendar calendar;
    public final int firstDayOfWeek;
    public final int weekDayCount;

    public WeekDayAdapter() {
        Calendar calendar = CalendarUtils.getCalendar(null);
        this.calendar = calendar;
        // The calendar's largest weekday value, which getCount returns.
        this.weekDayCount = calendar.getMaximum(Calendar.DAY_OF_WEEK);
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    public WeekDayAdapter(int firstDayOfWeek) {
        Calendar calendar = CalendarUtils.getCalendar(null);
        this.calendar = calendar;
        this.weekDayCount = calendar.getMaximum(Calendar.DAY_OF_WEEK);
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public int getCount() {
        return this.weekDayCount;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the count have no day and return null.
        if (position >= this.weekDayCount) {
            return null;
        }
        // Example: with firstDayOfWeek Calendar.MONDAY (2) and a count of 7, position 6 gives 8,
        // which wraps to 1, Calendar.SUNDAY.
        int dayOfWeek = position + this.firstDayOfWeek;
        int count = this.weekDayCount;
        if (dayOfWeek > count) {
            dayOfWeek -= count;
        }
        return Integer.valueOf(dayOfWeek);
    }

    @Override
    public long getItemId(int position) {
        // Every item shares id 0.
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView dayOfWeekTextView = (TextView) view;
        // A recycled view is reused; otherwise the cell is inflated without attaching it, because
        // the list adds it itself.
        if (view == null) {
            dayOfWeekTextView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
        }
        int dayOfWeek = position + this.firstDayOfWeek;
        int count = this.weekDayCount;
        if (dayOfWeek > count) {
            dayOfWeek -= count;
        }
        Calendar calendar = this.calendar;
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        // The label is in the narrow format, the spoken description on the next line in the long
        // one.
        dayOfWeekTextView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, dayOfWeekTextView.getResources().getConfiguration().locale));
        // The description uses the default locale, while the label above uses the locale from the
        // resources' configuration.
        dayOfWeekTextView.setContentDescription(String.format(parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header), calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));
        return dayOfWeekTextView;
    }
}
