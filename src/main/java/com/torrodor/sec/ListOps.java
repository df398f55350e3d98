package com.torrodor.sec;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's List.getOrNull under the name the callers use.
 */
public final class ListOps {
    private ListOps() {
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }
}
