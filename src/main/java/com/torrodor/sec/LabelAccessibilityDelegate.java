/*
 * Makes accessibility services report the view as labelled by the text field inside the delegate's
 * input layout. The field is looked up on each node initialization, so one added later is still
 * found; with no field, the default node info is kept.
 */
package com.torrodor.sec;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class LabelAccessibilityDelegate extends View.AccessibilityDelegate {
    public final InputFieldDelegate iconDelegate;

    public LabelAccessibilityDelegate(InputFieldDelegate iconDelegate) {
        this.iconDelegate = iconDelegate;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        EditText editText = this.iconDelegate.inputLayout.getEditText();
        if (editText != null) {
            accessibilityNodeInfo.setLabeledBy(editText);
        }
    }
}
