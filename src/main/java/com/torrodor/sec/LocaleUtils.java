/*
 * Thin static wrappers over android.icu ULocale; each Object parameter must be a ULocale, or the
 * cast throws ClassCastException.
 */
package com.torrodor.sec;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class LocaleUtils {

    public static ULocale addLikelySubtags(Object object) {
        return ULocale.addLikelySubtags((ULocale)object);
    }

    public static ULocale forLocale(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static String getScript(Object object) {
        return ((ULocale)object).getScript();
    }
}
