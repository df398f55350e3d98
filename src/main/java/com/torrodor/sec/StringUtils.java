package com.torrodor.sec;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Kotlin text functions (kotlin.text.StringsKt) under the names the Java and Kotlin callers use.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static boolean isEmptyText(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static CharSequence trimText(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static CharSequence strip(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static String trim(String s, String chars) {
        return StringsKt.trim(s, chars.toCharArray());
    }

    public static String trimChars(String s, char... chars) {
        return StringsKt.trim(s, chars);
    }

    public static String trimEnd(String s, char... chars) {
        return StringsKt.trimEnd(s, chars);
    }

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    public static boolean containsIgnoreCase(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    public static boolean containsText(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /** indexOf(s, ch) with Kotlin's default-argument mask: start 0, case-sensitive. */
    public static int indexOf(CharSequence s, char ch, int startIndex, int defaultsMask) {
        return StringsKt.indexOf(s, ch, (defaultsMask & 2) != 0 ? 0 : startIndex, false);
    }

    public static int lastIndexOfText(CharSequence s) {
        return StringsKt.getLastIndex(s);
    }

    public static String replaceChar(String s, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(s, delimiter, missingDelimiterValue);
    }

    public static void requireNonNegativeLimit(int limit) {
        StringsKt.requireNonNegativeLimit(limit);
    }

    public static List<String> split(CharSequence s, String[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static List<String> splitText(CharSequence s, String[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static boolean startsWith(CharSequence s, CharSequence prefix) {
        return StringsKt.startsWith(s, prefix, false);
    }

    public static String substringAfter(String s, String delimiter) {
        return StringsKt.substringAfter(s, delimiter, s);
    }
}
