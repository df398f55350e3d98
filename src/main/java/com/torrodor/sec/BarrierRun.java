/*
 * Dependency-graph run for a barrier widget. apply links the barrier's start node to one edge of
 * each counted child and makes the barrier's own run nodes depend on it. update resolves the start
 * node from those child values plus the margin, and applyToWidget copies the result into x or y.
 * apply must run before update, since update reads only the targets that apply added.
 */
package com.torrodor.sec;

import androidx.constraintlayout.core.widgets.Barrier;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

public final class BarrierRun extends LayoutRun {



    /**
     * Writes the resolved start value to x for LEFT and RIGHT barriers and to y for every other
     * type; a widget that is not a BarrierWidget is left alone.
     */
    @Override
    public void applyToWidget() {
        LayoutWidget widget = this.widget;
        if (widget instanceof BarrierWidget) {
            int barrierType = ((BarrierWidget)widget).barrierType;
            LayoutNode start = this.start;
            if (barrierType != Barrier.LEFT && barrierType != Barrier.RIGHT) {
                widget.y = start.value;
            } else {
                widget.x = start.value;
            }
        }

    }

    /**
     * Marks start as delegating to this run, then wires one side chosen by barrierType. Start
     * targets each child's matching horizontal or vertical node, and that node lists start as a
     * dependent so a change in the child reaches update. A barrierType outside the four handled
     * values wires nothing.
     */
    @Override
    public void apply() {
        LayoutWidget widget = this.widget;
        if (widget instanceof BarrierWidget) {
            LayoutNode start = this.start;
            start.delegateToRun = true;
            BarrierWidget barrier = (BarrierWidget)widget;
            int barrierType = barrier.barrierType;
            boolean allowsGone = barrier.allowsGoneWidget;
            // The barrier type picks the side of each child the barrier depends on.
            if (barrierType != Barrier.LEFT) {
                if (barrierType != Barrier.RIGHT) {
                    if (barrierType != Barrier.TOP) {
                        if (barrierType == Barrier.BOTTOM) {
                            start.kind = 7;

                            for(int i = 0; i < barrier.widgetsCount; ++i) {
                                LayoutWidget child = barrier.widgets[i];
                                // Gone children are skipped unless allowsGone is set.
                                if (allowsGone || child.visibility != ConstraintWidget.GONE) {
                                    LayoutNode node = child.verticalRun.end;
                                    node.dependents.add(start);
                                    start.targets.add(node);
                                }
                            }

                            // The barrier's own vertical start and end now depend on its start
                            // node, so they are notified when it resolves.
                            this.addDependency(this.widget.verticalRun.start);
                            this.addDependency(this.widget.verticalRun.end);
                        }
                    } else {
                        start.kind = 6;

                        for(int i = 0; i < barrier.widgetsCount; ++i) {
                            LayoutWidget child = barrier.widgets[i];
                            if (allowsGone || child.visibility != ConstraintWidget.GONE) {
                                LayoutNode node = child.verticalRun.start;
                                node.dependents.add(start);
                                start.targets.add(node);
                            }
                        }

                        this.addDependency(this.widget.verticalRun.start);
                        this.addDependency(this.widget.verticalRun.end);
                    }
                } else {
                    start.kind = 5;

                    for(int i = 0; i < barrier.widgetsCount; ++i) {
                        LayoutWidget child = barrier.widgets[i];
                        if (allowsGone || child.visibility != ConstraintWidget.GONE) {
                            LayoutNode node = child.horizontalRun.end;
                            node.dependents.add(start);
                            start.targets.add(node);
                        }
                    }

                    // Same as the vertical branches, but on the horizontal run's start and end.
                    this.addDependency(this.widget.horizontalRun.start);
                    this.addDependency(this.widget.horizontalRun.end);
                }
            } else {
                start.kind = 4;

                for(int i = 0; i < barrier.widgetsCount; ++i) {
                    LayoutWidget child = barrier.widgets[i];
                    if (allowsGone || child.visibility != ConstraintWidget.GONE) {
                        LayoutNode node = child.horizontalRun.start;
                        node.dependents.add(start);
                        start.targets.add(node);
                    }
                }

                this.addDependency(this.widget.horizontalRun.start);
                this.addDependency(this.widget.horizontalRun.end);
            }
        }

    }

    /**
     * Requires the widget to be a BarrierWidget. Scans every target for the smallest and largest
     * value, then resolves start at min plus margin for LEFT and TOP and at max plus margin
     * otherwise. For example, targets 10, 40 and 25 with margin 8 give 18 for LEFT or TOP and 48
     * for RIGHT or BOTTOM.
     */
    @Override
    public void update(Dependency source) {
        BarrierWidget barrier = (BarrierWidget)this.widget;
        int barrierType = barrier.barrierType;
        LayoutNode start = this.start;
        ArrayList targets = start.targets;
        int size = targets.size();
        int index = 0;
        // -1 marks min as unset until the first target is read; with no targets min stays -1 and
        // max stays 0, so the result is margin - 1 or margin.
        int min = -1;

        int max;
        for(max = 0; index < size; ++index) {
            LayoutNode target = (LayoutNode)targets.get(index);
            int value = target.value;
            if (min == -1 || value < min) {
                min = value;
            }

            if (max < value) {
                max = value;
            }
        }

        if (barrierType != Barrier.LEFT && barrierType != Barrier.TOP) {
            start.resolve(max + barrier.margin);
        } else {
            start.resolve(min + barrier.margin);
        }

    }

    public BarrierRun(LayoutWidget widget) {
        super(widget);
    }

    /**
     * Detaches the run from its group and calls clear on the start node so the run can be wired
     * again.
     */
    @Override
    public void clear() {
        this.group = null;
        this.start.clear();
    }

    @Override
    public boolean supportsWrapping() {
        return false;
    }

    /**
     * Two-way link in the opposite direction from apply's child links: target joins start's
     * dependents and start joins target's targets, so target waits on this barrier.
     */
    public final void addDependency(LayoutNode target) {
        this.start.dependents.add(target);
        target.targets.add(this.start);
    }
}
