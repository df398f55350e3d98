package com.torrodor.sec;

import android.view.WindowInsets;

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
        EdgeInsets[] insetsArr = this.pendingInsets;
        state.impl.setOverrides(insetsArr);
        return state;
    }

    /**
     * Each setter converts to platform insets and writes straight into the builder.
     */
    @Override
    public void setStableInsets(EdgeInsets insets) {
        WindowInsetsCompatApi.setStableInsets(builder, insets.toPlatform());
    }

    @Override
    public void setSystemGestureInsets(EdgeInsets insets) {
        WindowInsetsCompatApi.setSystemGestureInsets(builder, insets.toPlatform());
    }

    @Override
    public void setTappableElementInsets(EdgeInsets insets) {
        WindowInsetsCompatApi.setTappableElementInsets(builder, insets.toPlatform());
    }

    @Override
    public void setSystemWindowInsets(EdgeInsets insets) {
        WindowInsetsCompatApi.setSystemWindowInsets(builder, insets.toPlatform());
    }

    @Override
    public void setMandatorySystemGestureInsets(EdgeInsets insets) {
        WindowInsetsCompatApi.setMandatorySystemGestureInsets(builder, insets.toPlatform());
    }
}
