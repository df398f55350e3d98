package com.torrodor.sec;

public abstract class ChildContainer extends LayoutWidget {
    /**
     * The array starts with four slots, and childCount starts at zero independently of that
     * capacity.
     */
    public LayoutWidget[] children = new LayoutWidget[4];
    public int childCount = 0;

    /* Hook for subclasses; does nothing by default. */
    public void refresh() {}
}
