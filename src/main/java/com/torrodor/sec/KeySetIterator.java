package com.torrodor.sec;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Yields the keys of a KeySetView. remove drops the key with all its values and lowers the
 * multimap's totalSize by their number.
 */
public final class KeySetIterator implements Iterator {
    public final KeySetView owner;
    public final Iterator entryIterator;
    public Map.Entry entry;

    public KeySetIterator(KeySetView owner, Iterator entryIterator) {
        this.owner = owner;
        this.entryIterator = entryIterator;
    }

    @Override
    public boolean hasNext() {
        return this.entryIterator.hasNext();
    }

    @Override
    public Object next() {
        this.entry = (Map.Entry) this.entryIterator.next();
        return this.entry.getKey();
    }

    @Override
    public void remove() {
        Preconditions.checkState(this.entry != null, "no calls to next() since the last call to remove()");
        Collection values = (Collection) this.entry.getValue();
        this.entryIterator.remove();
        this.owner.parent.totalSize -= values.size();
        values.clear();
        this.entry = null;
    }
}
