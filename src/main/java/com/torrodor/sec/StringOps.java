package com.torrodor.sec;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Kotlin text functions (kotlin.text.StringsKt) under the names the callers use.
 */
public final class StringOps {
    private StringOps() {
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static List<String> split(CharSequence s, String[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }
}
