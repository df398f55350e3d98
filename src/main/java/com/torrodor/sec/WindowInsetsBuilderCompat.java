/*
 * Adapts the platform WindowInsets.Builder to the WindowInsetsBuilderBase contract. Each setter
 * converts androidx Insets to platform insets and stores them on the wrapped builder, and build
 * turns the platform result into a WindowInsetsState.
 */
package com.torrodor.sec;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsBuilderCompat extends WindowInsetsBuilderBase {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderCompat() {
        builder = new WindowInsets.Builder();
    }

    public WindowInsetsBuilderCompat(WindowInsetsState windowInsetsState) {
        super(windowInsetsState);
        WindowInsets platformInsets = windowInsetsState.toPlatformInsets();
        // When the source state yields no platform insets, the builder starts empty instead of
        // copying them.
        builder = platformInsets != null ? new WindowInsets.Builder(platformInsets) : new WindowInsets.Builder();
    }

    @Override
    public WindowInsetsState build() {
        // applyPendingInsets runs before the platform build; the built state then also receives
        // pendingInsets as overrides.
        applyPendingInsets();
        WindowInsetsState state = WindowInsetsState.fromPlatform(null, builder.build());
        state.setOverrides(this.pendingInsets);
        return state;
    }

    @Override
    public void setStableInsets(Insets insets) {
        builder.setStableInsets(insets.toPlatformInsets());
    }

    @Override
    public void setSystemGestureInsets(Insets insets) {
        builder.setSystemGestureInsets(insets.toPlatformInsets());
    }

    @Override
    public void setTappableElementInsets(Insets insets) {
        builder.setTappableElementInsets(insets.toPlatformInsets());
    }

    @Override
    public void setSystemWindowInsets(Insets insets) {
        builder.setSystemWindowInsets(insets.toPlatformInsets());
    }

    @Override
    public void setMandatorySystemGestureInsets(Insets insets) {
        builder.setMandatorySystemGestureInsets(insets.toPlatformInsets());
    }
}
