package com.torrodor.sec;

import kotlin.jvm.functions.Function3;

/**
 * Receives frames captured from the renderer: onFrame(bitmap, width, height).
 */
public final class FrameTarget {
    public final Function3 onFrame;

    public FrameTarget(Function3 onFrame) {
        this.onFrame = onFrame;
    }
}
