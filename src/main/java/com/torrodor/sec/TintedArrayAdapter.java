/*
 * Builds two color state lists in the constructor from the owner's selected-item color and ripple
 * color, then applies them in getView to the row whose text matches the owner's. Owner colors
 * changed after construction take effect only if applyColors runs again.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;


/**
 * Adapter for a MaterialAutoCompleteTextView that highlights the row whose text equals the owner's current
 * text.
 */
public final class TintedArrayAdapter extends ArrayAdapter {
    public final MaterialAutoCompleteTextView owner;
    /**
     * Ripple limited to the pressed state: the owner's pressed ripple color when pressed and 0
     * otherwise. It is null when the owner has no ripple color.
     */
    public ColorStateList rippleColor;
    /**
     * Tint for the checked row: the selected and hovered ripple colors composited over the
     * selected color, with the plain selected color as the default. It is null unless the owner
     * has both a non-zero selected color and a ripple color.
     */
    public ColorStateList checkedTextColor;

    public TintedArrayAdapter(
            MaterialAutoCompleteTextView owner,
            Context context,
            int textViewResourceId,
            String[] objects) {
        super(context, textViewResourceId, objects);
        this.owner = owner;
        applyColors();
    }

    public final void applyColors() {
        ColorStateList rippleColor = owner.getSimpleItemSelectedRippleColor();

        if (rippleColor != null) {
            int[] statePressed = { android.R.attr.state_pressed };

            int[][] states = {
                    statePressed,
                    new int[0]
            };

            int pressedColor = rippleColor.getColorForState(statePressed, 0);

            int[] colors = {
                    pressedColor,
                    0
            };

            rippleColor = new ColorStateList(states, colors);
        } else {
            rippleColor = null;
        }

        this.rippleColor = rippleColor;

        ColorStateList checkedColor = null;

        if (owner.getSimpleItemSelectedColor() != 0 && owner.getSimpleItemSelectedRippleColor() != null) {
            // Both states exclude pressed, so a pressed row falls through to the default entry
            // while the ripple draws the pressed color.
            int[] hoveredState = new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int[] selectedState = new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed};

            int selected = owner.getSimpleItemSelectedRippleColor().getColorForState(selectedState, 0);
            int hovered = owner.getSimpleItemSelectedRippleColor().getColorForState(hoveredState, 0);

            // compositeColors lays each ripple color over the selected color, so a partly
            // transparent ripple shades the selected color instead of replacing it.
            int[] colors = new int[]{
                    androidx.core.graphics.ColorUtils.compositeColors(selected, owner.getSimpleItemSelectedColor()),
                    androidx.core.graphics.ColorUtils.compositeColors(hovered, owner.getSimpleItemSelectedColor()),
                    owner.getSimpleItemSelectedColor()
            };

            int[][] states = new int[][]{
                    selectedState,
                    hoveredState,
                    new int[0]
            };

            checkedColor=new ColorStateList(states, colors);
        }

        this.checkedTextColor = checkedColor;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        if (itemView instanceof TextView) {
            TextView textView = (TextView) itemView;
            CharSequence ownerText = owner.getText();
            CharSequence itemText = textView.getText();
            // The comparison is on exact text content, so a row that differs only in case or
            // spacing is not highlighted.
            boolean isChecked = ownerText.toString().contentEquals(itemText);

            Drawable drawable = null;
            // Unchecked rows, and all rows when the selected color is 0, get a null background,
            // which clears any highlight left on a recycled convertView.
            if (isChecked && owner.getSimpleItemSelectedColor() != 0) {
                ColorDrawable colorValue = new ColorDrawable(owner.getSimpleItemSelectedColor());

                // Without a ripple, the plain untinted color is used; with one, the tinted color
                // sits inside a RippleDrawable with no mask.
                if (rippleColor != null) {
                    DrawableCompat.setTintList(colorValue, this.checkedTextColor);
                    drawable = new RippleDrawable(rippleColor, colorValue, null);
                } else {
                    drawable = colorValue;
                }
            }
            textView.setBackground(drawable);
        }

        return itemView;
    }
}
