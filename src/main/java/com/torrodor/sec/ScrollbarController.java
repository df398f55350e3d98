package com.torrodor.sec;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrollbar state of a RecyclerView: the track lengths, which bars can scroll, the thumb offsets and
 * lengths, and scrollState (0 hidden, 1 visible). A bar needs a track of at least scrollThreshold.
 */
public class ScrollbarController {
    public final RecyclerView scrollView;
    public final int scrollThreshold;
    public int verticalLength;
    public int horizontalLength;
    public boolean verticalScrollable;
    public boolean horizontalScrollable;
    public int verticalThumbOffset;
    public int verticalThumbLength;
    public int horizontalThumbOffset;
    public int horizontalThumbLength;
    public int scrollState;

    public ScrollbarController(RecyclerView scrollView, int scrollThreshold) {
        this.scrollView = scrollView;
        this.scrollThreshold = scrollThreshold;
    }

    /**
     * Moves to the state and redraws the list so the bars follow it.
     */
    public void setState(int state) {
        this.scrollState = state;
        this.scrollView.invalidate();
    }
}
