/*
 * Forwards animation calls to a view's ViewPropertyAnimator while reaching the view only through a
 * WeakReference, so the wrapper does not keep the view alive. Each method does nothing once the
 * view has been collected.
 */
package com.torrodor.sec;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {
    public final WeakReference viewRef;

    public ViewAnimatorWrapper(View view) {
        this.viewRef = new WeakReference(view);
    }

    /**
     * Only sets the target value; the ViewPropertyAnimator starts the animation on its own.
     */
    public final void setAlpha(float alpha) {
        View view = (View) this.viewRef.get();
        if (view != null) view.animate().alpha(alpha);
    }

    public final void cancel() {
        View view = (View) this.viewRef.get();
        if (view != null) view.animate().cancel();
    }

    public final void setDuration(long duration) {
        View view = (View) this.viewRef.get();
        if (view != null) view.animate().setDuration(duration);
    }

    public final void setListener(ViewPropertyAnimatorListener callback) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            // A non-null callback is adapted through ViewAnimatorListenerBridge; null removes the
            // animator's current listener.
            if (callback != null) {
                view.animate().setListener(new ViewAnimatorListenerBridge(callback, view, 1));
            } else {
                view.animate().setListener(null);
            }
        }
    }

    public final void setTranslationY(float translationY) {
        View view = (View) this.viewRef.get();
        if (view != null) view.animate().translationY(translationY);
    }
}
