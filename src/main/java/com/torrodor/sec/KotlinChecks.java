package com.torrodor.sec;

/**
 * Kotlin's lateinit failure (kotlin.jvm.internal.Intrinsics) under the name the callers use.
 */
public final class KotlinChecks {
    private KotlinChecks() {
    }

    public static void throwUninitializedProperty(String property) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
