/*
 * Collects the positions that a RecyclerView LayoutManager asks to prefetch, as pairs of layout
 * position and pixel distance in one growing int array. collectPrefetchPositions clears the
 * previous pass and asks the layout manager for either initial or adjacent positions. The layout
 * manager fills the array back through addPosition. If the count is the highest seen so far, the
 * pass then records it and resizes the view cache.
 */
package com.torrodor.sec;

import androidx.recyclerview.widget.PrefetchInternals;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class PrefetchRegistry implements RecyclerView.LayoutManager.LayoutPrefetchRegistry {
    public int count;
    public int dx;
    public int dy;
    // Stored as (layout position, pixel distance) pairs.
    public int[] positions;

    public final void addPosition(int layoutPosition, int pixelDistance) {
        if (layoutPosition < 0) {
            throw new IllegalArgumentException("Layout positions must be non-negative");
        }
        if (pixelDistance < 0) {
            throw new IllegalArgumentException("Pixel distance must be non-negative");
        }
        // Each entry takes two slots, so entry n starts at index 2n.
        int index = this.count * 2;
        int[] oldPositions = this.positions;
        if (oldPositions == null) {
            // The first allocation holds two pairs. Unused slots are -1.
            int[] newPositions = new int[4];
            this.positions = newPositions;
            Arrays.fill(newPositions, -1);
        } else if (index >= oldPositions.length) {
            // The array doubles when full. Example: count 2 gives index 4 on a length-4 array, so
            // a length-8 array is made and the old 4 slots are copied.
            int[] grownPositions = new int[this.count * 4];
            this.positions = grownPositions;
            System.arraycopy(oldPositions, 0, grownPositions, 0, oldPositions.length);
        }
        int[] currentPositions = this.positions;
        currentPositions[index] = layoutPosition;
        currentPositions[index + 1] = pixelDistance;
        this.count++;
    }

    public final void collectPrefetchPositions(RecyclerView recyclerView, boolean nested) {
        // Only the count and the slot values are reset; the array keeps its size for reuse.
        this.count = 0;
        int[] currentPositions = this.positions;
        if (currentPositions != null) {
            Arrays.fill(currentPositions, -1);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no adapter, no layout manager or prefetch turned off, the pass ends with a count of
        // 0.
        if (recyclerView.getAdapter() == null || layoutManager == null || !layoutManager.isItemPrefetchEnabled()) {
            return;
        }
        // A nested pass requests initial positions for the whole adapter. Otherwise adjacent
        // positions are requested along the stored dx and dy scroll deltas. Either way, pending
        // updates skip collection.
        if (nested) {
            if (!PrefetchInternals.hasPendingUpdates(recyclerView)) {
                layoutManager.collectInitialPrefetchPositions(recyclerView.getAdapter().getItemCount(), this);
            }
        } else if (!recyclerView.hasPendingAdapterUpdates()) {
            layoutManager.collectAdjacentPrefetchPositions(this.dx, this.dy, PrefetchInternals.state(recyclerView), this);
        }
        int collected = this.count;
        if (collected > PrefetchInternals.maxCountObserved(layoutManager)) {
            PrefetchInternals.setMaxCountObserved(layoutManager, collected);
            PrefetchInternals.setMaxObservedInInitialPrefetch(layoutManager, nested);
            PrefetchInternals.updateViewCacheSize(recyclerView);
        }
    }
}
