/*
 * Iterates a MultiValueMap that maps each key to a collection of values, going key by key and then
 * through that key's values. Removal through the iterator also removes keys left empty and keeps
 * the owner's total value count in step.
 */
package com.torrodor.sec;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Walks every value of every key. Mode 0 yields bare values, and any other mode yields
 * an immutable entry (key, value).
 */
public final class MultimapEntryIterator implements Iterator {
    /**
     * Walks the owner's key to collection entries. It is advanced only when the current value
     * iterator runs out.
     */
    public final Iterator entryIterator;
    public Collection currentValues;
    public Object currentKey;
    /**
     * Starts as an empty iterator, so the first next call moves straight to the first key.
     */
    public Iterator valueIterator;
    public final int mode;
    public final MultiValueMap owner;

    public MultimapEntryIterator(MultiValueMap multiValueMap, int mode) {
        this.mode = mode;
        this.owner = multiValueMap;
        this.entryIterator = multiValueMap.map.entrySet().iterator();
        this.currentKey = null;
        this.currentValues = null;
        this.valueIterator = Collections.emptyIterator();
    }

    @Override
    public final boolean hasNext() {
        return this.entryIterator.hasNext() || this.valueIterator.hasNext();
    }

    @Override
    public final Object next() {
        Object next;
        // When the current key's values run out, the iterator moves to the next key and starts
        // over its collection.
        if (!this.valueIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.entryIterator.next();
            this.currentKey = entry.getKey();
            this.currentValues = (Collection) entry.getValue();
            this.valueIterator = this.currentValues.iterator();
        }
        Object key = this.currentKey;
        switch (this.mode) {
            case 0:
                next = this.valueIterator.next();
                break;
            default:
                next = Maps.immutableEntry(key, this.valueIterator.next());
                break;
        }
        return next;
    }

    @Override
    public final void remove() {
        // Removes the value most recently returned from its key's collection.
        this.valueIterator.remove();
        // Once a key has no values left, the whole key is dropped, so the map never keeps a key
        // with an empty collection because of this iterator.
        if (((Collection) Objects.requireNonNull(this.currentValues)).isEmpty()) {
            this.entryIterator.remove();
        }
        // The owner's count drops by exactly one for each value removed here.
        this.owner.totalSize--;
    }
}
