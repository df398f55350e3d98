package com.torrodor.sec;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collectionSizeOrDefault(10) under the name the callers use.
 */
public final class CollectionHelper {
    private CollectionHelper() {
    }

    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
