package androidx.recyclerview.widget;

/**
 * The package-private RecyclerView state that a prefetch registry outside this package reads and
 * updates.
 */
public final class PrefetchInternals {
    private PrefetchInternals() {
    }

    public static boolean hasPendingUpdates(RecyclerView view) {
        return view.mAdapterHelper.hasPendingUpdates();
    }

    public static RecyclerView.State state(RecyclerView view) {
        return view.mState;
    }

    public static int maxCountObserved(RecyclerView.LayoutManager layout) {
        return layout.mPrefetchMaxCountObserved;
    }

    public static void setMaxCountObserved(RecyclerView.LayoutManager layout, int count) {
        layout.mPrefetchMaxCountObserved = count;
    }

    public static void setMaxObservedInInitialPrefetch(RecyclerView.LayoutManager layout, boolean nested) {
        layout.mPrefetchMaxObservedInInitialPrefetch = nested;
    }

    public static void updateViewCacheSize(RecyclerView view) {
        view.mRecycler.updateViewCacheSize();
    }
}
