package com.torrodor.sec;

/**
 * The view tag that carries a view's window-insets animation callback.
 */
public final class AnimationTag {
    public final AnimationCallback callback;

    public AnimationTag(AnimationCallback callback) {
        this.callback = callback;
    }
}
