package com.torrodor.sec;

import java.util.AbstractCollection;

/**
 * Base of the read-only collections. One that is backed by an array reports that array and the
 * range of it that it uses.
 */
public abstract class ImmutableCollection extends AbstractCollection {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * True when this is a view over part of a larger storage, so a copy should not keep it.
     */
    public abstract boolean isPartialView();

    public ImmutableList asList() {
        return ImmutableList.asImmutableList(toArray(), size());
    }

    /**
     * The backing array, or null when there is none; backingStart and backingEnd then throw.
     */
    public Object[] backingArray() {
        return null;
    }

    public int backingStart() {
        throw new UnsupportedOperationException();
    }

    public int backingEnd() {
        throw new UnsupportedOperationException();
    }
}
