package com.torrodor.sec;

/**
 * Outlined string concatenation.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }
}
