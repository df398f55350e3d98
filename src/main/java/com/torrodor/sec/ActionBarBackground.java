/*
 * Paints an action bar container's background by reading its split, stacked and plain background
 * drawables through an internals accessor and delegating to them, so this drawable holds no layers
 * of its own. Both draw and getOutline test for split mode first, so in split mode only the split
 * layer is painted or asked for an outline. Outside split mode draw paints the plain background
 * and then the stacked one on top of it, while the outline comes from the plain background alone.
 * Alpha and color filter are ignored, and opacity is reported as unknown.
 */
package com.torrodor.sec;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarContainerInternals;

public final class ActionBarBackground extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The drawables are fetched from the container on every call rather than cached, so a
        // drawable replaced on the container is picked up at the next draw.
        ActionBarContainer container = this.container;
        // When split, only the split background is drawn, and the other two are skipped.
        if (ActionBarContainerInternals.isSplit(container)) {
            Drawable splitDrawable = ActionBarContainerInternals.splitBackground(container);
            if (splitDrawable != null) {
                splitDrawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable backgroundDrawable = ActionBarContainerInternals.background(container);
        boolean skipStacked = false;
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }
        Drawable stackedDrawable = ActionBarContainerInternals.stackedBackground(container);
		
        // The stacked background is drawn over the background only when it is non-null and stacked.
        if (stackedDrawable == null || !ActionBarContainerInternals.isStacked(container)) {
			skipStacked = true;
		}
		
		if (skipStacked) {
            return;
        }
        stackedDrawable.draw(canvas);
    }

    @Override
    public final void getOutline(Outline outline) {
        ActionBarContainer container = this.container;
        // Mirrors draw: in split mode a null split background leaves the outline untouched, and
        // the plain background is not consulted.
        if (ActionBarContainerInternals.isSplit(container)) {
            if (ActionBarContainerInternals.splitBackground(container) == null) {
                return;
            }
            ActionBarContainerInternals.splitBackground(container).getOutline(outline);
            return;
        }
        Drawable backgroundDrawable = ActionBarContainerInternals.background(container);
        // A null plain background leaves the outline as the caller passed it; the stacked layer
        // never contributes to the outline, even when draw paints it.
        if (backgroundDrawable != null) {
            backgroundDrawable.getOutline(outline);
        }
    }

    @Override
    public final int getOpacity() {
        // The alpha and color filter setters below do nothing.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
