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
}
