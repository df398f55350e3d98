package com.torrodor.sec;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets together with the per-type insets a builder set on them (overrides, indexed as
 * WindowInsetsBuilderBase.pendingInsets).
 */
public final class WindowInsetsState {
    public final WindowInsetsCompat insets;
    public Insets[] overrides;

    public WindowInsetsState(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    /**
     * view, when given, supplies the root window insets.
     */
    public static WindowInsetsState fromPlatform(View view, WindowInsets insets) {
        return new WindowInsetsState(WindowInsetsCompat.toWindowInsetsCompat(insets, view));
    }

    public WindowInsets toPlatformInsets() {
        return this.insets.toWindowInsets();
    }

    public void setOverrides(Insets[] overrides) {
        this.overrides = overrides;
    }
}
