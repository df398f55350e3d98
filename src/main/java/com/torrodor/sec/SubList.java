/*
 * Read-only window onto another list over the range from fromIndex inclusive to toIndex exclusive.
 * It stores only the source, the offset and the length rather than copying elements. Reads are
 * shifted by the offset into the source, and nested sublists are flattened onto the same source.
 */
package com.torrodor.sec;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends kotlin.collections.AbstractList implements RandomAccess {
    public final int offset;
    public final kotlin.collections.AbstractList source;
    public final int size;

    public SubList(kotlin.collections.AbstractList list, int fromIndex, int toIndex) {
        this.source = list;
        this.offset = fromIndex;
        ListBounds.checkRange(fromIndex, toIndex, list.getSize());
        // The size is fixed at construction; for example, the range 2 to 5 gives a size of 3.
        this.size = toIndex - fromIndex;
    }

    @Override
    public final Object get(int index) {
        int currentSize = this.size;
        if (index < 0 || index >= currentSize) {
			StringBuilder sb = new StringBuilder("index: ");
			sb.append(index);
			sb.append(", size: ");
            sb.append(currentSize);
            throw new IndexOutOfBoundsException(sb.toString());
        }
        // An index checked against this window maps to offset + index in source.
        return this.source.get(this.offset + index);
    }

    @Override
    public final int getSize() {
        return this.size;
    }
	
	@Override
	public final List subList(int fromIndex, int toIndex) {
		ListBounds.checkRange(fromIndex, toIndex, this.size);
		kotlin.collections.AbstractList base = this.source;
		int start = this.offset;
		// The nested range is shifted by this window's offset onto the original source, so
		// wrappers never chain; for example, subList(1, 2) of a window at offset 3 becomes
		// SubList(source, 4, 5).
		return new SubList(base, fromIndex + start, toIndex + start);
	}
	
}
