package com.torrodor.sec;

/**
 * Kotlin checks (kotlin.jvm.internal.Intrinsics) under the names the callers use.
 */
public final class CommonHelpers {
    private CommonHelpers() {
    }

    public static void checkNotNullParameter(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }
}
