package com.torrodor.sec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.core.util.Preconditions;

import com.google.android.material.resources.MaterialResources;

/**
 * AndroidX and Material helpers under the names the callers use.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static void checkArgument(String message, boolean expression) {
        Preconditions.checkArgument(expression, message);
    }

    public static int checkNonNegative(int value) {
        return Preconditions.checkArgumentNonnegative(value);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes, index);
    }
}
