package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

/**
 * UI work posted to the main thread, chosen by kind: 12 a local renderer is ready, 13 draws the TV
 * Online servers, 14 draws the 3D recordings.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final List items;
    public final StereoGlRenderer renderer;

    public TaskRunnable(MainActivity activity, List items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.renderer = null;
    }

    public TaskRunnable(StereoGlRenderer renderer, MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = null;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 12: {
                // The new renderer takes the current mode, zoom and colours, and the player's
                // video goes into it.
                StereoGlRenderer renderer = this.renderer;
                renderer.mode2d = activity.is3d;
                renderer.vrMode = activity.vrMode;
                renderer.zoom = activity.zoomLevel;
                activity.applyRendererSettings();
                if (activity.player != null) {
                    activity.player.setVideoSurface(renderer.videoSurface);
                }
                return;
            }
            case 13: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
