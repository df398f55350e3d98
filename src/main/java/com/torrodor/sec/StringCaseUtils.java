package com.torrodor.sec;

import kotlin.text.StringsKt;

/**
 * Kotlin text functions (kotlin.text.StringsKt) under the names the callers use.
 */
public final class StringCaseUtils {
    private StringCaseUtils() {
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    public static boolean startsWithText(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    public static String replaceText(String s, String oldValue, String newValue, boolean ignoreCase) {
        return StringsKt.replace(s, oldValue, newValue, ignoreCase);
    }

    public static boolean equalsIgnoreCaseText(String a, String b) {
        return StringsKt.equals(a, b, true);
    }
}
