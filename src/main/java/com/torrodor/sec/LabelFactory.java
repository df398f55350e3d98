package com.torrodor.sec;

/**
 * Labels in the screen's style, with outlined string concatenation, StringBuilder starts and a
 * data-class hashCode step.
 */
public final class LabelFactory {
    private LabelFactory() {
    }

    /** A label in the screen's style: bold text of the given size, in color, or white when it is null. */
    public static android.widget.TextView createLabel(android.content.Context context, String text, float sizeSp, Integer color, int mask) {
        android.widget.TextView label = new android.widget.TextView(context);
        label.setText(text);
        label.setTextSize(sizeSp);
        label.setTypeface(null, android.graphics.Typeface.BOLD);
        label.setTextColor(color != null ? color : android.graphics.Color.WHITE);
        return label;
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
