/*
 * Iterates an ImmutableList by index; IndexedListIterator receives the size and starting offset,
 * and get reads each position from the source.
 */
package com.torrodor.sec;

public final class ImmutableListIterator extends IndexedListIterator {

    public final ImmutableList source;

    public ImmutableListIterator(final int offset, final ImmutableList source) {
        super(source.size(), offset);
        this.source = source;
    }

    @Override
    public Object get(final int index) {
        return source.get(index);
    }
}
