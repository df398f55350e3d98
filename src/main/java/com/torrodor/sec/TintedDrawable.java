/*
 * Paints the shape held in a TintedDrawableState as a path that fills the drawable's bounds.
 * draw() rebuilds the path only while dirty is set, and onBoundsChange sets it, so a resize costs
 * one path computation at the next draw instead of one per draw. Colour, alpha, style and stroke
 * width are read from the state on every draw. setAlpha writes into that state, so any drawable
 * built on the same state object sees the new alpha.
 */
package com.torrodor.sec;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearancePathProvider;

/**
 * Draws the state's shape over its bounds in the state's tint, paint style, stroke width and alpha.
 * dirty marks the shape's outline for rebuilding before the next draw.
 */
public class TintedDrawable extends Drawable {
    public final TintedDrawableState state;
    /**
     * Starts false and the path starts empty, so nothing is drawn until onBoundsChange has run
     * once.
     */
    public boolean dirty;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TintedDrawable(TintedDrawableState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.dirty) {
            this.path.reset();
            ShapeAppearancePathProvider.getInstance().calculatePath(this.state.shape, 1.0f, new RectF(getBounds()), this.path);
            this.dirty = false;
        }
        // A null tint paints colour 0, transparent black; otherwise the colour for the current
        // state set, falling back to the default colour.
        int color = this.state.tint == null ? 0 : this.state.tint.getColorForState(getState(), this.state.tint.getDefaultColor());
        this.paint.setColor(color);
        // Must come after setColor, because setColor also overwrites the paint's alpha with the
        // colour's own alpha.
        this.paint.setAlpha(this.state.alpha);
        this.paint.setStyle(this.state.style);
        this.paint.setStrokeWidth(this.state.strokeWidth);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.dirty = true;
        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.state.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported whatever the colour or alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return this.state;
    }
}
