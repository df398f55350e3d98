package com.torrodor.sec;

import androidx.lifecycle.ViewModel;

public class ClearableListHolder extends ViewModel {
    public final SparseObjectArray items = new SparseObjectArray();

    /**
     * A non-empty array throws before the loop, so the reset only ever runs with size already 0.
     */
    @Override
    public final void onCleared() {
        SparseObjectArray array = this.items;
        int size = array.size;
        if (size > 0) {
            // Stored entries never have the expected type, so any entry fails here.
            array.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = array.values;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        array.size = 0;
    }
}
