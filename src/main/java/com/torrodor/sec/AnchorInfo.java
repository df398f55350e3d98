/*
 * Records where a RecyclerView layout is anchored: an adapter position, a pixel coordinate on the
 * orientationHelper's axis, and whether filling runs from the end. reset fills in "unset"
 * sentinels. The assign methods take the coordinate from the padded edge or from a child's
 * decorated edge. orientationHelper must be set before any assign method runs, because reset
 * leaves it untouched.
 */
package com.torrodor.sec;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

public final class AnchorInfo {
    public int position;
    public OrientationHelper orientationHelper;
    public int coordinate;
    public boolean layoutFromEnd;
    public boolean valid;

    public AnchorInfo() {
        reset();
    }

    /**
     * Used when no child view is available: the coordinate is the padded edge on the side layout
     * fills from.
     */
    public final void assignCoordinateFromPadding() {
        this.coordinate = this.layoutFromEnd ? this.orientationHelper.getEndAfterPadding() : this.orientationHelper.getStartAfterPadding();
    }

    public final void assignFromView(int position, View view) {
        int newCoordinate;
        if (this.layoutFromEnd) {
            newCoordinate = this.orientationHelper.getDecoratedEnd(view);
            OrientationHelper helper = this.orientationHelper;
            // When filling from the end, the total space change is added so the child's end is
            // expressed against the size before the change.
            if (helper.getTotalSpaceChange() != 0) {
                newCoordinate += helper.getTotalSpaceChange();
            }
        } else {
            newCoordinate = this.orientationHelper.getDecoratedStart(view);
        }
        this.coordinate = newCoordinate;
        this.position = position;
    }

    /**
     * If the space did not shrink, this is the same as assignFromView; otherwise it moves the
     * coordinate so the child stays within the padded bounds.
     */
    public final void assignFromViewAboveEnd(int position, View view) {
        int coordinate;
        OrientationHelper helper = this.orientationHelper;
        int spaceChange = helper.getTotalSpaceChange();
        if (spaceChange >= 0) {
            assignFromView(position, view);
            return;
        }
        this.position = position;
        if (this.layoutFromEnd) {
            // Gap between the child's end and the end edge as it was before the space shrank,
            // since endAfterPadding - spaceChange restores the old end.
            int previousEndMargin = (this.orientationHelper.getEndAfterPadding() - spaceChange) - this.orientationHelper.getDecoratedEnd(view);
            this.coordinate = this.orientationHelper.getEndAfterPadding() - previousEndMargin;
            if (previousEndMargin <= 0) {
                return;
            }
            int estimatedChildStart = this.coordinate - this.orientationHelper.getDecoratedMeasurement(view);
            int startLimit = this.orientationHelper.getStartAfterPadding();
            int startMargin = estimatedChildStart - (Math.min(this.orientationHelper.getDecoratedStart(view) - startLimit, 0) + startLimit);
            if (startMargin >= 0) {
                return;
            } else {
                coordinate = this.coordinate + Math.min(previousEndMargin, -startMargin);
            }
        } else {
            int childStart = this.orientationHelper.getDecoratedStart(view);
            int startMargin = childStart - this.orientationHelper.getStartAfterPadding();
            this.coordinate = childStart;
            if (startMargin <= 0) {
                return;
            }
            int estimatedChildEnd = this.orientationHelper.getDecoratedMeasurement(view) + childStart;
            int previousEndMargin = this.orientationHelper.getEndAfterPadding() - spaceChange - this.orientationHelper.getDecoratedEnd(view);
            // Example: start 0, end 1000, spaceChange -50, child from 900 to 1100.
            // previousEndMargin is -50 and endMargin is -50, so the coordinate becomes 900 -
            // min(900, 50) = 850.
            int endMargin = this.orientationHelper.getEndAfterPadding() - Math.min(0, previousEndMargin) - estimatedChildEnd;
            if (endMargin >= 0) {
                return;
            } else {
                coordinate = this.coordinate - Math.min(startMargin, -endMargin);
            }
        }
        this.coordinate = coordinate;
    }

    /**
     * -1 and Integer.MIN_VALUE act as "no position" and "no coordinate"; orientationHelper is
     * kept.
     */
    public final void reset() {
        this.position = -1;
        this.coordinate = Integer.MIN_VALUE;
        this.layoutFromEnd = false;
        this.valid = false;
    }

    @Override
    public final String toString() {
        return "AnchorInfo{mPosition=" + this.position + ", mCoordinate=" + this.coordinate + ", mLayoutFromEnd=" + this.layoutFromEnd + ", mValid=" + this.valid + "}";
    }
}
