package com.torrodor.sec;

/**
 * A barrier on one side of widgets[0..widgetsCount): type 0 left, 1 right, 2 top, 3 bottom. margin
 * is added to that edge, and gone widgets count only while allowsGoneWidget is set.
 */
public class BarrierWidget extends LayoutWidget {
    public int barrierType;
    public boolean allowsGoneWidget = true;
    public int margin;
    public LayoutWidget[] widgets = new LayoutWidget[4];
    public int widgetsCount;
}
