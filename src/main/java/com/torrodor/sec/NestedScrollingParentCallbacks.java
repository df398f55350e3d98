/*
 * Callbacks a nested-scrolling parent receives about a child's scroll: start, acceptance,
 * pre-scroll, scroll and stop, each tagged with an input type.
 */
package com.torrodor.sec;

import android.view.View;

public interface NestedScrollingParentCallbacks {
    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    boolean onStartNestedScroll(View child, View target, int axes, int type);

    void onStopNestedScroll(int type, View target);
}
