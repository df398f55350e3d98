package com.torrodor.sec;

/**
 * Outlined string concatenation, StringBuilder starts and a data-class hashCode step.
 */
public final class ViewFactory {
    private ViewFactory() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinParts(String a, String b, String c) {
        return a + b + c;
    }

    public static String wrapValue(String a, String b, String c) {
        return a + b + c;
    }

    public static String formatCount(String prefix, int count, String suffix) {
        return prefix + count + suffix;
    }

    public static int hashStep(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static StringBuilder startBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void appendPairs(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }
}
