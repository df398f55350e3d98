/*
 * Presents a lazily transformed view of another list: size and range removal go straight to the
 * backing list, while iteration wraps the backing iterator in a TransformingListIterator.
 */
package com.torrodor.sec;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public final class SequentialListView extends AbstractSequentialList<Object> implements Serializable {
    public final List list;
    public final ObjectFunction function;

    public SequentialListView(List forwardList, ObjectFunction function) {
        // getClass() fails fast with a NullPointerException when the list is null.
        forwardList.getClass();
        this.list = forwardList;
        this.function = function;
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new TransformingListIterator(this, this.list.listIterator(index), 1);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        // Clearing the backing sublist removes the whole range in one call instead of element by
        // element.
        list.subList(fromIndex, toIndex).clear();
    }
}
