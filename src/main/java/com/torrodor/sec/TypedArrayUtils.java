package com.torrodor.sec;

import android.content.res.TypedArray;

public abstract class TypedArrayUtils {
    public static int getType(TypedArray typedArray, int index) {
        // Returns one of the TypedValue TYPE_ constants for the attribute at index.
        return typedArray.getType(index);
    }
}
