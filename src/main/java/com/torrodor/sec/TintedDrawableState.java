/*
 * Constant state shared by drawable instances, holding tint lists, tint mode, alpha, scale,
 * offsets, paint style, stroke width, shape and elevation overlay. newDrawable creates a
 * TintedDrawable from this state, and the copy constructor builds a separate state from an
 * existing one.
 */
package com.torrodor.sec;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.shape.ShapeAppearanceModel;

public class TintedDrawableState extends Drawable.ConstantState {
    public int alpha;
    public int ambient;
    public Rect bounds;
    public ColorStateList tint;
    public ColorStateList backgroundTint;
    public ColorStateList strokeTint;
    public PorterDuff.Mode tintMode;
    public int flags;
    public Paint.Style style;
    public float scaleX;
    public float scaleY;
    public float offsetX;
    public float offsetY;
    public ShapeAppearanceModel shape;
    public ElevationOverlayProvider elevationOverlayProvider;
    public float strokeWidth;

    /**
     * Defaults: no tints, SRC_IN tint mode, alpha 255, unit scale, zero offsets, FILL_AND_STROKE
     * style; strokeWidth keeps the float default 0.
     */
    public TintedDrawableState(ShapeAppearanceModel shapeAppearance) {
        this.tint = null;
        this.backgroundTint = null;
        this.strokeTint = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.bounds = null;
        scaleX = 1.0f;
        scaleY = 1.0f;
        alpha = 255;
        offsetX = 0.0f;
        offsetY = 0.0f;
        ambient = 0;
        flags = 0;
        style = Paint.Style.FILL_AND_STROKE;
        shape = shapeAppearance;
        elevationOverlayProvider = null;
    }

    /**
     * Each default set here is overwritten from orig below, except bounds, which stays null unless
     * orig has one.
     */
    public TintedDrawableState(TintedDrawableState orig) {
        tint = null;
        backgroundTint = null;
        strokeTint = null;
        tintMode = PorterDuff.Mode.SRC_IN;
        bounds = null;
        scaleX = 1.0f;
        scaleY = 1.0f;
        alpha = 255;
        offsetX = 0.0f;
        offsetY = 0.0f;
        ambient = 0;
        flags = 0;
        style = Paint.Style.FILL_AND_STROKE;
        // Shape, overlay provider and tint lists are shared by reference with orig.
        shape = orig.shape;
        elevationOverlayProvider = orig.elevationOverlayProvider;
        strokeWidth = orig.strokeWidth;
        tint = orig.tint;
        backgroundTint = orig.backgroundTint;
        tintMode = orig.tintMode;
        strokeTint = orig.strokeTint;
        alpha = orig.alpha;
        scaleX = orig.scaleX;
        flags = orig.flags;
        scaleY = orig.scaleY;
        offsetX = orig.offsetX;
        offsetY = orig.offsetY;
        ambient = orig.ambient;
        style = orig.style;
        // bounds is copied into a new Rect, so changing the copy's bounds leaves orig untouched.
        if (orig.bounds != null) {
            bounds = new Rect(orig.bounds);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // Returns 0: this state depends on no configuration changes.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        TintedDrawable drawable = new TintedDrawable(this);
        drawable.dirty = true;
        return drawable;
    }
}
