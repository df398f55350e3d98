/*
 * Lazily yields the elements of an iterator that pass a test: a Guava Predicate for kind 0, or
 * membership in set2 while walking set1 of a SetIntersection for kind 1. hasNext finds and buffers
 * the next match in pending. next hands it out and resets state so the following hasNext searches
 * again. Once the source runs out, hasNext keeps returning false.
 */
package com.torrodor.sec;

import com.google.common.base.Predicate;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilterIterator extends UnmodifiableIterator {
    public Object pending;
    // 1 = element ready, 2 = not computed yet, 3 = exhausted, 4 = computing
    public int state;
    /**
     * 0 selects the Predicate test; any other value casts filter to SetIntersection.
     */
    public int kind;
    public Object filter;
    public Iterator iterator;

    public FilterIterator() {
        this.state = 2;
    }

    public FilterIterator(Iterator iterator, Predicate predicate) {
        this();
        this.kind = 0;
        this.iterator = iterator;
        this.filter = predicate;
    }

    public FilterIterator(SetIntersection setIntersection) {
        this();
        this.kind = 1;
        this.filter = setIntersection;
        this.iterator = setIntersection.set1.iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        Object obj;
        int currentState = this.state;
        // State 4 is set during the search, so a filter that calls back into hasNext gets
        // IllegalStateException instead of recursing.
        if (currentState == 4) {
            throw new IllegalStateException();
        }
        if (currentState != 1) {
            if (currentState == 3) {
                return false;
            }
            this.state = 4;
            switch (this.kind) {
                case 0:
                    while (true) {
                        Iterator it = this.iterator;
                        if (!it.hasNext()) {
                            this.state = 3;
                            obj = null;
                            break;
                        }
                        obj = it.next();
                        if (((Predicate) this.filter).apply(obj)) {
                            break;
                        }
                    }
                    break;
                default:
                    while (true) {
                        Iterator it2 = this.iterator;
                        if (!it2.hasNext()) {
                            this.state = 3;
                            obj = null;
                            break;
                        }
                        obj = it2.next();
                        if (((SetIntersection) this.filter).set2.contains(obj)) {
                            break;
                        }
                    }
                    break;
            }
            this.pending = obj;
            // Exhaustion is tracked in state rather than by a null pending, so a matching null
            // element is still returned.
            if (this.state != 3) {
                this.state = 1;
                return true;
            }
            return false;
        }
        return true;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing pending drops this iterator's reference to the element once it is handed out.
        this.state = 2;
        Object obj = this.pending;
        this.pending = null;
        return obj;
    }
}
