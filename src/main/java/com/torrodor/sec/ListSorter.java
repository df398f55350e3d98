package com.torrodor.sec;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's List.firstOrNull under the name the callers use.
 */
public final class ListSorter {
    private ListSorter() {
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }
}
