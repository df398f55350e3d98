package com.torrodor.sec;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin collection functions (kotlin.collections.CollectionsKt) under the names the callers use.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> T first(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /** The size of a collection, else 10: the capacity Kotlin's map() starts with. */
    public static int sizeHint(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
