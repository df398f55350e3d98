package com.torrodor.sec;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Kotlin text functions (kotlin.text.StringsKt) under the names the callers use. The int masks are
 * Kotlin's default-argument masks: the defaults (start 0, case-sensitive, no limit) apply.
 */
public final class TextOps {
    private TextOps() {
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

    public static int indexOf(CharSequence s, char ch, int startIndex, int defaultsMask) {
        return StringsKt.indexOf(s, ch, (defaultsMask & 2) != 0 ? 0 : startIndex, false);
    }

    public static List<String> split(CharSequence s, char[] delimiters, int defaultsMask) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static String substringAfter(String s, String delimiter) {
        return StringsKt.substringAfter(s, delimiter, s);
    }

    public static String substringBefore(String s, char delimiter) {
        return StringsKt.substringBefore(s, delimiter, s);
    }
}
