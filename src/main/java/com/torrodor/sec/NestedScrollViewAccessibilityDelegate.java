/*
 * Accessibility delegate whose behavior is chosen by the kind passed in. Kinds 0 and 2 strip
 * collection info from a node and kind 1 marks it not scrollable, each after the base class's
 * delegate fills the node. Kind 3, the only kind the event and action overrides treat specially,
 * describes a NestedScrollView as a ScrollView, reports its scroll position and range, offers the
 * scroll actions that can move it and performs page scrolls. Any other kind gets the same node
 * info as kind 3. All of the NestedScrollView handling depends on getScrollRange.
 */
package com.torrodor.sec;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    /**
     * Fixed at construction; every override switches on it.
     */
    public final int kind;

    public NestedScrollViewAccessibilityDelegate(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.kind) {
            case 3:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                // The cast expects kind 3 to be attached only to a NestedScrollView; any other
                // view fails with ClassCastException.
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                accessibilityEvent.setClassName(ScrollView.class.getName());
                accessibilityEvent.setScrollable(getScrollRange(nestedScrollView) > 0);
                accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
                accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
                accessibilityEvent.setMaxScrollX(nestedScrollView.getScrollX());
                accessibilityEvent.setMaxScrollY(getScrollRange(nestedScrollView));
                return;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        switch (this.kind) {
            case 0: {
                AccessibilityNodeInfo info = nodeInfo.unwrap();
                // The base delegate fills the node first so that the change below overrides what
                // it set.
                this.delegate.onInitializeAccessibilityNodeInfo(view, info);
                info.setCollectionInfo(null);
                return;
            }
            case 1: {
                AccessibilityNodeInfo info = nodeInfo.unwrap();
                this.delegate.onInitializeAccessibilityNodeInfo(view, info);
                info.setScrollable(false);
                return;
            }
            case 2: {
                AccessibilityNodeInfo info = nodeInfo.unwrap();
                this.delegate.onInitializeAccessibilityNodeInfo(view, info);
                info.setCollectionInfo(null);
                return;
            }
            default: {
                AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.unwrap();
                this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                nodeInfo.setClassName(ScrollView.class.getName());
                // A disabled view, or one whose content fits, gets only the class name and no
                // scroll actions.
                if (nestedScrollView.isEnabled()) {
                    int scrollRange = getScrollRange(nestedScrollView);
                    if (scrollRange > 0) {
                        accessibilityNodeInfo.setScrollable(true);
                        // Actions follow the position: with range 500, scrollY 0 offers only
                        // forward and down, 500 only backward and up, and 250 all four.
                        if (nestedScrollView.getScrollY() > 0) {
                            nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                            nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
                        }
                        if (nestedScrollView.getScrollY() < scrollRange) {
                            nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                            nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        switch (this.kind) {
            case 3:
                // The base handling goes first; the page scroll below runs only when it declines.
                boolean handled = super.performAccessibilityAction(view, action, arguments);
                if (!handled) {
                    NestedScrollView nestedScrollView = (NestedScrollView) view;
                    if (nestedScrollView.isEnabled()) {
                        Rect rect = new Rect();
                        int height = nestedScrollView.getHeight();
                        // When the view is untransformed and partly on screen, a page is its
                        // visible height rather than its full height.
                        if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
                            height = rect.height();
                        }
                        // Scroll forward and scroll down both move one page down
                        if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD && action != android.R.id.accessibilityActionScrollDown) {
                            // Anything other than scroll up or scroll backward is left
                            // unhandled.
                            if (!(action == android.R.id.accessibilityActionScrollUp || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)) {
                                return false;
                            }
                            // One page up, stopping at the top: a visible height of 1000 with
                            // padding 50 above and below gives a 900 page, so scrollY 200 moves to
                            // 0.
                            int scrollY = (nestedScrollView.getScrollY() - ((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop()));
                            int max = Math.max(scrollY, 0);
                            // Already at the top: nothing scrolls and the action counts as
                            // unhandled.
                            if (max == nestedScrollView.getScrollY()) {
                                return false;
                            }
                            // The horizontal delta also brings X back to 0.
                            nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), max - nestedScrollView.getScrollY());
                            return true;
                        }
                        int scrollDownY = (nestedScrollView.getScrollY() + ((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop()));
                        // One page down, stopping at the end of the range: with the 900 page,
                        // scrollY 200 and range 1500 move to 1100.
                        int min = Math.min(scrollDownY, getScrollRange(nestedScrollView));
                        if (min == nestedScrollView.getScrollY()) {
                            return false;
                        }
                        nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY());
                        return true;
                    }
                }
                // A disabled view falls through here with the base result, which is false.
                return handled;
            default:
                return super.performAccessibilityAction(view, action, arguments);
        }
    }

    /**
     * How far the view scrolls: its child's height with margins less the height inside the
     * padding, never below 0, and 0 without a child.
     */
    private static int getScrollRange(NestedScrollView view) {
        if (view.getChildCount() == 0) {
            return 0;
        }
        View child = view.getChildAt(0);
        // The child's params must be FrameLayout.LayoutParams or this cast fails. Example: a child
        // 2000 tall with no margins in a 1000 view with 50 padding on each side gives 2000 - 900 =
        // 1100.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        int childSize = child.getHeight() + params.topMargin + params.bottomMargin;
        return Math.max(0, childSize - (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()));
    }
}
