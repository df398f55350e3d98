/*
 * Keeps a ScrollbarController in step with a RecyclerView as it scrolls, writing straight into the
 * controller's public fields. Each call first decides, per axis, whether a thumb is needed. It
 * then sets the offset and length for each such axis from the view's scroll offset and range.
 * Last, it moves the controller's state to 1 when any axis scrolls and the state was 0 or 1, or to
 * 0 when neither axis scrolls.
 */
package com.torrodor.sec;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollerOnScrollListener extends RecyclerView.OnScrollListener {
    public final ScrollbarController scroller;

    public FastScrollerOnScrollListener(ScrollbarController scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
        int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        ScrollbarController scroller = this.scroller;
        int scrollThreshold = scroller.scrollThreshold;
        int verticalScrollRange = scroller.scrollView.computeVerticalScrollRange();
        int verticalLength = scroller.verticalLength;
        // An axis scrolls only when its content range exceeds the visible length and that length
        // reaches scrollThreshold.
        scroller.verticalScrollable = verticalScrollRange - verticalLength > 0 && verticalLength >= scrollThreshold;
        int horizontalScrollRange = scroller.scrollView.computeHorizontalScrollRange();
        int horizontalLength = scroller.horizontalLength;
        boolean horizontalVisible = horizontalScrollRange - horizontalLength > 0 && horizontalLength >= scrollThreshold;
        scroller.horizontalScrollable = horizontalVisible;
        boolean visible = scroller.verticalScrollable;
        if (visible || horizontalVisible) {
            if (visible) {
                float verticalExtent = verticalLength;
                // Example: length 1000, range 4000 and offset 1000 give (500 + 1000) * 1000 / 4000
                // = 375.
                scroller.verticalThumbOffset = (int) ((verticalExtent / 2.0F + verticalScrollOffset) * verticalExtent / verticalScrollRange);
                // Thumb length is length squared over range, capped at length: 1000 * 1000 / 4000
                // = 250.
                scroller.verticalThumbLength = Math.min(verticalLength, (verticalLength * verticalLength) / verticalScrollRange);
            }
            if (scroller.horizontalScrollable) {
                float horizontalExtent = horizontalLength;
                scroller.horizontalThumbOffset = (int) ((horizontalExtent / 2.0F + horizontalScrollOffset) * horizontalExtent / horizontalScrollRange);
                scroller.horizontalThumbLength = Math.min(horizontalLength, (horizontalLength * horizontalLength) / horizontalScrollRange);
            }
            int state = scroller.scrollState;
            // Any other state is left as it is while the content still scrolls.
            if (state == 0 || state == 1) {
                scroller.setState(1);
                return;
            }
            return;
        }
        if (scroller.scrollState != 0) {
            scroller.setState(0);
        }
    }
}
