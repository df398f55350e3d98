package com.torrodor.sec;

import kotlin.collections.MapsKt;

/**
 * Kotlin's mapCapacity (the HashMap capacity for an expected size) under the name the callers use.
 */
public final class MapHelper {
    private MapHelper() {
    }

    public static int capacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
