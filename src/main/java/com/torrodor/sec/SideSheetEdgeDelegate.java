/*
 * Supplies a SideSheetBehavior with the geometry of one edge: the left edge when kind is 0 and the
 * right edge for any other value, and every method switches on kind. Sizes come from
 * SideSheetInternals reads of the behavior's parent width, child width, inner margin and parent
 * inner edge. The methods give the expanded and hidden offsets and the bounds a position may take.
 * They also give the fraction a position has slid open, and the velocity and edge tests that
 * choose between expanding and hiding.
 */
package com.torrodor.sec;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetInternals;

public final class SideSheetEdgeDelegate extends SheetPositionDelegate {
    /**
     * 0 selects the left-edge geometry and any other value the right edge; sheetEdge reports
     * EDGE_LEFT or EDGE_RIGHT to match.
     */
    public final int kind;
    public final SideSheetBehavior behavior;

    public SideSheetEdgeDelegate(SideSheetBehavior behavior, int kind) {
        this.kind = kind;
        this.behavior = behavior;
    }

    @Override
    public final int expandedOffset() {
        int max;
        switch (this.kind) {
            case 0:
                // Kind 0 uses parentInnerEdge + innerMargin and the other kind uses parentWidth -
                // childWidth - innerMargin, both clamped at zero. Example: 1000 - 300 - 20 gives 680.
                max = Math.max(0, SideSheetInternals.parentInnerEdge(this.behavior) + SideSheetInternals.innerMargin(this.behavior));
                break;
            default:
                max = Math.max(0, (SideSheetInternals.parentWidth(this.behavior) - SideSheetInternals.childWidth(this.behavior)) - SideSheetInternals.innerMargin(this.behavior));
                break;
        }
        return max;
    }

    @Override
    public final int hiddenOffset() {
        int offset;
        switch (this.kind) {
            case 0:
                // Kind 0 hides at -childWidth - innerMargin, below zero. The right-edge sheet hides at
                // parentWidth.
                offset = -SideSheetInternals.childWidth(this.behavior);
                offset -= SideSheetInternals.innerMargin(this.behavior);
                break;
            default:
                offset = SideSheetInternals.parentWidth(this.behavior);
                break;
        }
        return offset;
    }

    /**
     * Upper bound for the view's position: innerMargin for the left kind, parentWidth for the
     * right. With child 300 and margin 20, the left sheet ranges from -300 to 20.
     */
    @Override
    public final int maxViewPosition() {
        int position;
        switch (this.kind) {
            case 0:
                position = SideSheetInternals.innerMargin(this.behavior);
                break;
            default:
                position = SideSheetInternals.parentWidth(this.behavior);
                break;
        }
        return position;
    }

    @Override
    public final int minViewPosition() {
        int position;
        switch (this.kind) {
            case 0:
                position = -SideSheetInternals.childWidth(this.behavior);
                break;
            default:
                // The right kind's lower bound is its expanded offset, so its range runs from
                // there up to parentWidth, for example 680 to 1000.
                position = expandedOffset();
                break;
        }
        return position;
    }

    @Override
    public final int outerEdge(View view) {
        int edge;
        switch (this.kind) {
            case 0:
                // The outer edge lies one margin beyond the side facing the parent's interior. A
                // left sheet whose right is 300, with margin 20, gives 320; a right sheet whose
                // left is 680 gives 660.
                edge = view.getRight() + SideSheetInternals.innerMargin(this.behavior);
                break;
            default:
                edge = view.getLeft() - SideSheetInternals.innerMargin(this.behavior);
                break;
        }
        return edge;
    }

    @Override
    public final int parentEdge(CoordinatorLayout coordinatorLayout) {
        switch (this.kind) {
            case 0:
                // Returns the parent's own left or right coordinate, matching the edge the sheet
                // is attached to.
                return coordinatorLayout.getLeft();
            default:
                return coordinatorLayout.getRight();
        }
    }

    @Override
    public final int sheetEdge() {
        int edge;
        switch (this.kind) {
            case 0:
                edge = SideSheetBehavior.EDGE_LEFT;
                break;
            default:
                edge = SideSheetBehavior.EDGE_RIGHT;
                break;
        }
        return edge;
    }

