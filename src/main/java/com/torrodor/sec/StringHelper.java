package com.torrodor.sec;

import kotlin.text.StringsKt;

/**
 * Kotlin text functions (kotlin.text.StringsKt) under the names the callers use.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /** indexOf(s, needle) with Kotlin's default-argument mask: start 0, case-sensitive. */
    public static int indexOf(CharSequence s, int defaultsMask, String needle) {
        return StringsKt.indexOf(s, needle, 0, false);
    }
}
