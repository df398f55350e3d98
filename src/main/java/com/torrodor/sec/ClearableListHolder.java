/*
 * ViewModel holding a SparseObjectArray that is emptied when the ViewModel is cleared.
 */
package com.torrodor.sec;

import androidx.lifecycle.ViewModel;

public class ClearableListHolder extends ViewModel {
    public final SparseObjectArray items = new SparseObjectArray();

    /**
     * Releases the stored entries and empties the array.
     */
    @Override
    public final void onCleared() {
        SparseObjectArray array = this.items;
        int size = array.size;
        Object[] values = array.values;
        for (int index = 0; index < size; index++) {
            // Only the first size slots are nulled; slots past size are left as they are.
            values[index] = null;
        }
        array.size = 0;
    }
}
