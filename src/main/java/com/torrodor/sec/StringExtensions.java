package com.torrodor.sec;

import kotlin.text.StringsKt;

/**
 * Kotlin text functions (kotlin.text.StringsKt) under the names the callers use.
 */
public final class StringExtensions {
    private StringExtensions() {
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }
}
