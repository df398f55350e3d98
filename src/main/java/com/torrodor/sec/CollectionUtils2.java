package com.torrodor.sec;

import java.util.AbstractList;
import java.util.RandomAccess;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's empty list (INSTANCE) and collectionSizeOrDefault(10) under the names the callers use.
 */
public final class CollectionUtils2 extends AbstractList<Object> implements RandomAccess {
    public static final CollectionUtils2 INSTANCE = new CollectionUtils2();

    private CollectionUtils2() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + '.');
    }

    @Override
    public int size() {
        return 0;
    }

    public static int sizeHint(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOf(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
