/*
 * Plain mutable record of a RecyclerView scroll anchor with no behavior of its own.
 */
package com.torrodor.sec;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollState {
    public boolean isValid;
    public int position;
    public int coordinate;
    public RecyclerView recyclerView;
    public int spanCount;
}
