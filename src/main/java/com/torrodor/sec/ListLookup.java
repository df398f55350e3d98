/*
 * Guava Multimap whose get returns the values for a key as a List.
 */
package com.torrodor.sec;

import com.google.common.collect.Multimap;

import java.util.List;

public interface ListLookup extends Multimap {
    List get(Object key);
}