    @Override
    public final boolean isExpandingVelocity(float velocity) {
        switch (this.kind) {
            case 0:
                // A rightward (positive) velocity expands the left sheet and a leftward (negative)
                // one expands the right sheet; zero expands neither.
                return velocity > 0.0f;
            default:
                return velocity < 0.0f;
        }
    }

    @Override
    public final boolean isNearHiddenEdge(View view) {
        boolean nearHidden = true;
        switch (this.kind) {
            case 0:
                // Kind 0 compares the right edge with (expandedOffset() - hiddenOffset()) / 2. The
                // other kind compares the left edge with the midpoint of expandedOffset() and
                // parentWidth.
                if (view.getRight() >= (expandedOffset() - hiddenOffset()) / 2) {
                    // Example: expanded 0 and hidden -320 give a threshold of 160, so a right edge
                    // of 200 means the sheet is not near hidden.
                    nearHidden = false;
                }
                break;
            default:
                // Example: expanded 680 and parentWidth 1000 give 840, so a left edge at 800 is
                // not near hidden and one at 900 is.
                if (view.getLeft() <= (expandedOffset() + SideSheetInternals.parentWidth(this.behavior)) / 2) {
                    nearHidden = false;
                }
                break;
        }
        return nearHidden;
    }

    @Override
    public final boolean isSwipeSignificant(float velocityX, float velocityY) {
        switch (this.kind) {
            case 0:
                // Both kinds apply the same test and ignore direction: horizontal speed must beat
                // vertical speed and exceed 500. So -600 against 100 counts, while 400 does not.
                return Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 500;
            default:
                return Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 500;
        }
    }

    @Override
    public final int edgeMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.kind) {
            case 0:
                // Returns the margin on the attached side: leftMargin for the left kind,
                // rightMargin otherwise.
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final float slideOffset(int position) {
        switch (this.kind) {
            case 0:
                float hidden = hiddenOffset();
                // For kind 0, hiddenOffset() maps to 0 and expandedOffset() to 1. Example: hidden
                // -320, expanded 0, position -160 gives 0.5. For the other kind, parentWidth maps to 0,
                // so parentWidth 1000, expanded 680, position 840 gives 0.5.
                return (position - hidden) / (expandedOffset() - hidden);
            default:
                float parentWidth = SideSheetInternals.parentWidth(this.behavior);
                return (parentWidth - position) / (parentWidth - expandedOffset());
        }
    }

    @Override
    public final boolean shouldHide(View view, float velocity) {
        float edge;
        float abs;
        switch (this.kind) {
            case 0:
                edge = view.getLeft();
                // The edge is projected by the hide friction times velocity, and the sheet hides when the
                // absolute result exceeds 0.5.
                abs = Math.abs((this.behavior.getHideFriction() * velocity) + edge);
                break;
            default:
                edge = view.getRight();
                abs = Math.abs((this.behavior.getHideFriction() * velocity) + edge);
                break;
        }
        // Example: hide friction 0.1, velocity -100 and edge 10 give |-10 + 10| = 0, so the sheet
        // is not hidden; velocity 100 gives 20, which hides it.
        if (abs > 0.5f) {
            return true;
        }
        return false;
    }

    @Override
    public final void updateMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int position, int leftMargin) {
        switch (this.kind) {
            case 0:
                // Margins change only while position is at most parentWidth; past that the params stay
                // as they were. The right margin becomes parentWidth minus position, e.g. 1000 - 840 =
                // 160.
                if (position <= SideSheetInternals.parentWidth(this.behavior)) {
                    // The left kind stores the margin the caller passes instead of deriving it
                    // from position.
                    marginLayoutParams.leftMargin = leftMargin;
                    return;
                }
                return;
            default:
                int parentWidth = SideSheetInternals.parentWidth(this.behavior);
                if (position <= parentWidth) {
                    marginLayoutParams.rightMargin = parentWidth - position;
                    return;
                }
                return;
        }
    }
}
