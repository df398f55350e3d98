package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import kotlin.Pair;

/**
 * Runnable that rebuilds the two float arrays from a slice of floatData and hands them to the
 * renderer as one pending frame.
 */
public final class MatrixUpdateTask implements Runnable {
    public final MainActivity activity;
    public final float[] floatData;
    public final int offset;
    public final int count;
    public final StereoGlRenderer holder;

    public MatrixUpdateTask(MainActivity activity, float[] floatData, int offset, int count, StereoGlRenderer holder) {
        this.activity = activity;
        this.floatData = floatData;
        this.offset = offset;
        this.count = count;
        this.holder = holder;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        AppUtils appUtils = mainActivity.shadowMapBuilder;
        StereoSettings settings = mainActivity.stereoConfig;
        appUtils.getClass();
        ShadowMap shadowMap = AppUtils.buildShadowMap(this.floatData, this.offset, this.count, settings);

        float[] leftMap = shadowMap.left;
        float[] rightMap = shadowMap.right;

        // Both maps go into a single Pair in one set call, so a reader never pairs the
        // left map of one build with the right map of another.
        this.holder.pendingFrame.set(new Pair(leftMap, rightMap));
    }
}
