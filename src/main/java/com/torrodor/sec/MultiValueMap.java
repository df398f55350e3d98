package com.torrodor.sec;

import java.util.Map;

/**
 * Base of the multimaps that keep a Collection of values per key in map; totalSize counts the
 * values of all keys.
 */
public abstract class MultiValueMap {
    public final Map map;
    public int totalSize;

    public MultiValueMap(Map map) {
        this.map = map;
    }
}
