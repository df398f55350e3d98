package com.torrodor.sec;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Where a side sheet sits and moves, worked out against the edge it is attached to.
 */
public abstract class SheetPositionDelegate {
    public abstract int expandedOffset();

    public abstract int hiddenOffset();

    public abstract int maxViewPosition();

    public abstract int minViewPosition();

    public abstract int outerEdge(View view);

    public abstract int parentEdge(CoordinatorLayout coordinatorLayout);

    public abstract int sheetEdge();

    public abstract boolean isExpandingVelocity(float velocity);

    public abstract boolean isNearHiddenEdge(View view);

    public abstract boolean isSwipeSignificant(float velocityX, float velocityY);

    public abstract int edgeMargin(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract float slideOffset(int position);

    public abstract boolean shouldHide(View view, float velocity);

    public abstract void updateMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int position, int leftMargin);
}
