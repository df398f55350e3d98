package com.torrodor.sec;

/**
 * Work run on the renderer's GL thread, chosen by kind: 0 clears the output on a fresh start,
 * 1 draws the newest video frame, 2 sets up EGL and reports ready, 3 frees everything.
 */
public final class RendererTask implements Runnable {
    public final int kind;
    public final StereoGlRenderer renderer;

    public RendererTask(StereoGlRenderer renderer, int kind) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.renderer.clear();
                return;
            }
            case 1: {
                this.renderer.drawFrame();
                return;
            }
            case 2: {
                this.renderer.setUp();
                return;
            }
            case 3: {
                this.renderer.tearDown();
                return;
            }
            default: {
                return;
            }
        }
    }
}
