/*
 * Builds maps from Kotlin Pair values and sizes hash maps from an expected entry count. mapOf and
 * toMap return an empty map for no pairs and an insertion-ordered LinkedHashMap for several. For
 * exactly one pair, toMap returns an immutable singleton map instead.
 */
package com.torrodor.sec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class PairMaps extends StaticHolderBase {
    /**
     * Returns a capacity that lets n entries fit under the default 0.75 load factor. For example,
     * n=2 gives 3 and n=6 gives 6/0.75+1 = 9. Negative values are returned unchanged, and from
     * 2^30 upward the result is Integer.MAX_VALUE.
     */
    public static final int hashMapCapacity(int n) {
        if (n < 0) {
            return n;
        }
        if (n < 3) {
            return n + 1;
        }
        if (n < 1073741824) {
            return (int)(n / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
    
    public static Map singletonPairMap(final Pair pair) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "pair");
        final Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
        return singletonMap;
    }
    
    public static Map mapOf(final Pair... array) {
        if (array.length > 0) {
            final LinkedHashMap map = new LinkedHashMap(hashMapCapacity(array.length));
            putAllPairs(map, array);
            return map;
        }
        return MapsKt.emptyMap();
    }
    
    /**
     * A later pair with an existing key replaces that key's value, and in a LinkedHashMap the key
     * keeps its first insertion position.
     */
    public static final void putAllPairs(final HashMap map, final Pair[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final Pair pair = array[i];
            map.put(pair.getFirst(), pair.getSecond());
        }
    }
    
    public static Map toMap(final ArrayList list) {
        final int size = list.size();
        Map result = null;
        switch (size) {
            case 0: {
                result = MapsKt.emptyMap();
                break;
            }
            case 1: {
                result = singletonPairMap((Pair)list.get(0));
                break;
            }
            default: {
                result = new LinkedHashMap(hashMapCapacity(list.size()));
                for (int count = list.size(), i = 0; i < count; ++i) {
                    final Pair pair = (Pair)list.get(i);
                    result.put(pair.getFirst(), pair.getSecond());
                }
                break;
            }
        }
        return result;
    }
}
