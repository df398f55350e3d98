/*
 * Static helpers that walk a view tree to find views tagged with an AnimationTag and act on their
 * AnimationCallback. resetTranslation, dispatchProgress and applyAnimationOffset stop descending
 * at the first tagged view on each branch. saveInsetsOffsets also descends into the children of
 * tagged views. Vertical offsets rely on order: saveInsetsOffsets records startY first, and
 * applyAnimationOffset later compares it with the current screen position.
 */
package com.torrodor.sec;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.suite3d.magic.demo.R;

import java.util.List;

public final class WindowInsetsAnimationHelper extends InsetsAnimationBase {

    public static final PathInterpolator OVERSHOOT_INTERPOLATOR;
    public static final FastOutLinearInInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR;
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR;

    static {
        // Control points (0, 1.1) and (0, 1.0) let the curve rise slightly above 1 before
        // settling.
        OVERSHOOT_INTERPOLATOR = new PathInterpolator(0.0f, 1.1f, 0.0f, 1.0f);
        FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();
        DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    }

    public WindowInsetsAnimationHelper(int types, Interpolator interpolator, long durationMillis) {
        super(types, interpolator, durationMillis);

    }

    /**
     * Clears the Y translation on the callback's tracked view; views below a tagged view are not
     * visited.
     */
    public static void resetTranslation(final View view) {

    AnimationCallback callback = getAnimationCallback(view);
        if (callback != null) {

            callback.view.setTranslationY(0f);
            return;
        }

        if (view instanceof ViewGroup) {

    ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {

                resetTranslation(group.getChildAt(i));
            }
        }
    }

    
    /**
     * recordedRecursively tells descendants that a callback above them has already recorded
     * startY. The flag is local to each branch, so sibling subtrees are unaffected. Every tagged
     * view found still has its insets set.
     */
    public static void saveInsetsOffsets(
            final View view, final WindowInsets rootInsets, boolean recordedRecursively) {

        AnimationCallback callback = getAnimationCallback(view);
        if (callback != null) {
            callback.insets = rootInsets;

            // Only the outermost callback records its view's starting on-screen Y.
            if (!recordedRecursively) {

                View trackedView = callback.view;
                int[] location = callback.location;
                trackedView.getLocationOnScreen(location);
                recordedRecursively = true;
                callback.startY = location[1];
            }
        }

        if (view instanceof ViewGroup) {

    ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {

                saveInsetsOffsets(group.getChildAt(i), rootInsets, recordedRecursively);
            }
        }
    }

    /**
     * Hands the insets and running animations to the first callback found on each branch and
     * returns; untagged leaves are ignored.
     */
    public static void dispatchProgress(
            final View view,
            final WindowInsetsCompat rootInsets,
            final List runningAnimations) {

        AnimationCallback callback = getAnimationCallback(view);
        if (callback != null) {

            callback.onProgress(rootInsets, runningAnimations);
            return;
        }

        if (view instanceof ViewGroup) {

    ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {

                dispatchProgress(group.getChildAt(i), rootInsets, runningAnimations);
            }
        }
    }


    public static void applyAnimationOffset(
            final View view, final WindowInsetsAnimationCompat animation) {

        AnimationCallback callback = getAnimationCallback(view);
        if (callback != null) {

            View trackedView = callback.view;
            int[] location = callback.location;
            trackedView.getLocationOnScreen(location);
            int locationOnScreenY = location[1];
            // The offset is how far the view has moved up since startY was saved: startY 1200 and
            // a current Y of 900 give a translation of 300.
            callback.offsetY = callback.startY - locationOnScreenY;

            trackedView.setTranslationY(callback.offsetY);
            return;
        }

        if (view instanceof ViewGroup) {

    ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {

                applyAnimationOffset(group.getChildAt(i), animation);
            }
        }
    }


    /**
     * A view carrying a tag under tag_on_apply_window_listener gets the insets back unchanged, and
     * onApplyWindowInsets is not called on it. Any other view applies them itself, and its result
     * is returned.
     */
    public static WindowInsets dispatchApplyInsets(final View view, final WindowInsets insets) {
        Object listener = view.getTag(R.id.tag_on_apply_window_listener);
        if (listener != null) {

            return insets;
        } else {

            return view.onApplyWindowInsets(insets);
        }

    }

    /**
     * Returns null when the tag is absent or is not an AnimationTag.
     */
    public static AnimationCallback getAnimationCallback(final View view) {

    AnimationTag tag = view.getTag(R.id.tag_window_insets_animation_callback) instanceof AnimationTag
                ? (AnimationTag) view.getTag(R.id.tag_window_insets_animation_callback)
                : null;
        if (tag != null) {
            return tag.callback;
        } else {

            return null;
        }
    }
}
