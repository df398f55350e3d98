/*
 * Receives the StereoGlRenderer once it is ready. It stores the renderer on the activity, posts a
 * TaskRunnable to mainHandler and, unless restoring, posts a RendererTask onto the renderer's GL
 * handler; it returns Unit.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerReadyCallback implements Function1 {
    public final MainActivity activity;
    public final boolean restoring;

    public PlayerReadyCallback(MainActivity mainActivity, boolean restoring) {
        this.activity = mainActivity;
        this.restoring = restoring;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object ready) {
        StereoGlRenderer stereoGlRenderer = (StereoGlRenderer) ready;
        Intrinsics.checkNotNullParameter(stereoGlRenderer, "r");
        MainActivity mainActivity = this.activity;
        mainActivity.renderer = stereoGlRenderer;
        mainActivity.mainHandler.post(new TaskRunnable(stereoGlRenderer, mainActivity, 12));
        // When restoring, only the activity-side task runs and the GL-thread task is skipped.
        if (!this.restoring) {
            stereoGlRenderer.glHandler.post(new RendererTask(stereoGlRenderer, 0));
        }
        return Unit.INSTANCE;
    }
}
