package com.torrodor.sec;

/**
 * Outlined data-class helpers: a hashCode step and toString builders.
 */
public final class RegexUtils {
    private RegexUtils() {
    }

    public static int combineHash(int hash, int multiplier, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static StringBuilder startBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder startDescription(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void appendFields(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static String finishDescription(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
