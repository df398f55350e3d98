/*
 * A text view that, after a text appearance is applied, also applies the line height read from
 * that appearance when the theme allows it. The static helper looks up dimension attributes in
 * priority order and resolves theme references, returning the first usable pixel size.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;

import com.suite3d.magic.demo.R;

public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Returns -1 when no listed attribute gives a dimension. The loop stops at the first
     * non-negative result, so if android:lineHeight gives 20px, a later lineHeight value is never
     * read.
     */
    public static int findDimensionPixelSize(Context context, TypedArray typedArray, int... attrs) {
        TypedArray obtainStyledAttributes;
        int result = -1;
        for (int index = 0; index < attrs.length && result < 0; index++) {
            int attr = attrs[index];
            TypedValue typedValue = new TypedValue();
            // A theme attribute reference is resolved against the current theme.
            if (!typedArray.getValue(attr, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
                result = typedArray.getDimensionPixelSize(attr, -1);
            } else {
                obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                result = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                // The temporary theme TypedArray is recycled right after its single value is read.
                obtainStyledAttributes.recycle();
            }
        }
        return result;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The lookup runs only when textAppearanceLineHeightEnabled resolves to true, which is
        // also the default when the attribute is absent.
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            // android:lineHeight is tried before lineHeight.
            int lineHeight = findDimensionPixelSize(getContext(), obtainStyledAttributes, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
            obtainStyledAttributes.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
