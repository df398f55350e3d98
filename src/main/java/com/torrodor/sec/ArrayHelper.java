package com.torrodor.sec;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Kotlin's Array.asList() under the name the callers use.
 */
public final class ArrayHelper {
    private ArrayHelper() {
    }

    public static <T> List<T> asList(T[] elements) {
        return ArraysKt.asList(elements);
    }
}
