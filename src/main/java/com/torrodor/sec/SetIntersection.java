package com.torrodor.sec;

import java.util.Set;

/**
 * The elements of set1 that set2 also contains; a FilterIterator walks them.
 */
public final class SetIntersection {
    public final Set set1;
    public final Set set2;

    public SetIntersection(Set set1, Set set2) {
        this.set1 = set1;
        this.set2 = set2;
    }
}
