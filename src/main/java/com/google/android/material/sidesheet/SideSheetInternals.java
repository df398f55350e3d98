package com.google.android.material.sidesheet;

/**
 * The package-private sizes of a SideSheetBehavior, for sheet geometry worked out outside this
 * package.
 */
public final class SideSheetInternals {
    private SideSheetInternals() {
    }

    public static int childWidth(SideSheetBehavior<?> behavior) {
        return behavior.getChildWidth();
    }

    public static int parentWidth(SideSheetBehavior<?> behavior) {
        return behavior.getParentWidth();
    }

    public static int parentInnerEdge(SideSheetBehavior<?> behavior) {
        return behavior.getParentInnerEdge();
    }

    public static int innerMargin(SideSheetBehavior<?> behavior) {
        return behavior.getInnerMargin();
    }
}
