package com.torrodor.sec;

import java.util.List;

/**
 * Solves one axis of a widget between its start and end nodes. group is the chain group the run
 * belongs to, or null.
 */
public abstract class LayoutRun implements Dependency {
    public final LayoutWidget widget;
    public final LayoutNode start = new LayoutNode(this);
    public final LayoutNode end = new LayoutNode(this);
    public List<LayoutRun> group;

    public LayoutRun(LayoutWidget widget) {
        this.widget = widget;
    }

    public abstract void applyToWidget();

    public abstract void apply();

    public abstract void clear();

    public abstract boolean supportsWrapping();
}
