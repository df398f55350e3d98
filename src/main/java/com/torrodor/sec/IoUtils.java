package com.torrodor.sec;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin collection functions (kotlin.collections.CollectionsKt) under the names the callers use.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }
}
