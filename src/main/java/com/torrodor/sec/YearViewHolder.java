package com.torrodor.sec;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A year grid row: one TextView showing the year.
 */
public class YearViewHolder extends RecyclerView.ViewHolder {
    public final TextView yearView;

    public YearViewHolder(TextView yearView) {
        super(yearView);
        this.yearView = yearView;
    }
}
