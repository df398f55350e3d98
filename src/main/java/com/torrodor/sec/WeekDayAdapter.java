package com.torrodor.sec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.suite3d.magic.demo.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter for one row of weekday headers, starting at firstDayOfWeek and wrapping round the week.
 */
public final class WeekDayAdapter extends BaseAdapter {
    public final Calendar calendar;
    public final int firstDayOfWeek;
    public final int weekDayCount;

    public WeekDayAdapter() {
        Calendar calendar = CalendarUtils.getCalendar(null);
        this.calendar = calendar;
        // Field 7 is Calendar.DAY_OF_WEEK, so this is the calendar's largest weekday value, and
        // getCount returns it.
        this.weekDayCount = calendar.getMaximum(7);
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    public WeekDayAdapter(int i) {
        Calendar calendar = CalendarUtils.getCalendar(null);
        this.calendar = calendar;
        this.weekDayCount = calendar.getMaximum(7);
        this.firstDayOfWeek = i;
    }

    @Override
    public int getCount() {
        return this.weekDayCount;
    }

    @Override
    public Object getItem(int i) {
        if (i >= this.weekDayCount) {
            return null;
        }
        // Wraps with a single subtraction, so firstDayOfWeek must lie in 1..weekDayCount. Example:
        // first day 2, position 6 gives 8, then 1.
        int dayOfWeek = i + this.firstDayOfWeek;
        int count = this.weekDayCount;
        if (dayOfWeek > count) {
            dayOfWeek -= count;
        }
        return Integer.valueOf(dayOfWeek);
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        TextView dayOfWeekTextView = (TextView) view;
        if (view == null) {
            dayOfWeekTextView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
        }
        int dayOfWeek = i + this.firstDayOfWeek;
        int count = this.weekDayCount;
        if (dayOfWeek > count) {
            dayOfWeek -= count;
        }
        Calendar calendar = this.calendar;
        // Reuses the shared calendar and changes it on every bind.
        calendar.set(7, dayOfWeek);
        // Style 4 is Calendar.NARROW_FORMAT for the label. The spoken description on the next line
        // uses style 2, Calendar.LONG.
        dayOfWeekTextView.setText(calendar.getDisplayName(7, 4, dayOfWeekTextView.getResources().getConfiguration().locale));
        dayOfWeekTextView.setContentDescription(String.format(parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header), calendar.getDisplayName(7, 2, Locale.getDefault())));
        return dayOfWeekTextView;
    }
}
