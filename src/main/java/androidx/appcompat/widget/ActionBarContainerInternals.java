package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;

/**
 * The package-private backgrounds and flags of an ActionBarContainer, for drawing it from outside
 * this package.
 */
public final class ActionBarContainerInternals {
    private ActionBarContainerInternals() {
    }

    public static Drawable background(ActionBarContainer container) {
        return container.mBackground;
    }

    public static Drawable stackedBackground(ActionBarContainer container) {
        return container.mStackedBackground;
    }

    public static Drawable splitBackground(ActionBarContainer container) {
        return container.mSplitBackground;
    }

    public static boolean isSplit(ActionBarContainer container) {
        return container.mIsSplit;
    }

    public static boolean isStacked(ActionBarContainer container) {
        return container.mIsStacked;
    }
}
