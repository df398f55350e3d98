package com.torrodor.sec;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Behaviour attached to a TextInputLayout, such as its end icon.
 */
public class InputFieldDelegate {
    public final TextInputLayout inputLayout;

    public InputFieldDelegate(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }
}
