package com.torrodor.sec;

import android.content.Context;

import java.util.List;

/**
 * Kotlin checks (kotlin.jvm.internal.Intrinsics) under their short names, and the saved-list
 * functions that CoreHelper also offers.
 */
public final class wp {
    private wp() {
    }

    public static boolean a(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }

    public static void n(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void m(String expression, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void s0(String property) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static Iterable X() {
        return CoreHelper.getSavedLists();
    }

    public static List f(Context context, String path) {
        return CoreHelper.loadChannels(context, path);
    }
}
