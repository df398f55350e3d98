/*
 * Runs one depth-estimation pass on a frame bitmap and hands the stereo result to the renderer.
 * The new depth map is blended with the last one kept in the activity, stored back as the new last
 * map, turned into a left and right pair and set as the renderer's pending frame. The task always
 * clears the activity's busy flag and recycles the bitmap when it finishes, whether it succeeded,
 * failed or found no engine, so the bitmap must not be used after submitting it.
 */
package com.torrodor.sec;

import android.graphics.Bitmap;
import android.util.Log;

import com.torrodor.depth.DepthEngine;
import com.torrodor.rayneo.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

public final class DepthInferenceTask implements Runnable {
    public final MainActivity activity;
    public final Bitmap bitmap;
    public final int width;
    public final int height;

    public DepthInferenceTask(MainActivity activity, Bitmap bitmap, int width, int height) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        float[] out;
        MainActivity mainActivity = this.activity;
        AtomicBoolean busy = mainActivity.busy;
        Bitmap bitmap = this.bitmap;
        int width = this.width;
        int height = this.height;
        try {
            DepthEngine engine = mainActivity.depthEngine;
            if (engine != null) {
                float[] depth = engine.depth(bitmap, width, height);
                AtomicReference lastDepth = mainActivity.lastDepthMap;
                float[] previous = (float[]) lastDepth.get();
                // Smooth the new depth map with the previous one
                if (previous != null && previous.length == depth.length) {
                    float[] blended = new float[depth.length];
                    int length = depth.length;
                    for (int i = 0; i < length; i++) {
                        // Each value keeps 65% of the old one: old 1.0 and new 0.0 give 0.65. A
                        // size change skips blending and starts again from the raw map.
                        blended[i] = (previous[i] * 0.65f) + (depth[i] * 0.35f);
                    }
                    out = blended;
                } else {
                    out = depth;
                }
                lastDepth.set(out);
                StereoSettings settings = mainActivity.stereoConfig;
                ShadowMap shadowMap = AppUtils.buildShadowMap(out, width, height, settings);
                StereoGlRenderer stereoGlRenderer = mainActivity.renderer;
                if (stereoGlRenderer != null) {
                    stereoGlRenderer.pendingFrame.set(new Pair(shadowMap.left, shadowMap.right));
                }
            }
        } catch (Throwable e) {
            // Any failure, even an Error, is only logged, so the finally block still releases the
            // frame.
            Log.w("M3D-RayNeoMain", "Error en inferencia de profundidad: " + e.getMessage());
        } finally {
            bitmap.recycle();
            busy.set(false);
        }
    }
}
