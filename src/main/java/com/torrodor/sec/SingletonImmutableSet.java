package com.torrodor.sec;

import com.google.common.collect.Iterators;

import java.util.Iterator;

/**
 * An ImmutableSet of exactly one element.
 */
public final class SingletonImmutableSet extends ImmutableSet {
    public final transient Object element;

    public SingletonImmutableSet(Object element) {
        this.element = element;
    }

    @Override
    public boolean contains(Object object) {
        return this.element.equals(object);
    }

    @Override
    public Iterator iterator() {
        return Iterators.singletonIterator(this.element);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public boolean isPartialView() {
        return false;
    }
}
