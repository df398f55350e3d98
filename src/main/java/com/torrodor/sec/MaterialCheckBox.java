/*
 * A checkbox that can tint its button with colours taken from the current theme. The tint list is
 * built on first use and cached. setUseMaterialThemeColors applies or clears it, and attaching to
 * a window applies it again if the flag is on and no button tint is set.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

import com.suite3d.magic.demo.R;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * ColorStateList picks the first row that matches the view's state, so this order must match
     * the colour array built below: enabled checked, enabled unchecked, disabled checked, disabled
     * unchecked.
     */
    public static final int[][] CHECKED_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    /**
     * Cached after the first build, so theme colours are read only once per view.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int[] colors = new int[4];
            int activated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surface = MaterialColors.getColor(this, R.attr.colorSurface);
            // MaterialColors.layer draws the second colour over the surface colour at the given
            // alpha. Enabled checked is fully activated, enabled unchecked is on-surface at 54%,
            // and both disabled states are on-surface at 38%.
            colors[0] = MaterialColors.layer(surface, activated, 1.0f);
            colors[1] = MaterialColors.layer(surface, onSurface, 0.54f);
            colors[2] = MaterialColors.layer(surface, onSurface, 0.38f);
            colors[3] = MaterialColors.layer(surface, onSurface, 0.38f);
            materialTintList = new ColorStateList(CHECKED_STATES, colors);
        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tint is put back only while the flag is set and the button has no tint of its own,
        // so a tint set elsewhere is not overwritten.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes the button tint entirely. It does not restore any tint
            // that was there before.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
