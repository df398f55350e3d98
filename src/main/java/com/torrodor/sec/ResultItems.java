/*
 * Holds one page of results: its items, the total record count and the start index, with a fixed
 * limit of 50 that shows up only in hashCode and toString.
 */
package com.torrodor.sec;

import java.util.List;

public final class ResultItems {
    /**
     * Declared as Object but always filled from a List by the constructor.
     */
    public final Object items;
    public final int startIndex;
    public final int totalRecordCount;

    public ResultItems(List items, int totalRecordCount, int startIndex) {
        this.items = items;
        this.totalRecordCount = totalRecordCount;
        this.startIndex = startIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResultItems)) {
            return false;
        }
        ResultItems resultItems = (ResultItems) obj;
        // Equality compares the items by equals plus both counts; the constant limit never differs
        // between instances.
        return this.items.equals(resultItems.items) && this.totalRecordCount == resultItems.totalRecordCount && this.startIndex == resultItems.startIndex;
    }

    @Override
    public final int hashCode() {
        // Works out to ((itemsHash*31 + total)*31 + start)*31 + 50.
        return Integer.hashCode(50) + ((Integer.hashCode(this.startIndex) + ((Integer.hashCode(this.totalRecordCount) + (this.items.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ResultadoItems(items=" + this.items + ", totalRecordCount=" + this.totalRecordCount + ", startIndex=" + this.startIndex + ", limit=50)";
    }
}
