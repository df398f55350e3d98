/*
 * Presents the keys of a map whose values are collections as a live Set owned by a MultiValueMap.
 * Queries delegate to the map's key set. Removals also empty the removed value collection and
 * lower the parent's totalSize by its element count.
 */
package com.torrodor.sec;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class KeySetView extends AbstractSet {
    public final MultiValueMap parent;
    public final Map map;

    public KeySetView(MultiValueMap multiValueMap, Map map) {
        this.parent = multiValueMap;
        // Throws NullPointerException at construction when map is null.
        map.getClass();
        this.map = map;
    }

    @Override
    public final void clear() {
        // Keys are removed one at a time through the iterator instead of clearing the map
        // directly.
        Iterator it = iterator();
        while (true) {
            KeySetIterator keySetIterator = (KeySetIterator) it;
            if (keySetIterator.hasNext()) {
                keySetIterator.next();
                keySetIterator.remove();
            } else {
                return;
            }
        }
    }

    @Override
    public final boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || this.map.keySet().equals(other);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        Iterator it = this.map.entrySet().iterator();
        return new KeySetIterator(this, it);
    }

    @Override
    public final boolean remove(Object key) {
        // Example: a key mapped to three values empties that collection and subtracts 3 from
        // totalSize. A key mapped to an empty collection is still removed from the map, but the
        // method returns false.
        Collection collection = (Collection) this.map.remove(key);
        int removed = 0;
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            this.parent.totalSize -= size;
            removed = size;
        }
        if (removed > 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
