package com.torrodor.sec;

import android.view.View;

/**
 * Receives content committed by an input method on behalf of the target view.
 */
public final class CommitCallback {
    public final View target;

    public CommitCallback(View target) {
        this.target = target;
    }
}
