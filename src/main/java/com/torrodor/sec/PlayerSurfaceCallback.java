/*
 * Ties the activity's local renderer to the lifetime of a SurfaceView's surface, acting only while
 * the activity has no playbackController. On creation it starts the renderer on the new surface
 * with a size of at least 1920 by 1080. On destruction it releases activity.renderer and clears
 * the field. Size changes are ignored.
 */
package com.torrodor.sec;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    public final MainActivity activity;
    public final SurfaceView surfaceView;

    public PlayerSurfaceCallback(MainActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (this.activity.playbackController == null) {
            Surface surface = holder.getSurface();
            Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
            SurfaceView view = this.surfaceView;
            int width = view.getWidth();
            // Each dimension is raised to its floor separately: a 1280 x 720 view gives 1920 x
            // 1080, and a 2560 x 720 view gives 2560 x 1080.
            if (width < 1920) {
                width = 1920;
            }
            int height = view.getHeight();
            if (height < 1080) {
                height = 1080;
            }
            this.activity.startLocalRenderer(surface, width, height);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (this.activity.playbackController == null) {
            StereoGlRenderer renderer = this.activity.renderer;
            if (renderer != null) {
                renderer.release();
            }

            // The field is cleared even when it was already null, so a later surface starts with
            // no renderer.
            this.activity.renderer = null;
        }
    }
}
