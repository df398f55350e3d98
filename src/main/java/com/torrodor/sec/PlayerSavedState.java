/*
 * Saved view state that adds one boolean, isEnabled, to the parent's saved state. It is written as
 * an int and read back in the same position after the parent's data.
 */
package com.torrodor.sec;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class PlayerSavedState extends AbsSavedState {
    public static final Parcelable.Creator<PlayerSavedState> CREATOR = new ParcelCreator(4);
    public boolean isEnabled;

    public PlayerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            classLoader = PlayerSavedState.class.getClassLoader();
        }
        // Reads the int written by writeToParcel. Only 1 maps to true; any other value reads as
        // false.
        this.isEnabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.isEnabled ? 1 : 0);
    }

    public PlayerSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
