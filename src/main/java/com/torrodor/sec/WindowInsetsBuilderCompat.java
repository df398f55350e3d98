package com.torrodor.sec;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsBuilderCompat extends WindowInsetsBuilderBase {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderCompat() {
        builder = WindowInsetsCompatApi.newInsetsBuilder();
    }

    /**
     * Starts from a copy of the state's platform insets when it has them, otherwise from an empty
     * builder.
     */
    public WindowInsetsBuilderCompat(WindowInsetsState windowInsetsState) {
        super(windowInsetsState);
        WindowInsets platformInsets = windowInsetsState.toPlatformInsets();
        builder = platformInsets != null ? WindowInsetsCompatApi.copyInsetsBuilder(platformInsets) : WindowInsetsCompatApi.newInsetsBuilder();
    }

    @Override
    public WindowInsetsState build() {
        // Pending insets must reach the builder before build(). The same array is then set as
        // overrides on the result.
        applyPendingInsets();
        WindowInsetsState state = WindowInsetsState.fromPlatform(null, builder.build());
        state.setOverrides(this.pendingInsets);
        return state;
    }

    /**
     * Each setter converts to platform insets and writes straight into the builder.
     */
    @Override
    public void setStableInsets(Insets insets) {
        WindowInsetsCompatApi.setStableInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemGestureInsets(Insets insets) {
        WindowInsetsCompatApi.setSystemGestureInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setTappableElementInsets(Insets insets) {
        WindowInsetsCompatApi.setTappableElementInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemWindowInsets(Insets insets) {
        WindowInsetsCompatApi.setSystemWindowInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setMandatorySystemGestureInsets(Insets insets) {
        WindowInsetsCompatApi.setMandatorySystemGestureInsets(builder, insets.toPlatformInsets());
    }
}
