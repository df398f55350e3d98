package com.torrodor.sec;

/**
 * Kotlin's CharSequence.isBlank() under its short name.
 */
public final class sa0 {
    private sa0() {
    }

    public static boolean P0(CharSequence s) {
        return kotlin.text.StringsKt.isBlank(s);
    }
}
