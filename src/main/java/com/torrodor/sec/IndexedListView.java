package com.torrodor.sec;

public final class IndexedListView extends IteratorAdapter {

    public final IndexedSource source;

    public IndexedListView(final int offset, final IndexedSource source) {
        // source.size() is read once here and passed to the base together with the offset.
        super(source.size(), offset);
        this.source = source;
    }

    @Override
    public Object getItem(final int index) {
        return source.get(index);
    }
}
