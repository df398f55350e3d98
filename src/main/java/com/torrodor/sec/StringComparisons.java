package com.torrodor.sec;

import kotlin.text.StringsKt;

/**
 * Kotlin text comparisons (kotlin.text.StringsKt) under the names the callers use.
 */
public final class StringComparisons {
    private StringComparisons() {
    }

    public static boolean sameText(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean matchesText(String a, String b, boolean ignoreCase) {
        return StringsKt.equals(a, b, ignoreCase);
    }
}
