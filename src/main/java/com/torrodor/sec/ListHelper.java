package com.torrodor.sec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin collection functions (kotlin.collections.CollectionsKt) under the names the callers use.
 */
public final class ListHelper {
    private ListHelper() {
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> a, Iterable<? extends T> b) {
        return new ArrayList<>(CollectionsKt.plus(a, b));
    }

    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }
}
