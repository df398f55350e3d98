/*
 * Window-insets listener that pushes a view's top padding, and optionally its height, down by the
 * top system inset. The view constructors store base values, and the one-argument form leaves both
 * at 0. The XML constructor instead reads State attributes into the same int fields as resource
 * ids.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.suite3d.magic.demo.R;

import java.util.ArrayList;

public final class WindowInsetsPadder implements OnApplyWindowInsetsListener {
    public int heightOffset;
    public final Object target;
    public int topPadding;

    public WindowInsetsPadder(View view, int heightOffset, int topPadding) {
        this.target = view;
        this.heightOffset = heightOffset;
        this.topPadding = topPadding;
    }

    public WindowInsetsPadder(View view) {
        this.target = view;
    }

    /**
     * Attribute index 0 feeds heightOffset and index 1 feeds topPadding; when index 1 names a
     * layout resource, that layout is inflated and cloned into a ConstraintSet.
     */
    public WindowInsetsPadder(Context context, XmlResourceParser xmlResourceParser) {
        this.target = new ArrayList();
        // Starts at -1 so that, without the attribute, topPadding stays -1.
        this.topPadding = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), R.styleable.State);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.heightOffset = obtainStyledAttributes.getResourceId(index, this.heightOffset);
            } else if (index == 1) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.topPadding);
                this.topPadding = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                if ("layout".equals(resourceTypeName)) {
                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        // The TypedArray must be recycled once reading is done.
        obtainStyledAttributes.recycle();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View view2 = (View) this.target;
        int topInset = windowInsetsCompat.getInsets(7).top;
        int heightOffset = this.heightOffset;
        // A negative heightOffset leaves the height alone; otherwise height becomes offset plus
        // top inset, e.g. 56 + 24 = 80.
        if (heightOffset >= 0) {
            view2.getLayoutParams().height = heightOffset + topInset;
            view2.setLayoutParams(view2.getLayoutParams());
        }
        // Padding is rebuilt from the stored base each time, so repeated inset passes do not
        // accumulate; with topPadding 8 and an inset of 24, the top padding is 32. The insets are
        // returned unchanged, not consumed.
        view2.setPadding(view2.getPaddingLeft(), this.topPadding + topInset, view2.getPaddingRight(), view2.getPaddingBottom());
        return windowInsetsCompat;
    }
}
