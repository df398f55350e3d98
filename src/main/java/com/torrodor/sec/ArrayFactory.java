package com.torrodor.sec;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's listOf(vararg) under the name the callers use.
 */
public final class ArrayFactory {
    private ArrayFactory() {
    }

    public static <T> List<T> toList(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
