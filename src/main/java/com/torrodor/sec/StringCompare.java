package com.torrodor.sec;

import kotlin.text.StringsKt;

/**
 * Kotlin text comparisons (kotlin.text.StringsKt) under the names the callers use.
 */
public final class StringCompare {
    private StringCompare() {
    }

    public static boolean hasPrefix(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    public static boolean sameText(String a, String b) {
        return StringsKt.equals(a, b, true);
    }
}
