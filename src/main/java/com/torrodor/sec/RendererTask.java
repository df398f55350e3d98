package com.torrodor.sec;

/**
 * Work run on the renderer's GL thread, chosen by kind.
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
            default: {
                return;
            }
        }
    }
}
