package com.torrodor.sec;

/**
 * A widget's solved position, its visibility (a View constant, 8 for GONE) and its horizontal and
 * vertical runs.
 */
public class LayoutWidget {
    public int x;
    public int y;
    public int visibility;
    public LayoutRun horizontalRun;
    public LayoutRun verticalRun;
}
