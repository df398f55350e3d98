/*
 * Binds the year list of CalendarPicker in a RecyclerView. The item count comes from the picker's
 * yearSelector, and each position is turned into a year by adding the range's first year. Cells
 * are TextViews inflated from mtrl_calendar_year and held in YearViewHolder.
 */
package com.torrodor.sec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.suite3d.magic.demo.R;

import java.util.Calendar;
import java.util.Locale;

public final class YearAdapter extends RecyclerView.Adapter {
    public final CalendarPicker calendar;

    public YearAdapter(CalendarPicker calendarPicker) {
        this.calendar = calendarPicker;
    }

    @Override
    public final int getItemCount() {
        // One item per year in the picker's range, as counted by its yearSelector.
        return this.calendar.yearSelector.itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YearViewHolder yearViewHolder = (YearViewHolder) holder;
        CalendarPicker calendarPicker = this.calendar;
        // Positions count from the first year of the range, so with firstYear 1990 position 5
        // shows 1995.
        int year = position + calendarPicker.yearSelector.range.firstYear;

        // The year is formatted with the default locale, so its digits follow the user's locale.
        yearViewHolder.yearView.setText(String.format(Locale.getDefault(), "%d", new Object[]{year}));
        View view = yearViewHolder.yearView;
        Context context = view.getContext();
        // The current year, taken from CalendarUtils.now(), gets a different accessibility
        // description from the other years; both strings take the year as their only argument.
        view.setContentDescription(CalendarUtils.now().get(Calendar.YEAR) == year ? String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), new Object[]{year}) : String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), new Object[]{year}));
        CalendarStyle calendarStyle = calendarPicker.dateSelector;
        if (CalendarUtils.now().get(Calendar.YEAR) == year) {
            Object todayYearStyle = calendarStyle.todayYear;
        } else {
            Object yearStyle = calendarStyle.year;
        }
        throw null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new YearViewHolder((TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_year, viewGroup, false));
    }
}
