package com.torrodor.sec;

/**
 * Kotlin's String.toIntOrNull() under the name the callers use.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static Integer parseIntOrNull(String s) {
        return kotlin.text.StringsKt.toIntOrNull(s);
    }
}
