package com.torrodor.sec;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Moves view with the keyboard: offsetY is where the view starts, relative to the place it is laid
 * out at, and the offset shrinks to 0 as the keyboard animation runs. startY is the on-screen Y
 * recorded before the animation, insets the root insets last dispatched.
 */
public class AnimationCallback extends WindowInsetsAnimationCompat.Callback {
    public final View view;
    public final int[] location = new int[2];
    public WindowInsets insets;
    public int startY;
    public int offsetY;

    public AnimationCallback(View view) {
        super(DISPATCH_MODE_STOP);
        this.view = view;
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        for (WindowInsetsAnimationCompat animation : runningAnimations) {
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                this.view.setTranslationY(this.offsetY * (1f - animation.getInterpolatedFraction()));
                break;
            }
        }
        return insets;
    }
}
