package com.torrodor.sec;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

/**
 * Draws the background from fields of the ActionBarContainer; it keeps no state of its own.
 */
public final class ActionBarBackground extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public final void draw(Canvas canvas) {
        ActionBarContainer container = this.container;
        // When g is set, only f is drawn, and d and e are skipped.
        if (container.g) {
            Drawable splitDrawable = container.f;
            if (splitDrawable != null) {
                splitDrawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable backgroundDrawable = container.d;
        boolean skipStacked = false;
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }
        Drawable stackedDrawable = container.e;
		
        // e is drawn over d only when it is non-null and h is true.
        if (stackedDrawable == null || !container.h) {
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
        if (container.g) {
            if (container.f == null) {
                return;
            }
            container.d.getOutline(outline);
            return;
        }
        Drawable backgroundDrawable = container.d;
        if (backgroundDrawable != null) {
            backgroundDrawable.getOutline(outline);
        }
    }

    @Override
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, and the alpha and color filter setters below do nothing.
        return 0;
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
